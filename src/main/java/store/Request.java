package store;

// What EntryStore.createHelper hands out for upkeep of the stored records.
public interface Request {
}
