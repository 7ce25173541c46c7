/*
 * Fills a call object with the URL, Authorization header and body for one gaming endpoint, chosen
 * by the object's path code. Every URL starts from the client key and the show key, and every
 * known route sends the bearer token with an empty JSON body. Leaderboard, info and users force
 * the type to 1; stamps and activities keep the type the caller set. The same object that was
 * passed in is changed and returned.
 */
package com.jalralor.showcase.gaming;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.jalralor.showcase.obj.AwsCallObj;
import com.jalralor.showcase.persistent.KeyKeeper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GamingWebservice {

    private KeyKeeper keyKeeper;

    /**
     * Path codes that callers set on the call object and that the switch in setAwsCallProperties
     * matches.
     */
    public static final int GAMING_LEADERBOARD = 300;
    public static final int GAMING_INFO = 301;
    public static final int GAMING_STAMP = 302;
    public static final int GAMING_USERS = 303;
    public static final int GAMING_ACTIVITIES = 304;

    public GamingWebservice(Context c) {
        this.keyKeeper = KeyKeeper.getInstance(c);
    }

    public AwsCallObj setAwsCallProperties(AwsCallObj pathObject) {
        StringBuilder awsUrl = new StringBuilder();
        JSONObject jsonObject = new JSONObject();
        HashMap<String, String> extraHeaders = new HashMap<>();

        awsUrl.append("https://");
        awsUrl.append("mobilesupport.example");
        awsUrl.append("/Mobile/");
        awsUrl.append("v1/gaming/");
        awsUrl.append(keyKeeper.getClientKey());
        awsUrl.append("/");
        awsUrl.append(keyKeeper.getShowKey());
        awsUrl.append("/");

        switch (pathObject.getPath()) {
            case GAMING_LEADERBOARD:
                pathObject.setType(1);
                awsUrl.append("leaderboard/");
                // With no badge, or a badge that fails to read, the URL ends in "leaderboard/".
                if (pathObject.getParameters().has("badge")) {
                    try {
                        awsUrl.append(pathObject.getParameters().getString("badge"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                pathObject.setUrl(awsUrl.toString());
                extraHeaders.put("Authorization", "Bearer " + keyKeeper.getAwsApiToken());
                pathObject.setBodyKeyValues(jsonObject);
                pathObject.setHeaders(extraHeaders);
                break;
            case GAMING_INFO:
                pathObject.setType(1);
                awsUrl.append("info");
                pathObject.setUrl(awsUrl.toString());
                extraHeaders.put("Authorization", "Bearer " + keyKeeper.getAwsApiToken());
                pathObject.setBodyKeyValues(jsonObject);
                pathObject.setHeaders(extraHeaders);
                break;
            case GAMING_STAMP: // stamp plus user query parameters
                awsUrl.append("stamps/");
                if (pathObject.getParameters().has("stamp")) {
                    try {
                        // Double quotes are stripped from the stamp value, which is appended
                        // without URL encoding, unlike the names below.
                        awsUrl.append(pathObject.getParameters().getString("stamp").replace("\"", ""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Line breaks are removed before encoding, so "Ann\nLee" is sent as "AnnLee".
                awsUrl.append("?first_name=").append(Uri.encode(keyKeeper.getUserFirstName().replaceAll("\n", "").replaceAll("\r", "")));
                awsUrl.append("&last_name=").append(Uri.encode(keyKeeper.getUserLastName().replaceAll("\n", "").replaceAll("\r", "")));
                // The badge id is appended as is, with no encoding.
                awsUrl.append("&badge_id=").append(keyKeeper.getUserBadgeID());
                pathObject.setUrl(awsUrl.toString());
                extraHeaders.put("Authorization", "Bearer " + keyKeeper.getAwsApiToken());
                pathObject.setBodyKeyValues(jsonObject);
                pathObject.setHeaders(extraHeaders);
                break;
            case GAMING_USERS:
                pathObject.setType(1);
                awsUrl.append("users/");
                // The details flag is read only when a badge is present, e.g. badge "B1" with
                // details true gives ".../users/B1/detail"; details alone gives ".../users/".
                if (pathObject.getParameters().has("badge")) {
                    try {
                        awsUrl.append(pathObject.getParameters().getString("badge"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        if (pathObject.getParameters().has("details") && pathObject.getParameters().getBoolean("details")) {
                            awsUrl.append("/detail");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                pathObject.setUrl(awsUrl.toString());
                extraHeaders.put("Authorization", "Bearer " + keyKeeper.getAwsApiToken());
                pathObject.setBodyKeyValues(jsonObject);
                pathObject.setHeaders(extraHeaders);
                break;
            case GAMING_ACTIVITIES:
                awsUrl.append("activities/");
                // Without an activity parameter, the URL ends in "activities/".
                if (pathObject.getParameters().has("activity")) {
                    try {
                        awsUrl.append(pathObject.getParameters().getString("activity"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                pathObject.setUrl(awsUrl.toString());
                extraHeaders.put("Authorization", "Bearer " + keyKeeper.getAwsApiToken());
                pathObject.setBodyKeyValues(jsonObject);
                pathObject.setHeaders(extraHeaders);
                break;
            default:
                // An unknown path leaves the URL, headers and body unset, and the object is
                // returned otherwise unchanged.
                Log.d("ERROR", "no path set for aws call");
                break;
        }
        return pathObject;
    }
}
