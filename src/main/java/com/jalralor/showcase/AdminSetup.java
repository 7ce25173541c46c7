package com.jalralor.showcase;

import android.app.Activity;
import android.content.Context;

import com.jalralor.showcase.setup.MobileSetup;

/**
 * Admin switches of the show, kept among the mobile setup flags.
 */
public class AdminSetup {

    /**
     * True when the mobile setup flags include display_session_hangout; a new MobileSetup is built
     * on each call.
     */
    public static boolean isDisplaySessionHangout(Context context) {
        return new MobileSetup(context).hasThisSetup("display_session_hangout");
    }

    /**
     * Looks up any mobile setup flag by its key, building a new MobileSetup each time.
     */
    public static boolean setting(Activity activity, String key) {
        return new MobileSetup(activity).hasThisSetup(key);
    }
}
