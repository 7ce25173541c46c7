/*
 * Assembles query URLs for fetching user, show, theme and planner databases from the web-services
 * domain. Each method reads the client, user, device or show key from KeyKeeper at call time
 * rather than holding copies. Every method except the theme URL ends with fixed CODE_VERSION 1.0
 * and DB_VERSION 1.1 parameters. A lazily created shared instance holds the context and key store.
 */
package com.jalralor.showcase.webservices.type;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.webservices.WebServices;

public class DownloadableWebservices {

    private static DownloadableWebservices instance = null;
    private static Context applicationContext;
    private SharedPreferences sharedPreferences;
    private KeyKeeper keyKeeper;

    private DownloadableWebservices(Context context) {
        applicationContext = context;
        sharedPreferences = applicationContext.getSharedPreferences("GLOBAL", 0);
        keyKeeper = KeyKeeper.getInstance(applicationContext);
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance; the context from
     * the first call is the one kept.
     */
    public static synchronized DownloadableWebservices getInstance(Context applicationContext) {
        if (instance == null) {
            instance = new DownloadableWebservices(applicationContext);
        }
        return instance;
    }

    /**
     * Uses the user key stored in KeyKeeper. getDefaultUserDatabaseUrl builds the same URL,
     * differing only in taking the user key as an argument.
     */
    public String getUserDatabaseUrl() {
        StringBuilder sb = new StringBuilder();

        sb.append(WebServices.getInstance(applicationContext).getWebServicesDomainName());
        sb.append("GET_USER_DB");
        sb.append("&CLIENT_KEY=");
        sb.append(keyKeeper.getClientKey());
        sb.append("&USER_KEY=");
        sb.append(keyKeeper.getUserKey());
        sb.append("&DEVICE_KEY=");
        sb.append(keyKeeper.getDeviceID());
        sb.append("&CODE_VERSION=1.0");
        sb.append("&DB_VERSION=1.1");
        return sb.toString();
    }

    /**
     * Same parameter order as getUserDatabaseUrl, but the user key is the caller-supplied value
     * instead of KeyKeeper's.
     */
    public String getDefaultUserDatabaseUrl(String userKey) {
        StringBuilder sb = new StringBuilder();

        sb.append(WebServices.getInstance(applicationContext).getWebServicesDomainName());
        sb.append("GET_USER_DB");
        sb.append("&CLIENT_KEY=");
        sb.append(keyKeeper.getClientKey());
        sb.append("&USER_KEY=");
        sb.append(userKey);
        sb.append("&DEVICE_KEY=");
        sb.append(keyKeeper.getDeviceID());
        sb.append("&CODE_VERSION=1.0");
        sb.append("&DB_VERSION=1.1");
        return sb.toString();
    }

    /**
     * The show key is sent under the name event, and no version parameters are added.
     */
    public String getShowThemeUrl() {
        return WebServices.getInstance(applicationContext).getWebServicesDomainName() + "eshowTheme&event=" + keyKeeper.getShowKey();
    }

    /**
     * The show key comes from the argument while the user and device keys come from KeyKeeper.
     * Parameter names here are lowercase, unlike the uppercase names in the user-database URLs.
     */
    public String getShowDatabaseUrl(String show_key) {
        StringBuilder sb = new StringBuilder();

        sb.append(WebServices.getInstance(applicationContext).getWebServicesDomainName());
        sb.append("eshowMainDB&show_key=");
        sb.append(show_key);
        sb.append("&user_key=");
        sb.append(keyKeeper.getUserKey());
        sb.append("&device_key=");
        sb.append(keyKeeper.getDeviceID());
        sb.append("&CODE_VERSION=1.0");
        sb.append("&DB_VERSION=1.1");
        return sb.toString();
    }

    /**
     * Identical to getDefaultUserDatabaseUrl plus an application_key parameter inserted before the
     * two version parameters.
     */
    public String getMyPlannerDatabase(String userKey, String application_key) {
        StringBuilder sb = new StringBuilder();

        sb.append(WebServices.getInstance(applicationContext).getWebServicesDomainName());
        sb.append("GET_USER_DB");
        sb.append("&CLIENT_KEY=");
        sb.append(keyKeeper.getClientKey());
        sb.append("&USER_KEY=");
        sb.append(userKey);
        sb.append("&DEVICE_KEY=");
        sb.append(keyKeeper.getDeviceID());
        sb.append("&application_key=");
        sb.append(application_key);
        sb.append("&CODE_VERSION=1.0");
        sb.append("&DB_VERSION=1.1");
        return sb.toString();
    }


}
