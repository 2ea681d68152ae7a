package store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// The download records database: tasks (model.TaskEntry) and their connections (model.TaskRow).
public class DatabaseOpenHelper extends SQLiteOpenHelper {

    public static final String TASKS = "tasks";
    public static final String CONNECTIONS = "connections";

    public DatabaseOpenHelper(Context context) {
        super(context, "downloads.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TASKS + " (_id INTEGER PRIMARY KEY, url TEXT, path TEXT,"
                + " pathAsDirectory INTEGER, status INTEGER, sofar INTEGER, total INTEGER, errMsg TEXT,"
                + " etag TEXT, filename TEXT, connectionCount INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE " + CONNECTIONS + " (id INTEGER, connectionIndex INTEGER,"
                + " startOffset INTEGER, currentOffset INTEGER, endOffset INTEGER,"
                + " PRIMARY KEY (id, connectionIndex))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
