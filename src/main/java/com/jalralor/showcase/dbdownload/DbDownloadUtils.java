/*
 * Static helpers for database downloads. The web lookups return the server's reply string, or null
 * when any exception is thrown. The path builders nest show and user folders under the current
 * client folder and create them on demand. getThisShowDbPath fixes the show database file name
 * inside the show folder, and the two database helpers read the SHOW_DB and USER_DB schemas
 * through DatabaseHelper's connection.
 */
package com.jalralor.showcase.dbdownload;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.DeviceHelper;
import com.jalralor.showcase.utils.Domain;
import com.jalralor.showcase.utils.Formatter;
import com.jalralor.showcase.webservices.Server;
import com.jalralor.showcase.webservices.type.TextWebservices;

import java.io.File;

public class DbDownloadUtils {
    /**
     * The URL is built by appending the stored client key, and any exception from the request
     * gives null.
     */
    public static String getServer(Context context) {
        String response = null;
        try  {
            response = new Server().run("https://s2.events-app.example/webservices/mobile/mobile_services_ios7.cfc?method=client_server&CODE_VERSION=1.0&DB_VERSION=1.1&client_key="
                    + KeyKeeper.getInstance(context).getClientKey());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    public static boolean captureDeviceInfo(Context context) {
        return new DeviceHelper(context).getDeviceInfo();
    }

    public static String getDefaultUserKey(Context context) {
        String response = null;
        String defaultUserKey = TextWebservices.getInstance(context).getDefaultUserKeyUrl();
        try {
            response = new Server().run(defaultUserKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Builds the same path as getThisUserFolder: the client folder plus the stripped user key,
     * created if absent.
     */
    public static String getDefaultUserDbDownloadLocation(Context context, String userKey) {
        String root = getCurrentClientFolder(context) + "/" + Formatter.strippedKeyID(userKey);

        File file = new File(root);
        if (!file.exists()) {
            file.mkdirs();
        }

        return root;
    }

    public static String getCurrentClientFolder(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("GLOBAL", Context.MODE_PRIVATE);
        // A folder stored in the GLOBAL preferences wins and is returned as it is, without
        // checking or creating the directory.
        String path = preferences.getString("CURRENT_CLIENT_DATABASE_FOLDER", null);

        if(path == null) {
            String clientKey = KeyKeeper.getInstance(context).getClientKey();
            // The fallback is the app files directory plus the stripped client key. It is not
            // written back to preferences, so it is rebuilt on each call.
            path = context.getFilesDir() + "/" + Formatter.strippedKeyID(clientKey);

            File file = new File(path);

            if (!file.exists()) {
                file.mkdirs();
            }
        }

        return path;
    }

    public static String getThisShowFolder(Context context, String showKey) {
        // With client folder F and show key K the result is F/strippedKeyID(K); mkdirs runs only
        // when that folder does not exist yet.
        String root = getCurrentClientFolder(context) + "/" + Formatter.strippedKeyID(showKey);

        File file = new File(root);
        if (!file.exists()) {
            file.mkdirs();
        }

        return root;
    }

    public static String getThisUserFolder(Context context, String userKey) {
        String root = getCurrentClientFolder(context)  + "/" + Formatter.strippedKeyID(userKey);

        File file = new File(root);
        if (!file.exists()) {
            file.mkdirs();
        }

        return root;
    }

    /**
     * Calling this also creates the show folder through getThisShowFolder, but it does not create
     * the database file.
     */
    public static String getThisShowDbPath(Context context, String showKey) {
        String fileName = getThisShowFolder(context, showKey)
                + "/"
                + "eshowMainDBiOS7" + ".sqlite";

        return fileName;
    }

    /**
     * Reads the show's website from SHOW_DB and passes it through Domain.prefixHTTPS. With no row
     * or on any exception, the initial empty url is passed instead.
     */
    public static String getPublicUrl(Context context, String showKey) {
        String url = "";

        Cursor cursor = null;
        try {
            String query = "SELECT show_mast.website from SHOW_DB.con_parent"
                    + " as show_mast where show_mast.key_id = ?";
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(query, new String[]{String.valueOf(showKey)});

            int count = cursor.getCount();

            if (count != 0) {
                if (cursor.moveToFirst()) {

                    url = cursor.getString(cursor.getColumnIndex("website"));
                }
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return Domain.prefixHTTPS(url);
    }

    /**
     * Takes the earliest active type-669 USER_DB record for this show and user, or asks the server
     * when no record exists. A non-null key becomes the application key, and also the default apps
     * key when no user is logged in. Only then does the method return true.
     */
    public static boolean resetApplicationKey(Context context, String showKey, String userKey) {
        boolean isOkay = false;
        String applicationKey = null;

        String select = "select key_id from USER_DB.con_parent"
                + " where con_parent.show_id = ?"
                + " and con_parent.type = 669"
                + " and con_parent.active = 1 and con_parent.parent_key = ?"
                + " order by create_date LIMIT 1";

        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(select,
                    new String[]{String.valueOf(showKey), String.valueOf(userKey)});
            if (cursor.getCount() != 0) {

                if (cursor.moveToFirst()) {
                    applicationKey = cursor.getString(cursor.getColumnIndex("key_id"));
                }
            } else {

                String appsKeyUrl = TextWebservices.getInstance(context)
                        .getAppsKeyUrl(showKey, userKey);

                // The server's reply string is used as the key as it is. An exception here is
                // caught below, so the method returns false.
                applicationKey = new Server().run(appsKeyUrl);
            }

            if (applicationKey != null) {
                KeyKeeper.getInstance(context).setApplicationKey(applicationKey);


                if (!KeyKeeper.getInstance(context).isUserLoggedIn()) {
                    KeyKeeper.getInstance(context).setDefaultAppsKey(applicationKey);
                }

                isOkay = true;
            }

            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return isOkay;
    }
}
