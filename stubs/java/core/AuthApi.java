package core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Firebase Authentication's backend: accounts (email to password) in memory. Each
 * request completes at once; listeners still run on the executor they were added with.
 */
public class AuthApi {
    public final Map<String, String> accounts = new ConcurrentHashMap<>();

    public AuthResult submit(AuthRequest request) {
        PendingAuthTask task = new PendingAuthTask();
        String errorCode = request.execute(this);
        task.finish(errorCode == null ? null : new AuthException(errorCode, errorCode));
        return task;
    }
}
