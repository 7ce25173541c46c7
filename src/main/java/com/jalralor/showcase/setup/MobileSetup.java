/*
 * Loads the show's setup flags once, in the constructor, into a set and then answers membership
 * checks against it. EmailFeatureSetup, for one, builds a new instance for each check. A missing
 * row, empty text or a failed query leaves the set empty, so every lookup returns false.
 */
package com.jalralor.showcase.setup;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.persistent.KeyKeeper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Flags of the show's mobile setup: the comma separated list in section_text1 of
 * SHOW_DB.frm_detail type 641, sub_type 2 (e.g. "hide_tbd_exh,display_subexhibitors").
 */
public class MobileSetup {

    private final Set<String> flags = new HashSet<>();

    public MobileSetup(Context context) {
        String query = "select frm_detail.section_text1 from SHOW_DB.frm_detail " +
                "where frm_detail.show_id = ? and frm_detail.active = 1 " +
                "and frm_detail.type = 641 and frm_detail.sub_type = 2";
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(query,
                    new String[]{KeyKeeper.getInstance(context).getShowKey()});
            if (cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
                // Trimming and then splitting on commas with any surrounding whitespace turns " a
                // , b " into "a" and "b". Matches are exact and case sensitive, and duplicates
                // collapse in the set.
                flags.addAll(Arrays.asList(cursor.getString(0).trim().split("\\s*,\\s*")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public boolean hasThisSetup(String flag) {
        return flags.contains(flag);
    }
}
