/*
 * Requests focus for a touched view on each ACTION_DOWN, before the view handles the touch itself.
 */
package app.tasks;

import android.view.MotionEvent;
import android.view.View;

import app.browser2.BrowserActivity;

/** A touched text field takes the focus; the touch goes on to the view. */
public final class TouchListener implements View.OnTouchListener {

    public final int kind;
    public final BrowserActivity activity;

    public TouchListener(int kind, BrowserActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.requestFocus();
        }
        // Returning false leaves the event unconsumed, so the view still handles the touch, for
        // example placing the cursor.
        return false;
    }
}
