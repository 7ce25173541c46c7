/*
 * Loads an attendee from the local show database by badge id and opens its detail screen.
 * findByBadgeId gets its SQL from QueryLibrary and reads the matching rows into a new Attendee. It
 * takes the photo URL from ImageWebservices, keyed by the row's parent key. open and
 * openDetailActivityByBadgeIdIfNotNull chain that lookup into openDetailActivity, which passes the
 * key id and a Gson JSON copy of the object to AttendeeDetailActivity. When no row matches,
 * nothing opens.
 */
package com.jalralor.showcase.obj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.ui1.individual.attendee.detail.AttendeeDetailActivity;
import com.jalralor.showcase.webservices.type.ImageWebservices;
import com.google.gson.Gson;

public class Attendee extends IndividualObject {
    public static void open(Attendee attendee, Activity activity) {
        // The attendee is looked up again by badge id instead of opening the given object, so the
        // screen shows the database row's fields; a badge id with no row opens nothing.
        openDetailActivityByBadgeIdIfNotNull(activity, attendee.getBadgeId());
    }

    public void openDetailActivity(Activity activity) {
        Intent intent = new Intent(activity, AttendeeDetailActivity.class);
        intent.putExtra("ATTENDEE_KEY_ID", getKeyId());
        // Gson serializes the whole object, so every field, inherited ones included, travels in
        // this extra.
        intent.putExtra("ATTENDEE_JSON", new Gson().toJson(this));
        intent.putExtra("EXTRA_ACTION_BAR_LABEL", "Attendee profile");
        activity.startActivity(intent);
    }

    /**
     * Find attendee object using badge id then open attendee detail activity if its not null.
     **/
    public static void openDetailActivityByBadgeIdIfNotNull(Activity activity, String badgeId) {
        Attendee attendee = Attendee.findByBadgeId(activity, badgeId);
        if (attendee != null) {
            attendee.openDetailActivity(activity);
        }
    }

    public static Attendee findByBadgeId(Context context, String badgeId) {
        String query = QueryLibrary.ShowDb
                .with(context.getApplicationContext())
                .findAttendeeByBadgeId(badgeId);

        Attendee attendee = null;

        Cursor c = null;
        try {
            c = DatabaseHelper.getInstance(context.getApplicationContext()).db.rawQuery(query, null);
            if(c == null) {
                return attendee;
            }

            // moveToFirst returns false on an empty result, so zero rows leaves attendee null.
            if(c != null && c.getCount() > 0
                    && c.moveToFirst()) {
                // Each row builds a fresh Attendee that replaces the previous one, so when several
                // rows share a badge id the last row returned wins.
                do {
                    String firstName = c.getString(c.getColumnIndex("first_name"));
                    String lastName = c.getString(c.getColumnIndex("last_name"));
                    String middleName = c.getString(c.getColumnIndex("middle_name"));
                    String credential = c.getString(c.getColumnIndex("credentials"));
                    String title = c.getString(c.getColumnIndex("title"));
                    String companyName = c.getString(c.getColumnIndex("company_name"));
                    String keyID  = c.getString(c.getColumnIndex("_id"));
                    String parentKey  = c.getString(c.getColumnIndex("parent_key"));
                    // The image URL is not a database column; ImageWebservices derives it from
                    // parent_key.
                    String mImageUrl =
                            ImageWebservices
                                    .getInstance(context.getApplicationContext())
                                    .getCrmImage(parentKey);
                    attendee = new Attendee();
                    attendee.setKeyId(keyID);
                    attendee.setFirstName(firstName);
                    attendee.setMiddleName(middleName);
                    attendee.setLastName(lastName);
                    attendee.setCredentials(credential);
                    attendee.setImageURL(mImageUrl);
                    attendee.setJobTitle(title);
                    attendee.setCompanyName(companyName);
                    attendee.setParentKey(parentKey);
                    // The badge id is copied from the argument, not read from the cursor.
                    attendee.setBadgeId(badgeId);
                } while(c.moveToNext());
            }

        } catch (Exception e) {
            // Any exception is printed and swallowed; the method then returns whatever attendee
            // was built before the failure, possibly null.
            e.printStackTrace();
        } finally {
            // Running in finally closes the cursor on both the normal and the error path.
            if(c != null)
                c.close();
        }

        return attendee;
    }

    /**
     * Fixed bookmark type code reported for attendees; Exhibitor reports 2.
     */
    public int getBookmarkedType() {
        return 12;
    }
}
