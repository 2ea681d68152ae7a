/*
 * Holds two pieces of shared state: routes maps a key to the handlers waiting on it, and pending
 * is a bounded queue of results. poll takes the oldest result, or null when the queue is empty.
 * dispatch passes one value to a route's handlers in list order.
 */
package app.webview2;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.function.Consumer;

import androidx.fragment.app.FontStyleReader;
import events.TaskResult;

/** Routes: the handlers waiting under a key for a result (TaskRunnable kind 4); and a queue of results to post (kind 6). */
public class RouteTable {

    public final HashMap<String, LinkedList<Consumer<FontStyleReader>>> routes = new HashMap<>();
    public final ArrayBlockingQueue<TaskResult> pending;

    public RouteTable(int capacity) {
        // ArrayBlockingQueue rejects a capacity below 1 with an IllegalArgumentException.
        pending = new ArrayBlockingQueue<>(capacity);
    }

    public TaskResult poll() {
        return pending.poll();
    }

    /** Hands the value to every handler of a route. */
    public static void dispatch(LinkedList<Consumer<FontStyleReader>> handlers, FontStyleReader value) {
        for (Consumer<FontStyleReader> handler : handlers) {
            handler.accept(value);
        }
    }
}
