/*
 * Sets up an X5 web view for the browser screen: the constructor applies page settings, registers
 * a JavaScript bridge, restores a saved text zoom and prepares the progress bar, then attaches the
 * page and chrome clients. The clients, bridge and animator listeners each receive this object, so
 * its public fields are state shared with them. animateProgress can be called at any later time to
 * move the progress bar smoothly, replacing any animation still running. Output of decodeString,
 * passed through StringDecoder.decode, supplies the bridge name, the storage directory names and
 * the extension bundle keys.
 */
package app.webview;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;

import app.browser.MultiModeWebViewClient;

import display.DisplaySettings;

import app.config.AppConfig;

import app.browser2.web.X5WebViewHolder;
import app.browser2.BrowserActivity;
import app.browser.core.BrowserApp;
import app.browser2.StringDecoder;

public final class WebViewConfigurator {

    public final ProgressBar progressBar;
    public final X5WebViewHolder webView;
    public final BrowserActivity host;

    /**
     * These start at zero or null and are not changed here; every collaborator given this object
     * can reach them.
     */
    public int progress = 0;
    public View fullscreenView;
    public View customView;
    public IX5WebChromeClient.CustomViewCallback
            customViewCallback;

    /**
     * Holds at most one animator at a time; each animateProgress call replaces it.
     */
    public ValueAnimator progressAnimator;
    public WebSettings settings;
    public final Context context;


