/*
 * Answers the questions the planner home screen asks about the signed-in user by querying the
 * local show and user databases through DatabaseHelper, using the user and show keys held by
 * KeyKeeper. getMyPlannerHomeItemFromDb builds the sorted list of planner tiles from a JSON
 * column. It passes each tile through shouldDisplayItem, which checks bookmarks, notes,
 * appointments or power-user status depending on the net code. Other methods check attendee and
 * booth-staff status and profile opt-in, and return image URLs. getUserFullName fills the cached
 * name from the database when needed. Most queries catch their exceptions and fall back to a
 * default result.
 */
package com.jalralor.showcase.ui1.planner;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.jalralor.showcase.bookmark.Bookmark;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.HomeItem;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.ui1.exhibitor.renderengine.RenderEngineQuery;
import com.jalralor.showcase.webservices.type.ImageWebservices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlannerHomeDataBroker {

    /**
     * Application context taken from the activity and used for database and image lookups; the
     * activity itself is kept for calls that take an Activity directly.
     */
    private Context context;
    private KeyKeeper keyKeeper;
    private Activity activity;

    public PlannerHomeDataBroker(Activity activity) {
        this.activity = activity;
        keyKeeper = KeyKeeper.getInstance(activity);
        context = activity.getApplicationContext();
    }

    /**
     * True when the badge-id query for the current user key returns at least one row; any
     * exception, including a failed query, yields false.
     */
    public boolean isUserRegisteredAttendee() {
        Cursor cursor = null;
        boolean isRegisteredAttendee = false;
        try {
            String sql = QueryLibrary.ShowDb.with(context).getUserBadgeId(keyKeeper.getUserKey());
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                isRegisteredAttendee = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return isRegisteredAttendee;
    }

    /**
     * Only the first row's section_text1 column is read, and it must hold a JSON array of objects,
     * each becoming one HomeItem with any missing fields left unset. An item is kept only when
     * shouldDisplayItem allows its net code and it is active. If parsing or a visibility lookup
     * throws, the loop stops and the items gathered so far are still returned, plus the sign-out
     * fallback below.
     */
    public List<HomeItem> getMyPlannerHomeItemFromDb() {
        List<HomeItem> homeItems = new ArrayList<>();
        String sql = QueryLibrary.ShowDb.with(context).findMyPlannerItems();

        Cursor cursor = null;
        boolean signOutFound = false;
        try {
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(sql, null);
            if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                String jsonString = cursor.getString(cursor.getColumnIndex("section_text1"));
                JSONArray jsonArray = new JSONArray(jsonString);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    HomeItem homeItem = new HomeItem();

                    if (object.has("updated")) {
                        homeItem.setUpdated(object.getString("updated"));
                    }

                    if (object.has("display_order")) {
                        homeItem.setDisplayOrder(object.getString("display_order"));
                    }

                    if (object.has("title")) {
                        homeItem.setTitle(object.getString("title"));
                    }

                    if (object.has("netcodes")) {
                        homeItem.setNetCode(object.getString("netcodes"));
                    }

                    if (object.has("iconurls")) {
                        homeItem.setIconUrl(object.getString("iconurls"));
                    }

                    if (object.has("active")) {
                        homeItem.setActive(object.getString("active"));
                    }

                    // Every item built here is flagged as a planner icon, as is the fallback
                    // sign-out item.
                    homeItem.setPlannerIcon(true);

                    if (shouldDisplayItem(homeItem.getNetCode()) && homeItem.isActive()) {
                        homeItems.add(homeItem);
                    }

                    // 128 is the sign-out net code
                    if (homeItem.getNetCode() == 128) {
                        signOutFound = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        // A synthetic sign-out item is appended when the JSON had none, including when the query
        // returned no rows or failed; display order 999 places it after every item with a lower
        // order.
        if (!signOutFound) {
            HomeItem homeItem = new HomeItem();
            homeItem.setUpdated("");
            homeItem.setDisplayOrder("999");
            homeItem.setTitle("Sign Out");
            homeItem.setNetCode(128);
            homeItem.setIconUrl("");
            homeItem.setActive("1");
            homeItem.setPlannerIcon(true);

            homeItems.add(homeItem);
        }

        // Sorts ascending by display order; for example, orders 5, 999, 2 end up as 2, 5, 999.
        Collections.sort(homeItems, new Comparator<HomeItem>() {
            @Override
            public int compare(HomeItem lhs, HomeItem rhs) {
                return lhs.getDisplayOrder() - rhs.getDisplayOrder();
            }
        });

        return homeItems;
    }

    /**
     * Net codes -1, 130 and 322 are always hidden. Codes 39, 11, 123, 12 and 13 show only when the
     * matching bookmark list is non-empty. Code 127 follows the power-user flag, and 124 and 321
     * need at least one row from their queries. Any other code is shown. Exceptions from the 124
     * and 321 queries are not caught here; they propagate to the caller after the cursor is
     * closed.
     */
    private boolean shouldDisplayItem(int netCode) {
        switch (netCode) {
            case -1:
                return false;

            case 39:
                return Bookmark.Attendee.getAllFromDb(context).size() > 0;

            case 127:
                return keyKeeper.isPowerUser();

            case 130:
                return false;

            case 11:
            case 123:
                return Bookmark.Session.getAllFromDb(context).size() > 0;

            case 124: {
                Cursor cursor = null;
                try {
                    String sql = QueryLibrary.UserDb.with(context).findAllActiveNotesRecords();
                    cursor = DatabaseHelper.getInstance(context).db.rawQuery(sql, null);
                    if (cursor.getCount() > 0) {
                        return true;
                    } else {
                        return false;
                    }
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
            }

            // The string from getRegistrationKey is passed into getAppointments to build the final
            // SQL, and the item shows when that query returns any row.
            case 321: {
                String sql = RenderEngineQuery.getRegistrationKey(context);
                Cursor cursor = null;
                try {
                    cursor = DatabaseHelper.getInstance(context).db.rawQuery(RenderEngineQuery.getAppointments(context, sql), null);
                    if (cursor.getCount() > 0) {
                        return true;
                    } else {
                        return false;
                    }
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
            }

            case 322:
                return false;

            case 12:
                return Bookmark.Speaker.getAllFromDb(context).size() > 0;

            case 13:
                return Bookmark.Exhibitor.getAllFromDb(context).size() > 0;

            default:
                return true;
        }
    }

    /**
     * The user database yields custom_link1 from the first matching row, and that value drives a
     * show-database query. The user counts as booth staff only when that second query returns a
     * row. A null or empty first value skips the second query and returns false, as does any
     * exception. Both cursors are closed in finally, however far the method got.
     */
    public boolean isBoothStaff() {
        Cursor cursor = null;
        Cursor secondCursor = null;

        boolean isBoothStaff = false;
        try {
            String sql = QueryLibrary.UserDb.with(context).findPlannerLoginRelationToBoothStaffPart1();
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(sql, null);
            String customKeyValue = null;
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                customKeyValue = cursor.getString(cursor.getColumnIndex("custom_link1"));
                Log.e("PLANNER_DEBUG", "First Query Result = " + customKeyValue);
            }

            if (!TextUtils.isEmpty(customKeyValue)) {
                String sqlPart2 = QueryLibrary.ShowDb.with(context).findPlannerLoginRelationToBoothStaffPart2(customKeyValue);
                secondCursor = DatabaseHelper.getInstance(context).db.rawQuery(sqlPart2, null);
                if (secondCursor.getCount() > 0 && secondCursor.moveToFirst()) {
                    Log.e("PLANNER_DEBUG", "Second Query Result = " + secondCursor.getString(secondCursor.getColumnIndex("key_id")));
                    isBoothStaff = true;
                }
            }

            Log.e("PLANNER_DEBUG", "Second Query Result = " + isBoothStaff);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (secondCursor != null)
                secondCursor.close();
        }
        return isBoothStaff;
    }

    public String getProfileImageUrl() {
        return ImageWebservices.getInstance(context).getCrmImage(keyKeeper.getUserKey());
    }

    /**
     * True when HomeItem finds a stored item for net code 39.
     */
    public boolean isDisplayOptInOptions() {
        HomeItem homeItem = HomeItem.getHomeItemByNetCodeFromDb(activity, 39);
        return homeItem != null;
    }

    /**
     * Returns the flag_mobile value of the user's active type-605 record for the current show. It
     * defaults to 1 when there is no row or the status is null. A non-numeric status makes
     * parseInt throw, which is caught, so 1 is returned then too.
     */
    public int isUserOptInForProfilePublic() {
        String sql = "SELECT con_parent.flag_mobile as status" +
                " FROM SHOW_DB.con_parent" +
                " WHERE con_parent.parent_key = ?" +
                " AND con_parent.show_id = ?" +
                " AND con_parent.type = 605" +
                " AND con_parent.active = 1";

        int userOptInStatus = 1;
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(sql,
                    new String[]{String.valueOf(keyKeeper.getUserKey()), String.valueOf(keyKeeper.getShowKey())});
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                String status = cursor.getString(cursor.getColumnIndex("status"));
                if (status != null) {
                    userOptInStatus = Integer.parseInt(status);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return userOptInStatus;
    }

    /**
     * Names are reloaded only when both are empty; if just one is set, no lookup happens and the
     * two are joined with a single space as they stand.
     */
    public String getUserFullName() {
        if (TextUtils.isEmpty(keyKeeper.getUserFirstName()) && TextUtils.isEmpty(keyKeeper.getUserLastName())) {
            setFirstAndLastName(activity);
        }
        return keyKeeper.getUserFirstName() + " " + keyKeeper.getUserLastName();
    }

    public String getPlannerUserExpressBarCodeImageUrl() {
        return ImageWebservices.getInstance(context).getPlannerBarcode();
    }

    /**
     * Reads the first matching con_parent row for the current show and user and stores its first
     * and last names in KeyKeeper. With no row or a failed query, the cached names are left
     * unchanged. It uses its own KeyKeeper and an application context taken from the argument
     * rather than the fields.
     */
    private void setFirstAndLastName(Activity activity) {
        KeyKeeper keyKeeper = KeyKeeper.getInstance(activity.getApplicationContext());

        String sql = "select first_name, last_name, credentials " +
                "from SHOW_DB.con_parent where con_parent.show_id = ? " +
                "and con_parent.parent_key = ?";

        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance(activity.getApplicationContext()).db.rawQuery(sql,
                    new String[]{String.valueOf(keyKeeper.getShowKey()), String.valueOf(keyKeeper.getUserKey())});
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                String firstName = cursor.getString((cursor.getColumnIndex("first_name")));
                String lastName = cursor.getString((cursor.getColumnIndex("last_name")));

                keyKeeper.setUserFirstName(firstName);
                keyKeeper.setUserLastName(lastName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }
}
