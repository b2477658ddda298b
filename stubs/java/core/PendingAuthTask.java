package core;

import java.util.concurrent.Executor;

/**
 * Stand-in for Firebase Authentication: a request's result, complete at once here, that calls
 * each listener on its executor.
 */
public class PendingAuthTask extends AuthResult {
    public PendingAuthTask addCompleteListener(Executor executor, AuthCompleteListener listener) {
        executor.execute(() -> listener.onComplete(this));
        return this;
    }

    public void finish(Exception exception) {
        this.exception = exception;
        this.complete = true;
    }
}
