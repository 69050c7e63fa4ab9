/*
 * Holds either the rows a query read, which always counts as success, or only a success flag. With
 * a flag, the row list is empty, so callers get an empty list rather than null.
 */
package me.Pelvivex.NetworkManagerBridgeAPI;

import java.util.ArrayList;

/**
 * The rows a query read, or whether a statement succeeded.
 */
public class DBResult {

    private ArrayList<DBDocument> rows;
    private boolean success;

    public DBResult(ArrayList<DBDocument> rows) {
        this.rows = rows;
        this.success = true;
    }

    public DBResult(boolean success) {
        this(success, 0);
    }

    public DBResult(boolean success, int rowsChanged) {
        this.rows = new ArrayList<>();
        this.success = success;
    }

    public ArrayList<DBDocument> getRows() {
        return rows;
    }

    public boolean isSuccess() {
        return success;
    }
}
