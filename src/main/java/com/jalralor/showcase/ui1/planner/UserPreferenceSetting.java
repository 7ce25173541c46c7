/*
 * Stores two user settings in a private SharedPreferences file: a millisecond count used for
 * alerts, and whether the phone time zone should be displayed. getInstance lazily creates one
 * shared object, and the public constructor can build more that read the same file. Setters write
 * with apply, which returns at once and persists in the background.
 */
package com.jalralor.showcase.ui1.planner;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPreferenceSetting {
    private static UserPreferenceSetting instance;

    private static final String PHONE_TIME_ZONE = "PHONE_TIME_ZONE";
    private static final String MILLISECOND_BEFORE_ALERT = "MILLISECOND_BEFORE_ALERT";
    private static final String USER_PREFERENCE = "_USER_PREFERENCE";

    private final SharedPreferences sharedPreferences;

    public UserPreferenceSetting(Context context) {
        this.sharedPreferences = context.getSharedPreferences("GLOBAL" + USER_PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads can't both see null and create separate instances; the context
     * of the first call is the one that is kept.
     */
    public static synchronized UserPreferenceSetting getInstance(Context context) {
        if (instance == null) {
            instance = new UserPreferenceSetting(context);
        }
        return instance;
    }

    public long getMillisecondBeforeAlert() {
        // With nothing stored, this returns 900000 ms, which is 15 minutes.
        return sharedPreferences.getLong(MILLISECOND_BEFORE_ALERT, 900000);
    }

    public void setMillisecondsBeforeAlert(long millisecondsBeforeAlert) {
        sharedPreferences.edit()
                .putLong(MILLISECOND_BEFORE_ALERT, millisecondsBeforeAlert)
                .apply();
    }

    public boolean shouldDisplayPhoneTimeZone() {
        // Off by default until setDisplayPhoneTimeZone stores true.
        return sharedPreferences.getBoolean(PHONE_TIME_ZONE, false);
    }

    public void setDisplayPhoneTimeZone(boolean displayPhoneTimeZone) {
        sharedPreferences.edit()
                .putBoolean(PHONE_TIME_ZONE, displayPhoneTimeZone)
                .apply();
    }
}
