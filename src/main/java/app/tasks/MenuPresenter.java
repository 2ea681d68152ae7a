/*
 * Holds the state a menu presenter shares: the menu, its view, the overflow popup and a pending
 * runnable that opens it.
 */
package app.tasks;

import android.view.View;

import menu.MenuParams;

/** Presents a menu with an overflow popup; TaskRunnable kind 0 is its pending "open the overflow" step. */
public class MenuPresenter {

    public MenuParams menu;
    public View menuView;
    public MenuPopupHelper overflowPopup;
    public Runnable pendingOpen;
}
