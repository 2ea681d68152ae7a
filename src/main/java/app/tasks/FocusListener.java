/*
 * Ties the address bar's focus to selection and the soft keyboard. Gaining focus selects all of
 * activity.urlInput, so typing replaces the whole link. Losing focus asks the input method service
 * to hide the keyboard for the window of the view that lost it.
 */
package app.tasks;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.browser2.BrowserActivity;

/** The address bar selects its text when focused and hides the keyboard when it loses focus. */
public final class FocusListener implements View.OnFocusChangeListener {

    public final BrowserActivity activity;
    public final int kind;

    public FocusListener(BrowserActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // This selects the text in activity.urlInput, not in the view passed in, so the
            // listener only fits that field.
            activity.urlInput.selectAll();
        } else {
            InputMethodManager input = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Passing flags 0 hides the keyboard however it was opened, not only when it was
            // opened implicitly.
            input.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
