/*
 * Holds the display data for one home item (title, key, numeric code, icon file path, order and
 * flags) and picks which drawable to show for it. The static loader runs a query for one code and
 * builds items from the cursor rows. It returns the last item built, or null when no row matches
 * or the query throws. The String setters parse database text: unparsable numbers become -1, and
 * active is true only for "1". getDrawable() maps the code to a bundled resource id, and
 * getDrawable(Context, int) turns that id into a Drawable, with a default icon standing in for
 * DRAWABLE_NOT_EXIST.
 */
package com.jalralor.showcase.obj;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.persistent.Folder;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.utils.Formatter;

import java.io.File;

public class HomeItem {
    /**
     * Sentinel for "no bundled drawable", used as the default of drawableID and as the fallback of
     * getDrawable().
     */
    public static final int DRAWABLE_NOT_EXIST = -1;

    private static final String TAG = "HomeItem";

    private boolean isPlannerIcon = false;
    /**
     * Defaults are empty strings, so the getters return "" rather than null until a setter stores
     * another value.
     */
    private String title = "";
    private String keyId = "";
    private int netCode = 0;
    private String icon = "";
    private String iconUrl = "";
    private int subType = 0;
    private int drawableID = DRAWABLE_NOT_EXIST;
    /**
     * -1 matches the value setDisplayOrder stores when it cannot parse its text.
     */
    private int displayOrder = -1;
    private boolean active = false;
    private String updated = "";
    private boolean isBottomNav = false;

    private long specialCode = 0;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public boolean isPlannerIcon() {
        return isPlannerIcon;
    }

    public void setPlannerIcon(boolean plannerIcon) {
        isPlannerIcon = plannerIcon;
    }

    public File getIconLocation() {
        return new File(icon);
    }

    /**
     * Null is stored as "", so getIconLocation never passes null to the File constructor, which
     * would throw.
     */
    public void setIconLocation(String icon) {
        if (icon == null) {
            this.icon = "";
        } else {
            this.icon = icon;
        }
    }

    public int getNetCode() {
        return netCode;
    }

    public void setNetCode(int netCode) {
        this.netCode = netCode;
    }

    /**
     * Accepts database text, for example "12" gives 12, while "abc", "" or null make parseInt
     * throw NumberFormatException and give -1.
     */
    public void setNetCode(String netCode) {
        try {
            this.netCode = Integer.parseInt(netCode);
        } catch (NumberFormatException e) {
            this.netCode = -1;
        }
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getDrawableID() {
        return drawableID;
    }

    public void setDrawableID(int drawableID) {
        this.drawableID = drawableID;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public long getSpecialCode() {
        return specialCode;
    }

    public void setSpecialCode(long specialCode) {
        this.specialCode = specialCode;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    /**
     * Same parsing rule as setNetCode(String): "3" gives 3, and anything unparsable gives -1.
     */
    public void setDisplayOrder(String displayOrder) {
        try {
            this.displayOrder = Integer.parseInt(displayOrder);
        } catch (NumberFormatException e) {
            this.displayOrder = -1;
        }
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(String active) {
        // Only the exact text "1" counts as active, so "true" or "0" both give false.
        this.active = active.equals("1");
    }

    /**
     * Works from netCode alone and ignores the drawableID field. For example netCode 14 gives
     * planner_g, and any code not listed gives DRAWABLE_NOT_EXIST.
     */
    public int getDrawable() {
        int drawable;
        switch (netCode) {
            case 71: drawable = R.drawable.event_g; break;
            case 14: drawable = R.drawable.planner_g; break;
            case 73: drawable = R.drawable.home_g; break;
            default: drawable = DRAWABLE_NOT_EXIST; break;
        }

        return drawable;
    }

    /**
     * Uses only its arguments and no item state. It is meant to take the result of getDrawable().
     */
    public Drawable getDrawable(Context context, int drawable) {
        return (drawable == DRAWABLE_NOT_EXIST) ? ContextCompat.getDrawable(context, R.drawable.default_menu_icon) : ContextCompat.getDrawable(context, drawable);
    }

    public void bottomNav(boolean isBottomNav) {
        this.isBottomNav = isBottomNav;
    }

    public boolean isBottomNav() {
        return isBottomNav;
    }



    /**
     * Both the helper and the query builder get the application context. Any exception is printed
     * and swallowed, and the cursor is always closed in finally. If several rows match, each row
     * overwrites item, so the last row wins.
     */
    public static HomeItem getHomeItemByNetCodeFromDb(Context applicationContext, int netCode) {
        HomeItem item = null;
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance(applicationContext.getApplicationContext()).db.rawQuery(QueryLibrary.ShowDb.with(applicationContext.getApplicationContext()).getHomeItemById(netCode), null);
            // With zero rows the loop is skipped and the method returns null.
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        String keyId = cursor.getString(cursor.getColumnIndex("key_id"));
                        int netCod = cursor.getInt(cursor.getColumnIndex("net_code"));
                        // Unlike the other columns, a missing "updated" column throws here and the
                        // exception is caught below.
                        String updated = cursor.getString(cursor.getColumnIndexOrThrow("updated"));
                        String bottomNav = cursor.getString(cursor.getColumnIndex("isbottomnav"));
                        // The updated timestamp, formatted by Formatter with argument 12, becomes
                        // part of the icon file name.
                        String jalralorIcon = Formatter.formatDateTime(updated, 12);

                        // For code 14 this yields <current show folder>/m_icon14-<formatted
                        // updated>@2x.png.
                        String iconPath = Folder.getInstance(applicationContext.getApplicationContext()).getCurrentShowFolder()
                                + "/" + "m_icon" + netCod + "-" + jalralorIcon + "@2x.png";

                        item = new HomeItem();
                        item.setKeyId(keyId);
                        item.setNetCode(netCod);
                        item.setIconLocation(iconPath);
                        item.setTitle(title);
                        // Any non-empty isbottomnav value, even "0", marks the item as bottom nav,
                        // and only null or empty clears it.
                        if (!TextUtils.isEmpty(bottomNav)) {
                            item.bottomNav(true);
                        } else {
                            item.bottomNav(false);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return item;
    }
}
