/*
 * Builds the real BrowserActivity and drives its web view clients by hand, for both the system
 * WebView and the X5 view. The start helper sets the static AppConfig switches before the activity
 * is built, then advances the main looper so work posted during setup has run. restoreSettings
 * puts those switches back after each test, because AppConfig is static and shared by every test
 * in the run. Local HTTP servers on free ports supply real bytes where a page or image must be
 * fetched.
 */
package app.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebChromeClient;

import com.sun.net.httpserver.HttpServer;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import app.browser.BrowserClient;
import app.browser.MultiModeWebViewClient;
import app.browser2.AppState;
import app.browser2.BrowserActivity;
import app.browser2.web.SystemWebView;
import app.browser2.web.X5WebViewHolder;
import app.config.AppConfig;

/** The main web view as MessageHandler joins it: page handling, setup, the image menu and web permissions. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    /**
     * Static so the anonymous WebView subclass below can record every script handed to
     * evaluateJavascript. Cleared before each use.
     */
    static final List<String> scripts = new ArrayList<>();

    static BrowserActivity start(boolean topBar) {
        AppConfig.showTopBar = topBar;
        AppConfig.showStartPage = false;
        AppConfig.sharedPrefs = null;
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // 50 ms of main-looper time lets messages posted during setup run before a test inspects
        // the views.
        idle(50);
        return activity;
    }

    @After
    public void restoreSettings() {
        AppConfig.showTopBar = true;
        AppConfig.showStartPage = true;
        AppConfig.customScript = "";
        AppConfig.internalUrlPatterns = "";
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static ShadowWebView shadow(BrowserActivity activity) {
        return shadowOf(activity.systemWebView);
    }

    @Test
    public void shellModeRunsScriptsAndRoutesLinks() {
        BrowserActivity activity = start(false);
        BrowserClient client = (BrowserClient) shadow(activity).getWebViewClient();
        // Without the top bar the client runs in mode 0; with it, mode 1, as the browser-mode test
        // shows.
        assertEquals(0, client.mode);
        AppConfig.customScript = "custom()";
        AppConfig.internalUrlPatterns = "127.0.0.1";
        // The view is swapped after setup so that evaluateJavascript records scripts instead of
        // running them. The client acts on whichever view it is given.
        activity.systemWebView = new SystemWebView(activity) {
            @Override
            public void evaluateJavascript(String script, android.webkit.ValueCallback<String> callback) {
                scripts.add(script);
            }
        };
        scripts.clear();
        client.onPageFinished(activity.systemWebView, "http://127.0.0.1/");
        // The custom script is injected first, out of three scripts in all on page finish, and a
        // message with what 0 is left waiting on the activity's handler.
        assertEquals("custom()", scripts.get(0));
        assertEquals(3, scripts.size());
        assertTrue(activity.messageHandler.hasMessages(0));
        // Returning false lets the view itself load a URL that matches the internal pattern. A URL
        // outside the pattern returns true, so the view does not load it.
        assertFalse(client.shouldOverrideUrlLoading(activity.systemWebView, "http://127.0.0.1/a"));
        assertTrue(client.shouldOverrideUrlLoading(activity.systemWebView, "http://example.org/"));
    }

    /** A device whose X5 core loads. */
    @Implements(QbSdk.class)
    public static class X5Core {
        /**
         * Always true, so the activity chooses the X5 view as its current view.
         */
        @Implementation
        protected static boolean canLoadX5(Context context) {
            return true;
        }
    }

    /**
     * Robolectric applies shadows only to instrumented classes, so the X5 package is listed here
     * for the QbSdk shadow to take effect.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = X5Core.class, instrumentedPackages = "com.tencent.smtt.sdk")
    public void x5ShellTakesThemeColourFromThePageAndRoutesLinks() {
        BrowserActivity activity = start(false);
        X5WebViewHolder view = activity.x5WebView;
        assertSame(view, activity.currentWebView);
        AppConfig.internalUrlPatterns = "127.0.0.1";
        android.webkit.WebView page = (android.webkit.WebView) view.getView();
        view.setBackground(new ColorDrawable(0xFF336699));
        // Finishing a page copies the holder's background colour, 0xFF336699 here, to the window's
        // status bar.
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://127.0.0.1/");
        assertEquals(0xFF336699, activity.getWindow().getStatusBarColor());
        MultiModeWebViewClient client = (MultiModeWebViewClient) view.getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(view, "http://127.0.0.1/a"));
        assertTrue(client.shouldOverrideUrlLoading(view, "http://example.org/"));
    }

    @Test
    public void browserModeAnimatesProgressAndRefusesSsl() {
        BrowserActivity activity = start(true);
        BrowserClient client = (BrowserClient) shadow(activity).getWebViewClient();
        assertEquals(1, client.mode);
        // In browser mode an internal link still loads in the view and the progress bar is
        // visible. 500 ms of looper time moves its animated progress to 95, short of 100 until the
        // page reports completion.
        assertFalse(client.shouldOverrideUrlLoading(activity.systemWebView, "http://127.0.0.1/a"));
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        idle(500);
        assertEquals(95, activity.progressBar.getProgress());
        boolean[] cancelled = new boolean[2];
        // Each SSL handler records cancel in its own slot, so the final assert shows that both
        // clients refused rather than proceeded.
        client.onReceivedSslError(activity.systemWebView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        ((WebChromeClient) shadow(activity).getWebChromeClient()).onProgressChanged(activity.systemWebView, 100);
        // Once progress reaches 100, 300 ms of looper time is enough for the bar to be hidden.
        idle(300);
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        X5WebViewHolder view = new X5WebViewHolder(activity);
        WebViewConfigurator configurator = new WebViewConfigurator(activity, view, activity.progressBar, activity);
        // A new configurator and a mode-1 client are built around a fresh X5 view. They check that
        // the X5 path routes links, shows the bar and refuses SSL the same way.
        MultiModeWebViewClient x5Client = new MultiModeWebViewClient(1, configurator);
        assertFalse(x5Client.shouldOverrideUrlLoading(view, "http://127.0.0.1/b"));
        // The bar was hidden above, so it has been shown again by the time the X5 client lets the
        // internal link load.
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        x5Client.onReceivedSslError(view, new com.tencent.smtt.export.external.interfaces.SslErrorHandler() {
            public void proceed() {
            }

            public void cancel() {
                cancelled[1] = true;
            }
        }, null);
        assertTrue(cancelled[0] && cancelled[1]);
    }

    @Test
    public void settingsRefuseMixedContentAndKeepTextZoom() {
        Context app = RuntimeEnvironment.getApplication();
        // A stored zoom of 30 is not kept: after start, both the system view and the stored
        // preference read 100.
        app.getSharedPreferences("", Context.MODE_MULTI_PROCESS).edit().putInt("", 30).commit();
        BrowserActivity activity = start(true);
        assertEquals(100, activity.systemWebView.getSettings().getTextZoom());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.systemWebView.getSettings().getMixedContentMode());
        assertEquals(100, app.getSharedPreferences("", Context.MODE_MULTI_PROCESS).getInt("", 0));
        // A stored 120, written after start, is applied unchanged when the configurator sets up
        // the new X5 view. Both views refuse mixed content.
        app.getSharedPreferences("", Context.MODE_MULTI_PROCESS).edit().putInt("", 120).commit();
        X5WebViewHolder view = new X5WebViewHolder(activity);
        new WebViewConfigurator(activity, view, activity.progressBar, activity);
        assertEquals(120, view.getSettings().getTextZoom());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
    }

    @Test
    public void chromeClientKeepsTitleVideoAndChooser() {
        BrowserActivity activity = start(true);
        WebChromeClient chrome = (WebChromeClient) shadow(activity).getWebChromeClient();
        chrome.onReceivedTitle(activity.systemWebView, "Page");
        // The page title becomes the activity title.
        assertEquals("Page", activity.getTitle());
        boolean[] hidden = {false};
        // Showing a full-screen custom view sets the shared AppState flag. The back key leaves
        // that mode and clears the flag, and hiding the view calls the callback given when it was
        // shown.
        chrome.onShowCustomView(new View(activity), () -> hidden[0] = true);
        assertTrue(AppState.customViewShown);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(AppState.customViewShown);
        chrome.onHideCustomView();
        assertTrue(hidden[0]);
        android.webkit.ValueCallback<Uri[]> callback = uris -> { };
        // The chooser keeps the page's callback on the activity so the picked files can be
        // returned later. It then starts a picker for result with request code 10000.
        chrome.onShowFileChooser(activity.systemWebView, callback, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN_MULTIPLE; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        assertSame(callback, activity.fileCallback);
        assertEquals(10000, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void unrecognisedPageRequestIsDeniedInBothViews() {
        BrowserActivity activity = start(true);
        List<String> granted = new ArrayList<>();
        int[] denied = {0};
        String[] camera = {PermissionRequest.RESOURCE_VIDEO_CAPTURE};
        ((WebChromeClient) shadow(activity).getWebChromeClient()).onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return null; }
            public String[] getResources() { return camera; }
            public void grant(String[] resources) { granted.addAll(List.of(resources)); }
            public void deny() { denied[0]++; }
        });
        WebViewConfigurator configurator = new WebViewConfigurator(activity, new X5WebViewHolder(activity), activity.progressBar, activity);
        new X5ChromeClient(configurator).onPermissionRequest(new com.tencent.smtt.export.external.interfaces.PermissionRequest() {
            public Uri getOrigin() { return null; }
            public String[] getResources() { return camera; }
            public void grant(String[] resources) { granted.addAll(List.of(resources)); }
            public void deny() { denied[0]++; }
        });
        // The hidden resource names map no resource to a permission, so neither view grants it.
        assertEquals(List.of(), granted);
        // Each view calls deny exactly once.
        assertEquals(2, denied[0]);
    }

    @Test
    public void longPressOnImageSavesItsBytes() throws Exception {
        byte[] image = {1, 2, 3, 4, 5};
        // Port 0 makes the server take a free local port, which is read back below to build the
        // image URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cat.png", exchange -> {
            exchange.sendResponseHeaders(200, image.length);
            exchange.getResponseBody().write(image);
            exchange.close();
        });
        server.start();
        BrowserActivity activity = start(true);
        Context app = RuntimeEnvironment.getApplication();
        // An external storage directory and the all-files permission are set up so the save can
        // write to the public Pictures folder.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cat.png";
        // The hit test result makes the long press look as if it landed on an image at the served
        // URL, which is what brings up the image menu.
        shadow(activity).setHitTestResult(ShadowWebView.createHitTestResult(android.webkit.WebView.HitTestResult.IMAGE_TYPE, url));
        assertTrue(shadowOf(activity.systemWebView).getOnLongClickListener().onLongClick(activity.systemWebView));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Save image", shadowOf(menu).getItems()[0]);
        shadowOf(menu).clickOnItem(0);
        AlertDialog saved = menu;
        // The save runs off the main thread. The loop polls up to 250 times at 20 ms, about 5 s,
        // running posted main-looper work each time, until a dialog other than the menu appears.
        for (int i = 0; i < 250 && saved == menu; i++) {
            Thread.sleep(20);
            idle(0);
            saved = ShadowAlertDialog.getLatestAlertDialog();
        }
        server.stop(0);
        // The saved file is named cat.png, as in the URL, and must hold exactly the five served
        // bytes.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "cat.png");
        assertArrayEquals(image, Files.readAllBytes(file.toPath()));
        // The last broadcast carries the saved file's URI, and the new dialog reports the file's
        // full path.
        List<Intent> broadcasts = shadowOf((android.app.Application) app).getBroadcastIntents();
        assertEquals(Uri.fromFile(file), broadcasts.get(broadcasts.size() - 1).getData());
        assertEquals("Saved to " + file, shadowOf(saved).getMessage());
    }
}
