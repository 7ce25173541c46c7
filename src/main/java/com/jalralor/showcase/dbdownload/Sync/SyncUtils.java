/*
 * Holds helpers shared by the sync classes. commit sends the URL that TextWebservices builds and
 * only prints IO failures. getUrlPreFix builds the base of the sync URLs on one of five numbered
 * report hosts, chosen again on every call.
 */
package com.jalralor.showcase.dbdownload.Sync;

import android.content.Context;

import com.jalralor.showcase.webservices.Server;
import com.jalralor.showcase.webservices.type.TextWebservices;

import java.io.IOException;
import java.util.Random;

public class SyncUtils {
    public static final String COMMIT_USER_SQLITE = "user_sqlite";
    public static final String COMMIT_USER_IMAGES = "user_images";
    public static final String COMMIT_SHOW_IMAGES = "show_images";

    public static void commit(Context context, String commitItem) {
        Server server = new Server();
        try {
            server.run(TextWebservices.getInstance(context).commit(commitItem));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static String getUrlPreFix() {
        return "https://" + "reports" + getRandomServer() + ".confapp.example/" + "webservices/confapp/mobile_services_ios7.cfc?method=";
    }

    public static int getRandomServer() {
        // nextInt(5) gives 0 to 4, so adding 1 gives a host number from 1 to 5.
        Random rand = new Random();
        return (int) rand.nextInt(5) + 1; //Ranging from 1 to 5
    }
}
