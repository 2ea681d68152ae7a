/*
 * The constructor fixes the role. The three-argument form makes a start-page listener; the
 * two-argument form makes a panel listener, with skipStartPage forced to true.
 */
package app.browser;

import android.view.View;

import app.browser2.BrowserActivity;

/** Start page: tap on the image (0) or on the countdown (1) opens the browser; panel: ok (1), cancel (2). */
public final class NavClickListener implements View.OnClickListener {

    public final BrowserActivity activity;
    public final boolean startPage;
    public final boolean skipStartPage;
    public final int kind;

    public NavClickListener(BrowserActivity activity, boolean skipStartPage, int kind) {
        this.activity = activity;
        this.startPage = true;
        this.skipStartPage = skipStartPage;
        this.kind = kind;
    }

    public NavClickListener(BrowserActivity activity, int kind) {
        this.activity = activity;
        this.startPage = false;
        this.skipStartPage = true;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (startPage) {
            // On the start page, kind 1 always opens the home page. Kind 0 opens it only when
            // skipStartPage was passed as true; otherwise the tap is ignored.
            if (kind == 1 || skipStartPage) {
                activity.loadHomePage();
            }
            return;
        }
        // Both panel buttons hide the overlay; only kind 2 also loads homeUrl.
        activity.overlayView.setVisibility(View.GONE);
        if (kind == 2) {
            activity.loadUrl(activity.homeUrl);
        }
    }
}
