/*
 * Robolectric checks for the download path. A download started on the browser's wrapper must come
 * out, after the main looper runs, as a chooser around a view intent for the file's URL. A
 * DownloadConnection must read bytes, status and headers both from a local file URI and from a
 * local HTTP server. The HTTP check starts a JDK HttpServer on a free loopback port and echoes a
 * request header back in the body, so the headers sent and received can both be checked.
 */
package app.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.browser2.BrowserActivity;
import connection.DownloadConnection;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    @Test
    public void downloadStartGoesThroughDispatcherToAnOutsideBrowser() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        String url = "http://127.0.0.1:9/file.zip";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "other.browser";
        browser.activityInfo.name = "other.browser.Main";
        // the view action is a hidden string ("")
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent("", Uri.parse(url)), browser);
        ShadowActivity shadow = shadowOf(activity);
        // Activities already started by the browser during setup are drained, so the next one read
        // belongs to the download.
        while (shadow.getNextStartedActivity() != null) {
        }

        // as MessageHandler sets it on the X5 view
        new TaggedWrapper(activity).onDownloadStart(url, "agent", "", "application/zip", 10L);
        // Nothing starts synchronously; the chooser appears only after the main looper is idled.
        assertNull(shadow.getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the view intent that the package manager was taught to resolve, and
        // its data string must be the download URL.
        assertEquals(url, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    @Test
    public void connectionFetchesBytesAndHeadersOfAFileAndAnHttpServer() throws Exception {
        File file = File.createTempFile("download", ".txt");
        Files.write(file.toPath(), "file bytes".getBytes());
        DownloadConnection c = new TaggedWrapper(22).createConnection(file.toURI().toString());
        c.connect();
        // A file connection has no HTTP status, so 0 is expected; content-length is "10", the byte
        // length of "file bytes".
        assertEquals(0, c.getResponseCode());
        assertEquals("10", c.getResponseHeader("content-length"));
        assertArrayEquals("file bytes".getBytes(), c.getInputStream().readAllBytes());
        c.finish();

        // Port 0 lets the system pick a free port, which is read back from getAddress when
        // building the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/f", exchange -> {
            // The body echoes the X-Part request header, so "asked 2" proves the header added on
            // the connection was sent.
            byte[] body = ("asked " + exchange.getRequestHeaders().getFirst("X-Part")).getBytes();
            exchange.getResponseHeaders().add("ETag", "e1");
            // 206 with a fixed body length makes the server send a Content-Length, and the status
            // comes back unchanged.
            exchange.sendResponseHeaders(206, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            c = new TaggedWrapper("http://127.0.0.1:" + server.getAddress().getPort() + "/f");
            c.addHeader("X-Part", "2");
            assertEquals("[2]", String.valueOf(c.getRequestHeaders().get("X-Part")));
            assertEquals(206, c.getResponseCode());
            // The header was sent as "ETag" but is looked up as "etag", so the lookup must ignore
            // case.
            assertEquals("e1", c.getResponseHeader("etag"));
            assertTrue(c.getResponseHeaders().values().toString().contains("e1"));
            assertArrayEquals("asked 2".getBytes(), c.getInputStream().readAllBytes());
            c.finish();
        } finally {
            // stop(0) shuts the server down at once, even when an assertion failed.
            server.stop(0);
        }
    }
}
