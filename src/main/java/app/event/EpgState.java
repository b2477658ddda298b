package app.event;

/** App-wide state: the remote config read at start and the EPG progress flags. */
public class EpgState {
    // EPG progress
    public static boolean processed;
    public static boolean downloadFinished;
    public static boolean updating;
    public static boolean enabled;
    public static boolean loaded;

    // remote config (SplashActivity)
    public static boolean signatureVerified;
    public static String menuTextAd = "";
    public static boolean runStatus;
    public static String statusMessage = "";
    public static boolean activeCodeLogin;
    public static String activeCodeApiField = "";
    public static long versionCode;
    public static String updateLink = "";
    public static String updateMessage = "";
    public static boolean forceUpdate;
    public static boolean showContactInfo;
    public static String developerInfo = "";
    public static boolean appInfoLoaded;

    // switches read by the screens
    public static boolean extraMenuEnabled;
    public static boolean autoSwitch;
    public static String title = "";
    public static String statusLabel = "";
}
