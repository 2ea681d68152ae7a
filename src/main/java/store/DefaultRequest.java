package store;

public class DefaultRequest implements Request {

    public final EntryStore store;
    public final Object removed;
    public final Object kept;

    public DefaultRequest(EntryStore store, Object removed, Object kept) {
        this.store = store;
        this.removed = removed;
        this.kept = kept;
    }
}
