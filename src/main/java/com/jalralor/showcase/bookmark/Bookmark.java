/*
 * Keeps the user's bookmarks, notes and personal agenda entries as rows of USER_DB.net_itinerary,
 * scoped by the client, show and application keys from KeyKeeper. Rows it writes get type 656, and
 * its updates match on that type. Readers run QueryLibrary lookups and walk the cursor. Writers
 * build SQL by string concatenation, doubling single quotes in text values, and pass it to
 * DatabaseHelper: dbaExecutor for bookmarks and notes, dbaExecutorWithoutCloud for agenda entries.
 * Removal only sets active to 0, so the rows stay in the table.
 */
package com.jalralor.showcase.bookmark;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.querylibrary.QueryLibrary;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashSet;
import java.util.UUID;

public class Bookmark {

    /**
     * Only these two exact strings, compared case-sensitively with equals, make upsertNoteInDb do
     * anything.
     */
    public static final String CREATE = "create";
    public static final String UPDATE = "update";

    /**
     * Collects the link_key column of every row that findBookmarkRecordsByType returns for the
     * given option. Duplicate link keys across rows collapse into one entry of the set.
     */
    private static HashSet<String> getAllFromDb(Context context, int option) {
        HashSet<String> bookmarks = new HashSet<>();
        Cursor cursor = null;
        try {
            String query = QueryLibrary.UserDb.with(context).findBookmarkRecordsByType(option);
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(query, null);

            // Both the count check and moveToFirst guard an empty result, which leaves the set
            // empty.
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String ObjectKeyId = cursor.getString(cursor.getColumnIndex("link_key"));
                        bookmarks.add(ObjectKeyId);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            // Any failure is logged and the partial or empty set is returned, so callers never
            // receive null.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bookmarks;
    }

    /**
     * Scans every matching row and keeps the last non-empty key_id. It returns null when no row
     * has one or when the query fails.
     */
    public static String findBookmarkDbKeyIdBYObjectKey(Context context, String objectKeyId){

        String findBookmarkDbKeyIdBYObjectKey= null;
        Cursor cursor = null;
        try {
            String query = QueryLibrary.UserDb.with(context).findBookmarkRecordByObjectKeyId(objectKeyId);
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(query, null);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String KeyId = cursor.getString(cursor.getColumnIndex("key_id"));
                        if (!TextUtils.isEmpty(KeyId))
                            findBookmarkDbKeyIdBYObjectKey = KeyId;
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
        return findBookmarkDbKeyIdBYObjectKey;
    }

    /**
     * Uses the same last-non-empty scan over description, but falls back to an empty string rather
     * than null.
     */
    public static String findNotedFromDbByDbKeyId(Context context, String databaseKeyId){
        String notes = "";
        Cursor cursor = null;
        try {
            String query = QueryLibrary.UserDb.with(context).findNoteRecordByDataBaseKeyId(databaseKeyId);
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(query, null);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String notesData = cursor.getString(cursor.getColumnIndex("description"));
                        if (!TextUtils.isEmpty(notesData)) {
                            notes = notesData;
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
        return  notes;
    }

    /**
     * A fresh upper-case UUID becomes key_id, so two calls for the same object key produce two
     * rows. The generated id is not returned.
     */
    public static void insertBookmarkRecordToDb(Context context, int subType , String objectKey) {
        KeyKeeper keyKeeper = KeyKeeper.getInstance(context);
        // Timestamp.toString gives the form yyyy-mm-dd hh:mm:ss.fffffffff in the default time
        // zone, and that text is what lands in create_date.
        Timestamp currentTimeStamp = new Timestamp(new Date().getTime());
        String keyId = UUID.randomUUID().toString().toUpperCase();

        // In this insert, parent_key holds the application key and link_key the escaped object
        // key. active is 1, type is 656, sub_type comes from the caller and status is the text 0.
        String query = "insert into USER_DB.net_itinerary (key_id, client_id, show_id, parent_key, link_key, active, type, sub_type, create_date, status) values('"
                + keyId + "', '"
                + keyKeeper.getClientKey() + "', '"
                + keyKeeper.getShowKey() + "', '"
                + getApplicationKey(context) + "', '"
                + escapeValue(objectKey) + "', "
                + 1 + " , "
                + 656 + " , "
                + subType + ", '"
                + currentTimeStamp + "', '"
                +"0"+"')";

        try {
            DatabaseHelper.getInstance(context).dbaExecutor(query, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the row inactive instead of deleting it. Every condition must match, so a key_id
     * written under a different client, show or application key is left untouched.
     */
    public static void removeBookmarkRecordFromDb(Context context , String databasekeyId) {
        KeyKeeper keyKeeper = KeyKeeper.getInstance(context);
        Timestamp currentTimeStamp = new Timestamp(new Date().getTime());

        String query = "UPDATE USER_DB.net_itinerary set active = 0, updated = '"
                + currentTimeStamp +"'  where client_id = '"
                + keyKeeper.getClientKey() + "' and show_id = '"
                + keyKeeper.getShowKey() + "' and key_id = '"
                + escapeValue(databasekeyId) + "' and parent_key='"
                + getApplicationKey(context) + "' and type = 656" ;

        try {
            DatabaseHelper.getInstance(context).dbaExecutor(query, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * CREATE inserts a new row using the caller's databaseKeyId, and UPDATE rewrites description
     * on an existing row. Any other value does nothing, and a null analyticUrlAction throws
     * NullPointerException from equals.
     */
    public static void upsertNoteInDb(Context context, int subType , String databaseKeyId,
                              String objectKeyId ,String notes, String analyticUrlAction){

        if (analyticUrlAction.equals(CREATE)){
            insertBookmarkAndNoteRecordToDb(context, subType , objectKeyId , notes ,databaseKeyId );
        }else if (analyticUrlAction.equals(UPDATE)){
            updateNoteRecordInDb(context , databaseKeyId , notes);
        }
    }

    /**
     * Only description and updated change. notes must be non-null because escapeSingleQuote calls
     * replace on it.
     */
    private static void updateNoteRecordInDb(Context context, String databaseKeyId, String notes) {
            KeyKeeper keyKeeper = KeyKeeper.getInstance(context);
            Timestamp currentTimeStamp = new Timestamp(new Date().getTime());

            String query = "UPDATE USER_DB.net_itinerary set description = '"
                    + escapeSingleQuote(notes) +"', updated = '"
                    + currentTimeStamp +"'  where client_id = '"
                    + keyKeeper.getClientKey() + "' and show_id = '"
                    + keyKeeper.getShowKey() + "' and key_id = '"
                    + escapeValue(databaseKeyId) + "' and parent_key='"
                    + getApplicationKey(context) + "' and type = 656";

            try {
                DatabaseHelper.getInstance(context).dbaExecutor(query, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Unlike insertBookmarkRecordToDb, the key_id comes from the caller rather than from a new
     * UUID, and description is filled in at insert time.
     */
    private static void insertBookmarkAndNoteRecordToDb(Context context, int subType, String objectKeyId, String notes, String databaseKeyId) {

        KeyKeeper keyKeeper = KeyKeeper.getInstance(context);
        Timestamp currentTimeStamp = new Timestamp(new Date().getTime());

        String query = "insert into USER_DB.net_itinerary (key_id, description ,client_id, show_id, parent_key, link_key, active, type, sub_type, create_date, status) values('"
                + escapeValue(databaseKeyId) +"', '"
                + escapeSingleQuote(notes) +"', '"
                + keyKeeper.getClientKey() + "', '"
                + keyKeeper.getShowKey() + "', '"
                + getApplicationKey(context) + "', '"
                + escapeValue(objectKeyId) + "', "
                + 1 + " , "
                + 656 + " , "
                + subType + ", '"
                + currentTimeStamp + "', '"
                + "0" + "')";

        try {
            DatabaseHelper.getInstance(context).dbaExecutor(query, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the generated key_id, or null if running the insert throws. title, description and
     * speakerName must be non-null. A null startDate or endDate passes through escapeValue and is
     * written as the quoted text null.
     */
    public static String insertUserAgendaRecordToDb(
                                        Context context, String startDate, String endDate, String title,
                                        String description, String speakerName, boolean confirmed) {
        KeyKeeper keyKeeper = KeyKeeper.getInstance(context);
        Timestamp currentTimeStamp = new Timestamp(new Date().getTime());
        String keyId = UUID.randomUUID().toString().toUpperCase();

        // No link_key is written here. sub_type is fixed at 42, and speakerName is stored in the
        // user_id column.
        String query = "insert into USER_DB.net_itinerary (key_id, client_id, show_id, parent_key, " +
                "active, type, sub_type, create_date, status, start_date, end_date, title, description, " +
                "user_id, confirmed) values('"
                + keyId + "', '"
                + keyKeeper.getClientKey() + "', '"
                + keyKeeper.getShowKey() + "', '"
                + getApplicationKey(context) + "', "
                + 1 + " , "
                + 656 + " , "
                + 42 + " , '"
                + currentTimeStamp + "', '"
                + "0" + "', '"
                + escapeValue(startDate) + "', '"
                + escapeValue(endDate) + "', '"
                + escapeSingleQuote(title) + "', '"
                + escapeSingleQuote(description) + "', '"
                + escapeSingleQuote(speakerName) + "', "
                + (confirmed ? 1 : 0) + ")";

        try {
            DatabaseHelper.getInstance(context).dbaExecutorWithoutCloud(query, true);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return  keyId;
    }

    /**
     * true only means no exception was thrown, not that any row matched the where clause. Passing
     * active as 0 hides the entry the same way removeBookmarkRecordFromDb does.
     */
    public static boolean updateUserAgendaRecordInDb(Context context, String databaseKeyId, String startDate,
                                                  String endDate, String title, String description,
                                                  String speakerName, boolean confirmed, int active) {

        KeyKeeper keyKeeper = KeyKeeper.getInstance(context);
        Timestamp currentTimeStamp = new Timestamp(new Date().getTime());

        String query = "UPDATE USER_DB.net_itinerary set start_date = '"
                + escapeValue(startDate) +"', end_date = '"
                + escapeValue(endDate) + "', title = '"
                + escapeSingleQuote(title) + "', user_id = '"
                + escapeSingleQuote(speakerName) + "', description = '"
                + escapeSingleQuote(description) + "', confirmed = "
                + (confirmed ? 1 : 0) + ", active = "
                + active + ",updated = '"
                + currentTimeStamp +"' where client_id = '"
                + keyKeeper.getClientKey() + "' and show_id = '"
                + keyKeeper.getShowKey() + "' and key_id = '"
                + escapeValue(databaseKeyId) + "' and parent_key= '"
                + getApplicationKey(context) + "' and type = 656";

        try {
            DatabaseHelper.getInstance(context).dbaExecutorWithoutCloud(query, true);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * A non-empty master key from the database wins, otherwise the application key is used. When
     * the master key is present it is read twice.
     */
    private static String getApplicationKey(Context context) {
        KeyKeeper keyKeeper = KeyKeeper.getInstance(context);
        if (!TextUtils.isEmpty(keyKeeper.getMasterKeyFromDb())){
            return keyKeeper.getMasterKeyFromDb();
        }else {
            return keyKeeper.getApplicationKey();
        }
    }

    /**
     * Doubles each single quote for an SQL literal, so it's becomes it''s. The \' and ' in the
     * source are the same character in Java, and a null argument throws NullPointerException.
     */
    private static String escapeSingleQuote(String s) {
        return s.replace("\'", "''");
    }

    /**
     * Returns null for a null argument instead of throwing, and string concatenation then writes
     * that as the text null.
     */
    private static String escapeValue(String s) {
        return s == null ? null : escapeSingleQuote(s);
    }

    /**
     * Each nested class calls getAllFromDb with one fixed option: Speaker 3, PosterSession 13,
     * Attendee 12, Exhibitor 2, Session 1, Meeting 15. The numbers are passed unchanged to
     * findBookmarkRecordsByType.
     */
    public static class Speaker {
        public static HashSet<String> getAllFromDb(Context context) {
           return  Bookmark.getAllFromDb(context, 3);
        }
    }

    public static class PosterSession {
        public static HashSet<String> getAllFromDb(Context context) {
            return Bookmark.getAllFromDb(context, 13);
        }
    }

    public static class Attendee{
        public static HashSet<String> getAllFromDb(Context context) {
            return Bookmark.getAllFromDb(context, 12);
        }
    }

    public static class Exhibitor {
        public static HashSet<String> getAllFromDb(Context context) {
            return Bookmark.getAllFromDb(context, 2);
        }
    }

    public static class Session
    {
        public static HashSet<String> getAllFromDb(Context context)
        {
            return Bookmark.getAllFromDb(context,1);
        }
    }

    public static class Meeting{
        public static HashSet<String> getAllFromDb(Context context) {
            return Bookmark.getAllFromDb(context, 15);
        }
    }
}
