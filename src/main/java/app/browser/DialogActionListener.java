/*
 * Handles dialog clicks by the kind fixed at construction. The kinds open the all-files access
 * settings, request storage permission, act on the options dialog's three items, confirm exit, or
 * just dismiss. Kinds 1, 4 and any unlisted kind fall through to dismiss.
 */
package app.browser;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.browser2.BrowserActivity;
import app.browser2.web.X5WebViewHolder;
import app.permission.PermissionCompat;

/** Buttons and items of the browser's dialogs; the kind tells which. */
public final class DialogActionListener implements DialogInterface.OnClickListener {

    public final BrowserActivity activity;
    public final int kind;

    public DialogActionListener(BrowserActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: // storage dialog, Android 11+: the all-files access settings
                // The package: Uri opens the settings screen on this app's own entry.
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName())));
                break;
            case 2: // storage dialog: ask for the permission
                // Request code 1 is used, so the answer comes back to the activity's
                // onRequestPermissionsResult with that code; below API 23 nothing is asked.
                PermissionCompat.request(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                break;
            case 3: // options dialog items
                String url = activity.currentWebView instanceof X5WebViewHolder ? activity.x5WebView.getUrl()
                        : activity.systemWebView.getUrl();
                // which is the index of the tapped item. 0 loads the current URL again, 1 hands it
                // to openInBrowser when it is known, and 2 closes the activity; any other index
                // does nothing.
                if (which == 0) {
                    activity.loadUrl(url);
                } else if (which == 1 && url != null) {
                    BrowserActivity.openInBrowser(activity, url);
                } else if (which == 2) {
                    activity.finish();
                }
                break;
            case 5: // confirm exit
                activity.finish();
                break;
            default: // 1, 4: close the dialog and stay
                dialog.dismiss();
                break;
        }
    }
}
