/*
 * Pulls itinerary records for the logged-in user and upserts them into USER_DB.net_itinerary.
 * startSync runs only when the current show's database file exists and a user is logged in. It
 * takes the highest vstamp stored for the show as a watermark, attaches the current show database
 * again and sends the watermark with the webhook request. It hands the body to populateUserDB,
 * which parses the Data array with Gson and writes each record, replacing on conflict. Network and
 * parse errors are printed and end the sync, and a failed watermark query leaves the watermark at
 * 0.
 */
package com.jalralor.showcase.dbdownload.Sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.dbdownload.DbDownloadUtils;
import com.jalralor.showcase.persistent.Database;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserDbSync {
    private final Context context;

    public UserDbSync(Context context) {
        this.context = context;
    }

    public void startSync() {
        KeyKeeper keyKeeper = KeyKeeper.getInstance(context);
        File file = new File(DbDownloadUtils.getThisShowDbPath(context, keyKeeper.getShowKey()));
        if (file.exists() && keyKeeper.isUserLoggedIn()) {
            // Stays 0 when the query fails; the server is then sent a watermark of 0.
            int watermark = 0;
            Cursor cursor = null;
            try {
                cursor = DatabaseHelper.getInstance(context).db.rawQuery("select max(vstamp)" +
                        " from USER_DB.net_itinerary where show_id =? ", new String[]{keyKeeper.getShowKey()});
                // The aggregate returns one row even when nothing matches, and a NULL MAX is read
                // by getInt as 0.
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst())
                        watermark = cursor.getInt(cursor.getColumnIndex("max(vstamp)"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }

            // Attaches the show database at the path Database reports as current before the
            // request is made.
            DatabaseHelper.getInstance(context).reAttachThisShowDB(Database.getInstance(context).getCurrentShowDatabase());

            String url = "https://webhooks.mongodb-realm.com/api/client/v2.0/app/YOUR_REALM_APP_ID/service/Mobile_Sync/incoming_webhook/Userdb_Sync"
                    + "?clientId=" + keyKeeper.getClientKey()
                    + "&showId=" + keyKeeper.getShowKey()
                    + "&userKey=" + keyKeeper.getApplicationKey()
                    + "&watermark=" + watermark;
            // keyID is added only when the master key read from the database is non-empty.
            if (!TextUtils.isEmpty(keyKeeper.getMasterKeyFromDb())) {
                url += "&keyID=" + keyKeeper.getMasterKeyFromDb();
            }

            // execute() blocks the calling thread, so startSync must not run on Android's main
            // thread.
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .method("GET", null).build();
            try {
                Response response = client.newCall(request).execute();
                // The body is read whole into a String; any failure here or during parsing is only
                // printed.
                populateUserDB(context, response.body().string());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Throws before anything is written if the body is not JSON or has no Data array; the
     * TypeToken keeps the element type so that Gson builds UserDbObject items.
     */
    private void populateUserDB(Context context, String response) throws Exception {
        JSONObject jsonObject = new JSONObject(response);
        JSONArray jsonArray = jsonObject.getJSONArray("Data");
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<UserDbObject>>() {
        }.getType();
        List<UserDbObject> itemData = gson.fromJson(jsonArray.toString(), listType);
        SQLiteDatabase sqLiteDatabase = DatabaseHelper.getInstance(context).db;

        for (UserDbObject obj : itemData) {
            // Only non-empty fields are put. Under REPLACE, a conflicting row is deleted first, so
            // columns left out here take their defaults instead of keeping their old values.
            ContentValues values = new ContentValues();
            if (!TextUtils.isEmpty(obj.getKeyId()))
                values.put("key_id", obj.getKeyId());
            if (!TextUtils.isEmpty(obj.getClientID()))
                values.put("client_id", obj.getClientID());
            if (!TextUtils.isEmpty(obj.getShowId()))
                values.put("show_id", obj.getShowId());
            if (!TextUtils.isEmpty(obj.getParentKey()))
                values.put("parent_key", obj.getParentKey());
            if (!TextUtils.isEmpty(obj.getLinkKey()))
                values.put("link_key", obj.getLinkKey());
            if (!TextUtils.isEmpty(obj.getActive()))
                values.put("active", obj.getActive());
            if (!TextUtils.isEmpty(obj.getType()))
                values.put("type", obj.getType());
            if (!TextUtils.isEmpty(obj.getSubType()))
                values.put("sub_type", obj.getSubType());
            if (!TextUtils.isEmpty(obj.getCreateDate()))
                values.put("create_date", obj.getCreateDate());

            // Every incoming row gets status "0" whatever the payload holds.
            values.put("status", "0");
            if (!TextUtils.isEmpty(obj.getDescription()))
                values.put("description", obj.getDescription());
            if (!TextUtils.isEmpty(obj.getTitle()))
                values.put("title", obj.getTitle());
            if (!TextUtils.isEmpty(obj.getvStamp()))
                values.put("vstamp", obj.getvStamp());
            if (!TextUtils.isEmpty(obj.getUpdated()))
                values.put("updated", obj.getUpdated());
            if (!TextUtils.isEmpty(obj.getStartDate()))
                values.put("start_date", obj.getStartDate());
            if (!TextUtils.isEmpty(obj.getEndDate()))
                values.put("end_date", obj.getEndDate());
            if (!TextUtils.isEmpty(obj.getConfirmed()))
                values.put("confirmed", obj.getConfirmed());
            if (!TextUtils.isEmpty(obj.getCeCredits()))
                values.put("CE_credits", obj.getCeCredits());
            if (!TextUtils.isEmpty(obj.isConDetailCECredit()))
                values.put("isConDetailCECredit", obj.isConDetailCECredit());
            if (!TextUtils.isEmpty(obj.getPrimaryConMastKey()))
                values.put("primary_con_mast_key", obj.getPrimaryConMastKey());
            if (!TextUtils.isEmpty(obj.getSecondaryConMastKey()))
                values.put("secondary_con_mast_key", obj.getSecondaryConMastKey());

            // A row that conflicts on a unique or primary key is replaced. There is no
            // transaction, so each insert commits on its own, and a failure partway through leaves
            // the earlier rows written.
            sqLiteDatabase.insertWithOnConflict("USER_DB.net_itinerary", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
