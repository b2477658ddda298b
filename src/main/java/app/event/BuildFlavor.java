package app.event;

/**
 * Build switches of the flavor "NeutroP2PFlavor" (version 6.0.856.21, code 21). A switch holds
 * "NeutroP2PFlavor" where this build takes the flavor's branch and "" where the branch belongs
 * to another market or brand. Fields passed to the native decoders are "": their encoded values
 * are not in these sources.
 */
public class BuildFlavor {

    // ---- switches this build takes: the Firestore init fetch, the P2P texts and screens,
    // ---- and navigation back to the portal list
    public static String appFlavor = "NeutroP2PFlavor";
    /**
     * Static but not final, so javac never inlines them as constants into other classes; a change
     * here or at run time reaches every reader.
     */
    public static String brandFlavor = "NeutroP2PFlavor";
    public static String mainFlavor = "NeutroP2PFlavor";
    public static String flavor = "NeutroP2PFlavor";
    public static String flavorName = "NeutroP2PFlavor";
    public static String flavorFive = "NeutroP2PFlavor";

    // ---- switches of other markets and brands
    public static String FLAVOR = "";
    public static String FLAVOR_ALT = "";
    public static String FLAVOR_THIRD = "";
    public static String activeCodeEnabled = "";
    public static String activeCodeLogin = "";
    public static String autoClientLogin = "";
    public static String brand = "";
    public static String edition = "";
    public static String channelGridFlavor = "";
    public static String compactHomeFlavor = "";
    public static String dpadChannelFlavor = "";
    public static String dpadPagesFlavor = "";
    public static String fallbackFlavor = "";
    public static String flavorFour = "";
    public static String flavorNoZappingOne = "";
    public static String flavorNoZappingTwo = "";
    public static String flavorNoZappingThree = "";
    public static String guideFlavor = "";
    public static String guideFallbackFlavor = "";
    public static String hiddenExpiryFlavor = "";
    public static String hiddenWelcomeFlavor = "";
    public static String hideMultiScreenFlavor = "";
    public static String hidePreviewFlavor = "";
    public static String infoFlavor = "";
    public static String titleFlavor = "";
    public static String infoLayoutFlavor = "";
    public static String lightTheme = "";
    public static String transparentBackground = "";
    public static String showInfoLayout = "";
    public static String loginFlavor = "";
    public static String loginTypeEnabled = "";
    public static String noFavoritesFlavor = "";
    public static String noFavoritesAltFlavor = "";
    public static String noFavoritesExtraFlavor = "";
    public static String noLogoFlavor = "";
    public static String onDemandFlavor = "";
    public static String pinActivationEnabled = "";
    public static String regionFlavor = "";
    public static String searchPlaybackFlavor = "";
    public static String showDisclaimer = "";
    public static String showDomainOptions = "";
    public static String usernameOnlyLogin = "";
    public static String variant = "";
    public static String whiteTextA = "";
    public static String whiteTextB = "";
    public static String whiteTextC = "";

    // ---- arguments of the native decoders
    public static String PORTAL_INFO_KEY = "";
    public static String code = "";
    public static String nativeKeyName = "";
    public static String portalExtraCode = "";
    public static String portalKeySource = "";
    public static String portalSource = "";
    public static String portalTypeKey = "";
    public static String typeCode = "";
    public static String typeKey = "";
    public static String xtreamType = "";

    // ---- plain constants
    /** Stream format name compared with the requested format (CommonMethods.buildStreamUrl). */
    public static String HLS_FORMAT = "m3u8";
    /** Direction tokens of the overlay's channel zapping. */
    public static String channelNext = "next";
    public static String channelPrevious = "previous";
    /** Default and "activation code" values of the pref "login_type". */
    public static String loginTypeKey = "username";
    public static String loginTypeValue = "active_code";
    /** Slide duration of the VOD detail pages, ms. */
    public static int animationDuration = 300;
}
