/*
 * Sends one authorised request to the report-post URL for a post id, with an empty text/plain body
 * and a bearer token. It uses POST to report and DELETE when yesOrNo is true, then logs the
 * response body.
 */
package com.jalralor.showcase.ui1.socialfeed;

import android.content.Context;
import android.util.Log;

import com.jalralor.showcase.persistent.KeyKeeper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SocialFeedPostFlagSubRoutine {

    public static void flagPostById(Context context,
                                    String token, int postId, boolean yesOrNo) throws IOException {

        String method = "POST";

        // A true yesOrNo withdraws an earlier report.
        if (yesOrNo){
            method = "DELETE";
        }

        String url = new SocialFeedsUrlBuilder(context).socialFeedsFeature().reportPost(
                String.valueOf(postId), KeyKeeper.getInstance(context)
        ).build();

        OkHttpClient client = new OkHttpClient().newBuilder().build();

        MediaType mediaType = MediaType.parse("text/plain");
        RequestBody body = RequestBody.create(mediaType, "");

        Request request = new Request.Builder()
                .url(url)
                .method(method, body)
                .addHeader("Authorization", "Bearer " + token)
                .build();

        // execute blocks, so callers must run this off the main thread, as SocialFeedListFragment
        // does; IOException reaches the caller.
        Response response = client.newCall(request).execute();

        Log.d("FEED_FLAG", response.body().string());

    }


}
