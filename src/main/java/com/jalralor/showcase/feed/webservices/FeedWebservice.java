/*
 * Turns an AwsCallObj whose path is one of the FEED_ constants into a ready request by building
 * its URL and setting an empty body object and a headers map. The URL starts from the fixed host
 * plus Mobile/v1/social/<client key>/<show key>/feeds, read from KeyKeeper. Each case then appends
 * a post id, an action segment and query parameters taken from the call's parameters and the
 * stored user's name and badge id. Callers set path, type and parameters first, and FEED_CREATE
 * and FEED_POSTS overwrite the type. A path matching no case, or a report or like without post_id,
 * returns the object without setting a URL.
 */
package com.jalralor.showcase.feed.webservices;

import android.content.Context;
import android.net.Uri;

import com.jalralor.showcase.feed.FeedValues;
import com.jalralor.showcase.obj.AwsCallObj;
import com.jalralor.showcase.persistent.KeyKeeper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configures the url, body and headers of an AwsCallObj
 * for the feed API calls.
 * <p>
 * All calls are configured in the switch statement
 * as shown below.
 **/
public class FeedWebservice {

    /**
     * Path codes matched by the switch in setAwsCallProperties; callers store one with setPath.
     */
    public static final int FEED_REPORT = 200;
    public static final int FEED_COMMENT = 300;
    public static final int FEED_LIKE = 400;
    public static final int FEED_DELETE = 500;
    public static final int FEED_CREATE = 600;
    public static final int FEED_POSTS = 700;

    private FeedValues feedValues;
    private KeyKeeper keyKeeper;

    /**
     * Only caches the KeyKeeper and FeedValues instances, so keys and user fields are read each
     * time a call is configured.
     */
    public FeedWebservice(Context mContext) {

        keyKeeper = KeyKeeper.getInstance(mContext);
        feedValues = FeedValues.getInstance(mContext);
    }


