/*
 * Acts as the chrome client for the system web view and works on the LoadingHolder it was built
 * with. Progress is stored on the holder and, at 100, ends in a short animated fill; titles go to
 * the activity. A page's fullscreen view is shown through showCustomView and removed through
 * hideCustomView, which X5ChromeClient also uses. File choosing stores the page's callback on the
 * activity and starts openChooser. Permission requests go to a TaskRunnable of kind 10.
 */
package app.webview;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.browser2.AppState;
import app.browser2.BrowserActivity;
import app.config.AppConfig;
import app.tasks.TaskRunnable;

/** The system web view's chrome client: progress, title, fullscreen video, file chooser and permission requests (TaskRunnable kind 10). */
public final class PermissionHandler extends WebChromeClient {

    public final LoadingHolder browser;
    /**
     * Set together with fullscreenView and customViewCallback in onShowCustomView and cleared
     * together in onHideCustomView; a non-null value means a fullscreen view is up.
     */
    public View customView;
    /**
     * Holds the black frame that wraps customView; this frame is what gets removed from the decor
     * view.
     */
    public View fullscreenView;
    public CustomViewCallback customViewCallback;

    public PermissionHandler(LoadingHolder browser) {
        this.browser = browser;
    }

    /** Shows a page's custom view (fullscreen video) over the activity; AppState.customViewShown lets back leave it. */
    public static FrameLayout showCustomView(BrowserActivity activity, View view) {
        // The page's view fills a black frame, so any area a video leaves uncovered stays black.
        FrameLayout frame = new FrameLayout(activity);
        frame.setBackgroundColor(Color.BLACK);
        frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(frame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Fullscreen is forced on here; hideCustomView returns to the AppConfig.fullScreen setting
        // rather than assuming fullscreen was off.
        activity.setFullScreen(true);
        AppState.customViewShown = true;
        return frame;
    }

    /**
     * Undoes showCustomView: it removes the frame that showCustomView returned, restores the
     * configured fullscreen mode and clears AppState.customViewShown.
     */
    public static void hideCustomView(BrowserActivity activity, View frame) {
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(frame);
        activity.setFullScreen(AppConfig.fullScreen);
        AppState.customViewShown = false;
    }

    /** Asks for a page's upload: the camera (request 11, into captureUri) or a file chooser (request 10000). */
    public static void openChooser(BrowserActivity activity, String[] acceptTypes, boolean capture, boolean multiple) {
        // For capture, an empty MediaStore image entry is created, its Uri is stored in
        // activity.captureUri, and the camera writes into it.
        if (capture) {
            activity.captureUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, activity.captureUri);
            activity.startActivityForResult(camera, 11);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
        boolean typed = acceptTypes != null && acceptTypes.length > 0 && !TextUtils.isEmpty(acceptTypes[0]);
        intent.setType(typed ? acceptTypes[0] : "*/*");
        // Lets the picker return several files when the page asked for multiple.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        // A null title gives the chooser the system's default title.
        activity.startActivityForResult(Intent.createChooser(intent, null), 10000);
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        browser.progress = progress;
        if (progress >= 100) {
            browser.setProgressAnimated(browser.progressBar.getProgress(), 100, 200);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        browser.browserActivity.setTitle(title);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one fullscreen view is allowed at a time; a second request is refused at once by
        // telling its callback it was hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        fullscreenView = showCustomView(browser.browserActivity, view);
        // The web view stays hidden while the frame covers it; onHideCustomView shows it again.
        browser.webView.setVisibility(View.GONE);
    }

    @Override
    public void onHideCustomView() {
        // A hide with nothing shown returns early, because the saved callback and frame would be
        // null.
        if (customView == null) {
            return;
        }
        hideCustomView(browser.browserActivity, fullscreenView);
        browser.webView.setVisibility(View.VISIBLE);
        // The page is told only after the frame is gone, and the fields are cleared last so the
        // next onShowCustomView is accepted.
        customViewCallback.onCustomViewHidden();
        customView = null;
        fullscreenView = null;
        customViewCallback = null;
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // The callback is kept on the activity until the chooser or camera returns; returning true
        // tells the web view that this client will answer it.
        browser.browserActivity.fileCallback = callback;
        openChooser(browser.browserActivity, params.getAcceptTypes(), params.isCaptureEnabled(),
                params.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE);
        return true;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Runs at once on the calling thread with this client and the request.
        new TaskRunnable(this, 10, request).run();
    }
}
