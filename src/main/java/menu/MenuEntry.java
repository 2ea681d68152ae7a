package menu;

/** One menu shown in a cascade (see MenuController.menuInfos). */
public class MenuEntry {

    public final MenuItemState menu;

    public MenuEntry(MenuItemState menu) {
        this.menu = menu;
    }
}
