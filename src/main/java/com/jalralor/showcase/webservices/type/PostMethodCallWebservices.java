/*
 * Provides the endpoint URL for uploading a profile photo. It combines the web-services domain,
 * cached at construction, with event and CRM key parameters. The shared instance is created on the
 * first getInstance call.
 */
package com.jalralor.showcase.webservices.type;

import android.content.Context;

import com.jalralor.showcase.webservices.WebServices;

public class PostMethodCallWebservices {

    private static PostMethodCallWebservices instance = null;
    private static Context applicationContext;
    private String webServer;

    private static final String AWS_UPLOAD_PHOTO = "AwsUploadPhoto";

    private PostMethodCallWebservices(Context context) {
        applicationContext = context;
        webServer = WebServices.getInstance(applicationContext).getWebServicesDomainName();
    }

    public static synchronized PostMethodCallWebservices getInstance(Context applicationContext) {
        if (instance == null) {
            instance = new PostMethodCallWebservices(applicationContext);
        }
        return instance;
    }

    /**
     * The show key is sent as event and the user key as crmKey; no version parameters are added.
     */
    public String getUploadProfilePic(String showKey, String userKey) {
        return (webServer + AWS_UPLOAD_PHOTO + "&event=" + showKey + "&crmKey=" + userKey);
    }

}
