/*
 * Handles WebView callbacks in one of two ways, chosen by the mode fixed at construction. Mode 0
 * expects target to be a BrowserActivity, and other modes cast it to WebViewConfigurator, whose
 * progress bar, view and host the callbacks update. In mode 0, a finished page applies the theme
 * colour, refreshes navigation and runs injected scripts, and a clicked link stays in the view,
 * goes to the browser or is handed to an intent. In the other mode, a link with a scheme becomes
 * an Intent, and anything rejected or failing loads in place behind an animated progress bar.
 */
package app.browser;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.util.ColorUtils;

import app.browser2.BrowserActivity;
import app.browser2.StringDecoder;
import app.webview.WebViewConfigurator;
import app.config.AppConfig;

public final class MultiModeWebViewClient extends WebViewClient {
    /**
     * Every callback switches on this; if target is not the type that the chosen branch casts to,
     * that callback throws ClassCastException.
     */
    public final int mode;
    public final Object target;

    public MultiModeWebViewClient(int mode, Object target) {
        this.mode = mode; this.target = target;
        empty();
    }

    public static String empty() {
        return "";
    }

    public static void ignore(String first, String second) {
    }

    /**
     * Produces the text that StringDecoder.decode receives throughout this class, or returns the
     * input itself when decoding fails.
     */
    public static String decodeBase64Text(String encoded) {
        String content;
        try {
            Looper.getMainLooper();
            // Malformed Base64 throws IllegalArgumentException here and reaches the catch below.
            byte[] raw = Base64.decode(encoded, Base64.DEFAULT);
            TimeUnit.values();
            // Uses the platform default charset.
            String converted = new String(raw);
            empty();
            ViewConfiguration.getPressedStateDuration();
            // Splitting on the empty pattern yields one-character strings. If the decoded text has
            // fewer than two characters, parts[1] throws and the catch returns the input.
            String[] parts = converted.split("");
            Calendar.getInstance();
            content = parts[1];
        } catch (Exception e) {
            empty();
            return encoded;
        }
        System.currentTimeMillis();
        empty();
        ignore("\\'", "\\'");
        empty();
        ignore("'", "'");
        // Turns escaped quotes back into plain single quotes.
        String step1 = content.replace("\\'", "'");
        VelocityTracker.obtain();
        empty();
        VelocityTracker.obtain();
        empty();
        System.currentTimeMillis();
        String step2 = step1.replace("", "\n");
        empty();
        Resources.getSystem();
        empty();
        String step3 = step2.replace("", "");
        Runtime.getRuntime();
        empty();
        return step3;
    }

    @Override
    public final void onLoadResource(WebView webView, String s) {
        switch (mode) {
            case 1 -> {
                super.onLoadResource(webView, s);
                empty();
            }
            default -> {
                super.onLoadResource(webView, s);
                empty();
            }
        }
    }

    @Override
    public final void onPageFinished(WebView webView, String s) {
        switch (mode) {
            case 0 -> {
                super.onPageFinished(webView, s);
                // An empty configured theme colour means the colour is taken from the rendered
                // page instead.
                String themeColor = AppConfig.themeColor;
                empty();
                String extraScript = "";
                ignore("", "");
                if ("".equals(themeColor)) {
                    // getDrawingCache can return null, for example when caching is off, and then
                    // the theme is left alone.
                    Bitmap webviewBmp = webView.getDrawingCache();
                    if (webviewBmp != null) {
                        // The sample point is x=100, y=3, so the bitmap must be at least 101
                        // pixels wide and 4 high, or getPixel throws.
                        ColorUtils.applyThemeColor((BrowserActivity) target, webviewBmp.getPixel(100, 3));
                    }
                }
                ((BrowserActivity) target).messageHandler.sendEmptyMessageDelayed(0, 5000L);
                // Build.VERSION.SDK is the API level as a string; the nav refresh runs only on
                // level 16 and up.
                if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                    ((BrowserActivity) target).updateNavButtons();
                }
                // The user's own script runs before the built-in ones.
                if (!"".equals(AppConfig.customScript)) {
                    ((BrowserActivity) target).x5WebView.evaluateJavascript(AppConfig.customScript, null);
                }
                if (!AppConfig.defaultScriptDisabled) {
                    empty();
                    ignore("", "");
                    ((BrowserActivity) target).x5WebView.evaluateJavascript(StringDecoder.decode(decodeBase64Text("")), null);
                }
                empty();
                Calendar.getInstance();
                // The combined script is the base part, then the extra part, which stays empty
                // unless extraScriptEnabled is set, then a tail part, all sent in one
                // evaluateJavascript call.
                StringBuilder script = new StringBuilder(StringDecoder.decode(decodeBase64Text("")));
                if (AppConfig.extraScriptEnabled) {
                    empty();
                    SystemClock.elapsedRealtime();
                    extraScript = StringDecoder.decode(decodeBase64Text(""));
                }
                script.append(extraScript);
                empty();
                ignore("", "");
                ((BrowserActivity) target).x5WebView.evaluateJavascript(script
                        .append(StringDecoder.decode(decodeBase64Text("")))
                        .toString(), null);
                empty();
            }
            default -> {
                ((WebViewConfigurator) target).progressBar.setVisibility(View.GONE);
                ((WebViewConfigurator) target).webView.setVisibility(View.VISIBLE);
                // The host may be unset, and then no address is shown.
                if (((WebViewConfigurator) target).host != null) {
                    ((WebViewConfigurator) target).host.updateAddress(webView.getTitle());
                }
                // Unlike mode 0, which calls super first, this branch calls super only after the
                // view is shown.
                super.onPageFinished(webView, s);
                empty();
            }
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        switch (mode) {
            // This branch does not call super, so only the address bar reacts to the new URL.
            case 1 -> {
                if (((WebViewConfigurator) target).host != null) {
                    ((WebViewConfigurator) target).host.updateAddress(s);
                }
                empty();
            }
            default -> {
                super.onPageStarted(webView, s, bitmap);
                empty();
            }
        }
    }

