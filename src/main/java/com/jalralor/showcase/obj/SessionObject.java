/*
 * Models one conference session for list and detail screens, filled through setters (for example
 * by findSessionObjectByKeyId from a show database cursor) and read back as display text.
 * getInformationWith walks a SessionDisplayConfig, and getLine turns each entry into one labelled
 * line, with time lines built by getSessionFormattedDay and getSessionFormattedTime. Those two ask
 * UserPreferenceSetting whether to show the phone's zone: if so, they parse the stored times
 * together with the show's zone suffix from getTimeZone; otherwise they format the stored strings
 * and append that suffix. openDetailActivity hands the whole object, serialized to JSON, to the
 * detail screen.
 */
package com.jalralor.showcase.obj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.ui1.planner.UserPreferenceSetting;
import com.jalralor.showcase.ui1.session.SessionDisplayConfig;
import com.jalralor.showcase.ui1.session.v6SessionDetailActivity;
import com.jalralor.showcase.utils.Formatter;
import com.jalralor.showcase.utils.NumberUtils;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class SessionObject {
    /**
     * Keys accepted by getHeaderText; any other key yields an empty string.
     */
    public static final String HEADER_TEXT_TYPE_DAY = "DAY";
    public static final String HEADER_TEXT_TYPE_TIME = "TIME";
    private String sessionTitle;
    private String sessionKeyId;
    private String sessionParentKey;
    private String sessionStartTime;
    private String sessionEndTime;
    private String sessionVenue;
    private String sessionRoom;
    private String sessionLevel;
    private String sessionRoomKey;
    private String sessionDescription;
    private boolean isCanceled = false;
    private List<String> keywordList = new ArrayList<>();
    private String sessionCode;
    private String sessionCode2;
    private String sessionCredit;
    private boolean isSubSession = false;
    /**
     * Flag for header rows, whose texts are read back through getHeaderText from headerTextDay and
     * headerTextTime.
     */
    private boolean isHeader = false;
    private String headerTextDay;
    private String headerTextTime;
    private boolean hasSponsors = false;
    private String sessionDayLabel;
    private String timeLabel;

    public SessionObject() {
    }

    public SessionObject(String sessionKeyId) {
        this.sessionKeyId = sessionKeyId;
    }

    public String getTimeLabel() {
        return timeLabel;
    }

    public void setTimeLabel(String timeLabel) {
        this.timeLabel = timeLabel;
    }

    public String getSessionDayLabel() {
        return sessionDayLabel;
    }

    public void setSessionDayLabel(String sessionDayLabel) {
        this.sessionDayLabel = sessionDayLabel;
    }

    public void setHasSponsorsTrue() {
        this.hasSponsors = true;
    }

    public boolean hasSponsors() {
        return hasSponsors;
    }

    public void setHeaderTextDay(String headerTextDay) {
        this.headerTextDay = headerTextDay;
    }

    public String getSessionParentKey() {
        return sessionParentKey;
    }

    public void setSessionParentKey(String sessionParentKey) {
        this.sessionParentKey = sessionParentKey;
    }

    public String getSessionTitle() {
        return sessionTitle;
    }

    public void setSessionTitle(String sessionTitle) {
        this.sessionTitle = sessionTitle;
    }

    public void setSessionStartTime(String sessionStartTime) {
        this.sessionStartTime = sessionStartTime;
    }

    public void setSessionEndTime(String sessionEndTime) {
        this.sessionEndTime = sessionEndTime;
    }

    public String getSessionStartTime() {
        return sessionStartTime;
    }

    public String getSessionEndTime() {
        return sessionEndTime;
    }

    public String getSessionRoom() {
        return sessionRoom;
    }

    public void setSessionRoom(String sessionRoom) {
        this.sessionRoom = sessionRoom;
    }

    public String getSessionVenue() {
        return sessionVenue;
    }

    public void setSessionVenue(String sessionVenue) {
        this.sessionVenue = sessionVenue;
    }

    public String getSessionRoomKey() {
        return sessionRoomKey;
    }

    public void setSessionRoomKey(String sessionRoomKey) {
        this.sessionRoomKey = sessionRoomKey;
    }

    public String getSessionLevel() {
        return sessionLevel;
    }

    public void setSessionLevel(String sessionLevel) {
        this.sessionLevel = sessionLevel;
    }

    /**
     * Returns the start day formatted by Formatter with code 5. It returns an empty string when
     * the start time is empty, when the time cannot be parsed with the show's zone suffix, or when
     * the formatter throws. In phone-zone mode Formatter gets the epoch milliseconds as a string;
     * otherwise it gets the stored start string unchanged.
     */
    private String getSessionFormattedDay(Context context) {
        if(!TextUtils.isEmpty(sessionStartTime)) {
            String timeZone;
            timeZone = getTimeZone(context);
            if (new UserPreferenceSetting(context).shouldDisplayPhoneTimeZone()) {
                Date dateWithTimeZone = getDateWithTimeZone(sessionStartTime, timeZone);
                if (dateWithTimeZone == null) return "";
                try {
                    return Formatter.formatDateTime(String.valueOf(dateWithTimeZone.getTime()), 5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    return Formatter.formatDateTime(sessionStartTime, 5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Builds "start - end" with Formatter code 0, and needs both times non-empty or it returns an
     * empty string. In phone-zone mode both ends become absolute instants and the device zone's
     * short name is appended. Otherwise the stored strings are formatted and the show's suffix is
     * appended directly.
     */
    private String getSessionFormattedTime(Context context) {
        if ((!TextUtils.isEmpty(this.sessionStartTime)) && (!TextUtils.isEmpty(this.sessionEndTime))) {
            try {
                String timeZone = getTimeZone(context);
                if (new UserPreferenceSetting(context).shouldDisplayPhoneTimeZone()) {
                    if(sessionStartTime !=null&&sessionEndTime!=null) {
                        Date dateStarted = getDateWithTimeZone(sessionStartTime, timeZone);
                        Date dateEnded = getDateWithTimeZone(sessionEndTime, timeZone);
                        if (dateStarted == null || dateEnded == null) return "";
                        // Daylight or standard naming is chosen from the current moment, not from
                        // the session's own date, so the short name reflects today's offset.
                        boolean inDayLight = TimeZone.getDefault().inDaylightTime(new Date());
                        return Formatter.formatDateTime(String.valueOf(dateStarted.getTime()), 0) + " - " + Formatter.formatDateTime(String.valueOf(dateEnded.getTime()), 0) + " " + TimeZone.getDefault().getDisplayName(inDayLight, TimeZone.SHORT);
                    }else return "";
                } else {
                    // No space is added before timeZone because getTimeZone returns either an
                    // empty string or one that starts with a space, e.g. a stored EST ends the
                    // line with " EST".
                    return Formatter.formatDateTime(sessionStartTime, 0) + " - " + Formatter.formatDateTime(sessionEndTime, 0) + timeZone;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    // The show's time zone suffix is kept in the payment_method column of the show record.
    private String getTimeZone(Context context) {
        // Returns a space plus the stored value. It returns an empty string when the show row is
        // missing, when the column is null or holds the text "null", or when the query throws.
        String timeZone = "";
        String query = "select payment_method from SHOW_DB.con_parent where key_id = ?";
        String showKey = KeyKeeper.getInstance(context).getShowKey();
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(query, new String[]{showKey});
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    String paymentMethod = cursor.getString(cursor.getColumnIndex("payment_method"));
                    if (paymentMethod != null && !paymentMethod.equalsIgnoreCase("null")) {
                        // The leading space lets callers append the suffix straight after a time
                        // string, and it matches the space before z in getDateWithTimeZone's
                        // pattern.
                        timeZone = " " + paymentMethod;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }

        return timeZone;
    }

    /**
     * Appends the zone suffix to a stored time and parses the result with yyyy-MM-dd HH:mm:ss.S z
     * in US locale, so the stored text must follow that layout, fractional seconds included. With
     * an empty suffix the zone field is missing and parsing fails, so null is returned, which both
     * callers turn into an empty string.
     */
    private Date getDateWithTimeZone(String eventDate, String timezone) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S z", Locale.US);
        eventDate += timezone;
        Date toReturn = null;
        try {
            toReturn = simpleDateFormat.parse(eventDate);
        } catch (ParseException ignored) {
            return null;
        }
        return toReturn;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    public void setCanceled(boolean canceled) {
        isCanceled = canceled;
    }

    public String getSessionCode() {
        return sessionCode;
    }

    /**
     * Null is stored as an empty string, so after this setter runs getSessionCode never returns
     * null; setSessionDescription does the same.
     */
    public void setSessionCode(String sessionCode) {
        if (sessionCode == null) {
            this.sessionCode = "";
        } else {
            this.sessionCode = sessionCode;
        }
    }

    public String getSessionKeyId() {
        return sessionKeyId;
    }

    /**
     * Normalizes numeric credits for display. When NumberUtils.hasDecimal is false the value is
     * cast to int, so "3.0" prints as "3". Otherwise Double.toString is used, so "1.50" prints as
     * "1.5". Text that isNumeric rejects is returned unchanged.
     */
    private String getSessionCredit() {
        if (NumberUtils.isNumeric(sessionCredit)) {
            double result = Double.parseDouble(sessionCredit);
            if (NumberUtils.hasDecimal(result)) {
                return Double.toString(result);
            } else {
                return String.valueOf((int) result);
            }
        }
        return sessionCredit;
    }

    public void setSessionCredit(String sessionCredit) {
        this.sessionCredit = sessionCredit;
    }

    public String getSessionDescription() {
        return sessionDescription;
    }

    public void setSessionDescription(String sessionDescription) {
        if (sessionDescription == null) {
            this.sessionDescription = "";
        } else {
            this.sessionDescription = sessionDescription;
        }
    }

    public void setSubSession(boolean subSession) {
        isSubSession = subSession;
    }

    private String getSessionCode2() {
        return sessionCode2;
    }

    public void setSessionCode2(String sessionCode2) {
        this.sessionCode2 = sessionCode2;
    }

    /**
     * Turns one config entry into a display line, or null to skip it. The entry's first character
     * must be a digit that picks the field (1 time, 2 room, 3 level, 4 venue, 5 credit, 6 code, 7
     * code2). Any other digit gives null, and a non-digit makes Integer.parseInt throw. The entry
     * counts only if it contains listType: "2D" gives "Room: 101" for "D" and null for "L".
     */
    private String getLine(Context context, String string, String listType, String labelCredit) {
        String toReturn = null;
        if (string == null) return toReturn;
        if (!string.contains(listType)) return toReturn;
        switch (Integer.parseInt(string.substring(0, 1))) {
            case 1:
                // Daily lists and sub-sessions show the day above the time when a day can be
                // formatted; otherwise only the time range is shown. The day is computed twice,
                // and each computation reads the database.
                toReturn = (listType.equals("D") || isSubSession) && !TextUtils.isEmpty(getSessionFormattedDay(context)) ? getSessionFormattedDay(context) + "\n" + getSessionFormattedTime(context) : getSessionFormattedTime(context);
                break;
            case 2:
                if (!TextUtils.isEmpty(getSessionRoom())) {
                    toReturn = "Room: " + getSessionRoom();
                }
                break;
            case 3:
                if (!TextUtils.isEmpty(getSessionLevel())) {
                    toReturn = "Level: " + getSessionLevel();
                }
                break;
            case 4:
                if (!TextUtils.isEmpty(getSessionVenue())) {
                    toReturn = "Venue: " + getSessionVenue();
                }
                break;
            case 5:
                if (!TextUtils.isEmpty(getSessionCredit())) {
                    // A non-empty credit label from the config replaces the default "Session
                    // Credit" prefix.
                    if(!TextUtils.isEmpty(labelCredit)){
                        toReturn = labelCredit +": "+getSessionCredit();
                    }else {
                        toReturn = "Session Credit: " + getSessionCredit();
                    }


                }
                break;
            case 6:
                if (!TextUtils.isEmpty(getSessionCode())) {
                    toReturn = "Session Code: " + getSessionCode();
                }
                break;
            case 7:
                if (!TextUtils.isEmpty(getSessionCode2())) {
                    toReturn = "Session Code2: " + getSessionCode2();
                }
                break;
        }

        return toReturn;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(final boolean header) {
        isHeader = header;
    }

    /**
     * Unknown types give an empty string, while the two known types return null if their setter
     * was never called. A null type throws NullPointerException from the string switch.
     */
    public String getHeaderText(String type) {
        switch (type) {
            default:
                return "";
            case HEADER_TEXT_TYPE_DAY:
                return headerTextDay;
            case HEADER_TEXT_TYPE_TIME:
                return headerTextTime;
        }
    }

    /**
     * Collects the non-empty lines in config order, one per row, and trims the result so no
     * trailing newline remains; an empty config gives an empty string.
     */
    public String getInformationWith(Context context, SessionDisplayConfig sessionDisplayConfig, String listType) {
        StringBuilder text = new StringBuilder();
        for (String string : sessionDisplayConfig.sessionDisplayConfig) {
            if (!TextUtils.isEmpty(string)) {
                String line = getLine(context, string, listType, sessionDisplayConfig.sessionCreditLabel);
                if (!TextUtils.isEmpty(line)) {
                    text.append(line).append("\n");
                }
            }
        }
        return text.toString().trim();
    }

    public String getSessionDescriptionLong(final SessionDisplayConfig sessionDisplayConfig, boolean isDailyListType) {
        // listType is "D" for the daily list and "L" otherwise, matching the letters getLine looks
        // for in config entries.
        String infoWithSession = getInformationWith(null, sessionDisplayConfig, isDailyListType ? "D" : "L");
        StringBuilder text = new StringBuilder();
        text.append(sessionTitle).append(infoWithSession);
        return text + "";
    }

    public String getSessionDescriptionShort() {
        return sessionTitle;
    }

    public void setHeaderTextTime(final String headerTextTime) {
        this.headerTextTime = headerTextTime;
    }

    public List<String> getKeywordList() {
        return keywordList;
    }

    public void setKeywordList(final List<String> keywordList) {
        this.keywordList = keywordList;
    }

    /**
     * The extras carry the key and the whole object as Gson JSON; Gson writes every non-transient
     * field, including keywordList and the header state.
     */
    public void openDetailActivity(final Activity activity) {
        Intent intent = new Intent(activity, v6SessionDetailActivity.class);
        intent.putExtra("SESSION_KEY_ID", getSessionKeyId());
        intent.putExtra("SESSION_JSON", new Gson().toJson(this));
        intent.putExtra("EXTRA_ACTION_BAR_LABEL", "Session Detail");
        activity.startActivity(intent);
    }

    /**
     * Loads a session by key through the query built by QueryLibrary, and returns null when no row
     * matches or the query fails. If several rows come back, each builds a fresh object and the
     * last one is returned. Description, keywords, sub-session and header fields are not set here.
     */
    public static SessionObject findSessionObjectByKeyId(final Context context, final String sessionKeyId) {
        SessionObject toReturn = null;
        String query = QueryLibrary.ShowDb.with(context).findAllSessionsById(sessionKeyId);
        Cursor cursorForFavorite = null;
        try {
            cursorForFavorite = DatabaseHelper.getInstance(context).db.rawQuery(query, null);
            if (cursorForFavorite.getCount() == 0 || !cursorForFavorite.moveToFirst()) {
                return toReturn;
            }
            do {
                String currentKey = cursorForFavorite.getString(cursorForFavorite.getColumnIndex("key"));
                String parentKey = cursorForFavorite.getString(cursorForFavorite.getColumnIndex("parent_key"));
                String title = cursorForFavorite.getString(cursorForFavorite.getColumnIndex("title"));
                String cancelled = cursorForFavorite.getString(cursorForFavorite.getColumnIndex("flag_cancelled"));
                String startTime = cursorForFavorite.getString(cursorForFavorite.getColumnIndex("class_start"));
                String endTime = cursorForFavorite.getString(cursorForFavorite.getColumnIndex("class_end"));
                String venue = cursorForFavorite.getString(cursorForFavorite.getColumnIndex("venue"));
                String roomKey = cursorForFavorite.getString(cursorForFavorite.getColumnIndex("room_key"));
                String roomTitle = cursorForFavorite.getString(cursorForFavorite.getColumnIndex("room"));
                String level = cursorForFavorite.getString(cursorForFavorite.getColumnIndex("room_level"));
                String sessionCode = cursorForFavorite.getString(cursorForFavorite.getColumnIndex("session_code"));
                String sessionCode2 = cursorForFavorite.getString(cursorForFavorite.getColumnIndex("session_code2"));
                String sessionCredit = cursorForFavorite.getString(cursorForFavorite.getColumnIndex("session_credits"));

                toReturn = new SessionObject(currentKey);
                toReturn.setSessionParentKey(parentKey);
                toReturn.setSessionTitle(title);
                toReturn.setSessionStartTime(startTime);
                toReturn.setSessionEndTime(endTime);
                toReturn.setSessionVenue(venue);
                toReturn.setSessionRoomKey(roomKey);
                toReturn.setSessionRoom(roomTitle);
                toReturn.setSessionLevel(level);
                // Any non-empty flag_cancelled value marks the session cancelled, whatever its
                // content.
                toReturn.setCanceled(!TextUtils.isEmpty(cancelled));
                toReturn.setSessionCode(sessionCode);
                toReturn.setSessionCode2(sessionCode2);
                toReturn.setSessionCredit(sessionCredit);
            } while (cursorForFavorite.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursorForFavorite != null) cursorForFavorite.close();
        }
        return toReturn;
    }

    public int getBookmarkedType() {
        return 1;
    }
}
