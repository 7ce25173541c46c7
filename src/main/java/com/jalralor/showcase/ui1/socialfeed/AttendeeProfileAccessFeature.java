/*
 * Decides whether the attendee list may be opened. A logged-in user always may; otherwise access
 * depends on a permission flag stored in the show database for a particular home menu item, found
 * through that item's key.
 */
package com.jalralor.showcase.ui1.socialfeed;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.persistent.User;
import com.jalralor.showcase.querylibrary.QueryLibrary;

public class AttendeeProfileAccessFeature {

    Context context;

    public AttendeeProfileAccessFeature(Context context) {
        this.context = context;
    }

    public boolean hasAttendeeListAccess() {

        User user = new User(context);
        // Because of short-circuit evaluation, the database is queried only when the user is not
        // logged in.
        return user.isLoggedIn() || attendeeListAccessWithoutLogin();
    }

    private String getMenuItemKeyId() {

        Cursor c = null;
        // An empty key is returned when no row exists or the query throws. The finally block still
        // closes the cursor after either return.
        String keyId = "";
        try {
            c = DatabaseHelper.getInstance(context).db.rawQuery(
                    QueryLibrary.ShowDb.with(context)
                            .getHomeItemById(39)
                    , null
            );
            if (c != null) {
                if (c.moveToFirst()) {
                    keyId = c.getString(c.getColumnIndex("key_id"));
                }
            }
            return keyId;
        } catch (Exception e) {
            e.printStackTrace();
            return keyId;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private boolean attendeeListAccessWithoutLogin() {

        String key_id = getMenuItemKeyId();
        // Without a menu key, no permission query is run and access is denied.
        if(!TextUtils.isEmpty(key_id)) {
            String query = QueryLibrary.ShowDb.with(context).getAttendeeListPermissionQuery(key_id);
            Cursor c = null;
            try {
                c = DatabaseHelper.getInstance(context).db.rawQuery(query, null);
                if (c != null) {
                    if (c.moveToFirst()) {
                        // Access is granted only when section_flag1 is exactly the string "1". A
                        // null value throws, and the catch absorbs it, so the method falls through
                        // to false.
                        return c.getString(c.getColumnIndex("section_flag1")).equals("1");
                    }
                }
                return false;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return false;
    }
}
