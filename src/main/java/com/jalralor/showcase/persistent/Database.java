/*
 * Stores and reads database file paths through one SharedPreferences instance owned by a singleton
 * built from the application context. Every setter goes through put, and passing null removes the
 * key, so the matching getter returns null again. The default user path is written under its own
 * private key, and this class has no getter for it.
 */
package com.jalralor.showcase.persistent;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalralor.showcase.constant.Constant;

/**
 * Paths of the current show and user databases, kept in the "GLOBAL" preferences under the keys
 * DatabaseHelper attaches ("SHOW_DB", "USER_DB").
 */
public class Database {

    /**
     * Key name for the default user database; it is private, so only this class writes it.
     */
    private static final String DEFAULT_USER_DB = "DEFAULT_USER_DB";

    private static Database instance;

    private final SharedPreferences sharedPreferences;

    private Database(Context context) {
        sharedPreferences = context.getSharedPreferences(Constant.GLOBAL, Context.MODE_PRIVATE);
    }

    public static synchronized Database getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps the singleton from retaining the Activity that
            // first asked for it.
            instance = new Database(context.getApplicationContext());
        }
        return instance;
    }

    // a null path forgets the database
    private void put(String key, String path) {
        // apply updates the in-memory preferences at once and writes to disk later, so a getter
        // called right after already sees the change.
        if (path == null) {
            sharedPreferences.edit().remove(key).apply();
        } else {
            sharedPreferences.edit().putString(key, path).apply();
        }
    }

    public String getCurrentShowDatabase() {
        return sharedPreferences.getString(Constant.SHOW_DB, null);
    }

    public void setCurrentShowDatabase(String path) {
        put(Constant.SHOW_DB, path);
    }

    public String getCurrentUserDatabase() {
        return sharedPreferences.getString(Constant.USER_DB, null);
    }

    public void setCurrentUserDatabase(String path) {
        put(Constant.USER_DB, path);
    }

    public void setDefaultUserDatabase(String path) {
        put(DEFAULT_USER_DB, path);
    }
}
