/*
 * Builds, once per instance, a map from sup_mast key_id to its title for the current show, reading
 * active rows of type 904 from the show database. The constructor runs the query with the show key
 * from KeyKeeper. The getter then hands out that same map, which is not refreshed later.
 */
package com.jalralor.showcase.ui1.exhibitor.feature;

import android.content.Context;
import android.database.Cursor;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.persistent.KeyKeeper;

import java.util.HashMap;

public class BoothLabelFeature {

    /**
     * This initial empty map is replaced in the constructor, and the replacement stays empty if
     * the query finds nothing or fails before adding a row.
     */
    private HashMap<String, String> exhibitorWithCustomBoothLabelHashMap = new HashMap<>();
    private Context context;
    private KeyKeeper keyKeeper;

    public BoothLabelFeature(Context context) {
        this.context = context;
        this.keyKeeper = KeyKeeper.getInstance(context);
        exhibitorWithCustomBoothLabelHashMap = getExhibitorWithCustomBoothLabelFromDb();

    }

    public HashMap<String, String> getExhibitorWithCustomBoothLabelHashMap() {
        return exhibitorWithCustomBoothLabelHashMap;
    }

    private HashMap<String, String> getExhibitorWithCustomBoothLabelFromDb() {
        HashMap<String, String> exhibitorCustomBoothHM = new HashMap<>();

        // Rows come back sorted by display_order, but that order is not kept once they go into a
        // HashMap.
        String query =  "select sup_mast.key_id, sup_mast.title, sup_mast.display_order " +
                        "from " +
                        "   SHOW_DB.sup_mast " +
                        "where " +
                        "   sup_mast.show_id = ? " +
                        "and " +
                        "   sup_mast.type = 904 " +
                        "and " +
                        "   sup_mast.active = 1 " +
                        "order by " +
                        "   sup_mast.display_order ";

        Cursor cursor = null;
        try {

            cursor = DatabaseHelper.getInstance(context).db.rawQuery(query,
                    new String[]{String.valueOf(keyKeeper.getShowKey())});

            // The null and count checks mean an empty result returns the empty map untouched.
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String exhibitorID = cursor.getString(cursor.getColumnIndex("key_id"));
                        String boothLabel = cursor.getString(cursor.getColumnIndex("title"));

                        // A repeated key_id overwrites the earlier title, so the row latest in
                        // display order wins.
                        exhibitorCustomBoothHM.put(exhibitorID, boothLabel);

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, and any rows added before the failure are kept.
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }

        return exhibitorCustomBoothHM;
    }

}
