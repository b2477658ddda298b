package core;

/** Stand-in for Firebase Authentication: told when a request has finished. */
public interface AuthCompleteListener {
    void onComplete(AuthResult result);
}
