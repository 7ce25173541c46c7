package com.jalralor.showcase.webservices;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Server base url and web-services base url of the current client, kept in the "GLOBAL" preferences
 * so they survive app restarts (set by SetupInfoAsyncTask).
 */
public class WebServices {

    private static final String SERVER = "SERVER";
    private static final String WEB_SERVICES = "WEB_SERVICES";

    private static WebServices instance = null;
    private final SharedPreferences sharedPreferences;

    private WebServices(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences("GLOBAL", Context.MODE_PRIVATE);
    }

    public static synchronized WebServices getInstance(Context context) {
        if (instance == null) {
            instance = new WebServices(context);
        }
        return instance;
    }

    public String getServer() {
        return sharedPreferences.getString(SERVER, null);
    }

    public void setSever(String server) {
        sharedPreferences.edit().putString(SERVER, server).apply();
    }

    public String getWebServicesDomainName() {
        return sharedPreferences.getString(WEB_SERVICES, null);
    }

    public void setWebServices(String webServices) {
        sharedPreferences.edit().putString(WEB_SERVICES, webServices).apply();
    }
}
