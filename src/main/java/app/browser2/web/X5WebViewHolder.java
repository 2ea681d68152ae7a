/*
 * Adds nothing to X5's WebView; instanceof checks on it pick the X5 branch.
 */
package app.browser2.web;

import android.content.Context;

/** The app's main X5 web view. */
public class X5WebViewHolder extends com.tencent.smtt.sdk.WebView {

    public X5WebViewHolder(Context context) {
        super(context);
    }
}
