package app.event;

/** App-wide flags. */
public class AppFlags {
    /** The account's exp_date: epoch seconds as text, or null when the panel sends none. */
    public static String expirationTimestamp;
    public static boolean nativeKeyLoaded;
    /**
     * Empty, not null, until a message is set.
     */
    public static String notificationMessage = "";
    public static boolean skipFocus;
}
