package widget;

import menu.MenuItemState;
import menu.PresenterCallback;

/** Hands a menu's close and sub-menu events on to the presenter's callback. */
public class MenuRouter {

    public final MenuItemState menu;
    public PresenterCallback callback;

    public MenuRouter(MenuItemState menu) {
        this.menu = menu;
    }
}
