package widget;

/** Item-click listener of the toolbar's ActionMenuView. */
public class ToolbarMenuListener implements MenuItemClickListener {

    public final Toolbar toolbar;

    public ToolbarMenuListener(Toolbar toolbar) {
        this.toolbar = toolbar;
    }
}
