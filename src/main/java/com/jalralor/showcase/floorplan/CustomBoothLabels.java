/*
 * Reads two floor plan settings from the show database, using the DatabaseHelper singleton and
 * queries built by QueryLibrary. get() builds a map from each row's key_id to its title.
 * shouldDisplayBoothGroup() reads the first row's section_text1 to decide whether booth groups are
 * shown. Each method opens and closes its own cursor and catches every exception, so callers
 * always get a value: the map as filled so far, or the current flag.
 */
package com.jalralor.showcase.floorplan;

import android.content.Context;
import android.database.Cursor;
import android.util.ArrayMap;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.querylibrary.QueryLibrary;

import java.util.Map;

/**
 * Class reading the custom booth labels and booth group settings of the floor plan
 */

public class CustomBoothLabels {

    private Context context;

    public CustomBoothLabels(Context context) {
        this.context = context;
    }

    /**
     * Method responsible to return a Map array which contains the booth tags and its custom labels
     */
    public Map<String, String> get() {
        Cursor cursor = null;
        // If two rows share a key_id, put keeps the later row's title.
        Map<String, String> listBoothLabels = new ArrayMap<>();
        try {
            DatabaseHelper database = DatabaseHelper.getInstance(context);
            String query = QueryLibrary.ShowDb.with(context).findExhibitorsCustomBoothLabel();
            cursor = database.db.rawQuery(query, null);
            // With no rows, or a null cursor, the empty map is returned.
            if (cursor != null && cursor.getCount() > 0) {
                // Booth custom labels are available
                if (cursor.moveToFirst()) {
                    do {
                        listBoothLabels.put(cursor.getString(cursor.getColumnIndex("key_id")), cursor.getString(cursor.getColumnIndex("title")));
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            // After a failure the map still holds any rows added before it.
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return listBoothLabels;
        
    }

    /**
     * Method responsible to check if we should hide booth group
     */
    public boolean shouldDisplayBoothGroup() {
        String query = QueryLibrary.ShowDb.with(context).exhibitorBoothGroupAndEmailQuery();
        Cursor cursor = null;
        // Starting at true keeps groups visible when the query returns no rows or throws.
        boolean displayBoothGroups = true;
        try {
            DatabaseHelper database = DatabaseHelper.getInstance(context);
            cursor = database.db.rawQuery(query, null);

            // A null cursor throws here, and the catch leaves the flag true.
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    // Only the first row is checked, with a substring match, so
                    // "a,hide_booth_groups" hides the groups. A NULL section_text1 makes getString
                    // return null, and the resulting exception leaves the flag true.
                    if (!cursor.getString(cursor.getColumnIndex("section_text1")).contains("hide_booth_groups")) {
                        displayBoothGroups = true;
                    } else {
                        // hide_booth_groups found
                        displayBoothGroups = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return displayBoothGroups;
    }
}
