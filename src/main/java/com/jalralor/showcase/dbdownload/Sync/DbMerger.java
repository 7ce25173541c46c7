/*
 * Merges a downloaded SQLite file into a schema that is already attached to the shared connection.
 * startJob attaches the file under the sync alias and walks every table named in the local schema.
 * For each table found in both copies, it first adds missing columns as TEXT to whichever side has
 * fewer columns. It then copies the rows with INSERT OR REPLACE over the columns both sides share.
 * All statements go through the one connection that DatabaseHelper holds, so the ATTACH has to
 * come first and the DETACH ends the job.
 */
package com.jalralor.showcase.dbdownload.Sync;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.jalralor.showcase.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbMerger {
    private Context context;
    /**
     * fileName is the path of the file to attach, syncDb is the alias it is attached under, and
     * localDb is the alias of the target schema; all three are pasted into SQL text as they are.
     */
    private String fileName, syncDb, localDb;

    public DbMerger(Context context, String fileName, String syncDb, String localDb) {
        this.context = context;
        this.fileName = fileName;
        this.syncDb = syncDb;
        this.localDb = localDb;
    }

    /**
     * Reads the local schema's sqlite_master; if the query throws, the list holds only the names
     * read so far, possibly none, and startJob then copies nothing.
     */
    private List<String> getAllTableNamesFromLocalDb() {
        List<String> tableList = new ArrayList<>();
        String sql = "SELECT name, type FROM " + localDb + ".sqlite_master WHERE type = 'table' ";
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    String tableName = cursor.getString(0);
                    tableList.add(tableName);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return tableList;
    }

    private List<String> getAllColumnsNameFrom(String dbName, String tableName) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
        // Passing null columns makes this a SELECT *, so the cursor's column names list the
        // table's columns in declaration order without any row being read.
        Cursor c = db.query(dbName + "." + tableName, null, null, null, null, null, null);
        String[] columnList = c.getColumnNames();
        c.close();
        return Arrays.asList(columnList);
    }

    /**
     * Each column gets its own ALTER TABLE inside its own try, so one failing column is only
     * printed and the rest are still added.
     */
    private void insertOneByOn(Map<String, String> missingList, String dbName, String tableName) {
        for (Map.Entry<String, String> entry : missingList.entrySet()) {
            try {
                String sql = "ALTER TABLE " + dbName + "." + tableName + " ADD COLUMN " + quoteIdentifier(entry.getKey()) + " " + entry.getValue();
                DatabaseHelper.getInstance(context).db.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses SQLite double-quote identifier quoting with embedded quotes doubled, so a"b becomes
     * "a""b".
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * The real column types are never read; every name maps to " TEXT ", so every added column is
     * TEXT whatever its type on the other side.
     */
    private Map<String, String> getColumnsMap(List<String> columnList) {
        Map<String, String> column = new HashMap<>();
        for (String condition : columnList) {
            column.put(condition, " TEXT ");
        }
        return column;
    }

    /**
     * Returns the entries of smallList whose keys bigList lacks; for example {a,b,c} against {a,b}
     * gives {c}.
     */
    private Map<String, String> findMissingColumnNameType(Map<String, String> smallList, Map<String, String> bigList) {
        Map<String, String> missingList = new HashMap<>();
        for (Map.Entry<String, String> entry : smallList.entrySet()) {
            if (!bigList.containsKey(entry.getKey())) {
                missingList.put(entry.getKey(), entry.getValue());
            }
        }
        return missingList;
    }

    /**
     * The table name is bound as a parameter; one or more matching rows give true, and a query
     * error gives false.
     */
    private boolean tableExistInSyncDb(String tableName) {
        String selection = "SELECT DISTINCT tbl_name FROM " + syncDb + ".sqlite_master WHERE tbl_name =? ";

        try {
            Cursor cursor = DatabaseHelper.getInstance(context).db.rawQuery(selection, new String[]{tableName});
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns false only when the ATTACH fails or a row copy throws; in the copy-failure case the
     * alias is detached first.
     */
    public boolean startJob() {
        try {
            String sql = "ATTACH '" + fileName + "' AS " + syncDb;
            DatabaseHelper.getInstance(context).db.execSQL(sql);
        } catch (Exception e) {
            return false;
        }

        List<String> tableList = getAllTableNamesFromLocalDb();
        for (String tableName : tableList) {
            if (tableExistInSyncDb(tableName)) {
                List<String> showColumnList = getAllColumnsNameFrom(localDb, tableName);
                List<String> syncColumnList = getAllColumnsNameFrom(syncDb, tableName);
                // Only the column counts are compared, so two tables with equal counts but
                // different names skip this step; the copy below still uses only the shared names.
                if (showColumnList.size() != syncColumnList.size()) {
                    String columnsTypeToAdd = null;
                    Map<String, String> missingList = null;
                    Map<String, String> showCrtList = getColumnsMap(showColumnList);
                    Map<String, String> syncCrtList = getColumnsMap(syncColumnList);
                    // The side with more columns supplies the missing names. For example, sync
                    // with a,b,c and local with a,b adds c to local; names that exist only on the
                    // smaller side are not added to the larger one.
                    if (syncCrtList.size() > showCrtList.size()) {
                        columnsTypeToAdd = localDb;
                        missingList = findMissingColumnNameType(syncCrtList, showCrtList);
                    } else {
                        columnsTypeToAdd = syncDb;
                        missingList = findMissingColumnNameType(showCrtList, syncCrtList);
                    }
                    if (columnsTypeToAdd != null && missingList.size() > 0) {
                        insertOneByOn(missingList, columnsTypeToAdd, tableName);
                    }
                }
                try {
                    // Column lists are read again after the ALTERs so that newly added columns
                    // join the shared list, which keeps the sync table's order.
                    List<String> localColumnList = getAllColumnsNameFrom(localDb, tableName);
                    List<String> columns = new ArrayList<>();
                    for (String column : getAllColumnsNameFrom(syncDb, tableName)) {
                        if (localColumnList.contains(column)) {
                            columns.add(quoteIdentifier(column));
                        }
                    }
                    String columnNames = TextUtils.join(", ", columns);
                    // INSERT OR REPLACE lets an incoming row overwrite a local row with the same
                    // primary or unique key instead of failing the whole statement.
                    String sql = "INSERT OR REPLACE INTO " + localDb + "." + tableName + " (" + columnNames + ") SELECT " + columnNames + " FROM " + syncDb + "." + tableName;
                    DatabaseHelper.getInstance(context).db.execSQL(sql);
                } catch (Exception e) {
                    Log.i("DOTest1", "DbMerger startJob() exception: " + e);
                    // Detaching here frees the alias, so a second startJob call, as ShowDbSync
                    // makes, can ATTACH under it again.
                    try {
                        DatabaseHelper.getInstance(context).db.execSQL("DETACH " + syncDb);
                    } catch (Exception detachException) {
                        detachException.printStackTrace();
                    }
                    return false;
                }
            }
        }
        // A failed DETACH is only printed, and true is still returned.
        try {
            String sql = "DETACH " + syncDb;
            DatabaseHelper.getInstance(context).db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
