/*
 * Reads two section labels from the same setup row that MobileSetup queries. The constructor does
 * all the work once, and the getters return the results. Built-in defaults are kept when the row
 * is missing, a column is null or empty, or the query throws.
 */
package com.jalralor.showcase.setup;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.persistent.KeyKeeper;

/**
 * Section labels of the detail screens, from the show's mobile setup row
 * (SHOW_DB.frm_detail type 641, sub_type 2: section_text2 sessions, section_text3 sub-sessions).
 */
public class DetailDisplaySetup {

    /**
     * Defaults that stay unless the query finds a non-empty value, so neither getter ever returns
     * null.
     */
    private String sessionsLabel = "Sessions";
    private String subSessionsLabel = "Sub Sessions";

    public DetailDisplaySetup(Context context) {
        String query = "select frm_detail.section_text2, frm_detail.section_text3 from SHOW_DB.frm_detail " +
                "where frm_detail.show_id = ? and frm_detail.active = 1 " +
                "and frm_detail.type = 641 and frm_detail.sub_type = 2";
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(query,
                    new String[]{KeyKeeper.getInstance(context).getShowKey()});
            // Only the first matching row is read; any further active rows are ignored.
            if (cursor.moveToFirst()) {
                if (!TextUtils.isEmpty(cursor.getString(0))) {
                    sessionsLabel = cursor.getString(0);
                }
                if (!TextUtils.isEmpty(cursor.getString(1))) {
                    subSessionsLabel = cursor.getString(1);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing table, leaves both defaults in place.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public String getSessionsLabel() {
        return sessionsLabel;
    }

    public String getSubSessionsLabel() {
        return subSessionsLabel;
    }
}