    @Override
    public final void onReceivedError(WebView webView, int i, String s, String s2) {
        switch (mode) {
            case 1 -> {
                super.onReceivedError(webView, i, s, s2);
                empty();
            }
            default -> {
                super.onReceivedError(webView, i, s, s2);
                empty();
            }
        }
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        switch (mode) {
            case 1 -> {
                sslErrorHandler.cancel(); // Refuse pages with certificate errors
                empty();
            }
            default -> {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                empty();
            }
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
        switch (mode) {
            // Returning null lets the WebView fetch every resource itself.
            case 1 -> {
                empty();
                return null;
            }
            default -> {
                WebResourceResponse webResourceResponse = super.shouldInterceptRequest(webView, s);
                empty();
                return webResourceResponse;
            }
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        return switch (mode) {
            // Mode 1 reduces the request to its URL string so that the string overload's default
            // branch decides.
            case 1 -> shouldOverrideUrlLoading(webView, webResourceRequest.getUrl().toString());
            default -> super.shouldOverrideUrlLoading(webView, webResourceRequest);
        };
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String s) {
        switch (mode) {
            case 0 -> {
                // Lower-casing makes the scheme test case-insensitive.
                if (BrowserActivity.hasSpecialScheme((BrowserActivity) target, s.toLowerCase())) {
                    empty();
                    ignore("", "");
                    // With no patterns configured, every such URL loads in this view.
                    if (AppConfig.internalUrlPatterns.equals("")) return false;
                    empty();
                    Calendar.getInstance();
                    // URLs matching one of the configured patterns stay in this view
                    for (String elem : AppConfig.internalUrlPatterns.split(",")) {
                        if (s.toLowerCase().contains(elem.toLowerCase())) {
                            return false;
                        }
                    }
                    // Returning true after opening it stops this view from loading the URL too.
                    BrowserActivity.openInBrowser(((BrowserActivity) target).activity, s);
                    return true;
                } else {
                    // Open outside application
                    BrowserActivity.openIntentUri((BrowserActivity) target, s);
                    return true;
                }
            }
            default -> {
                // Every exception in this block, thrown on purpose or not, ends in the catch,
                // which loads the URL in this view.
                try {
                    empty();
                    ignore("", "");
                    Locale.getDefault();
                    // URLs with these prefixes, including any starting with "ftp", are never
                    // passed to another app.
                    if (s.startsWith(StringDecoder.decode(decodeBase64Text("")))
                            || s.startsWith(StringDecoder.decode(decodeBase64Text("")))
                            || s.startsWith("ftp"))
                        throw new Exception();

                    Uri uri = Uri.parse(s);
                    // A URL without a scheme, such as "page.html", has no target to hand to an
                    // intent.
                    if (TextUtils.isEmpty(uri.getScheme())) throw new Exception();
                    empty();
                    System.currentTimeMillis();
                    boolean first = s.startsWith(StringDecoder.decode(decodeBase64Text("")));
                    empty();
                    ignore("", "");

                    String schemePrefix = StringDecoder.decode(decodeBase64Text(""));
                    if (!(first || s.startsWith(StringDecoder.decode(decodeBase64Text("")))
                            || s.startsWith("")
                            || s.startsWith(StringDecoder.decode(decodeBase64Text("")))
                            || s.startsWith(StringDecoder.decode(decodeBase64Text("")))
                            || s.startsWith(StringDecoder.decode(decodeBase64Text("")))
                            || s.startsWith(StringDecoder.decode(decodeBase64Text("")))
                            || s.startsWith(StringDecoder.decode(decodeBase64Text("")))
                            || s.startsWith(schemePrefix)
                            || s.startsWith(StringDecoder.decode(decodeBase64Text(""))))) {
                        return true;
                    }

                    s.startsWith(schemePrefix);
                    empty();
                    String action = StringDecoder.decode(decodeBase64Text(""));
                    // If startActivity throws, for example ActivityNotFoundException when no app
                    // handles the intent, the catch loads the URL here instead.
                    Intent intent = new Intent(action, uri);
                    ((WebViewConfigurator) target).context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    // Load in this view and animate the progress bar
                    ((WebViewConfigurator) target).progress = 0;
                    ((WebViewConfigurator) target).progressBar.setProgress(0);
                    ((WebViewConfigurator) target).progressBar.setVisibility(View.VISIBLE);
                    ((WebViewConfigurator) target).animateProgress(0, 95, 400);

                    // False tells the WebView to load the URL itself.
                    return false;
                }
            }
        }
    }
}
