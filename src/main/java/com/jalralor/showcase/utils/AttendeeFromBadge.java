/*
 * Looks up an attendee in the show database by badge barcode and builds an Attendee from the first
 * matching row. The query text comes from the query library and runs through the shared database
 * helper. The attendee's image URL is derived from the row's parent key by the image webservice.
 * The static and instance methods run identical steps, so a change to one should be mirrored in
 * the other.
 */
package com.jalralor.showcase.utils;

import android.content.Context;
import android.database.Cursor;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.Attendee;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.webservices.type.ImageWebservices;

public class AttendeeFromBadge {

    /**
     * Returns an Attendee typed as Object, so callers must cast and null-check it. The result is
     * null when no row matches or any exception occurs. isShared is passed unchanged to the query
     * builder.
     */
    public static Object get(String barcode, Context context, boolean isShared) {
        Attendee attendee = null;
        try {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
            String attendeeQuery = QueryLibrary.ShowDb.with(context).getAttendeeQuery(barcode, isShared);
            Cursor c = databaseHelper.db.rawQuery(attendeeQuery, null);
            // Only the first row is read, so any further rows matching the barcode are ignored. An
            // empty result leaves attendee null.
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                attendee = new Attendee();
                // parent_key is read first because it feeds both the image URL lookup and
                // setParentKey below.
                String parentKey = c.getString(c.getColumnIndex("parent_key"));
                attendee.setKeyId(c.getString(c.getColumnIndex("key_id")));
                attendee.setLastName(c.getString(c.getColumnIndex("last_name")));
                attendee.setFirstName(c.getString(c.getColumnIndex("first_name")));
                attendee.setCredentials(c.getString(c.getColumnIndex("credentials")));
                attendee.setJobTitle(c.getString(c.getColumnIndex("title")));
                attendee.setCompanyName(c.getString(c.getColumnIndex("company_name")));
                // The badge id is taken from the order_number column, not from the scanned
                // barcode.
                attendee.setBadgeId(c.getString(c.getColumnIndex("order_number")));
                attendee.setImageURL(ImageWebservices.getInstance(context).getCrmImage(parentKey));
                attendee.setParentKey(parentKey);
            }
            // The cursor is closed on the normal path. If a column read above throws, control
            // jumps to the catch and this close is skipped.
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return attendee;
    }



    /**
     * Performs the same lookup as get, reached through an instance; it reads no instance state.
     */
    public Object getNonStatic(String barcode, Context context, boolean isShared) {
        Attendee attendee = null;
        try {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
            String attendeeQuery = QueryLibrary.ShowDb.with(context).getAttendeeQuery(barcode, isShared);
            Cursor c = databaseHelper.db.rawQuery(attendeeQuery, null);
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                attendee = new Attendee();
                String parentKey = c.getString(c.getColumnIndex("parent_key"));
                attendee.setKeyId(c.getString(c.getColumnIndex("key_id")));
                attendee.setLastName(c.getString(c.getColumnIndex("last_name")));
                attendee.setFirstName(c.getString(c.getColumnIndex("first_name")));
                attendee.setCredentials(c.getString(c.getColumnIndex("credentials")));
                attendee.setJobTitle(c.getString(c.getColumnIndex("title")));
                attendee.setCompanyName(c.getString(c.getColumnIndex("company_name")));
                attendee.setBadgeId(c.getString(c.getColumnIndex("order_number")));
                attendee.setImageURL(ImageWebservices.getInstance(context).getCrmImage(parentKey));
                attendee.setParentKey(parentKey);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return attendee;
    }
}
