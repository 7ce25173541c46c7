/*
 * Builds the URL that lists show-level splash images for a given show, using the web-services
 * domain with imagetype=show and fixed version parameters. A lazily created shared instance keeps
 * the context, and the domain is looked up again on each call.
 */
package com.jalralor.showcase.webservices.type;

import android.content.Context;

import com.jalralor.showcase.webservices.WebServices;

public class JsonFormattedWebservices {

    private static JsonFormattedWebservices instance = null;
    private static Context applicationContext;

    private static final String SHOW_LEVEL_IMAGES = "show_level_images";

    private JsonFormattedWebservices(Context context) {
        applicationContext = context;
    }

    public static synchronized JsonFormattedWebservices getInstance(Context applicationContext) {
        if (instance == null) {
            instance = new JsonFormattedWebservices(applicationContext);
        }
        return instance;
    }

    /**
     * For example, show_key S1 yields
     * <domain>show_level_images&show_key=S1&imagetype=show&CODE_VERSION=1.0&DB_VERSION=1.1.
     */
    public String getShowLevelSplashImageList(String show_key) {

        StringBuilder sb = new StringBuilder();

        sb.append(WebServices.getInstance(applicationContext).getWebServicesDomainName());
        sb.append(SHOW_LEVEL_IMAGES);
        sb.append("&show_key=");
        sb.append(show_key);
        sb.append("&imagetype=show");
        sb.append("&CODE_VERSION=1.0");
        sb.append("&DB_VERSION=1.1");
        return sb.toString();
    }

}
