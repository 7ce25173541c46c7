package com.jalralor.showcase.ui1.socialfeed;

import android.content.Context;
import android.text.TextUtils;

import com.jalralor.showcase.persistent.KeyKeeper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supplies the API token. A token saved in KeyKeeper is reused for two minutes, then fetched
 * again.
 */
public class SecurityTokenRoutine {

    private Context context;
    private KeyKeeper keyKeeper;

    public SecurityTokenRoutine(Context context) {
        this.context = context;
        keyKeeper = KeyKeeper.getInstance(context);
    }

    /**
     * Grab the key for api level retriever
     */
    public String findToken() throws IOException, JSONException {
        String savedToken = keyKeeper.getAwsApiToken();

        //Has the duration for this api token expired?
        boolean isExpired = false;

        //Get when this token was saved
        long timeStampSaved = keyKeeper.getAwsApiTokenTimeStamp();

        //a saved token is reused for two minutes
        if (System.currentTimeMillis() - timeStampSaved > 120000L) {
            isExpired = true;
        }

        if (!TextUtils.isEmpty(savedToken) && !isExpired) {
            return savedToken;
        } else {
            //grab a new token and write it back to persistent storage for next time
            String newToken = getTokenFromInternet();
            // newToken is null when the response body is empty. A null or empty token is stored
            // and refetched on the next call.
            keyKeeper.setAwsApiToken(newToken);

            return newToken;
        }
    }

    /**
     * Call for new token using the client key and show key
     */
    private String getTokenFromInternet() throws IOException, JSONException {
        String url = new SocialFeedsUrlBuilder(context).authentication().build();

        OkHttpClient client = new OkHttpClient().newBuilder().build();
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(mediaType, bodyKeyValuesPairing().toString());

        //send the keys as a json body
        Request request = new Request.Builder()
                .url(url)
                .method("POST", body)
                .addHeader("Content-Type", "application/json")
                .build();

        Response response = client.newCall(request).execute();

        String data = "";

        //Read the body of the response
        if (response.body() != null) {
            // The body can be read only once, so it is kept in data.
            data = response.body().string();
        }

        if (!TextUtils.isEmpty(data)) {
            JSONObject jsonObject = new JSONObject(data);
            // getString throws JSONException when "token" is absent.
            return jsonObject.getString("token");

        } else {
            return null;
        }
    }

    /**
     * Builds {"clientKey": ..., "showKey": ...}. With org.json a null value removes that key from
     * the body.
     */
    private JSONObject bodyKeyValuesPairing() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clientKey", keyKeeper.getClientKey());
            jsonObject.put("showKey", keyKeeper.getShowKey());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
