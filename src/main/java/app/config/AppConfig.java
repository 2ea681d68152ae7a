package app.config;

import android.content.SharedPreferences;

import app.browser2.BrowserActivity;

/** The app's settings. Servers (update, notice, licence) are reached only through the URLs set here. */
public final class AppConfig {

    // Start and screen
    public static boolean showStartPage = true;
    public static boolean showCountdown = true;
    public static boolean guideEnabled = false;
    public static boolean fullScreen = false;
    public static boolean allowScreenshots = true;
    public static String statusBarColor = "";
    public static String orientation = "";
    public static String homeUrls = "file:///android_asset/home.html";
    public static String termsUrl = "";
    public static String privacyUrl = "";

    // Browser area
    public static boolean showTopBar = true;
    public static boolean showBottomBar = true;
    public static boolean backNavigation = true;
    public static boolean confirmExit = false;
    public static String themeColor = "";
    public static String userAgent = "";
    public static boolean cacheEnabled = true;
    public static SharedPreferences sharedPrefs;

    // Page handling
    public static String customScript = "";
    public static boolean defaultScriptDisabled = false;
    public static boolean extraScriptEnabled = false;
    public static String internalUrlPatterns = "";
    public static boolean checkLinks = false;

    // Permissions and analytics
    public static boolean requestPermissions = true;
    public static String permissionFlags = "false,false,false,false";
    public static String analyticsKey = "";

    // Notice dialog
    public static boolean showNotice = false;
    public static String noticeMessage = "";
    public static String noticeUrl = "";
    public static boolean noticeCancelable = true;

    // Update check: updateUrl points at the update server
    public static boolean checkUpdate = false;
    public static String updateUrl = "";
    public static boolean forceUpdate = false;

    // Activation (licence)
    public static boolean activationEnabled = false;
    public static String activationId = "";
    public static String activationToken = "";

    /** The options dialog takes the menu popup's place. */
    public static void beforeOptionsDialog(BrowserActivity activity) {
        activity.menuPopup.dismiss();
    }
}
