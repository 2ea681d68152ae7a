package model;

import android.content.ContentValues;

// One connection of a download task as stored in DatabaseOpenHelper's TaskRow table.
public class TaskRow {

    public int taskId;
    public int index;
    public long startOffset;
    public long currentOffset;
    public long endOffset;

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("taskId", taskId);
        values.put("rowIndex", index);
        values.put("startOffset", startOffset);
        values.put("currentOffset", currentOffset);
        values.put("endOffset", endOffset);
        return values;
    }
}
