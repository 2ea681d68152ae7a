package store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// The download records database: one table of tasks (model.TaskEntry) and one of their connections (model.TaskRow),
// with columns named after the models' fields; the store's own SQL names them with hidden strings.
public class DatabaseOpenHelper extends SQLiteOpenHelper {

    public DatabaseOpenHelper(Context context) {
        super(context, "downloads.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE TaskEntry (id INTEGER PRIMARY KEY, url TEXT, path TEXT, pathAsDirectory INTEGER,"
                + " status INTEGER, soFar INTEGER, total INTEGER, errorMessage TEXT, eTag TEXT, fileName TEXT,"
                + " connectionCount INTEGER)");
        db.execSQL("CREATE TABLE TaskRow (taskId INTEGER, rowIndex INTEGER, startOffset INTEGER,"
                + " currentOffset INTEGER, endOffset INTEGER, PRIMARY KEY (taskId, rowIndex))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
