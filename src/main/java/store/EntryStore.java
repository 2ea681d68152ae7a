package store;

import java.util.ArrayList;

import model.TaskEntry;
import model.TaskRow;

// Download records: one entry per task, one row per connection of a task.
public interface EntryStore {

    void onAborted(int id);

    void onProgress(int id);

    void onReady(int id);

    void writeEntry(int id, long total, String eTag, String fileName);

    void writeLong(int id, long soFar);

    void writeError(int id, long soFar, Exception e);

    void logFailure(int id, Exception e);

    void writeTime(int id, long soFar);

    void discardRow(int id);

    void insertEvent(int id, String eTag, long soFar, long total, int connectionCount);

    void saveItem(TaskEntry entry);

    TaskEntry findById(int id);

    boolean remove(int id);

    void clear();

    ArrayList queryEntries(int id);

    void insertRow(TaskRow row);

    void updateTimestamp(int id, int index, long currentOffset);

    void updateValue(int id, int connectionCount);

    void deleteRow(int id);

    Request createHelper();
}
