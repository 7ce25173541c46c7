/*
 * Resolves folder paths for the current client, show and user, leaving the folder layout to
 * DbDownloadUtils. The chosen show and user folders are cached in shared preferences. Each getter
 * returns the stored path when there is one and otherwise derives a path from KeyKeeper's current
 * key. Once setCurrentShowFolder has run, its folder wins over whatever show key is current until
 * it is overwritten. cleanUpOldDbForV6NewSync is static and works only on the file system.
 */
package com.jalralor.showcase.persistent;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalralor.showcase.constant.Constant;
import com.jalralor.showcase.dbdownload.DbDownloadUtils;
import com.jalralor.showcase.utils.Formatter;

import java.io.File;

/**
 * Client, show and user folders, laid out by DbDownloadUtils: filesDir/client/show and filesDir/client/user.
 */
public class Folder {

    private static final String CURRENT_USER_DATABASE_FOLDER = "CURRENT_USER_DATABASE_FOLDER";
    private static final String DEFAULT_USER_DATABASE_FOLDER = "DEFAULT_USER_DATABASE_FOLDER";
    /**
     * File name that cleanUpOldDbForV6NewSync looks for and deletes inside each show folder.
     */
    private static final String SHOW_DB_FILE = "eshowMainDBiOS7.sqlite";

    private static Folder instance;

    private final Context context;
    private final SharedPreferences sharedPreferences;

    /**
     * Unlike the other singletons this constructor is public, so new Folder(context) creates
     * separate instances that all read and write the same preferences.
     */
    public Folder(Context context) {
        this.context = context.getApplicationContext();
        sharedPreferences = this.context.getSharedPreferences(Constant.GLOBAL, Context.MODE_PRIVATE);
    }

    public static synchronized Folder getInstance(Context context) {
        if (instance == null) {
            instance = new Folder(context);
        }
        return instance;
    }

    /**
     * Folder of the current client, or null before a client is chosen.
     */
    public String getCurrentClientFolder() {
        // Returns null only when the client key is empty and no client folder was ever stored.
        // Either one alone is enough to go on to DbDownloadUtils. KeyKeeper returns "" for a key
        // that was never set, and isEmpty covers that case.
        if (TextUtils.isEmpty(KeyKeeper.getInstance(context).getClientKey())
                && sharedPreferences.getString("CURRENT_CLIENT_DATABASE_FOLDER", null) == null) {
            return null;
        }
        return DbDownloadUtils.getCurrentClientFolder(context);
    }

    public String findShowFolderById(String clientKey, String showKey) {
        String clientFolder;
        // The current client's folder comes from DbDownloadUtils. Any other client, including a
        // null clientKey, gets filesDir plus its stripped key.
        if (clientKey != null && clientKey.equals(KeyKeeper.getInstance(context).getClientKey())) {
            clientFolder = DbDownloadUtils.getCurrentClientFolder(context);
        } else {
            clientFolder = context.getFilesDir() + "/" + Formatter.strippedKeyID(clientKey);
        }
        return clientFolder + "/" + Formatter.strippedKeyID(showKey);
    }

    public String getCurrentShowFolder() {
        String path = sharedPreferences.getString(Constant.CURRENT_SHOW_DATABASE_FOLDER, null);
        // The stored folder comes first; without one, the path is derived from the current show
        // key at call time.
        return path != null ? path : DbDownloadUtils.getThisShowFolder(context, KeyKeeper.getInstance(context).getShowKey());
    }

    public void setCurrentShowFolder(String showKey) {
        sharedPreferences.edit().putString(Constant.CURRENT_SHOW_DATABASE_FOLDER,
                DbDownloadUtils.getThisShowFolder(context, showKey)).apply();
    }

    public String getCurrentUserFolder() {
        String path = sharedPreferences.getString(CURRENT_USER_DATABASE_FOLDER, null);
        // Same fallback as the show folder, using the current user key.
        return path != null ? path : DbDownloadUtils.getThisUserFolder(context, KeyKeeper.getInstance(context).getUserKey());
    }

    public void setCurrentUserFolder(String userKey) {
        sharedPreferences.edit().putString(CURRENT_USER_DATABASE_FOLDER,
                DbDownloadUtils.getThisUserFolder(context, userKey)).apply();
    }

    /**
     * Written under its own key; nothing in this class reads it back.
     */
    public void setDefaultUserFolder(String userKey) {
        sharedPreferences.edit().putString(DEFAULT_USER_DATABASE_FOLDER,
                DbDownloadUtils.getThisUserFolder(context, userKey)).apply();
    }

    /**
     * Deletes the show databases of the retired format under each show folder of the client,
     * so they are downloaded again in the format of the new sync.
     */
    public static void cleanUpOldDbForV6NewSync(File clientFolder) {
        File[] showFolders = clientFolder.listFiles();
        // listFiles returns null when clientFolder is not a directory or cannot be read; in that
        // case nothing is deleted.
        if (showFolders == null) {
            return;
        }
        for (File showFolder : showFolders) {
            File showDb = new File(showFolder, SHOW_DB_FILE);
            // Only direct child folders are checked, and only the one file name in each, so plain
            // files and deeper folders are left alone.
            if (showFolder.isDirectory() && showDb.exists()) {
                showDb.delete();
            }
        }
    }
}
