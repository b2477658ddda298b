package com.google.firebase.auth;

import core.AuthApi;
import core.AuthResult;
import core.AuthSettings;
import core.PasswordResetRequest;

/**
 * Stand-in for Firebase Authentication (email and password sign-in), which is not available
 * here: accounts live in memory in {@link AuthApi}, and failures carry the error codes
 * CommonMethods.getFirebaseErrorMessage knows. The field names are those RegistrationActivity
 * reads: a_3 the settings, a_4 the service, a_10 the tenant id; c() signs out (no session is kept).
 */
public class FirebaseAuth {
    private static FirebaseAuth instance;

    public final AuthSettings a_3 = new AuthSettings();
    public final AuthApi a_4 = new AuthApi();
    public String a_10 = null;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** Sign out. */
    public void c() {
    }

    public AuthResult sendPasswordResetEmail(String email) {
        return a_4.submit(new PasswordResetRequest(email, a_10));
    }
}
