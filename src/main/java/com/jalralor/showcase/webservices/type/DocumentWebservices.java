/*
 * Builds download URLs for documents. One URL goes through the web-services endpoint with the
 * current show and user keys. The other two go through the show's public site with a handout or
 * answer key. A single shared instance is created on the first getInstance call and keeps the
 * context and key store for every later call.
 */
package com.jalralor.showcase.webservices.type;

import android.content.Context;

import com.jalralor.showcase.dbdownload.DbDownloadUtils;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.webservices.WebServices;

public class DocumentWebservices {

    private static DocumentWebservices instance = null;
    private static Context applicationContext;
    /**
     * Taken once in the constructor, but the show and user keys are read from it on each call
     * rather than cached here.
     */
    private KeyKeeper keyKeeper;

    private static final String GET_FILE = "get_file";

    private DocumentWebservices(Context context) {
        applicationContext = context;
        keyKeeper = KeyKeeper.getInstance(applicationContext);
    }

    /**
     * Only the context from the first call is stored; the argument on later calls is ignored.
     */
    public static synchronized DocumentWebservices getInstance(Context applicationContext) {
        if (instance == null) {
            instance = new DocumentWebservices(applicationContext);
        }
        return instance;
    }

    /**
     * GET_FILE is appended straight after the domain with no separator, and file_type is fixed to
     * map_pdf. For example, fileKey 42 gives
     * <domain>get_file&show_key=…&user_key=…&file_key=42&file_type=map_pdf.
     */
    public String getDocumentUrl(String fileKey) {
        return WebServices.getInstance(applicationContext).getWebServicesDomainName() + GET_FILE + "&show_key="
                + keyKeeper.getShowKey() + "&user_key=" + keyKeeper.getUserKey() + "&file_key=" + fileKey + "&file_type=map_pdf";
    }

    public String getSessionDocumentUrl(String docKey) {
        return DbDownloadUtils.getPublicUrl(applicationContext, keyKeeper.getShowKey())
                + "/profile.cfm?profile_name=download&handout_key=" + docKey + "&xtemplate";
    }

    public String getSessionAnswerDocumentUrl(String docKey) {
        return DbDownloadUtils.getPublicUrl(applicationContext, keyKeeper.getShowKey())
                + "/profile.cfm?profile_name=download&answer_key=" + docKey + "&xtemplate";
    }

}
