package com.jalralor.showcase.pushnotifications;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.jalralor.showcase.constant.Constant;
import com.jalralor.showcase.persistent.KeyKeeper;

/**
 * Location-based notifications. Whether they are on is the "GPS_NOTIFICATION" flag of the GLOBAL preferences; the
 * geofences set up are kept there too, as the key of the show they belong to (the show data holds no locations).
 */
public class GeofenceSetUp {
    private static final String GPS_NOTIFICATION = "GPS_NOTIFICATION";
    private static final String GEOFENCE_SHOW_KEY = "GEOFENCE_SHOW_KEY";

    private final Context context;
    private final SharedPreferences preferences;

    public GeofenceSetUp(Activity activity) {
        // The application context is kept, so this object does not hold on to the Activity that
        // created it.
        context = activity.getApplicationContext();
        preferences = context.getSharedPreferences(Constant.GLOBAL, Context.MODE_PRIVATE);
    }

    public boolean isGpsNotificationEnabled() {
        // False until the flag has been written.
        return preferences.getBoolean(GPS_NOTIFICATION, false);
    }

    // sets up the current show's geofences in place of those of the show set up before
    public void addRemoveGeofenceClient() {
        // Overwrites the single stored show key; only one show's geofences are recorded at a time.
        // apply() writes in the background.
        preferences.edit().putString(GEOFENCE_SHOW_KEY, KeyKeeper.getInstance(context).getShowKey()).apply();
    }

    public void removeAllGeofences() {
        preferences.edit().remove(GEOFENCE_SHOW_KEY).apply();
    }
}