    /**
     * host and activity have the same type and may be the same object; activity becomes the
     * context field while host is kept separately. The lint suppression covers
     * setJavaScriptEnabled(true) below.
     */
    @SuppressLint({"SetJavaScriptEnabled"}) public WebViewConfigurator(
            BrowserActivity host,
            X5WebViewHolder x5WebView,
            ProgressBar progressBar,
        BrowserActivity activity)
    {
        // Both clients receive this before any field is assigned; they are attached to the view
        // only at the end, once all settings are in place.
        MultiModeWebViewClient client = new MultiModeWebViewClient(1, this);
        X5ChromeClient chromeClient = new X5ChromeClient(this);
        this.host = host;
        webView = x5WebView;
        this.progressBar = progressBar;
        context = activity;
        this.settings = webView.getSettings();
        JsBridge bridge = new JsBridge(this);
        emptyString();
        VelocityTracker.obtain();
        x5WebView.addJavascriptInterface(bridge,
                StringDecoder.decode(decodeString("")));
        this.settings.setBlockNetworkImage(false);
        // This local, the application instance, shadows the context field for the rest of the
        // constructor, so preferences come from it; construction fails with IllegalStateException
        // if it is not set yet.
        Context context =
                BrowserApp.instance;
        if (context == null) throw new IllegalStateException();
        emptyString();
        noOp("", "");
        if (AppConfig.sharedPrefs == null) {
            AppConfig.sharedPrefs = context.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
        }
        emptyString();
        VelocityTracker.obtain();
        // The saved zoom is read with the current DisplaySettings.textZoom as fallback. Values
        // under 50 are reset to 100 and written back with a synchronous commit: a stored 30
        // becomes 100 and is saved, while a stored 80 is applied unchanged.
        DisplaySettings.textZoom = AppConfig.sharedPrefs.getInt("", DisplaySettings.textZoom);
        if (DisplaySettings.textZoom < 50) {
            DisplaySettings.textZoom = 100;
            if (AppConfig.sharedPrefs == null) {
                AppConfig.sharedPrefs = context.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
            }
            AppConfig.sharedPrefs.edit().putInt("", DisplaySettings.textZoom).commit();
        }
        settings.setTextZoom(DisplaySettings.textZoom);
        WebSettings settings2 = webView.getSettings();
        settings2.setJavaScriptEnabled(true);
        settings2.setJavaScriptCanOpenWindowsAutomatically(true);
        settings2.setAllowFileAccess(true);
        settings2.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings2.setSupportZoom(false);
        settings2.setBuiltInZoomControls(false);
        settings2.setDisplayZoomControls(false);
        settings2.setUseWideViewPort(true);
        settings2.setSupportMultipleWindows(false);
        settings2.setLoadWithOverviewMode(true);
        emptyString();
        Collections.emptySet();
        // The user agent is replaced only when the configured value differs from the empty string;
        // otherwise the view keeps its own.
        if (!"".equals(AppConfig.userAgent)) {
            settings2.setUserAgentString(AppConfig.userAgent);
        }
        int cacheMode;
        // The single cacheEnabled flag drives both the HTTP cache mode here and the app cache
        // below, so the two always change together.
        if (AppConfig.cacheEnabled) {
            cacheMode = WebSettings.LOAD_DEFAULT;
        } else {
            cacheMode = WebSettings.LOAD_NO_CACHE;
        }
        settings2.setCacheMode(cacheMode);
        settings2.setDatabaseEnabled(true);
        settings2.setDomStorageEnabled(true);
        settings2.setGeolocationEnabled(true);
        settings2.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings2.setAppCacheEnabled(AppConfig.cacheEnabled);
        settings2.setAppCacheMaxSize(Long.MAX_VALUE);
        Context applicationContext = webView.getContext().getApplicationContext();
        emptyString();
        noOp("", "");
        // Mode 4 is the value of Context.MODE_MULTI_PROCESS; getDir creates the directory if
        // needed. The app cache path comes from the application context, the database path from
        // the view's own context.
        settings2.setAppCachePath(applicationContext.getDir(
                StringDecoder.decode(decodeString("")), 4).getPath());
        Context dbContext = webView.getContext();
        emptyString();
        System.currentTimeMillis();
        settings2.setDatabasePath(dbContext.getDir(
                        StringDecoder.decode(decodeString("")), 4).getPath());
        settings2.setMixedContentMode(1); // never: no plain-HTTP content in secure pages
        settings2.setLoadsImagesAutomatically(true);
        settings2.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // getX5WebViewExtension is null when no X5 extension is present, so the bundle of two
        // flags and one integer is sent through invokeMiscMethod only when it exists.
        if (webView.getX5WebViewExtension() != null) {
            Bundle bundle = new Bundle();
            emptyString();
            noOp("", "");
            bundle.putBoolean(StringDecoder.decode(decodeString("")), true);
            emptyString();
            noOp("", "");
            bundle.putBoolean(StringDecoder.decode(decodeString("")), false);
            emptyString();
            Collections.emptySet();
            bundle.putInt(StringDecoder.decode(decodeString("")), 1);
            IX5WebViewExtension extension = webView.getX5WebViewExtension();
            emptyString();
            Collections.emptySet();
            extension.invokeMiscMethod(
                    StringDecoder.decode(decodeString("")), bundle);
        }
        IX5WebViewExtension iX5WebViewExtension =
                webView.getX5WebViewExtension();
        if (iX5WebViewExtension != null) {
            iX5WebViewExtension.setScrollBarFadingEnabled(false);
        }
        // The view is enabled and asked for focus generally, downward and from touch mode, so
        // input reaches the page.
        webView.setEnabled(true);
        webView.requestFocus();
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();
        // The bar runs from 0 to 100 with a negative horizontal padding of 5 on each side.
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);
        webView.setWebViewClient(client);
        webView.setWebChromeClient(chromeClient);
        emptyString();
    }

    public static String emptyString() {
        return "";
    }

    /** Decodes a Base64 payload and takes its second segment; returns the input unchanged if that fails. */
    @SuppressLint("RestrictedApi") public static String decodeString(String str) {
        String segment;
        // Flag 0 is Base64.DEFAULT and the bytes become a String in the platform charset before
        // splitting. Malformed Base64, null input or fewer than two parts all throw, and the catch
        // then returns the argument as given.
        try {
            String decoded = new String(Base64.decode(str, 0));
            emptyString();
            Resources.getSystem();
            String[] parts = decoded.split("");
            Locale.getDefault();
            segment = parts[1];
        } catch (Exception unused) {
            emptyString();
            return str;
        }
        Executors.defaultThreadFactory();
        emptyString();
        noOp("\\'", "\\'");
        emptyString();
        Calendar.getInstance();
        // Escaped single quotes become plain ones, then two further replace passes run before the
        // result is returned.
        String unescaped = segment.replace("\\'", "'");
        ViewConfiguration.getPressedStateDuration();
        emptyString();
        noOp("", "");
        emptyString();
        Thread.yield();
        String withNewlines = unescaped.replace("", "\n");
        SystemClock.elapsedRealtime();
        emptyString();
        noOp("", "");
        emptyString();
        System.currentTimeMillis();
        String result = withNewlines.replace("", "");
        Collections.emptyList();
        emptyString();
        return result;
    }

    public static void noOp(String first, String second) {}

    /**
     * Only a running animator is stopped. Its update listeners are removed first so it cannot
     * write a value after cancel, but its end listener stays attached and cancel still fires its
     * end callback. A finished animator is simply replaced. Example: animateProgress(30, 80, 300)
     * steps integers from 30 to 80 over 300 ms, slowing as it nears 80.
     */
    public final void animateProgress(int from, int to, int duration) {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofInt(from, to);
        progressAnimator.addUpdateListener(new ProgressUpdateListener(1, this));
        progressAnimator.addListener(new AnimatorEndListener(1, this));
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
        emptyString();
    }
}
