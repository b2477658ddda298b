package core;

import com.google.firebase.auth.FirebaseAuth;

/** Stand-in for Firebase Authentication: the token listener a request is given (no session is kept). */
public class AuthTokenListener {
    public AuthTokenListener(FirebaseAuth auth) {
    }
}
