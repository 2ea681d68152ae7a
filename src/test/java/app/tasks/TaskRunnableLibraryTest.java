/*
 * Runs TaskRunnable, which picks its action from an integer kind passed with a target and an
 * argument. It runs once per kind from 0 to 6 and checks the side effect each kind leaves on the
 * objects it was given. Every test builds its target and argument by hand and calls run directly
 * on the test thread, so no executor is involved. The reflective methods used by kind 3 live in
 * static ReflectCache fields that every test shares, so that test resets them to null when it is
 * done.
 */
package app.tasks;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FontStyleReader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;

import app.webview2.RouteTable;
import compat.LifecycleCallbacks;
import compat.ReflectCache;
import events.TaskResult;
import menu.MenuParams;
import requests.RequestBucket;
import requests.RequestItem;
import requests.RequestQueue;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnableLibraryTest {

    @Test
    public void kind0OpensOverflowOnlyForAttachedMenuView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        MenuPresenter presenter = new MenuPresenter();
        presenter.menu = new MenuParams();
        List<MenuParams> changed = new ArrayList<>();
        presenter.menu.listener = changed::add;
        presenter.menuView = new View(activity);
        MenuPopupHelper popup = new MenuPopupHelper(new TextView(activity), anchor);

        // The menu view here is a fresh View that was never added to the activity, so this run
        // leaves the popup hidden and stores no overflow popup.
        new TaskRunnable(presenter, 0, popup).run();
        assertFalse(popup.isShowing());
        assertNull(presenter.overflowPopup);

        // With the attached anchor as the menu view, the second run shows the popup, stores it as
        // the overflow popup and clears the pending open action. By then the menu listener has
        // fired twice, counting both runs.
        presenter.menuView = anchor;
        presenter.pendingOpen = () -> {};
        new TaskRunnable(presenter, 0, popup).run();
        assertTrue(popup.isShowing());
        assertSame(popup, presenter.overflowPopup);
        assertNull(presenter.pendingOpen);
        assertEquals(2, changed.size());
    }

    @Test
    public void kinds1And2KeepTokenAndUnregisterCallbacks() {
        Application app = RuntimeEnvironment.getApplication();
        LifecycleCallbacks callbacks = new LifecycleCallbacks();
        app.registerActivityLifecycleCallbacks(callbacks);
        Object token = new Object();
        new TaskRunnable(token, 1, callbacks).run();
        assertSame(token, callbacks.token);
        new TaskRunnable(callbacks, 2, app).run();
        // The Application keeps its lifecycle callbacks in a private list. It is read here by
        // reflection to prove that kind 2 removed the callbacks registered above.
        List<?> registered = ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks");
        assertFalse(registered.contains(callbacks));
    }

    public static class Receiver {
        public final List<Object> calls = new ArrayList<>();

        public void three(Object token, boolean flag, String reason) {
            calls.add(Arrays.asList(token, flag, reason));
        }

        public void two(Object token, boolean flag) {
            if (token == null) throw new IllegalStateException();
            calls.add(Arrays.asList(token, flag));
        }
    }

    @Test
    public void kind3PrefersThreeArgumentMethodAndSwallowsItsFailure() throws Exception {
        Receiver receiver = new Receiver();
        ReflectCache.primaryMethod = Receiver.class.getMethod("three", Object.class, boolean.class, String.class);
        ReflectCache.fallbackMethod = Receiver.class.getMethod("two", Object.class, boolean.class);
        // With both methods set, the first run calls three("t", false, ""). With the primary
        // cleared, the second run calls two("t", false). The third run passes a null token, so two
        // throws IllegalStateException, yet run returns normally and calls holds just those two
        // entries.
        new TaskRunnable("t", 3, receiver).run();
        ReflectCache.primaryMethod = null;
        new TaskRunnable("t", 3, receiver).run();
        new TaskRunnable(null, 3, receiver).run();
        // Cleared because these fields are static and would otherwise leak into later tests.
        ReflectCache.fallbackMethod = null;
        assertEquals(Arrays.asList(Arrays.asList("t", false, ""), Arrays.asList("t", false)), receiver.calls);
    }

    @Test
    public void kind4DispatchesToRouteHandlersAndRefusesNull() {
        RouteTable table = new RouteTable(10);
        List<FontStyleReader> got = new ArrayList<>();
        LinkedList<Consumer<FontStyleReader>> handlers = new LinkedList<>();
        handlers.add(got::add);
        table.routes.put("", handlers);
        FontStyleReader value = new FontStyleReader(1);
        // The one handler in the route list receives the very argument object. A null argument is
        // refused with IllegalArgumentException instead of being passed on.
        new TaskRunnable(table, 4, value).run();
        assertEquals(Arrays.asList(value), got);
        assertThrows(IllegalArgumentException.class, () -> new TaskRunnable(table, 4, null).run());
    }

    @Test
    public void kind5FinishesItemOnOwnersQueue() {
        RequestQueue queue = new RequestQueue();
        RequestItem item = new RequestItem(7);
        queue.active.add(item);
        RequestBucket bucket = new RequestBucket(new RequestBucket.Owner(queue));
        bucket.pending.put(7, item);
        // Finishing item 7 removes it from both the owner's active queue and the bucket's pending
        // map.
        new TaskRunnable(bucket, 5, item).run();
        assertTrue(queue.active.isEmpty());
        assertTrue(bucket.pending.isEmpty());
    }

    public static class Subscriber {
        public final List<TaskResult> got = new ArrayList<>();

        @Subscribe
        public void onResult(TaskResult result) {
            got.add(result);
        }
    }

    @Test
    public void kind6PostsQueuedResultOrFailsWhenNoneQueued() {
        EventBus bus = EventBus.builder().build();
        Subscriber subscriber = new Subscriber();
        bus.register(subscriber);
        TaskRunnable poster = new TaskRunnable(bus);
        TaskResult result = new TaskResult();
        ((RouteTable) poster.argument).pending.add(result);
        poster.run();
        assertEquals(Arrays.asList(result), subscriber.got);
        assertThrows(IllegalStateException.class, poster::run);
    }
}
