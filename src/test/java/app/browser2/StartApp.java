/*
 * Starts the browser activity once under Robolectric, as from the launcher or, when the start.url
 * system property is set, from an ACTION_VIEW intent for that URL. It prints the start page state
 * after 100 ms and again after another 4 seconds, by which time the countdown has ended. It also
 * prints the address bar, the message of each dialog still showing, and the web view's last loaded
 * URL. Last, it draws the window's decor view into a bitmap and writes it as PNG to
 * target/screen.png. Native graphics mode is what makes the drawing produce real pixels.
 */
package app.browser2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.browser.main.R;

/** The README's Start command: runs the app in its host, prints what the screen shows, saves target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String url = System.getProperty("start.url", "");
        // An empty property means a plain launcher start, so the activity falls back to its home
        // URL.
        Intent intent = url.isEmpty() ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().visible().get();
        // 100 ms is short enough that the start page and its countdown are still on screen for the
        // first report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        System.out.println("start page shown: " + shown(activity.startPageLayout) + ", countdown: "
                + activity.countdownText.getText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        System.out.println("start page shown: " + shown(activity.startPageLayout)
                + ", browser area shown: " + shown(activity.browserLayout)
                + ", top bar: " + shown(activity.findViewById(R.id.e2))
                + ", bottom bar: " + shown(activity.findViewById(R.id.cu)));
        System.out.println("address bar: " + activity.urlInput.getText());
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                // Every shown dialog is cast to AlertDialog, so a dialog of another type here
                // would throw.
                System.out.println("dialog: " + shadowOf((android.app.AlertDialog) dialog).getMessage());
            }
        }
        // When there is no system web view, the X5 view's underlying view is used and assumed to
        // be an android.webkit.WebView.
        android.webkit.WebView view = activity.systemWebView != null ? activity.systemWebView
                : (android.webkit.WebView) activity.x5WebView.getView();
        System.out.println("web view loaded: " + shadowOf(view).getLastLoadedUrl());
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which is only non-zero because the
        // activity was made visible.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: target/screen.png");
    }

    private static String shown(View view) {
        // INVISIBLE and GONE both report "no".
        return view.getVisibility() == View.VISIBLE ? "yes" : "no";
    }
}
