/*
 * Makes blocking HTTP calls to gaming webhook endpoints, each sending the security token as a
 * Bearer header. The client, show and user keys come from KeyKeeper or from the arguments.
 * Requests run on the calling thread through execute, so callers stay off the main thread, as
 * GamingFragment does with its worker thread. retrievalLeaderBoard and
 * findIndividualAchievementByParentKey map JSON replies to model classes with Gson.
 * checkExhibitorDetailGamingPoints asks whether a stamp already exists, and postPoints records
 * one.
 */
package com.jalralor.showcase.ui1.gaming;

import android.app.Activity;

import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.ui1.socialfeed.SecurityTokenRoutine;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GamingRoutine {


    /**
     * Retrieving Leader Board from server
     *
     */
    public static LeadingBoardObj retrievalLeaderBoard(String securityToken, String clientKey, String showKey, String userKey) throws IOException {
        // The keys are concatenated into the query string without URL encoding.
        final String url =
                "https://webhooks.mongodb-realm.com/api/client/v2.0/app/YOUR_REALM_APP_ID/service/analytics/" +
                        "incoming_webhook/getLeaderboard?clientId=" + clientKey + "&showId=" + showKey +
                        "&userKey=" + userKey;
        String response = null;
        OkHttpClient client = new OkHttpClient().newBuilder().build();
        Request request = new Request.Builder()
                .url(url)
                .method("GET", null)
                .addHeader("Authorization", "Bearer " + securityToken)
                .build();
        // execute blocks until the reply arrives and throws IOException on network failure, which
        // propagates to the caller.
        Response responseString = client.newCall(request).execute();
        response = responseString.body().string();
        Gson gson = new Gson();
        // Gson fills LeadingBoardObj by matching JSON keys to its field names.
        return gson.fromJson(response, LeadingBoardObj.class);
    }


    public static IndividualAchievement findIndividualAchievementByParentKey(Activity activity, String securityToken, String userKey) throws IOException {
        KeyKeeper keyKeeper = KeyKeeper.getInstance(activity);
        final String url =
                " https://webhooks.mongodb-realm.com/api/client/v2.0/app/YOUR_REALM_APP_ID/service/Gaming/" +
                        "incoming_webhook/GetGamingUserDetails?clientId=" + keyKeeper.getClientKey() + "&showId=" + keyKeeper.getShowKey() +
                        "&userKey=" + userKey;
        String responseString = null;
        OkHttpClient client = new OkHttpClient().newBuilder().build();
        Request request = new Request.Builder()
                .url(url)
                .method("GET", null)
                .addHeader("Authorization", "Bearer " + securityToken)
                .build();
        Response response =  client.newCall(request).execute();
        responseString = response.body().string();
        // A non-2xx reply returns null, so callers treat null as no data.
        if (response.isSuccessful()) {
            Gson gson = new Gson();
            return gson.fromJson(responseString, IndividualAchievement.class);
        }
        return null;
    }

    public static boolean checkExhibitorDetailGamingPoints(Activity activity, String securityToken, String parentKey, String type, String subType) {
        KeyKeeper keyKeeper = KeyKeeper.getInstance(activity);
        final String url =
                " https://webhooks.mongodb-realm.com/api/client/v2.0/app/YOUR_REALM_APP_ID/service/Gaming/" +
                        "incoming_webhook/checkStamp?client_id=" + keyKeeper.getClientKey() + "&show_id=" + keyKeeper.getShowKey() +
                        "&parent_key=" + parentKey +
                        "&user_id=" + keyKeeper.getUserKey() +
                        "&link_key=" +
                        "&type=" + type +
                        "&sub_type=" + subType;

        OkHttpClient client = new OkHttpClient().newBuilder().build();
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Request request = builder.method("GET", null)
                .addHeader("Authorization", "Bearer " + securityToken)
                .build();
        Response response = null;
        try {
            // A network failure leaves response null, which falls through to the true result.
            response =  client.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (response != null && response.isSuccessful()) {
            try {
                JSONObject jsonObject = new JSONObject(response.body().string());
                // Only a successful reply whose message is exactly "No result found" yields false;
                // failures and parse errors all end in true.
                if (jsonObject.getString("message").equals("No result found")) return false;
            } catch (JSONException | IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }


    public static String postPoints(Activity activity, String parentKey, String type, String subType, String points, String gamingId) {
        KeyKeeper keyKeeper = KeyKeeper.getInstance(activity.getApplicationContext());
        String securityToken = null;
        try {
            securityToken = new SecurityTokenRoutine(activity).findToken();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        final JSONObject jsonPayload = new JSONObject();
        // The stamp fields are nested under a "query" object in the request body.
        final JSONObject query = new JSONObject();
        try {
            query.put("client_id", keyKeeper.getClientKey());
            query.put("show_id", keyKeeper.getShowKey());
            query.put("user_id", keyKeeper.getUserKey());
            query.put("link_key", "");
            query.put("parent_key", parentKey);
            query.put("source", "mobile");
            query.put("type", type);
            query.put("sub_type", subType);
            query.put("points", points);
            query.put("gaming_id", gamingId);
            // Milliseconds times 1000, i.e. microseconds since the epoch, sent as a string.
            query.put("start_date_time", String.valueOf(System.currentTimeMillis() * 1000));
            jsonPayload.put("query", query);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient client = new OkHttpClient().newBuilder().build();
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(mediaType, jsonPayload.toString());
        Request request = new Request.Builder()
                .url("https://webhooks.mongodb-realm.com/api/client/v2.0/app/YOUR_REALM_APP_ID/service/Gaming/incoming_webhook/addStamp")
                .method("POST", body)
                .addHeader("Authorization", "Bearer " + securityToken)
                .build();
        Response response = null;
        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
            // An empty string reports a network failure to the caller; an unsuccessful status also
            // ends with "" below.
            return "";
        }
        String responseString = "";
        if (response.isSuccessful()) {
            try {
                responseString = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
        }
        return responseString;
    }

    public static String postBookmarkedSessionGaming(Activity activity, String sessionId, String sessionName) {
        return "";
    }


}
