package model;

import android.content.ContentValues;

// One download task as stored in DatabaseOpenHelper's TaskEntry table.
public class TaskEntry {

    public int id;
    public String url;
    public String path;
    public boolean pathAsDirectory;
    public String errorMessage;
    public String eTag;
    public String fileName;
    public int connectionCount;

    private byte status;
    private long soFar;
    private long total;

    public void setStatus(byte status) {
        this.status = status;
    }

    public void setSoFar(long soFar) {
        this.soFar = soFar;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("url", url);
        values.put("path", path);
        values.put("pathAsDirectory", pathAsDirectory ? 1 : 0);
        values.put("status", status);
        values.put("soFar", soFar);
        values.put("total", total);
        values.put("errorMessage", errorMessage);
        values.put("eTag", eTag);
        values.put("fileName", fileName);
        values.put("connectionCount", connectionCount);
        return values;
    }
}
