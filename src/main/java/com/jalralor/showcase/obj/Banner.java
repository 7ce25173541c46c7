/*
 * Holds one banner's data plus an image drawable supplied after construction. The constructor
 * replaces every null string with "" and a null type with "1", so the getters start out non-null.
 * Only the title and the drawable can change later, and setTitle stores null as given.
 */
package com.jalralor.showcase.obj;

import android.graphics.drawable.BitmapDrawable;

import java.io.File;

public class Banner {
    private String keyID;
    private String url;
    private String bannerLocation;
    private String title;
    private String bannerType;
    /**
     * Not set by the constructor; stays null until setDrawable is called.
     */
    private BitmapDrawable bitmapDrawable;
    private String bannerTypeKeyID;

    public Banner(String keyID, String url, String bannerLocation, String title, String type, String typeKeyID){


        // Each null argument is stored as an empty string so callers can use the string getters
        // without null checks.
        if(keyID == null)
            this.keyID = "";
        else
            this.keyID = keyID;

        if(url == null)
            this.url = "";
        else
            this.url = url;

        if(bannerLocation == null)
            this.bannerLocation = "";
        else
            this.bannerLocation = bannerLocation;

        if(title == null)
            this.title = "";
        else
            this.title = title;

        // A missing type defaults to "1" rather than to an empty string.
        if(type == null) {
            this.bannerType = "1";
        }
        else {
            this.bannerType = type;
        }

        if(typeKeyID == null){
            this.bannerTypeKeyID = "";
        }
        else {
            this.bannerTypeKeyID = typeKeyID;
        }

    }

    public String getKeyID() {
        return keyID;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A new File is built from the stored path on each call; an empty location gives a File with
     * an empty path.
     */
    public File getBannerLocation() {
        return new File(bannerLocation);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDrawable(BitmapDrawable b){
        this.bitmapDrawable = b;
    }

    public BitmapDrawable getBitmapDrawable(){
        return bitmapDrawable;
    }

    public String getBannerType() {
        return this.bannerType;
    }

    public String getBannerTypeKeyID(){
        return this.bannerTypeKeyID;
    }
}
