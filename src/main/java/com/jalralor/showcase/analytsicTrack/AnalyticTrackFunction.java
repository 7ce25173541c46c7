/*
 * Records user analytics in two ways. An instance builds a local analytics query from an object
 * key and a type code, and runs it against the database when execute() is called. The static
 * overloads each start a new background thread and post to a remote endpoint. The three-argument
 * overload builds a keyed URL from KeyKeeper values and sends the caller's form body with a bearer
 * token from SecurityTokenRoutine; it writes the URL and body to a work-queue table when the send
 * fails or the server reports a failure other than a duplicate. The four-argument overload posts a
 * JSON click record to a fixed webhook and queues nothing.
 */
package com.jalralor.showcase.analytsicTrack;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.ui1.socialfeed.SecurityTokenRoutine;
import com.jalralor.showcase.webservices.WebServices;

import java.io.IOException;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticTrackFunction {

    /**
     * These action fragments start with & because the three-argument execute appends its action
     * argument directly after the web-services domain name, ahead of the other query parameters.
     */
    public static final String INSERT_BOOKMARK_ACTION = "&action=insert";
    public static final String UPDATE_BOOKMARK_ACTION = "&action=update_bookmark";
    public static final String UPDATE_NOTES_ACTION = "&action=update_notes";
    public static final String EXECUTE_BOOKMARK_NOTES = "execute_bookmark_notes";
    public static final String EXECUTE_ANALYTICS = "execute_analytics";
    public static final int EXHIBITOR_PROFILE = 1;
    public static final int SESSION_PROFILE = 2;
    public static final int SPEAKER_PROFILE = 3;
    public static final int SPONSOR_PROFILE = 4;
    public static final int SPONSOR_PAGE = 5;
    public static final int FLOOR_PLAN = 6;
    public static final int TWITTER = 8;
    public static final int MY_PLANNER = 9;
    public static final int SPLASH_PAGE = 10;
    public static final int BANNER_CLICKED = 12;
    public static final int EXHIBITOR_EMAIL_SENT = 15;
    public static final int SPEAKER_EMAIL_SENT = 16;
    public static final int NOTE = 99;
    public static final int NOTIFICATION = 54;
    public static final int EXHIBITOR_WEBSITE_VISITED = 22;

    private final String query;
    private final Context context;

    /**
     * The SQL is built eagerly, so the object key and type are fixed for this instance, and
     * repeated execute() calls run the identical statement.
     */
    public AnalyticTrackFunction(Context context, String objectKey, int type) {
        this.context = context;
        query = QueryLibrary.UserDb.with(context).buildAnalyticQueryWith(objectKey, type);
    }

    /**
     * Calls DatabaseHelper directly on the caller's thread, without starting a thread as the
     * static overloads do.
     */
    public void execute() {
        DatabaseHelper.getInstance(context).dbaExecutor(query, false);
    }

    /**
     * Returns at once. The network call, the parsing and any queueing happen on a new Thread, so
     * the caller gets neither a result nor an error back.
     */
    public static void execute(Activity activity, String action, String postParameters) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                KeyKeeper keyKeeper = KeyKeeper.getInstance(activity.getApplicationContext());
                String finalUrl = null;

                try {
                    String master_key;

                    // A non-empty master key from the database takes precedence, and an empty or
                    // null one falls back to the application key. Bookmark.getApplicationKey
                    // applies the same rule.
                    if (!TextUtils.isEmpty(keyKeeper.getMasterKeyFromDb())) {
                        master_key = keyKeeper.getMasterKeyFromDb();
                    } else {
                        master_key = keyKeeper.getApplicationKey();
                    }

                    finalUrl = WebServices.getInstance(activity.getApplicationContext()).getWebServicesDomainName() + action + "&show_key=" + keyKeeper.getShowKey() + "&user_key=" + keyKeeper.getUserKey() + "&application_key=" + master_key + "&device_key=" + keyKeeper.getDeviceID() + "&Db_version=1.0&Code_version=1.1";
                    String finalToken = new SecurityTokenRoutine(activity.getApplicationContext()).findToken();

                    OkHttpClient client = new OkHttpClient().newBuilder()
                            .build();
                    // MediaType.parse returns null for a string with no type/subtype slash, so the
                    // body carries no content type of its own, and the explicit Content-Type
                    // header below is the one sent.
                    MediaType mediaType = MediaType.parse("text");
                    RequestBody body = RequestBody.create(mediaType, postParameters);
                    Request request = new Request.Builder()
                            .url(finalUrl)
                            .method("POST", body)
                            .addHeader("Authorization", "Bearer " + finalToken)
                            .addHeader("Content-Type", "application/x-www-form-urlencoded")
                            .build();
                    Response response = null;
                    String responseString = null;
                    // Blocks this background thread until the server answers. An IOException
                    // thrown here or while reading the body goes to the queueing catch below.
                    response = client.newCall(request).execute();
                    if (response != null) {
                        if (response.body() != null) {
                            responseString = response.body().string();
                        }
                    }

                    // Failed requests are stored in the work queue to be sent again later
                    if (response != null && response.isSuccessful()) {
                        if (responseString != null) {

                            // A 2xx reply is queued only when its JSON has SUCCESS false and a
                            // MESSAGE other than Duplicate Key. A missing MESSAGE or SUCCESS field
                            // throws JSONException, which is only logged, so that reply is neither
                            // retried nor queued. A 2xx reply with no body does nothing.
                            JSONObject object = new JSONObject(responseString);
                            String message = object.getString("MESSAGE");

                            if (!object.getBoolean("SUCCESS") && !message.equals("Duplicate Key")) {
                                DatabaseHelper.getInstance(activity.getApplicationContext()).getWritableDatabase().execSQL(QueryLibrary.UserDb.with(activity.getApplicationContext()).insertIntoWorkQueue(finalUrl, postParameters));
                            }
                        }
                    } else {
                        // For a non-2xx status, the full URL with all its keys and the original
                        // body are queued unchanged.
                        DatabaseHelper.getInstance(activity.getApplicationContext()).getWritableDatabase().execSQL(QueryLibrary.UserDb.with(activity.getApplicationContext()).insertIntoWorkQueue(finalUrl, postParameters));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // finalUrl is assigned before the network call, so an IOException from the
                    // call or from reading the body still queues the complete URL.
                    DatabaseHelper.getInstance(activity.getApplicationContext()).getWritableDatabase().execSQL(QueryLibrary.UserDb.with(activity.getApplicationContext()).insertIntoWorkQueue(finalUrl, postParameters));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        thread.start();
    }

    /**
     * Sends a click report without waiting for the result. keyId is sent as parent_key and
     * parentId as link_key. Unlike the other overload, a failure here is only logged and never
     * queued.
     */
    public static void execute(Activity activity, String keyId, String parentId, int  optionId) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                KeyKeeper keyKeeper = KeyKeeper.getInstance(activity.getApplicationContext());

                try {
                    String finalToken = new SecurityTokenRoutine(activity.getApplicationContext()).findToken();
                    String finalUrl = "https://webhooks.mongodb-stitch.com/api/client/v2.0/app/YOUR_APP_ID/service/analytics/incoming_webhook/webhook_test_clicks";

                    JSONObject postParams = new JSONObject();

                    postParams.put("client_id", keyKeeper.getClientKey());
                    postParams.put("show_id", keyKeeper.getShowKey());
                    postParams.put("user_id", keyKeeper.getUserKey());
                    postParams.put("parent_key", keyId);
                    postParams.put("link_key", parentId);
                    postParams.put("gaming_id", "");
                    postParams.put("source", "mobile");
                    // type is fixed at 103, points at 0 and gaming_id is empty for every record
                    // sent here. Only sub_type varies, and it comes from optionId.
                    postParams.put("type", 103);
                    postParams.put("sub_type", optionId); // option id
                    postParams.put("points", 0);
                    // Integer division gives epoch seconds, for example 1700000000999 ms becomes
                    // 1700000000.
                    postParams.put("start_date_time", new Date().getTime() / 1000);

                    OkHttpClient client = new OkHttpClient().newBuilder()
                            .build();
                    MediaType mediaType = MediaType.parse("text");

                    RequestBody body = RequestBody.create(mediaType, postParams.toString());

                    Request request = new Request.Builder()
                            .url(finalUrl)
                            .method("POST", body)
                            .addHeader("Authorization", "Bearer " + finalToken)
                            .addHeader("Content-Type", "application/x-www-form-urlencoded")
                            .build();

                    Response response = null;
                    String responseString = null;

                    // string() reads and closes the body. Neither the status nor the content is
                    // checked afterwards, so the outcome does not affect anything that follows.
                    response = client.newCall(request).execute();
                    if (response != null) {
                        if (response.body() != null) {
                            responseString = response.body().string();
                        }
                    }

                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }

            }
        });
        thread.start();
    }
}
