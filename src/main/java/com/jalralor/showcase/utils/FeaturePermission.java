package com.jalralor.showcase.utils;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.ui1.socialfeed.AttendeeProfileAccessFeature;

/** Who may use the social features: logged-in users who are registered attendees of the show. */
public class FeaturePermission {

    private final Context context;

    public FeaturePermission(Context context) {
        this.context = context;
    }

    public boolean isLoggedIn() {
        return KeyKeeper.getInstance(context).isUserLoggedIn();
    }

    /** True when the user is logged in and registered; otherwise optionally tells the user why not. */
    public boolean check(boolean showMessage) {
        if (!isLoggedIn()) {
            if (showMessage) Toasts.notLoggedIn(context);
            return false;
        }
        if (TextUtils.isEmpty(isRegisteredAttendee(KeyKeeper.getInstance(context).getUserKey()))) {
            if (showMessage) Toasts.noFeatureAccess(context);
            return false;
        }
        return true;
    }

    public boolean hasAttendeeListAccess() {
        return new AttendeeProfileAccessFeature(context).hasAttendeeListAccess();
    }

    /** The user's registration key for the current show, or "" when the user is not registered. */
    public String isRegisteredAttendee(String userKey) {
        String query = "select con_parent.key_id from SHOW_DB.con_parent"
                + " where con_parent.show_id = ? and type in (605,657) and sub_type in (3,5) and parent_key = ?"
                + " order by updated desc";
        return firstValue(query, new String[]{KeyKeeper.getInstance(context).getShowKey(), String.valueOf(userKey)}, "key_id");
    }

    /** True when the logged-in user is on the staff of an exhibitor of the show. */
    public boolean isBoothStaffMember() {
        String exhibitorKey = firstValue(QueryLibrary.UserDb.with(context).findPlannerLoginRelationToBoothStaffPart1(), null, "custom_link1");
        return !TextUtils.isEmpty(exhibitorKey) && !TextUtils.isEmpty(
                firstValue(QueryLibrary.ShowDb.with(context).findPlannerLoginRelationToBoothStaffPart2(exhibitorKey), null, "key_id"));
    }

    private String firstValue(String query, String[] args, String column) {
        try (Cursor cursor = DatabaseHelper.getInstance(context).db.rawQuery(query, args)) {
            if (cursor.moveToFirst()) {
                String value = cursor.getString(cursor.getColumnIndex(column));
                return value == null ? "" : value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
