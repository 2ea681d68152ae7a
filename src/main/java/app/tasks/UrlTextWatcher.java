/*
 * Keeps activity.goButton's enabled state in step with the address text after every edit; the two
 * earlier callbacks do nothing.
 */
package app.tasks;

import android.text.Editable;
import android.text.TextWatcher;

import app.browser2.BrowserActivity;

/** The go button is usable only while the address bar holds text. */
public final class UrlTextWatcher implements TextWatcher {

    public final BrowserActivity activity;
    public final int kind;

    public UrlTextWatcher(BrowserActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable text) {
        // The text is trimmed first, so text of only spaces, such as three spaces, counts as empty
        // and disables the button.
        activity.goButton.setEnabled(text.toString().trim().length() > 0);
    }
}
