/*
 * Holds one event record, which Gson fills through the @SerializedName keys and Parceler carries
 * between screens through Event$$Parcelable. Besides plain accessors it derives display text.
 * getDisplayDate picks one of two start/end field pairs depending on Defines.isClientApps and
 * formats them unless a custom date is set. getDisplayLocation joins venue, city and state over
 * two lines. getImageUrl falls back to a web service image address built from the server and the
 * show key. getDescription normalises line endings in place on each call.
 */
package com.jalralor.showcase.events;

import android.app.Activity;
import android.text.TextUtils;

import com.jalralor.showcase.constant.Defines;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.utils.Formatter;
import com.jalralor.showcase.webservices.WebServices;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Parceler handles this class, so any field added here must also be written and read by
 * Event$$Parcelable at the same position in both methods.
 */
@Parcel
public class Event extends RootObject {

    public static final int STATUS_BETA = 2;
    public static final int STATUS_PRODUCTION = 3;
    public static final int STATUS_UPCOMING = 4;

    /**
     * Fields stay package-private because Event$$Parcelable assigns and reads them directly rather
     * than through the setters.
     */
    @SerializedName("ACCESS_RIGHTS")
    String accessRights;
    @SerializedName("AUTH_CODE")
    String authCode;
    @SerializedName("CITY")
    String city;
    @SerializedName("CLIENT_ID")
    String clientKey;
    @SerializedName("COUNTRY")
    String country;
    @SerializedName("CUSTOM_DATE")
    String customDate;
    @SerializedName("DESCRIPTION")
    String description;
    @SerializedName("SHOW_DATE")
    String endDate;
    @SerializedName("EVENT_END")
    String endDateContainer;
    @SerializedName("ICON_CHANGE")
    String iconChange;
    /**
     * With no annotation, Gson maps this field by its own name; while it stays null, getImageUrl
     * builds a web service address instead.
     */
    String imageUrl;
    @SerializedName("SHOW_NAME")
    String showName;
    @SerializedName("CUSTOM_DATE1")
    String startDate;
    @SerializedName("EVENT_START")
    String startDateContainer;
    @SerializedName("SHOW_ID")
    String showID;
    @SerializedName("STATE")
    String state;
    @SerializedName("STATUS")
    String status;
    @SerializedName("SERVER_NAME")
    String serverName;
    @SerializedName("SHOW_KEY")
    String showKey;
    @SerializedName("VENUE")
    String venue;
    @SerializedName("WEBSITE")
    String website;
    @SerializedName("UPDATED")
    String updated;
    /**
     * header, displayDate, backgroundPressed and headerText have no serialized-name annotation,
     * but they are still written to and read from the parcel with the other fields.
     */
    boolean header;
    String displayDate;

    boolean backgroundPressed = false;
    String headerText;

    /**
     * Every Event starts with the inherited objectId fixed at 800, and the parcel carries that
     * value too.
     */
    public Event() {
        objectId = 800;
    }


    public String getServerName() {
        return serverName;
    }

