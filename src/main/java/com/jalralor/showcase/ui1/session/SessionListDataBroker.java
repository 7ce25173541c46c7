/*
 * Loads session rows from the local database into day-keyed lists for a session list screen, each
 * list broken up by header rows. `initializedData` picks a query and a bookmark set from `netCode`
 * and fills the default map once. `setUserFilter` or `setPreFilter` runs a filter query into a
 * separate, freshly built map. `getCurrentSessionDaySpilt` returns whichever map the display type
 * selects. Both maps are built by one routine, which also shares the last-header trackers.
 */
package com.jalralor.showcase.ui1.session;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;

import com.jalralor.showcase.bookmark.Bookmark;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.filter.FilteringDataBroker;
import com.jalralor.showcase.obj.SessionObject;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.utils.Formatter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

public class SessionListDataBroker {
  /**
   * Display-type values read by `getCurrentSessionDaySpilt`; the default type is package-visible
   * so callers can compare against `getCurrentDisplayType`.
   */
  final static int DEFAULT_RAW_SESSION_LIST = 0;
  private final static int USER_FILTERED_SESSION_LIST = 1;

  private int currentDisplayType = DEFAULT_RAW_SESSION_LIST;
  private final Activity activity;
  private final int netCode;
  /**
   * Last header label added to a day list and to the "Display All" list. A new header row is added
   * only when a label differs from these, so both persist across rows and across calls.
   */
  private String tmpPreviousMapHeader ="";
  private String tmpPreviousDisplayAllHeader ="";
  private boolean bookmarkItemOnly;
  /**
   * Bookmarked keys, loaded in `initializedData`; consulted only when `bookmarkItemOnly` is set
   * and `sessionKeys` is empty.
   */
  private HashSet<String> bookmarkedHash = new HashSet<>();
  private LinkedHashMap<String, List<SessionObject>> filteredSessionDaySpilt = new LinkedHashMap<>();//<day name, list>
  private final LinkedHashMap<String, List<SessionObject>> defaultSessionDaySpilt = new LinkedHashMap<>();
  /**
   * Filled only while building the default map, so filter queries never add to these lists.
   */
  private final List<SessionObject> allBookMarkSession = new ArrayList<>();
  private final List<SessionObject> allSearchableSessions = new ArrayList<>();

  /**
   * When non-empty, only rows whose key is listed are kept, and the bookmark restriction is
   * skipped.
   */
  private List<String> sessionKeys = new ArrayList<>();

  private ArrayList<String> filterKeys =  new ArrayList<>();

  private boolean displaySessionsFilteringOptions = false;

  /**
   * Restricts the list to the given keys; `bookmarkItemOnly` stays false.
   */
  public SessionListDataBroker(Activity activity, final int netCode, List<String> keys) {
    this.activity = activity;
    this.netCode = netCode;
    this.sessionKeys = keys;
  }

  /**
   * Leaves `sessionKeys` empty, so `autoBookmarkOnly` alone decides whether rows are limited to
   * bookmarks.
   */
  public SessionListDataBroker(Activity activity, final int netCode, boolean autoBookmarkOnly) {
    this.activity = activity;
    this.netCode = netCode;
    this.bookmarkItemOnly = autoBookmarkOnly;
  }

  private LinkedHashMap<String, List<SessionObject>> getDefaultSessionDaySpilt(){
    return defaultSessionDaySpilt;
  }

  private LinkedHashMap<String, List<SessionObject>> getFilteredSessionDaySpilt() {
    return filteredSessionDaySpilt;
  }

  public List<SessionObject> getAllSearchableSessions() {
    return allSearchableSessions;
  }

  /**
   * Returns the live map, not a copy; an unmatched display type yields a new empty map.
   */
  public LinkedHashMap<String, List<SessionObject>> getCurrentSessionDaySpilt() {
    switch (currentDisplayType){
      case DEFAULT_RAW_SESSION_LIST:
        return getDefaultSessionDaySpilt();
      case USER_FILTERED_SESSION_LIST:
        return getFilteredSessionDaySpilt();
    }
    return new LinkedHashMap<>();

  }

