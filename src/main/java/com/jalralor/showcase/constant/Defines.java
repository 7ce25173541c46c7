/*
 * Build-time settings for the web service endpoint, app title and client key.
 */
package com.jalralor.showcase.constant;

import android.text.TextUtils;

public class Defines {

    /**
     * The versions in this URL are typed out apart from the value constants below, so changing one
     * means editing both.
     */
    public static final String INITIAL_WEB_SERVICES = "https://s2.showvendor.example/webservices/mobile/mobile_services_ios7.cfc?method=client_server&CODE_VERSION=1.0&DB_VERSION=1.1&client_key=";

    public static final String CLIENT_KEY_VALUE = ""; // Must Enter
    public static final String CODE_VERSION_VALUE = "1.0";
    public static final String DB_VERSION_VALUE = "1.1";
    public static final String APP_TITLE = "Expo Event";
    public static final String PROJECT_ID = "YOUR_PROJECT_ID";



    /**
     * True only once CLIENT_KEY_VALUE is non-empty.
     */
    public static boolean isClientApps() {
        return !TextUtils.isEmpty(CLIENT_KEY_VALUE);
    }
}
