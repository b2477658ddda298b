package core;

/** Stand-in for Firebase Authentication: sign in (signInWithEmailAndPassword). */
public class EmailSignInRequest extends AuthRequest {
    public EmailSignInRequest(String email, String password, String tenantId) {
        super(email, password, tenantId);
    }

    @Override
    public String execute(AuthApi api) {
        if (!validEmail()) {
            return "ERROR_INVALID_EMAIL";
        }
        String stored = api.accounts.get(email);
        if (stored == null) {
            return "ERROR_USER_NOT_FOUND";
        }
        if (!stored.equals(password)) {
            return "ERROR_WRONG_PASSWORD";
        }
        return null;
    }
}
