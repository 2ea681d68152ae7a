/*
 * Dialog button handler that retries activation with the id and token captured at construction. It
 * ignores which button was pressed, so every button it is set on sends the same licence request
 * through AppConfig.activate on the given activity.
 */
package app.activation;

import android.content.DialogInterface;

import app.browser2.BrowserActivity;
import app.config.AppConfig;

/** The expired dialog's button: asks the licence server again to activate this copy. */
public final class ActivationListener implements DialogInterface.OnClickListener {

    public final BrowserActivity activity;
    public final String activationId;
    public final String activationToken;

    public ActivationListener(BrowserActivity activity, String activationId, String activationToken) {
        this.activity = activity;
        this.activationId = activationId;
        this.activationToken = activationToken;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppConfig.activate(activity, activationId, activationToken);
    }
}
