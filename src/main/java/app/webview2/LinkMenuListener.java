/*
 * Serves two dialogs, told apart by result. Built from an activity and a URL, it opens that URL in
 * another app when clicked. Built from a WebLinkLongClick and a system hit-test result, it passes
 * the chosen item and the image URL to ImageMenuListener.act.
 */
package app.webview2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import app.browser2.BrowserActivity;

/** The notice dialog's button (opens the notice URL), or the system view's long-press image menu (see ImageMenuListener.act). */
public final class LinkMenuListener implements DialogInterface.OnClickListener {

    public final Activity activity;
    public final String url;
    public final WebView.HitTestResult result;

    public LinkMenuListener(BrowserActivity activity, String url) {
        this.activity = activity;
        this.url = url;
        this.result = null;
    }

    public LinkMenuListener(WebLinkLongClick owner, WebView.HitTestResult result) {
        this.activity = owner.activity;
        this.url = null;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null result marks the notice-dialog form, where which is ignored.
        if (result == null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            ImageMenuListener.act(activity, result.getExtra(), dialog, which);
        }
    }
}
