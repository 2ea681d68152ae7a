package widget;

import app.browser2.BrowserActivity;
import app.data.TaggedWrapper;

// An action the Dispatcher runs later on the main thread; what it does depends on kind.
public class DeferredAction implements Runnable {

    public final TaggedWrapper owner;
    public final int kind;
    public final String url;

    public DeferredAction(TaggedWrapper owner, int kind, String url) {
        this.owner = owner;
        this.kind = kind;
        this.url = url;
    }

    @Override
    public void run() {
        switch (kind) {
            case 8: {
                // a download started in the X5 view goes to an outside browser
                BrowserActivity.openInBrowser((BrowserActivity) owner.target, url);
                break;
            }
        }
    }
}
