/*
 * Unlike androidx's ActionMenuView, which is a LinearLayoutCompat, this class is not a View and
 * has no constructor or methods.
 */
package androidx.appcompat.widget;

import menu.PopupListener;
import widget.MenuItemClickListener;

/**
 * Stand-in for androidx's ActionMenuView: the real one keeps these two fields package-private and typed with
 * androidx's own listener types, so the code's uses cannot compile against it. Only the two fields are here.
 */
public class ActionMenuView {

    public MenuItemClickListener mOnMenuItemClickListener;
    public PopupListener mMenuBuilderCallback;
}
