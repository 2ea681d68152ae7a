/*
 * Exposes checkUrl to page scripts; each call builds a new ViewState on the configurator's host
 * activity and passes the link to it.
 */
package app.webview;

import android.webkit.JavascriptInterface;

import app.browser.ViewState;

/** The X5 web view's script bridge: a page hands a link over to be checked. */
public final class JsBridge {

    public final WebViewConfigurator configurator;

    public JsBridge(WebViewConfigurator configurator) {
        this.configurator = configurator;
    }

    /**
     * Page scripts can call only methods that carry this annotation.
     */
    @JavascriptInterface
    public void checkUrl(String url) {
        new ViewState(configurator.host).checkUrl(url);
    }
}
