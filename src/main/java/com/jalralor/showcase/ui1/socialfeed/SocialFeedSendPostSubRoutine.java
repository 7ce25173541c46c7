/*
 * Uploads a new feed post built from a FeedAddPostActivity.PendingPost as a multipart form POST to
 * the feed's create endpoint and parses the reply into a Post. First name, last name, badge id,
 * message and a file_enabled flag are always sent; when the pending post has a path, the file at
 * that path is attached as image/png. The call blocks, network failures throw IOException, and an
 * empty or unparseable reply gives null.
 */
package com.jalralor.showcase.ui1.socialfeed;

import android.content.Context;

import com.jalralor.showcase.feed.FeedAddPostActivity;
import com.jalralor.showcase.feed.obj.Post;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class SocialFeedSendPostSubRoutine {

    /**
     * Sends the created post from the user
     */
    public static Post socialFeedSendPostSubRoutine(Context context, String token, FeedAddPostActivity.PendingPost temp) throws IOException {

        Post post = null;
        String postUrl = new SocialFeedsUrlBuilder(context)
                .socialFeedsFeature()
                .createPost()
                .build();

        OkHttpClient client = new OkHttpClient().newBuilder().build();
        File file = null;
        // A null path means a text-only post and selects the branch without a file part.
        if (temp.getPath() != null) {
            file = new File(temp.getPath());
        }
        String requestMethod = "POST";
        RequestBody body;
        if (file != null) {
            // Here file_enabled is always "true", and the part named file uses the file's full
            // path string as its filename and the file's bytes as content.
            body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("first_name", temp.getFirstName())
                    .addFormDataPart("last_name", temp.getLastName())
                    .addFormDataPart("badge_id", temp.getBadgeId())
                    .addFormDataPart("message", temp.getMessage())
                    .addFormDataPart("file_enabled", String.valueOf(temp.getPath() == null ? false : true))
                    .addFormDataPart("file", file.toString(),
                            RequestBody.create(MediaType.parse("image/png"), file))
                    .build();
        } else {
            // Here file_enabled is always "false" and no file part is added.
            body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("first_name", temp.getFirstName())
                    .addFormDataPart("last_name", temp.getLastName())
                    .addFormDataPart("badge_id", temp.getBadgeId())
                    .addFormDataPart("message", temp.getMessage())
                    .addFormDataPart("file_enabled", String.valueOf(temp.getPath() == null ? false : true))
                    .build();
        }

        Request request = new Request.Builder()
                .url(postUrl)
                .method(requestMethod, body)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Authorization", "Bearer " + token)
                .build();

        // An HTTP error status does not throw; its body is handed to Gson like any other reply.
        String responseString = client.newCall(request).execute().body().string();
        if (responseString != null && !responseString.isEmpty()) {
            try {
                // Any parse failure is printed and swallowed, so post stays null and callers must
                // treat null as a failed send.
                post = new Gson().fromJson(responseString, Post.class);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return post;
    }
}
