/*
 * Checks the update prompt against a local HTTP server whose JSON reply names a version code, an
 * APK URL and a message. It covers both the fetch the activity makes at start and DownloadTask run
 * directly. The dialogs come from work off the main thread, so the tests poll for them with
 * awaitDialog. reset stops the server and clears the static update switches after each test.
 */
package app.webview2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.browser2.BrowserActivity;
import app.config.AppConfig;
import app.info.BuildInfo;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    private HttpServer server;
    /**
     * Read on every request, so changing it between fetches changes the next reply without
     * restarting the server.
     */
    private String body;

    @After
    public void reset() {
        server.stop(0);
        AppConfig.checkUpdate = false;
        AppConfig.forceUpdate = false;
        AppConfig.updateUrl = "";
    }

    private String serve(int versionCode) throws Exception {
        body = "{\"versionCode\": " + versionCode + ", \"url\": \"http://127.0.0.1/app.apk\", \"message\": \"v2\"}";
        // Port 0 picks a free port, and the returned URL carries it.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update", ex -> {
            byte[] bytes = body.getBytes();
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/update";
    }

    static AlertDialog awaitDialog(AlertDialog previous) throws InterruptedException {
        // Tries up to 500 times at 10 ms each, about 5 s. Each try runs due main-looper work, then
        // returns the newest dialog once it is showing and differs from previous.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog != previous && dialog.isShowing()) {
                return dialog;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no dialog");
    }

    @Test
    public void forcedUpdateFetchedAtStartCannotBeDismissed() throws Exception {
        AppConfig.updateUrl = serve(BuildInfo.versionCode + 1);
        AppConfig.checkUpdate = true;
        AppConfig.forceUpdate = true;
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        AlertDialog dialog = awaitDialog((AlertDialog) ShadowDialog.getShownDialogs().get(0)); // the licence refusal comes first
        assertEquals("v2", shadowOf(dialog).getMessage().toString());
        // A forced update cannot be cancelled and hides its negative button. Pressing the positive
        // button opens the APK URL but leaves the dialog showing.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("http://127.0.0.1/app.apk", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void onlyANewerVersionIsOfferedAndAnOptionalOneCanBeLeft() throws Exception {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        String url = serve(BuildInfo.versionCode);
        // A version code equal to the build's is not newer, so no new dialog appears and the
        // latest dialog is still the one already shown.
        new DownloadTask(activity, url, false).run();
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        ShadowLooper.idleMainLooper();
        assertSame(refusal, ShadowAlertDialog.getLatestAlertDialog());
        // The version code is the first number in the body, so this raises it by one, say from N
        // to N+1, and the next fetch offers an update.
        body = body.replaceFirst("\\d+", String.valueOf(BuildInfo.versionCode + 1));
        new DownloadTask(activity, url, false).run();
        AlertDialog dialog = awaitDialog(refusal);
        // An optional update can be cancelled, and it closes once its positive button has started
        // an activity.
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(dialog.isShowing());
    }
}
