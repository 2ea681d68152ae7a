package menu;

public interface PresenterCallback {

    void onMenuModeChange(MenuItemState menu, boolean closeAll);

    boolean expandMenu(MenuItemState subMenu);
}
