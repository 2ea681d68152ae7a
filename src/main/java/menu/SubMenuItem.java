package menu;

import android.view.MenuItem;

/** The sub-menu that an item of a parent menu opens. */
public class SubMenuItem extends MenuItemState {

    public final MenuItemState parent;
    public final MenuItem menuItem;

    public SubMenuItem(MenuItemState parent, MenuItem menuItem) {
        this.parent = parent;
        this.menuItem = menuItem;
    }

    @Override
    public MenuItemState getRoot() {
        return parent.getRoot();
    }
}
