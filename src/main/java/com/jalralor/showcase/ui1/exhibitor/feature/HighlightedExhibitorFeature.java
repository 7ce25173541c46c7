/*
 * Loads two things once, when the object is built, both from the show database for the current
 * show key: the set of exhibitor keys to highlight and the background colour used to draw them.
 * Both queries run synchronously in the constructor, and nothing is reloaded after that. A query
 * that fails is printed and falls back to a default. The set is then empty, and the colour is then
 * Exhibitor.DEFAULT_HIGHLIGHTED_EXHIBITOR_BACKGROUND_COLOR.
 */
package com.jalralor.showcase.ui1.exhibitor.feature;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.Exhibitor;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.persistent.Theme;

import java.util.HashSet;

public class HighlightedExhibitorFeature {
    private Context context;
    private KeyKeeper keyKeeper;

    /**
     * The getter returns this same instance, so any change a caller makes to it changes what every
     * later caller sees.
     */
    private HashSet<String> highlightedExhibitorHashSet = new HashSet<>();
    private int highlightedExhibitorColor = Exhibitor.DEFAULT_HIGHLIGHTED_EXHIBITOR_BACKGROUND_COLOR;

    public HighlightedExhibitorFeature(Context context) {
        this.context = context;
        this.keyKeeper = KeyKeeper.getInstance(context);

        highlightedExhibitorColor = getColorFromDb();
        highlightedExhibitorHashSet = getAllHighlightedExhibitorFromDb();
    }

    public HashSet<String> getHighlightedExhibitorHashSet() {
        return highlightedExhibitorHashSet;
    }

    public int getHighlightedExhibitorColor() {
        return highlightedExhibitorColor;
    }

    /**
     * Collects the parent_key of each active type-407 con_detail row in the show whose product is
     * an active type-407 inv_mast item with net_code 1523.
     */
    private HashSet<String> getAllHighlightedExhibitorFromDb() {
        HashSet<String> hashSet = new HashSet<>();

        String query = "select distinct con_detail.parent_key" +
                " from SHOW_DB.con_detail" +
                " join SHOW_DB.inv_mast" +
                " on SHOW_DB.con_detail.product_key = inv_mast.key_id" +
                " and inv_mast.show_id = '" + keyKeeper.getShowKey() + "'" +
                " and inv_mast.active = 1" +
                " and inv_mast.type = 407" +
                " and inv_mast.net_code = 1523" +
                " where con_detail.show_id = '" + keyKeeper.getShowKey() + "'" +
                " and con_detail.active = 1" +
                " and con_detail.type = 407";

        Cursor c = null;

        try {
            c = DatabaseHelper.getInstance(context.getApplicationContext()).db.rawQuery(query, null);
            // An empty result gives an empty set. Both DISTINCT and the HashSet drop duplicate
            // keys, and a NULL parent_key would be added as a null element.
            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        String exhibitorLogoDbKeyID = c.getString(c.getColumnIndex("parent_key"));
                        hashSet.add(exhibitorLogoDbKeyID);
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return hashSet;
    }

    /**
     * Reads section_text7 from the first frm_detail row that matches the type 316 form and 641
     * detail filters, and returns the default colour if nothing usable is found.
     */
    private int getColorFromDb() {
        int color = Exhibitor.DEFAULT_HIGHLIGHTED_EXHIBITOR_BACKGROUND_COLOR;
        String query = "select frm_detail.section_text6" +
                ", frm_detail.section_text7" +
                " from SHOW_DB.frm_detail" +
                " join SHOW_DB.frm_mast" +
                " on frm_detail.parent_key = frm_mast.key_id" +
                " where frm_mast.show_id = '" + keyKeeper.getShowKey() + "'" +
                " and frm_mast.type = 316" +
                " and frm_mast.active = 1" +
                " and frm_mast.sub_type = 1" +
                " and frm_detail.show_id = '" + keyKeeper.getShowKey() + "'" +
                " and frm_detail.active = 1" +
                " and frm_detail.type = 641" +
                " and frm_detail.sub_type = 3";
        Cursor c = null;
        try {
            c = DatabaseHelper.getInstance(context).db.rawQuery(query, null);
            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    String colorStringValue = c.getString(c.getColumnIndex("section_text7"));
                    // A null or empty colour string skips the conversion and keeps the default.
                    if (!TextUtils.isEmpty(colorStringValue)) {
                        // The current colour, still the default here, is passed as the second
                        // argument to the converter.
                        color = Theme.convertStringToColor(colorStringValue, color);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return color;
    }
}
