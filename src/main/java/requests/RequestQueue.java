package requests;

import java.util.LinkedHashSet;
import java.util.Set;

/** The requests in flight; a finished one leaves it. */
public class RequestQueue {

    public final Set<RequestItem> active = new LinkedHashSet<>();

    public void finish(RequestItem item) {
        active.remove(item);
    }
}
