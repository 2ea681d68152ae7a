/*
 * Turns a click into a browser action chosen by kind; kind 2 reloads the stored link through the
 * activity's loadUrl, and every other kind does nothing.
 */
package app.tasks;

import android.view.View;

import app.browser2.BrowserActivity;

/** The panel's retry button (kind 2): loads the link again. */
public final class ClickListener implements View.OnClickListener {

    public final BrowserActivity activity;
    public final String url;
    public final int kind;

    public ClickListener(BrowserActivity activity, String url, int kind) {
        this.activity = activity;
        this.url = url;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 2) {
            activity.loadUrl(url);
        }
    }
}
