/*
 * Acts as the X5 counterpart of PermissionHandler and keeps its state on the WebViewConfigurator
 * in the inherited browser field. That state is the progress, the three fullscreen fields and the
 * host activity. Showing and hiding the fullscreen view and both file-chooser paths go through
 * PermissionHandler's static helpers, so both engines cover the screen and pick files the same
 * way. Permission requests stay with LegacyPermissionHandler.
 */
package app.webview;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

/** The X5 web view's chrome client: progress, title, fullscreen video, file chooser and (inherited) permission requests. */
public final class X5ChromeClient extends LegacyPermissionHandler {

    public X5ChromeClient(WebViewConfigurator configurator) {
        super(configurator);
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // At 100 the bar animates from its current value to 100 over 200 ms; earlier values are
        // only stored.
        browser.progress = progress;
        if (progress >= 100) {
            browser.animateProgress(browser.progressBar.getProgress(), 100, 200);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        browser.host.setTitle(title);
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // A second fullscreen request while one is showing is refused through its own callback.
        if (browser.customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        browser.customView = view;
        browser.customViewCallback = callback;
        // The host activity gets the black frame, and the web view is hidden beneath it.
        browser.fullscreenView = PermissionHandler.showCustomView(browser.host, view);
        browser.webView.setVisibility(View.GONE);
    }

    @Override
    public void onHideCustomView() {
        if (browser.customView == null) {
            return;
        }
        // Follows the same order as PermissionHandler: remove the frame, show the web view, notify
        // the page, then clear the fields so a new request is accepted.
        PermissionHandler.hideCustomView(browser.host, browser.fullscreenView);
        browser.webView.setVisibility(View.VISIBLE);
        browser.customViewCallback.onCustomViewHidden();
        browser.customView = null;
        browser.fullscreenView = null;
        browser.customViewCallback = null;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        // This older single-file path keeps a one-Uri callback apart from x5FilesCallback. It
        // passes one accept type, turns capture on when the capture string is non-empty and never
        // allows multiple files.
        browser.host.x5FileCallback = callback;
        PermissionHandler.openChooser(browser.host, new String[]{acceptType}, !TextUtils.isEmpty(capture), false);
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // Returning true means this client answers later through x5FilesCallback.
        browser.host.x5FilesCallback = callback;
        PermissionHandler.openChooser(browser.host, params.getAcceptTypes(), params.isCaptureEnabled(),
                params.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE);
        return true;
    }
}
