package app.browser;

import app.browser2.BrowserActivity;
import app.tasks.TaskRunnable;

/** The browser view's state as the X5 script bridge sees it: it checks a link a page hands over. */
public final class ViewState {

    public final BrowserActivity browser;

    public ViewState(BrowserActivity browser) {
        this.browser = browser;
    }

    /**
     * Runs a TaskRunnable of kind 9 at once on the calling thread, with this object as target and
     * the url as argument.
     */
    public void checkUrl(String url) {
        new TaskRunnable(this, 9, url).run();
    }
}
