/*
 * Drives TaggedWrapper over a MenuController cascade and over a MenuRouter. It uses the main
 * looper's fake clock to check when a hovered submenu replaces the shown one, and how closing and
 * expanding are passed on.
 */
package menu;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import app.data.TaggedWrapper;
import widget.MenuRouter;

@RunWith(RobolectricTestRunner.class)
public class ScheduledItemTest {

    @Test
    public void hoverSwitchesSubMenuAfter200msUnlessExited() {
        MenuController cascade = new MenuController(new Handler(Looper.getMainLooper()));
        MenuItemState root = new MenuItemState();
        SubMenuItem shown = new SubMenuItem(root, null), hovered = new SubMenuItem(root, null);
        cascade.menuInfos.add(new MenuEntry(root));
        cascade.menuInfos.add(new MenuEntry(shown));
        TaggedWrapper popup = new TaggedWrapper(0, cascade);

        shown.open = true;
        popup.scheduleItem(root, new MenuRequest(hovered));
        // At 199 ms the pending switch has not run. One more millisecond, 200 in all, closes the
        // shown submenu and opens the hovered one.
        ShadowLooper.idleMainLooper(199, MILLISECONDS);
        assertTrue(shown.open);
        assertFalse(hovered.open);
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        assertFalse(shown.open);
        assertTrue(hovered.open);

        // leaving the menu before the delay drops the pending switch
        shown.open = true;
        hovered.open = false;
        popup.scheduleItem(root, new MenuRequest(hovered));
        // Exiting the hover drops the pending switch, so nothing changes even 1000 ms later.
        popup.onHoverExit(root, null);
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        assertTrue(shown.open);
        assertFalse(hovered.open);

        // a menu that is not in the cascade schedules nothing
        root.open = true;
        // hovered is not listed in the cascade, so nothing is scheduled and both open menus stay
        // open.
        popup.scheduleItem(hovered, new MenuRequest(null));
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        assertTrue(root.open && shown.open);
    }

    @Test
    public void routerClosesRootOfSubMenuAndForwardsToCallback() {
        MenuItemState root = new MenuItemState();
        SubMenuItem sub = new SubMenuItem(root, new RoboMenuItem());
        root.open = true;
        MenuRouter router = new MenuRouter(root);
        StringBuilder calls = new StringBuilder();
        router.callback = new PresenterCallback() {
            public void onMenuModeChange(MenuItemState menu, boolean closeAll) {
                calls.append("closed ").append(menu == sub).append(closeAll).append(';');
            }

            public boolean expandMenu(MenuItemState subMenu) {
                calls.append("expand;");
                return true;
            }
        };
        TaggedWrapper wrapper = new TaggedWrapper(0, router);

        // Closing the submenu closes its root and passes the same submenu, with closeAll true, to
        // the callback.
        wrapper.onMenuModeChange(sub, true);
        assertFalse(root.open);
        // Expanding the root returns false without reaching the callback. The submenu is passed on
        // and returns the callback's true, which leaves a single expand entry in the log.
        assertFalse(wrapper.expandMenu(root));
        assertTrue(wrapper.expandMenu(sub));
        assertEquals("closed truetrue;expand;", calls.toString());
    }
}
