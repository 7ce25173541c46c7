/*
 * Requests a registration token from Google Play services' InstanceID, authorised for the sender
 * ID that KeyKeeper supplies and scoped to "GCM". Any exception is logged at debug level and
 * leaves the token unset. getToken blocks while it contacts the service, so the caller's thread
 * waits for the result.
 */
package com.jalralor.showcase.utils;

import android.content.Context;
import android.util.Log;

import com.jalralor.showcase.persistent.KeyKeeper;
import com.google.android.gms.iid.InstanceID;

@Deprecated
public class NotificationTokenUtil {

    /**
     * @return token string, or null if it could not be obtained
     */
    public static String getTokenFromGoogle(Context context) {

        String token = null;
        try {
            InstanceID instanceID = InstanceID.getInstance(context);
            token = instanceID.getToken(KeyKeeper.getInstance(context).getSenderId(),
                    "GCM", null);
            Log.i("NotificationTokenUtil", "GCM Registration Token received");
        } catch (Exception e) {
            Log.d("NotificationTokenUtil", "Failed to complete token refresh", e);
        }
        return token;
    }
}
