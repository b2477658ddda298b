package core;

/** Stand-in for Firebase Authentication: the settings passed along with each request. */
public class AuthSettings {
}
