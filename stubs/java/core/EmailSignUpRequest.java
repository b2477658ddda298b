package core;

/** Stand-in for Firebase Authentication: create an account (createUserWithEmailAndPassword). */
public class EmailSignUpRequest extends AuthRequest {
    public EmailSignUpRequest(String email, String password, String tenantId) {
        super(email, password, tenantId);
    }

    @Override
    public String execute(AuthApi api) {
        if (!validEmail()) {
            return "ERROR_INVALID_EMAIL";
        }
        if (password == null || password.length() < 6) {
            return "ERROR_WEAK_PASSWORD";
        }
        if (api.accounts.containsKey(email)) {
            return "ERROR_EMAIL_ALREADY_IN_USE";
        }
        api.accounts.put(email, password);
        return null;
    }
}
