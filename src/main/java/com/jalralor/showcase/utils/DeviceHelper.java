package com.jalralor.showcase.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.jalralor.showcase.constant.Constant;

import java.util.Locale;
import java.util.UUID;

/** Device values sent to the server (read from the "GLOBAL" preferences by TextWebservices and KeyKeeper). */
public class DeviceHelper {

    private final Context context;
    private final SharedPreferences sharedPreferences;

    public DeviceHelper(Context context) {
        this.context = context.getApplicationContext();
        sharedPreferences = this.context.getSharedPreferences(Constant.GLOBAL, Context.MODE_PRIVATE);
    }

    /** Stores the device id, screen size (inches), screen resolution and device type. */
    public boolean getDeviceInfo() {
        // A stored id wins over ANDROID_ID, so the id stays the same across calls. A random UUID
        // is used only when neither exists, and is then stored.
        String deviceId = sharedPreferences.getString(Constant.DEVICE_ID, null);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Diagonal in inches. For example, 1080x1920 at 420 dpi gives 2.57 and 4.57 inches, a
        // diagonal of about 5.245, stored as "5.2".
        double inches = Math.hypot(metrics.widthPixels / (double) metrics.xdpi, metrics.heightPixels / (double) metrics.ydpi);

        return sharedPreferences.edit()
                .putString(Constant.DEVICE_ID, deviceId)
                .putString(Constant.DEVICE_SIZE, String.format(Locale.US, "%.1f", inches))
                .putString(Constant.DEVICE_REZ, metrics.widthPixels + "x" + metrics.heightPixels)
                .putString(Constant.DEVICE_TYPE, "ANDROID")
                .commit();
    }

    /** Gets the push-notification token and stores it; null when it cannot be had. Runs on a background thread. */
    public String getRegistrationId() {
        String token = NotificationTokenUtil.getTokenFromGoogle(context);
        // An empty token is not stored, so an earlier stored token is kept.
        if (!TextUtils.isEmpty(token)) {
            sharedPreferences.edit().putString(Constant.DEVICE_TOKEN, token).apply();
        }
        return token;
    }
}
