package menu;

import android.view.MenuItem;

public interface PopupListener {

    boolean onItemSelected(MenuItemState menu, MenuItem item);

    void notifyMenuOpen(MenuItemState menu);
}
