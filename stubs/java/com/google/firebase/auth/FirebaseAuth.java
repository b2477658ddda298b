package com.google.firebase.auth;

import core.AuthApi;
import core.AuthResult;
import core.AuthSettings;
import core.PasswordResetRequest;

/**
 * Stand-in for Firebase Authentication (email and password sign-in), which is not available
 * here: accounts live in memory in {@link AuthApi}, and failures carry the error codes
 * CommonMethods.getFirebaseErrorMessage knows. RegistrationActivity reads the settings, the
 * service (api) and the tenant id; signOut() keeps no session to end.
 */
public class FirebaseAuth {
    private static FirebaseAuth instance;

    public final AuthSettings settings = new AuthSettings();
    public final AuthApi api = new AuthApi();
    public String tenantId = null;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** Sign out. */
    public void signOut() {
    }

    public AuthResult sendPasswordResetEmail(String email) {
        return api.submit(new PasswordResetRequest(email, tenantId));
    }
}
