/*
 * Dispatches clicks by the kind fixed at construction, so one class serves many buttons. Each kind
 * runs one action on the shared BrowserActivity: moving the active web view, opening the scanner,
 * loading a typed or home URL, showing the menu or options dialog, or stepping through the
 * start-page guide. UrlKeyListener reuses kind 7 for the Enter key.
 */
package app.browser;

import android.content.Intent;
import android.view.View;

import app.browser.core.scanner.activity.CameraActivity;
import app.browser.main.R;
import app.browser2.BrowserActivity;
import app.browser2.web.X5WebViewHolder;
import app.config.AppConfig;

/** Clicks on the browser's buttons, menu popup items and start-page guide; the kind tells which. */
public final class ActionClickListener implements View.OnClickListener {

    public final BrowserActivity activity;
    public final int kind;

    public ActionClickListener(BrowserActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        BrowserActivity a = activity;
        // Decided on every click from currentWebView, which MessageHandler sets when it creates
        // the engine; while it is still null, instanceof gives false and the system web view
        // branch runs.
        boolean x5 = a.currentWebView instanceof X5WebViewHolder;
        switch (kind) {
            case 3: // popup: reload the page
                a.menuPopup.dismiss();
                if (x5) {
                    a.x5WebView.reload();
                } else if (a.systemWebView != null) {
                    a.systemWebView.reload();
                }
                break;
            case 6: // popup: scan a QR code
                a.menuPopup.dismiss();
                a.startActivity(new Intent(a, CameraActivity.class));
                break;
            case 4: // back
                if (x5 && a.x5WebView.canGoBack()) {
                    a.x5WebView.goBack();
                } else if (!x5 && a.systemWebView != null && a.systemWebView.canGoBack()) {
                    a.systemWebView.goBack();
                }
                // Runs whether or not the view could go back, so the buttons match the history
                // either way.
                a.updateNavButtons();
                break;
            case 5: // forward
                if (x5 && a.x5WebView.canGoForward()) {
                    a.x5WebView.goForward();
                } else if (!x5 && a.systemWebView != null && a.systemWebView.canGoForward()) {
                    a.systemWebView.goForward();
                }
                a.updateNavButtons();
                break;
            case 7: // go: load what was typed
                String url = a.urlInput.getText().toString().trim();
                if (!url.isEmpty()) {
                    a.loadUrl(url.contains("://") ? url : "http://" + url);
                }
                break;
            case 8: // home
                a.loadUrl(a.homeUrl);
                break;
            case 9: // menu
                a.menuPopup.showAsDropDown(a.menuButton);
                break;
            case 10: // icon
                a.showOptionsDialog();
                break;
            case 11: // guide: terms
            case 12: // guide: privacy
                a.startPageWebView.setVisibility(View.VISIBLE);
                // The cw view is shown along with the page; a listener of kind 0 later hides the
                // page and the view that was clicked.
                a.findViewById(R.id.cw).setVisibility(View.VISIBLE);
                a.startPageWebView.loadUrl(kind == 11 ? AppConfig.termsUrl : AppConfig.privacyUrl);
                break;
            case 13: // guide: agree
                a.guideFrame.setVisibility(View.GONE);
                a.requestPermissions();
                a.countdownText.setVisibility(AppConfig.showCountdown ? View.VISIBLE : View.GONE);
                // A 3000 ms countdown ticking every 1000 ms, kind 0: it updates countdownText and,
                // if the start page is still visible at the end, loads the home page.
                new SplashCountdown(a, 3000L, 1000L, 0).start();
                break;
            case 14: // guide: disagree
                a.finish();
                break;
            default: // 0: close the guide's page
                a.startPageWebView.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                break;
        }
    }
}
