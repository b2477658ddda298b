package core;

import java.util.regex.Pattern;

/** Stand-in for Firebase Authentication: one email request; execute returns an error code or null. */
public abstract class AuthRequest {
    public static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    public final String email;
    public final String password;

    public AuthRequest(String email, String password, String tenantId) {
        this.email = email == null ? null : email.trim().toLowerCase();
        this.password = password;
    }

    public void setSettings(AuthSettings settings) {
    }

    public void setListener(AuthTokenListener listener) {
    }

    public abstract String execute(AuthApi api);

    public boolean validEmail() {
        return email != null && EMAIL.matcher(email).matches();
    }
}
