package core;

/** Stand-in for Firebase Authentication: the outcome of one request. */
public class AuthResult {
    public Exception exception;
    public boolean complete;

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    public Exception getException() {
        return exception;
    }
}
