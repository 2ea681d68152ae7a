/*
 * Holds the app's settings as mutable static fields with built-in defaults, which the browser's
 * classes read. It also has helpers for the menu popup and for licence activation. activate builds
 * the device key, waits for LicenceServer's boolean answer, and on refusal shows a dialog that
 * can't be cancelled and whose only button finishes the activity.
 */
package app.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import app.activation.LicenceServer;
import app.browser.main.R;
import app.browser2.BrowserActivity;

/** The app's settings. Servers (update, notice) are reached only through the URLs set here. */
public final class AppConfig {

    // Start and screen
    public static boolean showStartPage = true;
    public static boolean showCountdown = true;
    public static boolean guideEnabled = false;
    public static boolean fullScreen = false;
    public static boolean allowScreenshots = true;
    public static String statusBarColor = "";
    public static String orientation = "";
    /**
     * The default home page is a file bundled in the app's assets.
     */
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
    /**
     * Has no default and stays null until some code assigns it.
     */
    public static SharedPreferences sharedPrefs;

    // Page handling
    public static String customScript = "";
    public static boolean defaultScriptDisabled = false;
    public static boolean extraScriptEnabled = false;
    public static String internalUrlPatterns = "";
    public static boolean checkLinks = false;
    /** The long-press image menu is on. */
    public static boolean imageMenuEnabled = true;

    // Permissions and analytics
    public static boolean requestPermissions = true;
    /**
     * Four comma-separated booleans, all false by default.
     */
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
    public static boolean activationEnabled = true;
    public static String activationId = "";
    public static String activationToken = "";

    /** The options dialog takes the menu popup's place. */
    public static void beforeOptionsDialog(BrowserActivity activity) {
        activity.menuPopup.dismiss();
    }

    /** The long-press menu, like the options dialog, takes the menu popup's place. */
    public static void prepare(Activity activity) {
        // The cast needs a BrowserActivity; any other Activity throws ClassCastException.
        beforeOptionsDialog((BrowserActivity) activity);
    }

    /** This device's key, as the home page's: never empty, since the package name is part of it. */
    public static String deviceId(BrowserActivity activity) {
        // Plain concatenation with no separators: for ANDROID_ID a, package p and serial s the key
        // is a+p+s. A null part becomes the text null.
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID)
                + activity.getPackageName() + Build.SERIAL;
    }

    /** Asks the licence server to activate this copy; a refusal leaves the app behind a dialog that only exits. */
    public static void activate(BrowserActivity activity, String activationId, String activationToken) {
        // Only the server's boolean decides here; true leaves the app running and shows nothing.
        if (!LicenceServer.activate(activationId, activationToken, deviceId(activity))) {
            // setCancelable(false) stops back and outside taps from closing the dialog, so the
            // button's finish is the only way out.
            new AlertDialog.Builder(activity).setMessage(R.string.not_activated).setCancelable(false)
                    .setPositiveButton(R.string.ae, (dialog, which) -> activity.finish()).show();
        }
    }
}
