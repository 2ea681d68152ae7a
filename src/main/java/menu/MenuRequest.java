package menu;

/** A hovered menu item; subMenu is the sub-menu it opens, or null. */
public class MenuRequest {

    public final SubMenuItem subMenu;

    public MenuRequest(SubMenuItem subMenu) {
        this.subMenu = subMenu;
    }
}
