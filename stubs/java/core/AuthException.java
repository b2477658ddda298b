package core;

/** Stand-in for Firebase Authentication: a failed request, with its Firebase error code. */
public class AuthException extends Exception {
    public final String errorCode;

    public AuthException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
