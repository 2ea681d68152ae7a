package menu;

import app.data.TaggedWrapper;

/** Runs when the pointer has rested on an item: the deeper menu shown so far closes and the item's sub-menu opens. */
public class ScheduledItem implements Runnable {

    public final MenuEntry next;
    public final MenuRequest request;

    public ScheduledItem(TaggedWrapper owner, MenuEntry next, MenuRequest request, MenuItemState menu) {
        this.next = next;
        this.request = request;
    }

    @Override
    public void run() {
        if (next != null) {
            next.menu.close(false);
        }
        if (request.subMenu != null) {
            request.subMenu.open = true;
        }
    }
}
