package requests;

import java.util.HashMap;
import java.util.Map;

/** One owner's pending requests by id; TaskRunnable kind 5 finishes an item on the owner's queue and drops it here. */
public class RequestBucket {

    public final Owner owner;
    public final Map<Integer, RequestItem> pending = new HashMap<>();

    public RequestBucket(Owner owner) {
        this.owner = owner;
    }

    /** Whoever owns the bucket, with the queue its requests run on. */
    public static class Owner {

        public final RequestQueue queue;

        public Owner(RequestQueue queue) {
            this.queue = queue;
        }
    }
}
