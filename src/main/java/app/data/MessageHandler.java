/*
 * A Handler bound to the main looper, so its messages run on the UI thread whatever thread sends
 * them. Message 1 builds the main web view: X5 when QbSdk says its core can load, otherwise the
 * platform WebView. The view is configured, stored both in the activity's engine field and in
 * currentWebView, and added to browserLayout.
 */
package app.data;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.smtt.sdk.QbSdk;

import app.browser.BrowserClient;
import app.browser.MultiModeWebViewClient;
import app.browser.main.R;
import app.browser2.BrowserActivity;
import app.browser2.web.SystemWebView;
import app.browser2.web.X5WebViewHolder;
import app.config.AppConfig;
import app.webview.LoadingHolder;
import app.webview.WebViewConfigurator;
import app.webview2.WebImageLongClick;
import app.webview2.WebLinkLongClick;

/** BrowserActivity's main-thread messages: 1 creates and joins the main web view, 0 (five seconds after a page) refreshes the nav buttons. */
public final class MessageHandler extends Handler {

    public final BrowserActivity activity;

    public MessageHandler(BrowserActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            createWebView();
        } else if (msg.what == 0 && activity.currentWebView != null) {
            activity.updateNavButtons();
        }
    }

    /** X5 when its core can be loaded, else the system web view; the shell client (mode 0) when the top bar is hidden. */
    private void createWebView() {
        BrowserActivity a = activity;
        // Called first because both configurators are handed a.progressBar.
        a.initProgressBar();
        ViewGroup view;
        boolean x5 = QbSdk.canLoadX5(a);
        if (x5) {
            X5WebViewHolder web = new X5WebViewHolder(a);
            a.x5WebView = web;
            web.setDrawingCacheEnabled(true);
            new WebViewConfigurator(a, web, a.progressBar, a);
            if (!AppConfig.showTopBar) {
                web.setWebViewClient(new MultiModeWebViewClient(0, a));
            }
            web.setOnLongClickListener(new WebImageLongClick(a, web));
            // Only the X5 view gets a download listener.
            web.setDownloadListener(new TaggedWrapper(a));
            view = web;
        } else {
            SystemWebView web = new SystemWebView(a);
            a.systemWebView = web;
            new LoadingHolder(a, web, a.progressBar, a);
            if (!AppConfig.showTopBar) {
                web.setWebViewClient(new BrowserClient(0, a));
            }
            web.setOnLongClickListener(new WebLinkLongClick(a, web));
            view = web;
        }
        a.currentWebView = view;
        LinearLayout area = a.browserLayout;
        // Added at cu's index, just before it, with height 0 and weight 1 so it fills the space
        // the other children leave. If cu is absent, indexOfChild gives -1 and the view is
        // appended.
        area.addView(view, area.indexOfChild(a.findViewById(R.id.cu)), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        if (x5) {
            // configureX5 runs only after the X5 view is attached to the layout.
            a.configureX5();
        }
        // Without a start page the home page loads at once; otherwise SplashCountdown or
        // NavClickListener loads it later.
        if (!AppConfig.showStartPage) {
            a.loadHomePage();
        }
    }
}
