package core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Stand-in for Firebase Authentication: a request's result that calls its listeners, each on its
 * executor, once it is complete (at once if it already is).
 */
public class PendingAuthTask extends AuthResult {
    private final List<Runnable> pending = new ArrayList<>();

    public synchronized PendingAuthTask addCompleteListener(Executor executor, AuthCompleteListener listener) {
        Runnable call = () -> executor.execute(() -> listener.onComplete(this));
        if (complete) {
            call.run();
        } else {
            pending.add(call);
        }
        return this;
    }

    public void finish(String email, Exception exception) {
        List<Runnable> calls;
        synchronized (this) {
            this.email = email;
            this.exception = exception;
            this.complete = true;
            calls = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable call : calls) {
            call.run();
        }
    }
}
