/*
 * Models one exhibitor for lists, booth labels and the detail screen. The main string setters swap
 * null for "", and the booth helpers depend on that. getCompareBooth builds a sort key from the
 * booth number, while getBoothNoDisplay formats the booth with an optional custom label.
 * findExhibitorByKeyId reads a database row and attaches the label CustomBoothLabels maps to its
 * group key, and openDetailActivity passes the object as Gson JSON to ExhibitorDetailActivity. The
 * class also carries UI state such as highlight, bookmark, header and background colour.
 */
package com.jalralor.showcase.obj;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.floorplan.CustomBoothLabels;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.ui1.exhibitor.detail.ExhibitorDetailActivity;
import com.jalralor.showcase.utils.Domain;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class  Exhibitor {

    public static final String EXHIBITOR = "EXHIBITOR";

    /**
     * Opaque yellow: full red and green, no blue.
     */
    public static final int DEFAULT_HIGHLIGHTED_EXHIBITOR_BACKGROUND_COLOR =
            Color.argb(255, 255, 255, 0);

    /**
     * Opaque white; the starting value of backgroundColor.
     */
    public static final int DEFAULT_EXHIBITOR_WHITE_BACKGROUND_COLOR =
            Color.argb(255, 255, 255, 255);

    String keyId;
    String name;
    String booth;
    String description;
    String website;
    String marketPlaceLogoURL;
    String logoFile;
    String directoryKey;
    Address address;
    Contact contact;
    boolean isBookmarked;
    boolean isHighLighted;
    boolean hasMarketPlace;
    String parentKey;
    String customBoothLabel;
    boolean isHeader = false;
    String headerText;
    String groupKey;
    String pushKey;

    boolean altPress = false;
    boolean hasAppointment = false;
    int backgroundColor = DEFAULT_EXHIBITOR_WHITE_BACKGROUND_COLOR;

    /**
     * Both lists start empty so their getters return non-null until a setter replaces them; the
     * setters store whatever they are given, null included.
     */
    List<Exhibitor> subExhibitors = new ArrayList<>();
    List<BoothStaff> boothStaffList = new ArrayList<>();

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        if(keyId == null)
            this.keyId = "";
        else
            this.keyId = keyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        if(name == null)
            this.name = "";
        else
            this.name = name;
    }

    public String getBooth() {
        return booth;
    }

    public void setBooth(String booth) {
        if(booth == null)
            this.booth = "";
        else
            this.booth = booth;
    }

    public boolean isBoothNumberOnly(){
        // Both calls read booth, so setBooth must have run first. The pattern allows an optional
        // sign, digits and one decimal point followed by at least one digit: "12", "-3.5" and ".5"
        // match, while "12A" and "1,2" do not.
        return getBooth().matches("[-+]?[0-9]*\\.?[0-9]+") && getBooth().length() != 0;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        if(description == null)
            this.description = "";
        else
            this.description = description;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        if(website == null)
            this.website = "";
        else
            this.website = website;
    }

    public String getMarketPlaceLogoURL() {
        // The field is null only if never set, since the setter stores "" for null; an empty
        // string still goes through Domain.prefixHTTPS.
        if(marketPlaceLogoURL == null)
            return "";
        return Domain.prefixHTTPS(marketPlaceLogoURL);
    }

    public void setMarketPlaceLogoURL(String marketPlaceLogoURL) {
        if(marketPlaceLogoURL == null)
            this.marketPlaceLogoURL = "";
        else
            this.marketPlaceLogoURL = marketPlaceLogoURL;
    }

    public String getCustomBoothLabel() {
        return customBoothLabel;
    }

    public void setCustomBoothLabel(String customBoothLabel) {
        // Stores null as given; getBoothNoDisplay treats null and "" the same way.
        this.customBoothLabel = customBoothLabel;
    }

    public String getLogoFile() {
        return logoFile;
    }

    public void setLogoFile(String logoFile) {
        if(logoFile == null)
            this.logoFile = "";
        else
            this.logoFile = logoFile;
    }

    public String getDirectoryKey() {
        return directoryKey;
    }

    public void setDirectoryKey(String directoryKey) {
        if(directoryKey == null) {
            this.directoryKey = "";
        }
        else {
            this.directoryKey = directoryKey;
        }
    }

    public boolean isEmptyBooth() {
        // A whitespace-only booth counts as empty; booth must not be null here.
        return booth.trim().length() == 0;
    }

    /**
     * For booth "A12": passing false, or having no custom label, gives "Booth: A12"; label "Stand"
     * gives "Stand: A12"; a blank booth gives "".
     */
    public String getBoothNoDisplay(boolean withCustomLabel) {
        String defaultLabel = "Booth: ";

        if(isEmptyBooth())
            return "";

        if(!withCustomLabel || TextUtils.isEmpty(customBoothLabel))
            return defaultLabel + booth;

        return customBoothLabel + ": " + booth;
    }

    public String getCompareBooth() {
        // An empty booth sorts as a single space.
        if(booth != null && booth.length() == 0) {
            return " ";
        }

        // One-character booths are returned unchanged.
        if(booth.length() < 2) {
            return booth;
        }

        String boothNo = booth;

        // For a comma list only the first booth counts: "105,106" uses "105".
        if(isArray(booth)) {
            boothNo = getFirstBoothFromArray(booth);
        }

        // Checked again because the first element can be shorter, as in "7,8".
        if(boothNo.length() < 2) {
            return boothNo;
        }

        StringBuilder newBooth = new StringBuilder(boothNo);

        // begIndex and endIndex always differ by 1, so the last two characters are replaced with
        // "00". "1234" becomes "1200", "105,106" becomes "100" and "A7" becomes "00".
        int begIndex = boothNo.length() - 2;
        int endIndex = boothNo.length() - 1;

        String replaceWith = addSuffixZeroBaseOn(endIndex - begIndex);
        newBooth.replace(begIndex, boothNo.length(), replaceWith);
        return newBooth.toString();
    }

    /**
     * Appends zeros until the length exceeds len, so it returns len + 1 zeros: 1 gives "00", 0
     * gives "0".
     */
    private String addSuffixZeroBaseOn(int len){
        StringBuilder zeros = new StringBuilder();

        while(zeros.length() <= len) {
            zeros.append("0");
        }
        return zeros.toString();
    }

    public List<BoothStaff> getBoothStaffList() {
        return boothStaffList;
    }

    public void setBoothStaffList(List<BoothStaff> boothStaffList) {
        this.boothStaffList = boothStaffList;
    }

    public List<Exhibitor> getSubExhibitors() {
        return subExhibitors;
    }

    public void setSubExhibitors(List<Exhibitor> subExhibitors) {
        this.subExhibitors = subExhibitors;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public boolean hasWebsite() {
        // An empty string counts as no website, as does a never-set null field.
        return (this.website != null && this.website.length() > 0);
    }

    public String getParentKey() {
        return parentKey;
    }

    public void setParentKey(String parentKey) {
        this.parentKey = parentKey;
    }

    public void openDetailActivity(Activity activity) {
        Intent intent = new Intent(activity, ExhibitorDetailActivity.class);
        intent.putExtra("EXHIBITOR_KEY_ID", this.getKeyId());
        // Gson writes every non-transient instance field, including the sub-exhibitor and
        // booth-staff lists, so this extra grows with them.
        intent.putExtra("EXHIBITOR_JSON", new Gson().toJson(this));
        intent.putExtra("EXTRA_ACTION_BAR_LABEL", "Exhibitor profile");
        activity.startActivity(intent);
    }

    public void setHighLighted(boolean highLighted) {
        isHighLighted = highLighted;
    }

    public boolean isHighLighted() {
        return isHighLighted;
    }

    public void setBookmarked(boolean bookmarked) {
        isBookmarked = bookmarked;
    }

    public boolean isBookmarked() {
        return isBookmarked;
    }

    public int getBookmarkedType() {
        // Fixed bookmark type code for exhibitors; Attendee reports 12.
        return 2;
    }

    public boolean hasMarketPlace() {
        return hasMarketPlace;
    }

    public void setHasMarketPlace(boolean hasMarketPlace) {
        this.hasMarketPlace = hasMarketPlace;
    }

    private static boolean isArray(String booth) {
        // Any comma marks a list of booths; no trimming is done.
        return booth.contains(",");
    }

    private static String getFirstBoothFromArray(String value) {
        // A leading comma gives an empty first element, which getCompareBooth then returns as it
        // is.
        String [] booths = value.split(",");
        return booths[0];
    }

    public boolean isAltPress() {
        return altPress;
    }

    public void setAltPress(boolean altPress) {
        this.altPress = altPress;
    }

    public boolean isHasAppointment() {
        return hasAppointment;
    }

    public void setHasAppointment(boolean hasAppointment) {
        this.hasAppointment = hasAppointment;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public String getPushKey() {
        return pushKey;
    }

    public void setPushKey(String pushKey) {
        this.pushKey = pushKey;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    /**
     * parentKey is passed to QueryLibrary's findExhibitors; the result is null when no row matches
     * or the read fails.
     */
    public static Exhibitor findExhibitorByKeyId(Activity activity, String parentKey) {
        String query = QueryLibrary.ShowDb
                .with(activity.getApplicationContext())
                .findExhibitors(parentKey);

        Exhibitor exhibitor = null;

        // The label map is fetched once, before the cursor opens, and reused for every row.
        CustomBoothLabels labels = new CustomBoothLabels(activity.getApplicationContext());
        Map<String, String> labelsMap = labels.get();

        Cursor c = null;
        try {
            c = DatabaseHelper.getInstance(activity.getApplicationContext()).db.rawQuery(query, null);

            if(c == null) {
                return exhibitor;
            }

            if(c != null && c.getCount() > 0
                    && c.moveToFirst()) {
                // Each row replaces the previous exhibitor, so with several rows only the last is
                // returned.
                do {
                    String keyID  = c.getString(c.getColumnIndex("key_id"));
                    String name = c.getString(c.getColumnIndex("company_name"));
                    String booth = c.getString(c.getColumnIndex("booth_no"));
                    String groupKey = c.getString(c.getColumnIndex("group_key"));

                    exhibitor = new Exhibitor();
                    exhibitor.setKeyId(keyID);
                    exhibitor.setName(name);
                    exhibitor.setBooth(booth);
                    exhibitor.setGroupKey(groupKey);
                    // A label is set only when the group key is non-empty and present in the map;
                    // otherwise customBoothLabel stays null and getBoothNoDisplay falls back to
                    // "Booth: ".
                    if(!TextUtils.isEmpty(groupKey) && labelsMap.containsKey(groupKey)) {
                        String customLabel = labelsMap.get(groupKey);
                        exhibitor.setCustomBoothLabel(customLabel);
                    }

                } while(c.moveToNext());
            }

        } catch (Exception e) {
            // Exceptions are printed and swallowed; the result is whatever exhibitor was built
            // before the failure, or null.
            e.printStackTrace();
        } finally {
            if(c != null)
                c.close();
        }

        return exhibitor;
    }
}
