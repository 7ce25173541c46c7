/*
 * Holds one sponsor entry for sponsor lists, with flags for banner, sub-list, text-only and header
 * rows, and opens the sponsor's link in a browser. Most string setters replace null with an empty
 * string, so their getters return non-null once set; setHeaderText stores its value as given.
 */
package com.jalralor.showcase.obj;

import android.app.Activity;
import android.text.TextUtils;

import com.jalralor.showcase.utils.Domain;
import com.jalralor.showcase.utils.WebViewHelper;

public class Sponsor {

    private String sponsorImageUrl;
    private String sponsorUrl;
    private String sponsorName;
    private String sponsorKey;
    private boolean isBanner = false;
    private boolean isSubList = false;
    private boolean isTextOnly = false;
    String headerText;
    boolean isHeader = false;

    public String getSponsorUrl() {

        return sponsorUrl;
    }

    public void setSponsorUrl(String sponsorUrl) {
        if (sponsorUrl == null) {
            this.sponsorUrl = "";
        } else {
            this.sponsorUrl = sponsorUrl;
        }
    }

    /**
     * A null image URL gives an empty string. Otherwise the URL is passed through
     * Domain.prefixHTTPS, so callers get that result rather than the stored value.
     */
    public String getSponsorImageUrl() {
        if (sponsorImageUrl == null) return "";
        return Domain.prefixHTTPS(sponsorImageUrl);
    }

    public void setSponsorImageUrl(String sponsorImageUrl) {
        if (sponsorImageUrl == null) {
            this.sponsorImageUrl = "";
        } else {
            this.sponsorImageUrl = sponsorImageUrl;
        }
    }

    public String getSponsorName() {
        return sponsorName;
    }

    public void setSponsorName(String sponsorName) {
        if (sponsorName == null) {
            this.sponsorName = "";
        } else {
            this.sponsorName = sponsorName;
        }
    }

    public String getSponsorKey() {
        return sponsorKey;
    }

    public void setSponsorKey(String sponsorKey) {
        if (sponsorKey == null) {
            this.sponsorKey = "";
        } else {
            this.sponsorKey = sponsorKey;
        }
    }

    public boolean isTextOnly() {
        return isTextOnly;
    }

    public void setTextOnly(boolean textOnly) {
        isTextOnly = textOnly;
    }

    public boolean isSubList() {
        return isSubList;
    }

    public void setSubList(boolean subList) {
        isSubList = subList;
    }

    /**
     * Does nothing when no URL is set; otherwise the label and URL go to
     * WebViewHelper.openWithBrowser.
     */
    public void openWeb(Activity activity, String barbarLabel) {
        if (!TextUtils.isEmpty(this.sponsorUrl)) {
            WebViewHelper.openWithBrowser(activity, barbarLabel, sponsorUrl);
        }
    }

    public void setBanner(final boolean banner) {
        isBanner = banner;
    }

    public boolean isBanner() {
        return isBanner;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(final boolean header) {
        isHeader = header;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(final String headerText) {
        this.headerText = headerText;
    }

}
