package events;

/** A finished task's result, queued in a RouteTable until TaskRunnable kind 6 posts it on the event bus. */
public class TaskResult {
}
