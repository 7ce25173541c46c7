/*
 * Demonstrates a UserAgenda round trip and logs each step: list existing entries, insert one if
 * none exist, reload and update it by key, list again, then remove it. Intermediate states are
 * written to the log as Gson JSON; only the inserted key and the list are returned by their
 * helpers.
 */
package com.jalralor.showcase.ui1.planner;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

public class UserAgendaExample {

    private static final String TAG = "UserAgendaExample";

    /**
     * Uses the first listed entry when any exist, so the entry that is updated and then removed
     * may be one created earlier rather than by this call.
     */
    public static void showMeHow(Context context) {

        List<UserAgenda> userAgenda = exampleGetListofUserAgenda(context);
        String keyId;

        //Insert New UserAgenda
        if (userAgenda.size() == 0) {
            keyId = exampleInsert(context);
        } else {
            keyId = userAgenda.get(0).getKeyId();
        }

        //Update Existing UserAgenda
        if (keyId != null) {
            UserAgenda _userAgenda = UserAgenda.findUserAgendaInDbByKeyId(context, keyId);
            exampleUpdate(context, _userAgenda.getKeyId());
        }

        //Display UserAgenda List
        exampleGetListofUserAgenda(context);

        //Delete UserAgenda
        UserAgenda userAgenda1 = UserAgenda.findUserAgendaInDbByKeyId(context, keyId);
        userAgenda1.removeFromDb(context);

    }

    public static String exampleInsert(Context context) {
        //Insert a UserAgenda; the returned String is its KeyId.
        UserAgenda userAgenda = new UserAgenda();
        userAgenda.setTitle("This is a Text");
        userAgenda.setLocalAlert(false);
        // Both dates use Timestamp.toString, giving the "yyyy-mm-dd hh:mm:ss.fffffffff" form, with
        // start and end taken moments apart from the current time.
        Date startDate = new Timestamp(new Date().getTime());
        Date endDate = new Timestamp(new Date().getTime());
        userAgenda.setStartDate(startDate.toString());
        userAgenda.setEndDate(endDate.toString());
        userAgenda.setDescription("Body.......");
        userAgenda.setLocation("Location");
        String keyId = userAgenda.insertToDb(context);
        if (keyId != null) {
            Log.d(TAG + " - exampleInsert", keyId + " < Success Insert Record ");
        } else {
            Log.e(TAG + " - exampleInsert", "XXXXX < Failed Insert Record ");
        }
        return keyId;
    }

    /**
     * The record is serialized before the change so the log can show it before and after; a
     * missing record logs a failure instead. The after state is re-read from the database rather
     * than taken from the edited instance, so the log shows what was actually stored.
     */
    public static void exampleUpdate(Context context, String keyId) {
        //Find an existing record by its KeyId
        UserAgenda userAgenda = UserAgenda.findUserAgendaInDbByKeyId(context, keyId);
        String before = new Gson().toJson(userAgenda);
        if (userAgenda != null) {
            String description = "ABCDEFGHIJKLMNOPQRSTUVEWXYZ";
            // Appends the alphabet string to the existing description, so each run makes it
            // longer.
            userAgenda.setDescription(userAgenda.getDescription() + description);

            //Success update
            if (userAgenda.updateToDb(context)) {
                Log.d(TAG + " - exampleUpdate", " < Success to update Record ");
                Log.d(TAG + " - exampleUpdate", " update From  ");
                Log.d(TAG + " - exampleUpdate", before);

                Log.d(TAG + " - exampleUpdate", " update to  ");
                UserAgenda after = UserAgenda.findUserAgendaInDbByKeyId(context, keyId);
                String json = new Gson().toJson(after);
                Log.d(TAG + " - exampleUpdate", json);
            } else {
                Log.d(TAG + " - exampleUpdate", " < failed to update Record ");
            }
        } else {
            Log.e(TAG + " - exampleUpdate", keyId + " < failed to update Record ");
        }
    }

    /**
     * Each entry is logged as JSON; an empty result also logs an error line but still returns the
     * empty list.
     */
    public static List<UserAgenda> exampleGetListofUserAgenda(Context context) {
        //Return a List Of UserAgenda
        List<UserAgenda> list = UserAgenda.findAllUserAgenda(context);
        if (list.size() == 0) {
            Log.e(TAG + " - exampleGetListofUserAgenda", "userAgendaList.size() is 0");
        }

        Gson gson = new Gson();
        for (UserAgenda item : list) {
            String json = gson.toJson(item);
            Log.d(TAG + " - exampleGetListofUserAgenda", json);
        }

        return list;
    }

}
