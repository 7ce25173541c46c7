package com.jalralor.showcase.utils;

import android.text.TextUtils;

public class Domain {

    /** Turns an http url, or one without a scheme, into an https url; an https url is returned as it is. */
    public static String prefixHTTPS(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("https://")) {
            return url;
        }
        if (url.startsWith("http://")) {
            return "https://" + url.substring("http://".length());
        }
        return "https://" + url;
    }
}
