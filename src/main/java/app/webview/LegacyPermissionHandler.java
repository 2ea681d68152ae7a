/*
 * Serves as the base X5 chrome client. It keeps the configurator in browser for subclasses such as
 * X5ChromeClient and hands each permission request to a TaskRunnable of kind 11.
 */
package app.webview;

import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.WebChromeClient;

import app.tasks.TaskRunnable;

/** The X5 chrome client's part for a page's permission requests (TaskRunnable kind 11). */
public class LegacyPermissionHandler extends WebChromeClient {

    public final WebViewConfigurator browser;

    public LegacyPermissionHandler(WebViewConfigurator browser) {
        this.browser = browser;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // The runnable runs at once on the calling thread; it is not posted.
        new TaskRunnable(this, 11, request).run();
    }
}
