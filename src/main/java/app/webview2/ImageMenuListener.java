/*
 * Acts on the item picked in a long-press image menu. The X5 menu calls onClick with its hit-test
 * result, while act and saveImage are static so LinkMenuListener's system-view menu can share
 * them. act closes the dialog before acting. Saving runs on a new thread that streams the image
 * into the public pictures directory and then hands the file to the main thread through a
 * TaskRunnable of kind 12.
 */
package app.webview2;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import app.browser.main.R;
import app.browser2.BrowserActivity;
import app.tasks.TaskRunnable;

/** The X5 long-press image menu: 0 save, 1 open, 2 copy the link, 3 cancel. */
public final class ImageMenuListener implements DialogInterface.OnClickListener {

    public final WebImageLongClick owner;
    public final WebView.HitTestResult result;

    public ImageMenuListener(WebImageLongClick owner, WebView.HitTestResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // For an image hit-test result, getExtra holds the image URL.
        act(owner.activity, result.getExtra(), dialog, which);
    }

    /** Acts on the chosen item for the image at url (both long-press menus). */
    public static void act(Activity activity, String url, DialogInterface dialog, int which) {
        // The dialog is dismissed for every item, including 3 (cancel), which does nothing else;
        // item 1 casts activity to BrowserActivity.
        dialog.dismiss();
        if (which == 0) {
            saveImage(activity, url);
        } else if (which == 1) {
            ((BrowserActivity) activity).loadUrl(url);
        } else if (which == 2) {
            // Puts the URL on the clipboard as plain text and uses it as the clip's label as well.
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(url, url));
        }
    }

    /** Fetches the image on its own thread into the pictures directory; then TaskRunnable kind 12 broadcasts it and shows the saved dialog. */
    public static Thread saveImage(Activity activity, String url) {
        // The thread is started here and also returned, so a caller can join or track it.
        Thread thread = new Thread(() -> {
            try {
                // If the directory can't be made, opening the file below throws and the failure
                // message is shown.
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                dir.mkdirs();
                String name = Uri.parse(url).getLastPathSegment();
                // The name comes from the URL's last path segment, so a URL ending in /img/cat.png
                // saves as cat.png. Without a segment, the name is the current time in
                // milliseconds plus .jpg. A file of the same name is overwritten.
                File file = new File(dir, TextUtils.isEmpty(name) ? System.currentTimeMillis() + ".jpg" : name);
                // try-with-resources closes both streams even when the copy fails partway.
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read reports the end of the stream.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                // The file reaches the main thread only after the copy has finished and both
                // streams are closed.
                activity.runOnUiThread(new TaskRunnable(file, 12, activity));
            } catch (IOException e) {
                // Any read or write failure shows the save-failed message instead.
                ConfigStore.showMessage(activity, activity.getString(R.string.save_failed));
            }
        });
        thread.start();
        return thread;
    }
}
