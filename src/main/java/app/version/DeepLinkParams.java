package app.version;

/**
 * The one holder of the parameters the app was opened with (deep link, notification or referrer):
 * read by the start URL, app info and registration, cleared after login.
 */
public class DeepLinkParams {
    /**
     * An empty string means not set; clear restores every field to it.
     */
    public static String forwardTo = "";
    public static String affiliateId = "";
    public static String referralId = "";
    public static String data = "";
    public static String route = "";
    /** The DeltaDNA campaign (_ddCampaign) of the notification that opened the app. */
    public static String campaign = "";

    /**
     * Every field must be reset here, so a newly added one belongs in this list too.
     */
    public static void clear() {
        forwardTo = "";
        affiliateId = "";
        referralId = "";
        data = "";
        route = "";
        campaign = "";
    }
}
