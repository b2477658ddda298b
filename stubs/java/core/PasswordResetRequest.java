package core;

/** Stand-in for Firebase Authentication: send a password-reset mail (nothing is sent here). */
public class PasswordResetRequest extends AuthRequest {
    public PasswordResetRequest(String email, String tenantId) {
        super(email, null, tenantId);
    }

    @Override
    public String execute(AuthApi api) {
        if (!validEmail()) {
            return "ERROR_INVALID_EMAIL";
        }
        return api.accounts.containsKey(email) ? null : "ERROR_USER_NOT_FOUND";
    }
}
