/*
 * Sends a like or unlike for one post to the social feed service and, after a like, passes the
 * post to FeedCalls.sendLikeToFirebase. The URL comes from SocialFeedsUrlBuilder with the post id
 * and the user's name and badge id taken from KeyKeeper. The call blocks the calling thread.
 */
package com.jalralor.showcase.ui1.socialfeed;

import android.content.Context;
import android.util.Log;

import com.jalralor.showcase.feed.obj.Post;
import com.jalralor.showcase.feed.webservices.FeedCalls;
import com.jalralor.showcase.persistent.KeyKeeper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SocialFeedPostLikeSubRoutine {

    /**
     * Like or Unlike a post
     */
    public static void likePostById(Context context, String token, Post thisPost, boolean isUnlike) throws IOException {

        // The HTTP verb is the only difference between like and unlike; both use the URL ending in
        // /postId/LIKE with first_name, last_name and badge_id query parameters.
        String requestMethod = "POST";
        if (isUnlike) {
            requestMethod = "DELETE";
        }
        String postUrl = new SocialFeedsUrlBuilder(context)
                .socialFeedsFeature()
                .likingPost(String.valueOf(thisPost.getId()), KeyKeeper.getInstance(context))
                .build();

        OkHttpClient client = new OkHttpClient().newBuilder().build();
        MediaType mediaType = MediaType.parse("text/plain");
        // OkHttp rejects a null body for POST, so an empty text/plain body is sent for both verbs.
        RequestBody body = RequestBody.create(mediaType, "");
        Request request = new Request.Builder()
                .url(postUrl)
                .method(requestMethod, body)
                .addHeader("Authorization", "Bearer " + token)
                .build();
        Response response;

        // Blocks until the server answers; network failures throw IOException to the caller, while
        // an error status does not throw.
        response = client.newCall(request).execute();
        Log.d("KALING", response.body().string());
        // Only a like is forwarded to FeedCalls; an unlike goes only to the REST endpoint.
        if(requestMethod.equals("POST")) {
            new FeedCalls().sendLikeToFirebase(context, thisPost);
        }
    }
}
