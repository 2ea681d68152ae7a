/*
 * Only methods marked @JavascriptInterface, here checkUrl, can be called from page scripts, and
 * they run on the web view's bridge thread rather than the main thread.
 */
package app.data;

import android.webkit.JavascriptInterface;

import app.browser2.BrowserActivity;
import app.tasks.TaskRunnable;

/** The system web view's script bridge: a page asks the app to check a link and open it. */
public final class BrowserBridge {

    public final BrowserActivity browser;

    public BrowserBridge(BrowserActivity browser) {
        this.browser = browser;
    }

    @JavascriptInterface
    public void checkUrl(String url) {
        new TaskRunnable(this, 8, url).run();
    }
}
