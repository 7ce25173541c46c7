/*
 * Fetches one page of feed posts for lazy loading. It builds the feed URL with type=real_time and
 * an optional position, sends an authorized GET that blocks, parses a JSON array into Post objects
 * with Gson, then returns whatever Utils.setPostUserImageUrls gives back for that list. An empty
 * body or one that is not a JSON array gives null.
 */
package com.jalralor.showcase.ui1.socialfeed;

import android.content.Context;

import com.jalralor.showcase.feed.Utils.Utils;
import com.jalralor.showcase.feed.obj.Post;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class SocialFeedPostRetrieveSubRoutine {

    /**
     * Retrieve Posts by it's position to lazy load them into the listview
     */
    public static List<Post> getPostsFrom(Context context, String token, int lazyLoading_currentPosition) throws IOException {
        // A negative position leaves the parameter out; position 20 gives a URL ending in
        // feeds?type=real_time&position=20.
        String postUrl = new SocialFeedsUrlBuilder(context)
                .socialFeedsFeature()
                .getAllPostUrl(lazyLoading_currentPosition)
                .build();

        OkHttpClient client = new OkHttpClient().newBuilder().build();
        Request request = new Request.Builder()
                .url(postUrl)
                .method("GET", null)
                .addHeader("Authorization", "Bearer " + token)
                .build();

        String jsonResponse = client.newCall(request).execute().body().string();
        if (jsonResponse != null && !jsonResponse.isEmpty()) {
            String firstCharacter = Character.toString(jsonResponse.charAt(0));
            // Only a body starting with '[' reaches Gson; a body starting with anything else, for
            // example an object, returns null.
            if (!firstCharacter.equals("[")) {
                return null;
            }

            Post[] currentPosts = new Gson().fromJson(jsonResponse, Post[].class);
            // Copied into an ArrayList because Arrays.asList returns a fixed-size list that cannot
            // grow or shrink.
            List<Post> response_postList = new ArrayList<>(Arrays.asList(currentPosts));

            Utils chose_you = new Utils();
            return chose_you.setPostUserImageUrls(response_postList, context);
        }
        return null;
    }

}
