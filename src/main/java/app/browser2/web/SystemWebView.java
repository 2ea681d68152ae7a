/*
 * Adds nothing to android.webkit.WebView; its one constructor passes the context through.
 */
package app.browser2.web;

import android.content.Context;

/** The app's main web view when the X5 core can't be loaded. */
public class SystemWebView extends android.webkit.WebView {

    public SystemWebView(Context context) {
        super(context);
    }
}
