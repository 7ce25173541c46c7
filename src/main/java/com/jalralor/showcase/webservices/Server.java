package com.jalralor.showcase.webservices;

import android.content.Context;

import com.jalralor.showcase.webservices.type.TextWebservices;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Server {

    private static final OkHttpClient client = new OkHttpClient();

    /** GET the url and return the response body. */
    public String run(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        return execute(request);
    }

    /** Sends an SQL statement to the server database (sql_execute). */
    public String cloudCommunicate(Context context, String sql) throws IOException {
        RequestBody body = new FormBody.Builder()
                .add("sql", sql)
                .build();
        Request request = new Request.Builder()
                .url(TextWebservices.getInstance(context).cloudCommunication())
                .post(body)
                .build();
        return execute(request);
    }

    /** Sends the message by email to a speaker or an exhibitor (email_user). */
    public String sendEmail(Context context, String objectKey, String type, String message) throws IOException {
        RequestBody body = new FormBody.Builder()
                .add("object_key", objectKey)
                .add("type", type)
                .add("message", message)
                .build();
        Request request = new Request.Builder()
                .url(TextWebservices.getInstance(context).getSendMail())
                .post(body)
                .build();
        return execute(request);
    }

    private String execute(Request request) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }
            return response.body() != null ? response.body().string() : "";
        }
    }
}
