package widget;

import android.view.MenuItem;

import menu.MenuItemState;
import menu.MenuRequest;

public interface HoverListener {

    void onHoverExit(MenuItemState menu, MenuItem item);

    void scheduleItem(MenuItemState menu, MenuRequest request);
}