    public void setServerName(final String serverName) {
        this.serverName = serverName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public String getClientKey() {
        return clientKey;
    }

    public void setClientKey(final String clientKey) {
        this.clientKey = clientKey;
    }

    public String getShowKey() {

        if (showKey != null) {
            return showKey;
        }

        // Fall back to the show id when no show key was delivered
        return showID;
    }

    public void setShowKey(final String showKey) {
        this.showKey = showKey;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(final String showName) {
        this.showName = showName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(final String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(final String endDate) {
        this.endDate = endDate;
    }


    public void setDisplayDate(final String displayDate) {
        this.displayDate = displayDate;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(final String venue) {
        this.venue = venue;
    }

    public String getCity() {
        return city;
    }

    public void setCity(final String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(final String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(final String country) {
        this.country = country;
    }

    public String getImageUrl(Activity activity) {
        // Only null triggers the fallback; an empty imageUrl string is returned unchanged.
        if (imageUrl == null) {
            return getWebserviceUrl(activity);
        } else {
            return imageUrl;
        }
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(final String authCode) {
        this.authCode = authCode;
    }

    public String getAccessRights() {
        return accessRights;
    }

    public void setAccessRights(final String accessRights) {
        this.accessRights = accessRights;
    }

    public void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }

    private String getWebserviceUrl(Activity activity) {

        // The default server comes from the WebServices singleton; a non-empty serverName replaces
        // it with an https address for that host.
        String newUrl = WebServices.getInstance(activity.getApplicationContext()).getServer();

        if (serverName != null && !serverName.equals("")) {
            newUrl = "https://" + serverName;
        }

        // getShowKey supplies showID when showKey is null, so the query still names a show.
        String ext = "/webservices/eshow/mobile_services_ios7.cfc?method=get_image&show_key="
                + getShowKey()
                + "&image_type=show_icon&CODE_VERSION=1.0&DB_VERSION=1.1";

        newUrl = newUrl + ext;

        return newUrl;
    }

    public String getDisplayDate() {

        String startDate;
        String endDate;
        // Client apps use different date fields than the event list
        if (Defines.isClientApps()) {
            startDate = this.startDate;
            endDate = this.endDate;
        } else {
            endDate = endDateContainer;
            startDate = startDateContainer;
        }

        // A non-empty customDate is returned as is; otherwise the text is built from the start and
        // end values chosen above.
        if (TextUtils.isEmpty(customDate)) {
            StringBuilder sb = new StringBuilder();

            try {
                // Each value is formatted twice: once with format 10 for the date part and once
                // with format 11 for the time part.
                String startDateDateString = Formatter.formatDateTime(startDate, 10);
                String endDateDateString = Formatter.formatDateTime(endDate, 10);

                String startDateHrMinString = Formatter.formatDateTime(startDate, 11);
                String endDateHrMinString = Formatter.formatDateTime(endDate, 11);

                sb.append(startDateHrMinString);
                // Example: when both dates format to the same day D, the result is "S - E, D";
                // when they differ, it is "S, D1 - E, D2", where S and E are the time parts.
                if (!startDateDateString.equals(endDateDateString)) {
                    sb.append(", ").append(startDateDateString);
                }
                sb.append(" - ").append(endDateHrMinString).append(", ").append(endDateDateString);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return sb.toString();

        } else {
            return customDate;
        }
    }

    public String getDisplayLocation() {

        // Examples: venue V, city C and state S give "V\nC, S"; venue V and state S with no city
        // give "V\nS"; no venue with city C and state S gives "\nS".
        final StringBuilder sb = new StringBuilder();

        if (!TextUtils.isEmpty(venue)) {
            sb.append(venue.trim());
        }

        // City is appended only after a non-empty venue, so without a venue the city is dropped.
        if (!TextUtils.isEmpty(city) && sb.length() > 0) {
            sb.append("\n").append(city.trim());
        }

        if (!TextUtils.isEmpty(state)) {
            // The comma form needs both a non-empty builder and a city, which in practice means
            // the city was just appended after the venue.
            if (sb.length() > 0 && !TextUtils.isEmpty(city)) {
                sb.append(", ").append(state.trim());
            } else {
                sb.append("\n").append(state.trim());
            }
        }

        return sb.toString();
    }

    public String getDescription() {
        if (description != null){
            // CRLF pairs become plain newlines and the result is stored back into the field, so
            // repeated calls return the same text.
            return this.description = description.replace("\r\n", "\n");
        }else {
            // A null description is reported as an empty string, so callers can test it with
            // TextUtils.isEmpty.
            return "";
        }
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(final String updated) {
        this.updated = updated;
    }


    public String getStartMonthYear() {
        // Always uses startDateContainer, whatever Defines.isClientApps says; EventListUtil
        // compares this string between adjacent events to place separators.
        return Formatter.formatDateTime(startDateContainer, 15);
    }

    public void setCustomDate(final String customDate) {
        this.customDate = customDate;
    }

    public String getCustomDate() {
        return customDate;
    }

    public boolean isBackgroundPressed() {
        return backgroundPressed;
    }

    public void setBackgroundPressed(final boolean backgroundPressed) {
        this.backgroundPressed = backgroundPressed;

    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(final boolean header) {
        this.header = header;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(final String headerText) {
        this.headerText = headerText;
    }

    public String getIconChange() {
        return iconChange;
    }

    public void setIconChange(final String iconChange) {
        this.iconChange = iconChange;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
