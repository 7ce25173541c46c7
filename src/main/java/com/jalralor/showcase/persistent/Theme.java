/*
 * Lazily caches four colours of the current show in a singleton. Every getter calls load, which
 * compares the current show key from KeyKeeper with loadedShowKey and queries the show db only
 * when they differ; resetThemeColor clears loadedShowKey to force a new read. load resets all four
 * colours to their defaults first. loadedShowKey is set only when the setup row is found, so a
 * show without that row keeps the defaults and is queried again on every getter call.
 */
package com.jalralor.showcase.persistent;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;

import com.jalralor.showcase.db.DatabaseHelper;

/**
 * Colours of the current show, read from its mobile setup row (SHOW_DB.frm_detail type 641, sub_type 2:
 * section_text4 top bar, section_text5 bottom bar, section_text6/7 selected/unselected bottom icons).
 */
public class Theme {

    /**
     * Public, so other code can use the same fallback colour.
     */
    public static final int DEFAULT_CONTAINER_APPS_COLOR = 0xFF1E88E5;
    private static final int DEFAULT_BOTTOM_COLOR = Color.WHITE;
    private static final int DEFAULT_UNSELECT_COLOR = 0xFF757575;

    private static Theme instance;

    private final Context context;
    // show whose colours are loaded, null until read from its show db
    private String loadedShowKey;
    private int themeColorTop = DEFAULT_CONTAINER_APPS_COLOR;
    private int themeColorBottom = DEFAULT_BOTTOM_COLOR;
    private int navDrawerButtonSelectColor = DEFAULT_CONTAINER_APPS_COLOR;
    private int navDrawerButtonUnSelectColor = DEFAULT_UNSELECT_COLOR;

    private Theme(Context context) {
        this.context = context;
    }

    public static synchronized Theme getInstance(Context context) {
        if (instance == null) {
            instance = new Theme(context.getApplicationContext());
        }
        return instance;
    }

    public int getThemeColorTop() {
        load();
        return themeColorTop;
    }

    public int getThemeColorBottom() {
        load();
        return themeColorBottom;
    }

    public int getNavDrawerButtonSelectColor() {
        load();
        return navDrawerButtonSelectColor;
    }

    public int getNavDrawerButtonUnSelectColor() {
        load();
        return navDrawerButtonUnSelectColor;
    }

    // read the colours again (another show is being opened)
    public synchronized void resetThemeColor() {
        // This is synchronized like load, so a reset cannot interleave with a load that is halfway
        // through.
        loadedShowKey = null;
    }

    private synchronized void load() {
        String showKey = KeyKeeper.getInstance(context).getShowKey();
        // getShowKey never returns null, so equals is safe. Before the first successful read
        // loadedShowKey is null and never matches.
        if (showKey.equals(loadedShowKey)) {
            return;
        }
        // Resetting to defaults first means a missing row or a failed query never leaves the
        // previous show's colours in place.
        themeColorTop = DEFAULT_CONTAINER_APPS_COLOR;
        themeColorBottom = DEFAULT_BOTTOM_COLOR;
        navDrawerButtonSelectColor = DEFAULT_CONTAINER_APPS_COLOR;
        navDrawerButtonUnSelectColor = DEFAULT_UNSELECT_COLOR;

        String query = "select frm_detail.section_text4, frm_detail.section_text5, frm_detail.section_text6, frm_detail.section_text7 " +
                "from SHOW_DB.frm_detail where frm_detail.show_id = ? and frm_detail.active = 1 " +
                "and frm_detail.type = 641 and frm_detail.sub_type = 2";
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(query, new String[]{showKey});
            if (cursor.moveToFirst()) {
                // Each column that is empty or unparsable keeps the default just set for it.
                themeColorTop = convertStringToColor(cursor.getString(0), themeColorTop);
                themeColorBottom = convertStringToColor(cursor.getString(1), themeColorBottom);
                // The selected icon colour falls back to the top colour just read, not to its own
                // default. For example, a null section_text6 with section_text4 "#FF0000" makes
                // the selected colour red.
                navDrawerButtonSelectColor = convertStringToColor(cursor.getString(2), themeColorTop);
                navDrawerButtonUnSelectColor = convertStringToColor(cursor.getString(3), navDrawerButtonUnSelectColor);
                loadedShowKey = showKey;
            }
        } catch (Exception e) {
            // no show db attached yet: defaults, read again next time
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * A colour from "#RRGGBB", "#AARRGGBB", a colour name, "RRGGBB" hex, "r,g,b" or a decimal colour int; 0 if none.
     */
    public static int convertStringToColor(String value) {
        return convertStringToColor(value, 0);
    }

    /**
     * Formats are tried in this order: a comma gives r,g,b; all digits gives a decimal int; 6 or 8
     * bare hex digits get a '#'; anything else goes to Color.parseColor. Any exception returns
     * defaultColor.
     */
    public static int convertStringToColor(String value, int defaultColor) {
        if (TextUtils.isEmpty(value)) {
            return defaultColor;
        }
        String text = value.trim();
        try {
            if (text.contains(",")) {
                // Everything except digits and commas is stripped, so "rgb(10, 20, 30)" becomes
                // "10,20,30" and then Color.rgb(10,20,30). Fewer than three numbers, or an empty
                // piece, throws and falls back to the default.
                String[] rgb = text.replaceAll("[^0-9,]", "").split(",");
                return Color.rgb(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
            }
            // All-digit text is read as decimal before the hex check, so "123456" is never hex.
            // Values from 1 to 0xFFFFFF get full alpha: "255" becomes 0xFF0000FF, opaque blue.
            // Zero, negative and larger values keep their own alpha, so "0" stays fully
            // transparent. Digits beyond the range of long throw and return the default.
            if (text.matches("-?[0-9]+")) {
                long color = Long.parseLong(text);
                return (int) (color > 0xFFFFFFL || color < 0 ? color : color | 0xFF000000L);
            }
            // The prefix lets parseColor accept bare hex: "FF8800" becomes "#FF8800".
            if (text.matches("[0-9a-fA-F]{6}|[0-9a-fA-F]{8}")) {
                text = "#" + text;
            }
            return Color.parseColor(text);
        } catch (Exception e) {
            // This also catches the IllegalArgumentException that parseColor throws for an unknown
            // colour name.
            return defaultColor;
        }
    }
}
