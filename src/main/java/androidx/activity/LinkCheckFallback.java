/*
 * Runs on the main thread after a link check fails. It takes the browser activity from the task's
 * target and passes it, with the checked link from task.argument, to ConfigStore.bindPanel.
 */
package androidx.activity;

import app.browser.ViewState;
import app.browser2.BrowserActivity;
import app.data.BrowserBridge;
import app.tasks.TaskRunnable;
import app.webview2.ConfigStore;

/** Main-thread fallback of a failed link check (kind 10: from the script bridge, 11: from the view state). */
public final class LinkCheckFallback implements Runnable {

    public final int kind;
    public final TaskRunnable task;

    public LinkCheckFallback(int kind, TaskRunnable task) {
        this.kind = kind;
        this.task = task;
    }

    @Override
    public void run() {
        // Any kind other than 10 casts the target to ViewState, so kind must match the target's
        // type or the cast throws ClassCastException.
        BrowserActivity browser = kind == 10 ? ((BrowserBridge) task.target).browser
                : ((ViewState) task.target).browser;
        ConfigStore.bindPanel(browser, (String) task.argument);
    }
}
