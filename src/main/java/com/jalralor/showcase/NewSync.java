package com.jalralor.showcase;

import android.content.Context;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests a zipped SQLite show database: the whole show DB (dbNumber -1) or the incremental sync DB number dbNumber.
 * The caller reads and closes the response body.
 */
public class NewSync {

    private static final String URL = "https://s2.confapp.example/webservices/confapp/mobile_services_ios7.cfc?method=getSQLiteDb";

    /**
     * Blocks until the response arrives, so call it off the main thread. An HTTP error status
     * still returns a Response; only network failures throw IOException.
     */
    public static Response getDbRequest(Context context, String clientKey, String showKey, int dbNumber) throws IOException {
        String url = URL +
                "&client_key=" + clientKey +
                "&show_key=" + showKey +
                "&db_number=" + dbNumber;
        Request request = new Request.Builder().url(url).build();
        return new OkHttpClient().newCall(request).execute();
    }
}
