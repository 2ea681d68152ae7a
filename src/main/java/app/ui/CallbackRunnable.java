/*
 * Carries a checked link back to the main thread, where kind 3 loads it in the browser activity;
 * run reads only browser and url, and other kinds do nothing.
 */
package app.ui;

import android.app.Activity;

import app.browser2.BrowserActivity;

/** Follow-up of a link check, run on the main thread. */
public final class CallbackRunnable implements Runnable {

    public final BrowserActivity browser;
    public final Activity activity;
    public final String url;
    public final int kind;

    public CallbackRunnable(BrowserActivity browser, Activity activity, String url, int kind) {
        this.browser = browser;
        this.activity = activity;
        this.url = url;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 3) {
            // The link passed its check: open it
            browser.loadUrl(url);
        }
    }
}
