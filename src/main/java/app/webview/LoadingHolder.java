/*
 * Sets up a system web view in one pass in the constructor. It registers the BrowserBridge script
 * object, applies the stored text zoom and fixed settings, resets the progress bar, and installs a
 * BrowserClient of kind 1 and a PermissionHandler, both holding this object. The chrome client
 * writes progress and calls setProgressAnimated. That animator feeds a ProgressUpdateListener and
 * an AnimatorEndListener of kind 0, which read progressBar and progress back from here.
 * storedTextZoom shares AppConfig.sharedPrefs and DisplaySettings.textZoom with
 * WebViewConfigurator.
 */
package app.webview;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import app.browser.BrowserClient;
import app.browser.core.BrowserApp;
import app.browser2.BrowserActivity;
import app.browser2.web.SystemWebView;
import app.config.AppConfig;
import app.data.BrowserBridge;
import display.DisplaySettings;

/** The system web view's setup, the twin of WebViewConfigurator: settings, text zoom, clients, script bridge, progress bar. */
public final class LoadingHolder {

    /** WebViewConfigurator's (hidden) preference file name, preference key and script bridge name. */
    static final String HIDDEN_NAME = "";

    public final ProgressBar progressBar;
    public final SystemWebView webView;
    public final BrowserActivity browserActivity;
    public final Activity activity;
    public final Context context;
    /**
     * Holds the latest load progress from PermissionHandler, 0 to 100; AnimatorEndListener hides
     * the bar only once this reaches 100.
     */
    public int progress;
    /**
     * Holds the current progress animation, if any; each setProgressAnimated call replaces it.
     */
    public ValueAnimator progressAnimator;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public LoadingHolder(BrowserActivity browserActivity, SystemWebView webView, ProgressBar progressBar, BrowserActivity activity) {
        this.browserActivity = browserActivity;
        this.webView = webView;
        this.progressBar = progressBar;
        this.activity = activity;
        this.context = activity;
        // Scripts see an interface added to a WebView from the next page load on.
        webView.addJavascriptInterface(new BrowserBridge(browserActivity), HIDDEN_NAME);
        WebSettings settings = webView.getSettings();
        // Text zoom is a percentage; reading it may also write the reset value back to
        // preferences.
        settings.setTextZoom(storedTextZoom());
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        // Pinch zoom and the zoom buttons are all off, so scaling rests on the text zoom above and
        // the page's viewport.
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        // A wide viewport together with overview mode lays the page out at its viewport width and
        // zooms out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);
        if (!"".equals(AppConfig.userAgent)) {
            settings.setUserAgentString(AppConfig.userAgent);
        }
        // When caching is off, every load goes to the network and ignores cached responses.
        settings.setCacheMode(AppConfig.cacheEnabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setLoadsImagesAutomatically(true);
        // The bar runs from 0 to 100 to match the progress values the chrome client reports.
        progressBar.setMax(100);
        progressBar.setProgress(0);
        // Kind 1 and this holder select BrowserClient's system-view behaviour; the chrome client
        // also keeps this holder to update progress.
        webView.setWebViewClient(new BrowserClient(1, this));
        webView.setWebChromeClient(new PermissionHandler(this));
    }

    /** The stored text zoom, as WebViewConfigurator reads it: below 50 it is reset to 100 and stored. */
    public static int storedTextZoom() {
        // The preferences object is opened on first use and cached in AppConfig, so whichever view
        // reads first creates it for both.
        if (AppConfig.sharedPrefs == null) {
            AppConfig.sharedPrefs = BrowserApp.instance.getSharedPreferences(HIDDEN_NAME, Context.MODE_MULTI_PROCESS);
        }
        // The current DisplaySettings.textZoom serves as the default when nothing is stored.
        DisplaySettings.textZoom = AppConfig.sharedPrefs.getInt(HIDDEN_NAME, DisplaySettings.textZoom);
        // Values below 50 count as invalid: a stored 30 becomes 100 and is written back with
        // commit before returning, while 75 is kept as it is.
        if (DisplaySettings.textZoom < 50) {
            DisplaySettings.textZoom = 100;
            AppConfig.sharedPrefs.edit().putInt(HIDDEN_NAME, DisplaySettings.textZoom).commit();
        }
        return DisplaySettings.textZoom;
    }

    /**
     * Animates the bar from from to to over duration ms with deceleration; PermissionHandler calls
     * it with the bar's current value, 100 and 200 once a page completes.
     */
    public void setProgressAnimated(int from, int to, int duration) {
        // A running animation is stopped first, with its update listeners removed so it can't move
        // the bar again; its end listener still fires on cancel and hides the bar if progress is
        // 100.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofInt(from, to);
        // Kind 0 makes both listeners cast their holder to LoadingHolder.
        progressAnimator.addUpdateListener(new ProgressUpdateListener(0, this));
        progressAnimator.addListener(new AnimatorEndListener(0, this));
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }
}
