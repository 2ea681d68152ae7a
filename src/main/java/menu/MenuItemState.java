package menu;

/** A menu in a cascade of menus; a sub-menu hangs under the menu it was opened from. */
public class MenuItemState {

    public boolean open;

    public MenuItemState getRoot() {
        return this;
    }

    /** Closes this menu; with closeAll the whole cascade down from its root closes too. */
    public void close(boolean closeAll) {
        open = false;
        MenuItemState root = getRoot();
        if (closeAll && root != this) {
            root.close(true);
        }
    }
}