    /**
     * Changes and returns the same AwsCallObj it receives.
     */
    public AwsCallObj setAwsCallProperties(AwsCallObj awsObj) {


        JSONObject parametersObject = new JSONObject();
        JSONObject bodyObject = new JSONObject();

        HashMap<String, String> headersMap = new HashMap<String, String>();

        // A default empty parameter object lets the has() checks below run without a null check.
        if(awsObj.getParameters() == null) {
            awsObj.setParameters(parametersObject);
        }

        StringBuilder urlStringBuilder = new StringBuilder();
        urlStringBuilder.append("https://")
                .append("mobilesupport.eventhost.example")
                .append("/").append("Mobile/").append("v1/").append("social/")
                .append(keyKeeper.getClientKey()).append("/").append(keyKeeper.getShowKey())
                .append("/").append("feeds");






        switch (awsObj.getPath()) {

            case FEED_REPORT:
                // Without post_id, nothing is set on the call.
                if (awsObj.getParameters().has("post_id")) {

                    try {
                        // If post_id cannot be read as an int, the "/" is already appended and the
                        // exception is printed, so the URL continues as .../feeds//REPORT.
                        urlStringBuilder.append("/").append(awsObj.getParameters().getInt("post_id"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // E.g. post_id 42 gives
                    // .../feeds/42/REPORT?first_name=A&last_name=B&badge_id=77. Names go through
                    // Uri.encode, and the badge id is appended as stored.
                    urlStringBuilder.append("/REPORT")
                            .append("?").append("first_name").append("=").append(Uri.encode(keyKeeper.getUserFirstName()))
                            .append("&").append("last_name").append("=").append(Uri.encode(keyKeeper.getUserLastName()))
                            .append("&").append("badge_id").append("=").append(keyKeeper.getUserBadgeID());

                    awsObj.setUrl(urlStringBuilder.toString());
                    awsObj.setBodyKeyValues(bodyObject);
                    awsObj.setHeaders(headersMap);
                }

                break;

            case FEED_COMMENT:

                if (awsObj.getParameters().has("post_id")) {


                    try {
                        urlStringBuilder.append("/")
                                .append(awsObj.getParameters().getInt("post_id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    urlStringBuilder.append("/COMMENT");

                    // comment_id becomes a path segment after /COMMENT, while delete_comment_id is
                    // sent as the comment_id query parameter.
                    if (awsObj.getParameters().has("comment_id")) {
                        try {
                            urlStringBuilder.append("/").append(awsObj.getParameters().getInt("comment_id"));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    urlStringBuilder.append("?")
                            .append("first_name").append("=").append(Uri.encode(keyKeeper.getUserFirstName()))
                            .append("&").append("last_name").append("=").append(Uri.encode(keyKeeper.getUserLastName()));

                    urlStringBuilder.append("&").append("badge_id").append("=").append(keyKeeper.getUserBadgeID());

                    if(awsObj.getParameters().has("delete_comment_id")) {
                        try {
                            urlStringBuilder.append("&").append("comment_id").append("=").append(awsObj.getParameters().getInt("delete_comment_id"));
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The comment is appended in its toString form, without Uri.encode.
                    if (awsObj.getParameters().has("comment")) {
                        try {
                            urlStringBuilder.append("&").append("comment").append("=").append(awsObj.getParameters().get("comment"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    awsObj.setUrl(urlStringBuilder.toString());
                    awsObj.setBodyKeyValues(bodyObject);
                    awsObj.setHeaders(headersMap);
                }

                // These run whether or not post_id was present, so a comment call without it
                // targets the bare .../feeds URL.
                awsObj.setUrl(urlStringBuilder.toString());
                awsObj.setBodyKeyValues(bodyObject);
                awsObj.setHeaders(headersMap);
                break;


            case FEED_LIKE:
                if (awsObj.getParameters().has("post_id")) {

                    try {
                        urlStringBuilder.append("/").append(awsObj.getParameters().getInt("post_id"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Same query parameters as the report case, with a /LIKE segment.
                    urlStringBuilder.append("/LIKE")
                            .append("?")
                            .append("first_name").append("=").append(Uri.encode(keyKeeper.getUserFirstName()))
                            .append("&").append("last_name").append("=").append(Uri.encode(keyKeeper.getUserLastName()))
                            .append("&").append("badge_id").append("=").append(keyKeeper.getUserBadgeID());

                    awsObj.setUrl(urlStringBuilder.toString());
                    awsObj.setBodyKeyValues(bodyObject);
                    awsObj.setHeaders(headersMap);
                }
                break;

            case FEED_DELETE:
                // There is no post_id check here. If it is missing, getInt throws, the exception
                // is printed and the URL ends in .../feeds/; with 42 it ends in .../feeds/42.
                urlStringBuilder.append("/");

                if(awsObj.getParameters() != null) {

                    try {
                        urlStringBuilder.append(awsObj.getParameters().getInt("post_id"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                awsObj.setUrl(urlStringBuilder.toString());
                awsObj.setBodyKeyValues(bodyObject);
                awsObj.setHeaders(headersMap);
                break;

            case FEED_CREATE:

                // Type is forced to 2 whatever the caller set, and parameters are not added to the
                // URL or body in this case.
                awsObj.setType(2);
                awsObj.setUrl(urlStringBuilder.append("/").append("create").toString());

                // HashMap keys are case-sensitive, so content-type and Content-Type are stored as
                // two separate entries.
                headersMap.put("content-type", "multipart/form-data; boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW");
                headersMap.put("Content-Type", "application/x-www-form-urlencoded");
                headersMap.put("cache-control", "no-cache");

                awsObj.setBodyKeyValues(bodyObject);
                awsObj.setHeaders(headersMap);
                break;

            case FEED_POSTS:
                // Type is forced to 1. With post_id the URL targets that one post
                // (.../feeds/<id>); otherwise it is .../feeds?type=real_time, plus &position=20
                // when position is 20.
                awsObj.setType(1);

                if(awsObj.getParameters().has("post_id")) {

                    try {
                        urlStringBuilder.append("/").append(awsObj.getParameters().getString("post_id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    urlStringBuilder.append("?type=real_time");

                    if (awsObj.getParameters().has("position")) {

                            urlStringBuilder.append("&position=");

                            try {
                                urlStringBuilder.append(awsObj.getParameters().getString("position"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                    }
                }

                awsObj.setUrl(urlStringBuilder.toString());
                awsObj.setBodyKeyValues(bodyObject);
                awsObj.setHeaders(headersMap);
                break;
        }

        return awsObj;
    }
}
