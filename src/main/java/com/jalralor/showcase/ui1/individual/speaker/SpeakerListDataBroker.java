/*
 * Loads the current show's speakers from the local database and serves them in three orders, each
 * split into letter sections for a list. initialSpeakerList must run first, because it fills the
 * raw list that every sort copies. Each order is computed once and cached in its own field. The
 * section methods then wrap the cached order with header rows, rebuilding the returned list on
 * every call. Speakers can be limited to bookmarked ones, and roles the show marks as hidden are
 * passed to the query so they are excluded.
 */
package com.jalralor.showcase.ui1.individual.speaker;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.jalralor.showcase.bookmark.Bookmark;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.Speaker;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.utils.CompareHelper;
import com.jalralor.showcase.webservices.type.ImageWebservices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class SpeakerListDataBroker {

  private CompareHelper.LastNameCompare lastNameCompare = new CompareHelper.LastNameCompare();
  private CompareHelper.FirstNameCompare firstNameCompare = new CompareHelper.FirstNameCompare();
  private CompareHelper.PersonCompanyNameCompare speakerCompanyNameCompare =
      new CompareHelper.PersonCompanyNameCompare();

  /**
   * Null until initialSpeakerList runs; the sorted getters copy from it and would throw before
   * then.
   */
  private List<Speaker> rawSpeakerList;
  /**
   * Lazy caches of rawSpeakerList in each order. None is ever reset, so each reflects the raw list
   * as it was on first use.
   */
  private List<Speaker> speakerListWithCompanySort = null;
  private List<Speaker> speakerListWithFirstNameSort = null;
  private List<Speaker> speakerListWithLastNameSort = null;

  private KeyKeeper keyKeeper;
  private Activity activity;
  /**
   * When true, only bookmarked speakers are kept, except that an empty bookmark set keeps
   * everyone.
   */
  private boolean bookmarkItemOnly = false;

  public SpeakerListDataBroker(Activity activity, boolean bookmarkItemOnly) {
    this.activity = activity;
    this.keyKeeper = KeyKeeper.getInstance(activity);
    this.bookmarkItemOnly = bookmarkItemOnly;
  }

  public List<Speaker> getRawSpeakerList() {
    return rawSpeakerList;
  }

  /**
   * Copies before sorting so rawSpeakerList keeps database order. The copy holds the same Speaker
   * objects, so header text written by the section methods also shows on the raw list's entries.
   */
  private List<Speaker> getSpeakerListWithCompanySort() {
    if (speakerListWithCompanySort == null) {
      speakerListWithCompanySort = new ArrayList<>();
      speakerListWithCompanySort.addAll(rawSpeakerList);
      Collections.sort(speakerListWithCompanySort, speakerCompanyNameCompare);
    }
    return speakerListWithCompanySort;
  }

  private List<Speaker> getSpeakerListWithFirstNameSort() {
    if (speakerListWithFirstNameSort == null) {
      speakerListWithFirstNameSort = new ArrayList<>();
      speakerListWithFirstNameSort.addAll(rawSpeakerList);
      Collections.sort(speakerListWithFirstNameSort, firstNameCompare);
    }
    return speakerListWithFirstNameSort;
  }

  private List<Speaker> getSpeakerListWithLastNameSort() {
    if (speakerListWithLastNameSort == null) {
      speakerListWithLastNameSort = new ArrayList<>();
      speakerListWithLastNameSort.addAll(rawSpeakerList);
      Collections.sort(speakerListWithLastNameSort, lastNameCompare);
    }
    return speakerListWithLastNameSort;
  }

  /**
   * Walks the first-name order and inserts a header row each time the uppercased initial changes.
   * For Anna, amir, Ben in that order the result is [A, Anna, amir, B, Ben]. Every real speaker
   * also gets its initial as header text, which the fragment's sticky header reads while
   * scrolling. Each first name needs at least one character for charAt(0).
   */
  List<Speaker> sortSpeakersByFirstName() {
    List<Speaker> speakerList = getSpeakerListWithFirstNameSort();
    List<Speaker> returnedList = new ArrayList<>();
    char currentChar = ' ';

    for (Speaker speaker : speakerList) {
      char capitalCurrentChar = Character.toUpperCase(speaker.getFirstName().charAt(0));

      char capitalChar = Character.toUpperCase(currentChar);

      speaker.setHeaderText(String.valueOf(capitalCurrentChar));

      // currentChar starts as a space, so the first speaker always opens a section. Headers are
      // added only on a change, so one header per letter holds only while the comparator keeps
      // same-initial names adjacent.
      if (capitalCurrentChar != capitalChar) {
        currentChar = capitalCurrentChar;
        Speaker headerSpeaker = new Speaker();
        headerSpeaker.setHeader(true);
        headerSpeaker.setHeaderText(String.valueOf(capitalCurrentChar));
        returnedList.add(headerSpeaker);
      }

      returnedList.add(speaker);
    }

    return returnedList;
  }

  /**
   * Same sectioning as the first-name version, keyed on the uppercased initial of the last name;
   * the fragment shows this order by default.
   */
  List<Speaker> sortSpeakersByLastName() {
    List<Speaker> speakerList = getSpeakerListWithLastNameSort();
    List<Speaker> returnedList = new ArrayList<>();
    char currentChar = ' ';

    for (Speaker speaker : speakerList) {
      char capitalCurrentChar = Character.toUpperCase(speaker.getLastName().charAt(0));

      char capitalChar = Character.toUpperCase(currentChar);

      speaker.setHeaderText(String.valueOf(capitalCurrentChar));

      if (capitalCurrentChar != capitalChar) {
        currentChar = capitalCurrentChar;
        Speaker headerSpeaker = new Speaker();
        headerSpeaker.setHeader(true);
        headerSpeaker.setHeaderText(String.valueOf(capitalCurrentChar));
        returnedList.add(headerSpeaker);
      }

      returnedList.add(speaker);
    }

    return returnedList;
  }

  /**
   * Sections by the uppercased first letter of the company and gathers speakers with a null or
   * empty company under the header "other". The tag starts as "unknown", which no computed header
   * equals, so the first speaker always gets a header. For companies acme, Apex and an empty one
   * in that order, the result is [A, acme, Apex, other, third speaker].
   */
  List<Speaker> sortSpeakersByCompanyName() {
    List<Speaker> speakerList = getSpeakerListWithCompanySort();
    List<Speaker> returnedList = new ArrayList<>();

    String headerText;
    String currentTag = "unknown";

    for (Speaker speaker : speakerList) {
      if (!TextUtils.isEmpty(speaker.getCompanyName())) {
        headerText = String.valueOf(Character.toUpperCase(speaker.getCompanyName().charAt(0)));
      } else {
        headerText = "other";
      }
      speaker.setHeaderText(headerText);

      if (!currentTag.equals(headerText)) {
        currentTag = headerText;
        Speaker headerSpeaker = new Speaker();
        headerSpeaker.setHeader(true);
        headerSpeaker.setHeaderText(headerText);
        returnedList.add(headerSpeaker);
      }

      returnedList.add(speaker);
    }

    return returnedList;
  }

  public void initialSpeakerList() {
    getAllSpeakers();
  }

  /**
   * Returns the show's hidden roles, uppercased; if the query yields several rows, the last one
   * wins. A value such as "chair , Panelist" splits on commas, dropping the spaces around them,
   * into [CHAIR, PANELIST]. With no row, a null value or a query error, the list is empty. A list
   * from Arrays.asList is fixed-size.
   */
  public static List<String> findRolesWereSetToNotDisplay(Context context) {
    List<String> excludedRoles = new ArrayList<>();
    String excludedRolesString = null;

    Cursor cursor = null;
    try {
      QueryLibrary.ShowDb.with(context);
      String query =
          QueryLibrary.ShowDb.sessionSpeakerRoleFilter(KeyKeeper.getInstance(context).getShowKey());
      cursor = DatabaseHelper.getInstance(context.getApplicationContext()).db.rawQuery(query, null);

      if (cursor.getCount() != 0) {
        if (cursor.moveToFirst()) {
          do {
            excludedRolesString = cursor.getString(cursor.getColumnIndex("exclude_roles"));
          } while (cursor.moveToNext());
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    if (excludedRolesString != null) {
      excludedRoles = Arrays.asList(excludedRolesString.toUpperCase().split("\\s*,\\s*"));
    }
    return excludedRoles;
  }

  /**
   * Builds the raw list row by row, deriving each image URL from the row's parent key. On any
   * exception the trace is printed, and the speakers gathered so far still become the raw list.
   */
  private void getAllSpeakers() {
    Cursor cursor = null;
    HashSet<String> bookmarkedIds = null;
    if (bookmarkItemOnly) {
      bookmarkedIds = Bookmark.Speaker.getAllFromDb(activity);
    }

    List<Speaker> speakers = new ArrayList<>();

    List<String> excludedRoles = findRolesWereSetToNotDisplay(activity);

    String u6ContactQuery = QueryLibrary.ShowDb.with(activity).getAllSpeakersQuery(excludedRoles);
    try {

      cursor =
          DatabaseHelper.getInstance(activity.getApplicationContext()).db.rawQuery(u6ContactQuery,
              null);
      if (cursor != null) {
        if (cursor.getCount() > 0) {
          if (cursor.moveToFirst()) {
            do {

              String firstName = cursor.getString(cursor.getColumnIndex("first_name"));
              String lastName = cursor.getString(cursor.getColumnIndex("last_name"));
              String middleName = cursor.getString(cursor.getColumnIndex("middle_name"));
              String credentials = cursor.getString(cursor.getColumnIndex("credentials"));
              String title = cursor.getString(cursor.getColumnIndex("title"));
              String companyName = cursor.getString(cursor.getColumnIndex("company_name"));

              String keyId = cursor.getString(cursor.getColumnIndex("_id"));
              String parentKey = cursor.getString(cursor.getColumnIndex("parent_key"));
              String customText1 = cursor.getString(cursor.getColumnIndex("custom_text1"));

              String imageURL =
                  ImageWebservices.getInstance(activity.getApplicationContext())
                      .getCrmImage(parentKey);

              // speakers whose custom_text1 contains "1" are left out of the list
              if (TextUtils.isEmpty(customText1) || !customText1.contains("1")) {
                // bookmarkedIds is non-null only in bookmark mode, and the check on
                // bookmarkItemOnly comes first so the set is not read otherwise.
                if (!bookmarkItemOnly
                    || bookmarkedIds.size() <= 0
                    || bookmarkedIds.contains(keyId)) {
                  Speaker speaker = new Speaker();

                  speaker.setKeyId(keyId);
                  speaker.setFirstName(firstName);
                  speaker.setMiddleName(middleName);
                  speaker.setLastName(lastName);
                  speaker.setCredentials(credentials);
                  speaker.setImageURL(imageURL);
                  speaker.setJobTitle(title);
                  speaker.setCompanyName(companyName);
                  speaker.setParentKey(parentKey);

                  speakers.add(speaker);
                }
              }
            } while (cursor.moveToNext());
          }
        }
        cursor.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    this.rawSpeakerList = speakers;
  }
}
