package widget;

/** Listener of an ActionMenuView's item clicks. */
public interface MenuItemClickListener {
}
