/*
 * Network helpers: resolving a URL through HTTP 301/302 redirects by hand, checking connectivity,
 * and loading the resolved URL into an ImageView with one lazily built Picasso instance.
 * getFinalUrlAndDisplayImage ties these together, resolving off the main thread and loading on the
 * UI thread.
 */
package com.jalralor.showcase.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class InternetHelper {

    static final int MAX_REDIRECTS = 10;

    /**
     * Created on first use inside a UI-thread callback and reused by every later call, so it is
     * only touched from the UI thread.
     */
    private static Picasso picassoInstance;

    /**
     * Recursive form: i counts the hops already followed, and callers start at 0. Calls with i
     * from 0 to 10 open a connection, so an eleventh redirect leads to i = 11 and returns null.
     * getInputStream throws IOException for error status codes. Only 301 and 302 are followed; any
     * other status returns the current URL.
     */
    public static  String  getFinalURL(String url, int i) throws IOException {
        if (i > MAX_REDIRECTS) return null;

        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setInstanceFollowRedirects(false);
        con.connect();

        con.getInputStream();

        Log.d("Number of redirects",String.valueOf(i));
        if (con.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM ||
                con.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
            String redirectUrl = con.getHeaderField("Location");
            return getFinalURL(redirectUrl,++i);
        }
        return url;
    }

    /**
     * Iterative form that returns a URL instead of null when the cap is hit. The loop stops once
     * redirects passes 10, i.e. after eleven hops, and returns the last Location even if it would
     * redirect again. Only the first connection reads the input stream; later hops only read the
     * status code, so an error status there ends the loop instead of throwing.
     */
    public static String getFinalUrl(String url) throws IOException {

        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setInstanceFollowRedirects(false);
        con.connect();
        con.getInputStream();

        boolean redirect = true;
        int redirects = 0;
        while (redirect && redirects <= MAX_REDIRECTS){
            if (con.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM ||
                    con.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                url = con.getHeaderField("Location");
                con = (HttpURLConnection) new URL(url).openConnection();
                con.setInstanceFollowRedirects(false);
                redirects++;
            }else {
                redirect = false;
            }
        }
        return url;
    }

    /**
     * True only when an active network exists and reports connected or connecting; with no active
     * network the result is false.
     */
    public static boolean isInternetAccessible(Context context){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return  (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
    }

    /**
     * URL resolution does blocking network I/O, so it runs on a new thread, and only the Picasso
     * load is posted back to the UI thread. An IOException during resolution is printed and the
     * ImageView is left unchanged.
     */
    public static  void getFinalUrlAndDisplayImage(final Activity activity, final ImageView imageView, final String url){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String finalUrl = getFinalUrl(url);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The listener prints the stack trace of every image load that fails
                            // through the shared instance.
                            if (picassoInstance == null) picassoInstance = new Picasso.Builder(activity.getApplicationContext()).listener(new Picasso.Listener() {
                                @Override
                                public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {
                                    e.printStackTrace();
                                }
                            }).build();
                            picassoInstance.load(finalUrl).into(imageView);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
