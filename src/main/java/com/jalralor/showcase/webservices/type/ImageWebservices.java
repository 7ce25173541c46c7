/*
 * Produces image URLs for shows, banners, menu icons, floor plans, hotspots, user photos and
 * barcodes, plus logo URLs on the show's public site. The web-services domain is captured once in
 * the constructor into webServer, so the stored string does not change after the first getInstance
 * call. Show and user keys, by contrast, are fetched from KeyKeeper on each call. Logo URLs start
 * from DbDownloadUtils' public URL for the current show instead of the web-services domain.
 */
package com.jalralor.showcase.webservices.type;

import android.content.Context;

import com.jalralor.showcase.dbdownload.DbDownloadUtils;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.Domain;
import com.jalralor.showcase.webservices.WebServices;

import java.util.regex.Pattern;

public class ImageWebservices {

    private static ImageWebservices instance = null;
    private static Context applicationContext;
    /**
     * Cached domain string; every web-service image URL in this class begins with it.
     */
    private String webServer;

    private static final String GET_IMAGE = "get_image";
    private static final String GET_FILE = "get_file";
    private static final String USER_PHOTO = "user_photo";
    private static final String GET_CRM_PHOTO = "get_crm_photo";
    private static final String BARCODE = "barcode";

    private ImageWebservices(Context context) {
        applicationContext = context;
        webServer = WebServices.getInstance(applicationContext).getWebServicesDomainName();
    }

    public static synchronized ImageWebservices getInstance(Context applicationContext) {
        if (instance == null) {
            instance = new ImageWebservices(applicationContext);
        }
        return instance;
    }

    public String getShowThumbnail(String show_key) {
        return (webServer + GET_IMAGE + "&show_key=" + show_key + "&image_type=show_icon");

    }

    public String getShowSplashImage(String linkKey, String showKey) {
        return (webServer + GET_IMAGE + "&show_key=" + showKey + "&link_key=" + linkKey + "&image_type=show_splash_image");

    }

    /**
     * The logo path is passed through Domain.prefixHTTPS; getExhibitorImage builds a similar logos
     * URL without that step.
     */
    public String getSponsorLogo(String logoName) {
        return Domain.prefixHTTPS(DbDownloadUtils.getPublicUrl(applicationContext, KeyKeeper.getInstance(applicationContext).getShowKey()) + "/logos/" + logoName);
    }
    /**
     * Always requests photo_size=big, pairing the current show key with the given user key.
     */
    public String getCrmImage(String userKey) {
        return (webServer + GET_CRM_PHOTO +
                "&show_key=" + KeyKeeper.getInstance(applicationContext).getShowKey() +
                "&photo_size=big"+
                "&user_key=" + userKey
                );
    }

    /**
     * Served by get_file rather than get_image, with file_type local_places_image and both keys
     * from KeyKeeper.
     */
    public String getLocalPlaceImage(String fileKey) {
        return (webServer + GET_FILE +
                "&show_key=" + KeyKeeper.getInstance(applicationContext).getShowKey() +
                "&user_key=" + KeyKeeper.getInstance(applicationContext).getUserKey() +
                "&file_key=" + fileKey +
                "&file_type=local_places_image"
        );
    }

    public String getBannerImage(String linkKey) {
        return (webServer + GET_IMAGE +
                "&show_key=" + KeyKeeper.getInstance(applicationContext).getShowKey() +
                "&link_key=" + linkKey +
                "&image_type=banner");
    }

    public String getHomeMenuIconImageUrl(String link_key) {

        return webServer + GET_IMAGE + "&show_key=" + KeyKeeper.getInstance(applicationContext).getShowKey() + "&image_type=menu_icon&link_key=" + link_key;

    }

    /**
     * Builds exactly the same URL as getSponsorLogo.
     */
    public String getSessionSponsorLogo(String logoName){
        return Domain.prefixHTTPS(DbDownloadUtils.getPublicUrl(applicationContext, KeyKeeper.getInstance(applicationContext).getShowKey()) + "/logos/" + logoName);
    }

    public String getFloorPlanBase(String link_key) {
        String result = webServer + GET_IMAGE + "&show_key=" + KeyKeeper.getInstance(applicationContext).getShowKey() + "&link_key=" + link_key + "&image_type=map_background";
        return result;
    }

    /**
     * The file name is derived from logoName. For example, logoName "My-Logo 1:2.png" with bt_key
     * "B7" loses '-', ':' and spaces to give "MyLogo12.png". Splitting on a literal dot and
     * keeping the first piece leaves "MyLogo12", so the result is "LOGO_B7_MyLogo12_BIG_HD.GIF".
     * Pattern.quote is needed because split takes a regex: a bare "." would match every character,
     * yield an empty array and make [0] throw.
     */
    public String getExhibitorImage(String logoName, String bt_key) {
        String fileName = "LOGO_" + bt_key + "_" + logoName.replace("-", "").replace(":", "").replace(" ", "").split(Pattern.quote("."))[0] + "_BIG_HD.GIF";
        return DbDownloadUtils.getPublicUrl(applicationContext, KeyKeeper.getInstance(applicationContext).getShowKey()) + "/logos/" + fileName;
    }

    /**
     * Barcode URL for the current show and user, with both keys read from KeyKeeper.
     */
    public String getPlannerBarcode() {
        return (webServer + BARCODE + "&show_key=" + KeyKeeper.getInstance(applicationContext).getShowKey() + "&user_key=" + KeyKeeper.getInstance(applicationContext).getUserKey());
    }

    /**
     * Same as getHotSpotImage except image_type is hotspot_image_mouseover. The show key is taken
     * from the argument, not KeyKeeper.
     */
    public String getHotSpotImageDetail(String showKey, String hotspotKey) {

        StringBuilder sb = new StringBuilder();

        sb.append(webServer);
        sb.append(GET_IMAGE);
        sb.append("&show_key=");
        sb.append(showKey);
        sb.append("&link_key=");
        sb.append(hotspotKey);
        sb.append("&image_type=hotspot_image_mouseover");
        sb.append("&CODE_VERSION=1.0");
        sb.append("&DB_VERSION=1.1");

        return sb.toString();
    }

    public String getHotSpotImage(String showKey, String hotspotKey) {

        StringBuilder sb = new StringBuilder();

        sb.append(webServer);
        sb.append(GET_IMAGE);
        sb.append("&show_key=");
        sb.append(showKey);
        sb.append("&link_key=");
        sb.append(hotspotKey);
        sb.append("&image_type=hotspot_icon");
        sb.append("&CODE_VERSION=1.0");
        sb.append("&DB_VERSION=1.1");

        return sb.toString();
    }
}
