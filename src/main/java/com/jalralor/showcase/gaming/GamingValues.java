/*
 * Singleton over the private "GAMING" SharedPreferences, storing bookmarked link keys, the user's
 * game score, the QR scanner flag and a set of pending calls; setters use apply, so the new values
 * can be read back at once while the disk write finishes later.
 */
package com.jalralor.showcase.gaming;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class GamingValues {
    /**
     * Built from the first Context passed in; later calls ignore their argument.
     */
    private static GamingValues mInstance;
    private Context context;
    private SharedPreferences sharedPreferences;

    private GamingValues(Context c) {
        this.context = c;
        this.sharedPreferences = c.getSharedPreferences("GAMING", Context.MODE_PRIVATE);
    }

    private static final String BOOKMARKS_LINK_KEYS = "BOOKMARKS_LINK_KEYS";
    private static final String USER_GAME_SCORE = "USER_GAME_SCORE";

    private static final String GAMING_QR_SCANNER_ON = "GAMING_QR_SCANNER_ON";

    public static GamingValues getInstance(Context c) {
        if(mInstance == null) {
            mInstance = new GamingValues(c);
        }
        return mInstance;
    }

    public Set<String> getBookmarksLinkKeys() {
        // Returns an empty set when nothing is stored. By the SharedPreferences contract, the
        // returned set must not be changed in place, so copy it before editing and saving.
        return sharedPreferences.getStringSet(BOOKMARKS_LINK_KEYS, new HashSet<>());
    }

    public void setBookmarksLinkKeys(HashSet<String> hashSet) {
        sharedPreferences.edit().putStringSet(BOOKMARKS_LINK_KEYS, hashSet).apply();
    }

    public float getUserGameScore() {
        // 0 when no score has been stored yet.
        return sharedPreferences.getFloat(USER_GAME_SCORE, 0);
    }

    public void setUserGameScore(Float userGameScore) {
        // The Float is unboxed, so passing null throws a NullPointerException.
        sharedPreferences.edit().putFloat(USER_GAME_SCORE, userGameScore).apply();
    }

    public void setGamingQrScannerOn(Boolean isOn) {
        sharedPreferences.edit().putBoolean(GAMING_QR_SCANNER_ON, isOn).apply();
    }

    public Boolean getGamingQrScannerOn() {
        return sharedPreferences.getBoolean(GAMING_QR_SCANNER_ON, false);
    }

    private static final String GAMING_PENDING_CALLS = "GAMING_PENDING_CALLS";

    public Set<String> getGamingPendingCalls() {
        return sharedPreferences.getStringSet(GAMING_PENDING_CALLS, new HashSet<>());
    }

    public void setGamingPendingCalls(Set<String> hashSet) {
        sharedPreferences.edit().putStringSet(GAMING_PENDING_CALLS, hashSet).apply();
    }

}
