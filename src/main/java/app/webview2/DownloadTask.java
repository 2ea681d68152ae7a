/*
 * Does blocking network reads in run, so it is meant for a background thread. run downloads the
 * update description, parses it and compares its version code with BuildInfo.versionCode. If the
 * code is newer, it posts offer to AppState.mainHandler so the dialog is built on the main thread.
 * The dialog's download button opens the link in another app, and forceUpdate decides whether the
 * dialog can be dismissed.
 */
package app.webview2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.browser.main.R;
import app.browser2.AppState;
import app.browser2.BrowserActivity;
import app.info.BuildInfo;

/**
 * Update check: fetches the update description from the update URL, a JSON object
 * {"versionCode": int, "url": download URL, "message": text}, and offers a newer version to the user.
 * A forced update can't be dismissed.
 */
public final class DownloadTask implements Runnable {

    public final BrowserActivity activity;
    public final String updateUrl;
    public final boolean forceUpdate;

    public DownloadTask(BrowserActivity activity, String updateUrl, boolean forceUpdate) {
        this.activity = activity;
        this.updateUrl = updateUrl;
        this.forceUpdate = forceUpdate;
    }

    @Override
    public void run() {
        JSONObject update;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(updateUrl).openConnection();
            StringBuilder body = new StringBuilder();
            // Lines are decoded as UTF-8 and joined again with newlines, which the JSON parser
            // ignores.
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    body.append(line).append('\n');
                }
            } finally {
                // The connection is disconnected whether reading succeeded or failed.
                connection.disconnect();
            }
            update = new JSONObject(body.toString());
        } catch (IOException | JSONException e) {
            Log.w("DownloadTask", "update check failed: " + updateUrl, e);
            return;
        }
        // optInt gives 0 for a missing or non-numeric versionCode, so such a reply never offers an
        // update; for example, 42 against an installed 41 shows the dialog, while 41 does not.
        if (update.optInt("versionCode") > BuildInfo.versionCode) {
            // optString turns a missing message or url into an empty string.
            AppState.mainHandler.post(() -> offer(update.optString("message"), update.optString("url")));
        }
    }

    private void offer(String message, String downloadUrl) {
        // A forced update can't be cancelled by back or an outside touch, and it gets no negative
        // button.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.update_title)
                .setMessage(message).setCancelable(!forceUpdate).setPositiveButton(R.string.update_download, null);
        if (!forceUpdate) {
            builder.setNegativeButton(R.string.ai, null);
        }
        AlertDialog dialog = builder.show();
        // set after show() so that a forced update's dialog stays when its button is pressed
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            // Opens the link with ACTION_VIEW, so whichever app handles it does the downloading.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
            if (!forceUpdate) {
                dialog.dismiss();
            }
        });
    }
}