  public List<SessionObject> getAllBookMarkSession() {
    return allBookMarkSession;
  }

  int getCurrentDisplayType() {
    return currentDisplayType;
  }

  boolean isDisplaySessionsFilteringOptions() {
    return displaySessionsFilteringOptions;
  }

  /**
   * Must run before the getters are useful, and before any filter call when `bookmarkItemOnly` is
   * set, because it loads `bookmarkedHash`. Failures during the query are printed and leave the
   * default map as built so far.
   */
  public void initializedData(){
    String query = null;
    switch(netCode){
      case 47:
        query = QueryLibrary.ShowDb.with(activity.getApplicationContext()).findAllPosterSessions(null);
        bookmarkedHash = Bookmark.PosterSession.getAllFromDb(activity);
        break;
      case 46:
        query = QueryLibrary.ShowDb.with(activity.getApplicationContext()).findMeetings(null);
        bookmarkedHash = Bookmark.Meeting.getAllFromDb(activity);
        break;
      case 10:
        query = QueryLibrary.ShowDb.with(activity.getApplicationContext()).findScheduleAtAGlance();
        bookmarkedHash = Bookmark.Session.getAllFromDb(activity);
        break;
      case 11:
        displaySessionsFilteringOptions = FilteringDataBroker.displaySessionFilteringOptions(activity);
        query = QueryLibrary.ShowDb.with(activity.getApplicationContext()).findAllSessionsIncludeChildSessions(null);
        bookmarkedHash = Bookmark.Session.getAllFromDb(activity);
        break;
    }

    try(Cursor cursor = DatabaseHelper.getInstance(activity.getApplicationContext()).db.rawQuery(query, null)){
      queryResultToHasMapRoutine(cursor,defaultSessionDaySpilt);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private HashSet<String> getBookmarkHash(){
    return bookmarkedHash;
  }

  /**
   * Turns each cursor row into a `SessionObject` and appends it to `sessionDaySpilt` with header
   * rows. Rows are grouped by the order the query returns them, not re-sorted.
   */
  private void queryResultToHasMapRoutine(Cursor cursor, LinkedHashMap<String, List<SessionObject>> sessionDaySpilt){
    HashSet<String> bookmarkHash = new HashSet<>();
    // Without the bookmark flag this stays empty and is never consulted.
    if(bookmarkItemOnly){
      bookmarkHash = this.getBookmarkHash();
    }
    if (cursor.getCount() != 0 && cursor.moveToFirst()) {
      String key;
      String parentKey;
      String title;
      String flagCanceled;
      String startTime;
      String endTime;
      String venue;
      String site;
      String room;
      String level;
      String sessionCode1;
      String sessionCode2;
      String sessionCredit;
      String keywords;
      do {
        key = cursor.getString(cursor.getColumnIndex("key"));
        parentKey = cursor.getString(cursor.getColumnIndex("parent_key"));
        title = cursor.getString(cursor.getColumnIndex("title"));
        flagCanceled = cursor.getString(cursor.getColumnIndex("flag_cancelled"));
        startTime = cursor.getString(cursor.getColumnIndex("class_start"));
        endTime = cursor.getString(cursor.getColumnIndex("class_end"));
        venue = cursor.getString(cursor.getColumnIndex("venue"));
        site = cursor.getString(cursor.getColumnIndex("room_key"));
        room = cursor.getString(cursor.getColumnIndex("room"));
        level = cursor.getString(cursor.getColumnIndex("room_level"));
        sessionCode1 = cursor.getString(cursor.getColumnIndex("session_code"));
        sessionCode2 = cursor.getString(cursor.getColumnIndex("session_code2"));
        sessionCredit = cursor.getString(cursor.getColumnIndex("session_credits"));
        keywords = cursor.getString(cursor.getColumnIndex("keywords"));


        // For these codes, rows with neither start nor end time are dropped. A `continue` in a
        // do-while jumps to the `moveToNext` condition, so the cursor still advances.
        if((netCode == 10 || netCode == 11 || netCode == 46)
            && TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)){
          continue;
        }

        if(sessionKeys.size() > 0){
          if(!sessionKeys.contains(key)){
            continue;
          }
        }else if(bookmarkItemOnly){
          if(!bookmarkHash.contains(key)){
            continue;
          }
        }
        SessionObject sessionObject = new SessionObject(key);
        sessionObject.setSessionParentKey(parentKey);

        // Any non-empty cancel flag counts as cancelled, whatever its text.
        boolean isCanceled = !TextUtils.isEmpty(flagCanceled);
        sessionObject.setSessionTitle(title);
        sessionObject.setSessionStartTime(startTime);
        sessionObject.setSessionEndTime(endTime);
        sessionObject.setSessionVenue(venue);
        sessionObject.setSessionRoomKey(site);
        sessionObject.setSessionRoom(room);
        sessionObject.setSessionLevel(level);
        sessionObject.setCanceled(isCanceled);
        sessionObject.setSessionCode(sessionCode1);
        sessionObject.setSessionCode2(sessionCode2);
        sessionObject.setSessionCredit(sessionCredit);

        // For code 47 rows get empty day and time labels and go only into "Display All". They also
        // skip the searchable list.
        if(netCode != 47){
          String dateValue = Formatter.formatDateTime(startTime,14);
          String timeValue = Formatter.formatDateTime(startTime,0);

          sessionObject.setSessionDayLabel(dateValue);
          sessionObject.setTimeLabel(timeValue);
          if (keywords != null) {
            List<String> keywordsList = new ArrayList<>();
            // Splits on a comma or a run of whitespace, so "red,blue green" gives red, blue,
            // green.
            String[] keywordsArray = keywords.split(",|\\s+");

            for (String s : keywordsArray) {
              keywordsList.add(s.trim());
            }
            sessionObject.setKeywordList(keywordsList);
          }

          // "Display All" is added first, so it is the map's first key when present. Each day key
          // follows in first-seen order.
          addToDisplayAllTabSubRoutine(sessionDaySpilt,sessionObject);
          addToMapSubRoutine(sessionDaySpilt,sessionObject);
          // Identity check on the default map keeps filter rebuilds from duplicating entries in
          // the flat lists.
          if (sessionDaySpilt == defaultSessionDaySpilt) {
            allBookMarkSession.add(sessionObject);
            allSearchableSessions.add(sessionObject);
          }
        }else{
          sessionObject.setSessionDayLabel("");
          sessionObject.setTimeLabel("");
          addToDisplayAllTabSubRoutine(sessionDaySpilt,sessionObject);
          if (sessionDaySpilt == defaultSessionDaySpilt) {
            allBookMarkSession.add(sessionObject);
          }
        }

      } while (cursor.moveToNext());
    }
    cursor.close();
  }

  /**
   * Inserts a day header into "Display All" whenever the day label changes from the previous row.
   * Day labels A, A, B, A give headers A, B, A, so each day gets one header only if rows arrive
   * grouped by day.
   */
  private void addToDisplayAllTabSubRoutine(LinkedHashMap<String, List<SessionObject>> sessionDaySpilt,SessionObject sessionObject) {
    String key = sessionObject.getSessionDayLabel();
    sessionObject.setHeaderTextDay(key);

    if(!sessionDaySpilt.containsKey("Display All")){
      List<SessionObject> sessionList = new ArrayList<>();
      SessionObject header = new SessionObject();
      header.setHeaderTextDay(key);
      header.setHeader(true);
      sessionList.add(header);

      tmpPreviousDisplayAllHeader = key;
      sessionList.add(sessionObject);
      sessionDaySpilt.put("Display All",sessionList);
    }else{
      // `key` comes from `Formatter` or is "" for code 47; `equals` is called on it directly.
      if(!key.equals(tmpPreviousDisplayAllHeader)){
        SessionObject header = new SessionObject();
        header.setHeaderTextDay(key);
        header.setHeader(true);
        Objects.requireNonNull(sessionDaySpilt.get("Display All")).add(header);
        tmpPreviousDisplayAllHeader = key;
      }
      Objects.requireNonNull(sessionDaySpilt.get("Display All")).add(sessionObject);
    }
  }

  /**
   * Adds the row to its own day list, starting the list with a time header. A further time header
   * is inserted whenever the time label differs from the last one recorded.
   */
  private void addToMapSubRoutine(LinkedHashMap<String, List<SessionObject>> sessionDaySpilt, SessionObject sessionObject) {
    String key = sessionObject.getSessionDayLabel();
    String timeKey = sessionObject.getTimeLabel();
    sessionObject.setHeaderTextTime(timeKey);

    if(!sessionDaySpilt.containsKey(key)){
      List<SessionObject> sessionList = new ArrayList<>();
      SessionObject header = new SessionObject();
      header.setHeaderTextTime(timeKey);
      header.setHeader(true);
      sessionList.add(header);

      tmpPreviousMapHeader = timeKey;
      sessionList.add(sessionObject);
      sessionDaySpilt.put(key,sessionList);

    }else{
      // The tracker is shared by all day keys and is reset when a new day list starts.
      if(!timeKey.equals(tmpPreviousMapHeader)){
        SessionObject header = new SessionObject();
        header.setHeaderTextTime(timeKey);
        header.setHeader(true);
        Objects.requireNonNull(sessionDaySpilt.get(key)).add(header);
        tmpPreviousMapHeader = timeKey;
      }
      Objects.requireNonNull(sessionDaySpilt.get(key)).add(sessionObject);
    }
  }

  void setUserFilter(ArrayList<String> filterKeys) {
    this.filterKeys =  filterKeys;
    getFilteredSessionsDaySpilt(filterKeys);
  }

  void setPreFilter(ArrayList<String> filterKeys) {
    this.filterKeys =  filterKeys;
    getFilteredSessionsDaySpilt(filterKeys);
  }

  /**
   * Each call builds a fresh map, dropping the previous filter's results. The same row rules
   * apply, including the bookmark restriction.
   */
  private void getFilteredSessionsDaySpilt(ArrayList<String> filterKeys){
    String query = QueryLibrary.ShowDb.with(activity.getApplicationContext()).findAllSessionWithTheseFilters(filterKeys);

    try(Cursor cursor = DatabaseHelper.getInstance(activity.getApplicationContext()).db.rawQuery(query, null)){
      filteredSessionDaySpilt = new LinkedHashMap<>();
      queryResultToHasMapRoutine(cursor, filteredSessionDaySpilt);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Counts rows that match the filters, without building any objects. Query failures reach the
   * caller, since nothing is caught here.
   */
  public static int getFilteredSessionCount(Activity activity,ArrayList<String> filterKeys,boolean isFilterBookmark,ArrayList<String> bookmarkedSessionKeys){
    String query = QueryLibrary.ShowDb.with(activity.getApplicationContext()).findAllSessionWithTheseFilters(filterKeys);

    try(Cursor cursor = DatabaseHelper.getInstance(activity.getApplicationContext()).db.rawQuery(query, null)) {
      int count = 0;
      // With the bookmark option only keys present in `bookmarkedSessionKeys` are counted. For
      // three matching rows with one bookmarked, the count is 1.
      if(isFilterBookmark) {
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
          String key;
          do {
            key = cursor.getString(cursor.getColumnIndex("key"));
            if (bookmarkedSessionKeys.contains(key)) {
              count += 1;
            }
          } while (cursor.moveToNext());
        }
      }else{
        // Plain row count, so rows without times are included here, although the list builder
        // would drop them for some codes.
        count=  cursor.getCount();
      }
      return count;
    }
  }

  ArrayList<String> getFilterKeys() {
    return filterKeys;
  }

  /**
   * Only switches the view; a filter must already have been applied through `setUserFilter` or
   * `setPreFilter`.
   */
  void setDisplayUserInputFilter() {
    this.currentDisplayType = USER_FILTERED_SESSION_LIST;
  }

  /**
   * Clears the keys but keeps the last filtered map, which is unused until another filter is set.
   */
  void setDisplayDefaultNoFilter() {
    this.currentDisplayType = DEFAULT_RAW_SESSION_LIST;
    this.filterKeys = new ArrayList<>();
  }
}
