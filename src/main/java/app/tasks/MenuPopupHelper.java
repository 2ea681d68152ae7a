/*
 * Wraps one PopupWindow that is sized to its content and drops it below the anchor view; isShowing
 * reports that same popup's state.
 */
package app.tasks;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** Shows a menu's content in a popup below its anchor. */
public class MenuPopupHelper {

    public View anchor;
    private final PopupWindow popup;

    public MenuPopupHelper(View content, View anchor) {
        this.anchor = anchor;
        // The final true makes the popup focusable, so key input such as back goes to it while it
        // shows.
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    /** Shows the popup at the anchor, moved by (x, y) when useOffsets; the content has no title of its own. */
    public void show(int x, int y, boolean useOffsets, boolean showTitle) {
        // Without useOffsets the popup sits flush under the anchor; for example, show(8, 4, true,
        // x) shifts it 8 px right and 4 px down.
        popup.showAsDropDown(anchor, useOffsets ? x : 0, useOffsets ? y : 0);
    }
}
