package app.browser;

import android.view.KeyEvent;
import android.view.View;

import app.browser2.BrowserActivity;

/** Enter in the address bar loads what was typed, as the go button does. */
public final class UrlKeyListener implements View.OnKeyListener {

    public final BrowserActivity activity;

    public UrlKeyListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Other keys return false, so the field still handles them as typing.
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        // Enter is consumed on both down and up, but the URL loads only on ACTION_UP, so one press
        // loads once.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            new ActionClickListener(activity, 7).onClick(view);
        }
        return true;
    }
}
