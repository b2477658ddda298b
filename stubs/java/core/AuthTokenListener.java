package core;

import com.google.firebase.auth.FirebaseAuth;

/** Stand-in for Firebase Authentication: records the signed-in account after a sign-up or sign-in. */
public class AuthTokenListener {
    public final FirebaseAuth auth;

    public AuthTokenListener(FirebaseAuth auth) {
        this.auth = auth;
    }

    public void onSignedIn(String email) {
        auth.currentUserEmail = email;
    }
}
