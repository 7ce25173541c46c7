/*
 * Holds one personal agenda entry and maps it to and from active rows of USER_DB.net_itinerary.
 * Writes go through Bookmark helpers: insertToDb creates a row and returns its key, while
 * updateToDb and removeFromDb call the same update helper and differ only in the final flag, 1 or
 * 0. The static finders read rows back into new instances and turn the confirmed column into the
 * local-alert flag. The key id can only be set by a finder, so an instance must come from one
 * before it can be updated or removed.
 */
package com.jalralor.showcase.ui1.planner;

import android.content.Context;
import android.database.Cursor;

import com.jalralor.showcase.bookmark.Bookmark;
import com.jalralor.showcase.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class UserAgenda {
    private String keyId;
    private String startDate;
    private String endDate;
    private String title;
    private String description;
    private String location;
    private boolean localAlert;

    public String getKeyId() {
        return keyId;
    }

    /**
     * Private, so the key comes only from rows read by the static finders.
     */
    private void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean isLocalAlert() {
        return localAlert;
    }

    public void setLocalAlert(boolean localAlert) {
        this.localAlert = localAlert;
    }

    /**
     * Sends the current field values, not the key id, to the Bookmark insert helper and returns
     * the key string it produces; this instance's keyId stays unset.
     */
    public String insertToDb(Context context) {
        return Bookmark.insertUserAgendaRecordToDb(context, startDate, endDate, title, description, location, localAlert);
    }

    /**
     * Needs keyId from a finder, since on a newly built instance it is null; passes 1 as the last
     * argument.
     */
    public boolean updateToDb(Context context) {
        return Bookmark.updateUserAgendaRecordInDb(context, keyId, startDate, endDate, title, description, location, localAlert, 1);
    }

    /**
     * Same call as updateToDb but with 0 as the final argument; the current field values are
     * written along with it.
     */
    public boolean removeFromDb(Context context) {
        return Bookmark.updateUserAgendaRecordInDb(context, keyId, startDate, endDate, title, description, location, localAlert, 0);
    }

    /**
     * Looks up active rows by key id; if several match, each overwrites the previous instance and
     * the last one is returned. Returns null when nothing matches or the query throws.
     */
    public static UserAgenda findUserAgendaInDbByKeyId(Context context, String keyId) {
        Cursor cursor = null;
        UserAgenda userAgenda = null;
        try {
            String sql = "Select * from USER_DB.net_itinerary Where active = 1 and key_id = ?";
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(sql, new String[]{String.valueOf(keyId)});

            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    String _keyId = cursor.getString(cursor.getColumnIndex("key_id"));
                    String description = cursor.getString(cursor.getColumnIndex("description"));
                    String startDate = cursor.getString(cursor.getColumnIndex("start_date"));
                    String endDate = cursor.getString(cursor.getColumnIndex("end_date"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String location = cursor.getString(cursor.getColumnIndex("user_id"));
                    int isConfirmed = cursor.getInt(cursor.getColumnIndex("confirmed"));

                    userAgenda = new UserAgenda();
                    userAgenda.setKeyId(_keyId);
                    userAgenda.setDescription(description);
                    userAgenda.setStartDate(startDate);
                    userAgenda.setEndDate(endDate);
                    userAgenda.setTitle(title);
                    userAgenda.setLocation(location);
                    // A confirmed value of 1 maps to true; any other number, including 0, maps to
                    // false.
                    userAgenda.setLocalAlert(isConfirmed == 1);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return userAgenda;
    }

    /**
     * Returns active rows of type 656 and sub-type 42 as new instances in cursor order; the list
     * is empty, never null, when nothing matches or the query throws.
     */
    public static List<UserAgenda> findAllUserAgenda(Context context) {
        Cursor cursor = null;
        List<UserAgenda> userAgendas = new ArrayList<>();
        try {
            String sql = "Select * from USER_DB.net_itinerary Where active = 1 and type = 656 and sub_type = 42";
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(sql, null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    String keyId = cursor.getString(cursor.getColumnIndex("key_id"));
                    String description = cursor.getString(cursor.getColumnIndex("description"));
                    String startDate = cursor.getString(cursor.getColumnIndex("start_date"));
                    String endDate = cursor.getString(cursor.getColumnIndex("end_date"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String location = cursor.getString(cursor.getColumnIndex("user_id"));
                    int isConfirmed = cursor.getInt(cursor.getColumnIndex("confirmed"));

                    UserAgenda userAgenda = new UserAgenda();
                    userAgenda.setKeyId(keyId);
                    userAgenda.setDescription(description);
                    userAgenda.setStartDate(startDate);
                    userAgenda.setEndDate(endDate);
                    userAgenda.setTitle(title);
                    userAgenda.setLocation(location);
                    userAgenda.setLocalAlert(isConfirmed == 1);
                    userAgendas.add(userAgenda);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return userAgendas;
    }


}
