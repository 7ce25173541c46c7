/*
 * Loads exhibitor rows from the show database and serves them to a list screen as sorted,
 * sectioned lists. init() fills the raw list, and setPreFilter and setUserFilter fill the two
 * filtered lists from one query per filter key. currentDisplayType, switched by the setDisplay
 * methods, picks which of the three lists getSortExhibitorsByCompanyNames or
 * getSortExhibitorsByBoothNumber sort. Those getters then pass the sorted list to
 * sortExhibitorsByCompanyName or sortExhibitorsByBoothNumber, which insert header entries before
 * each new group. The raw and filtered loads apply the bookmark-only restriction when the broker
 * is built for bookmarks, and drop exhibitors with an empty booth when the display setup asks for
 * it.
 */
package com.jalralor.showcase.ui1.exhibitor;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;

import com.jalralor.showcase.bookmark.Bookmark;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.filter.FilteringDataBroker;
import com.jalralor.showcase.floorplan.CustomBoothLabels;
import com.jalralor.showcase.obj.Exhibitor;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.utils.CompareHelper;
import com.jalralor.showcase.utils.StringUtilsKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExhibitorListDataBroker {

    /**
     * Values of currentDisplayType; each selects which of the three stored lists the sort getters
     * read.
     */
    public static final int DEFAULT_RAW_EXHIBITOR_LIST = 0;
    public static final int PRE_FILTERED_EXHIBITOR_LIST = 1;
    public static final int USER_FILTERED_EXHIBITOR_LIST = 2;

    private final Activity activity;
    private final ExhibitorDisplaySetup exhibitorDisplaySetup;

    /**
     * Starts on the raw list; only the three setDisplay methods change it, and
     * isDisplayFilteringOptions also reads it.
     */
    private int currentDisplayType = DEFAULT_RAW_EXHIBITOR_LIST;

    private final KeyKeeper keyKeeper;
    /**
     * Booth labels keyed by group key, read once in the constructor; an exhibitor whose non-empty
     * group key is present here gets that label on every load.
     */
    private final Map<String, String> customBoothLabels;
    private List<Exhibitor> rawExhibitorList = new ArrayList<>();
    /**
     * Lazily built sorted copies of rawExhibitorList; null means not yet built.
     */
    private List<Exhibitor> rawExhibitorListWithCompanySort = null;
    private List<Exhibitor> rawExhibitorListWithBoothSort = null;

    private List<Exhibitor> preFilteredExhibitorList = new ArrayList<>();
    /**
     * Lazily built sorted copies of preFilteredExhibitorList; null means not yet built.
     */
    private List<Exhibitor> preFilteredExhibitorListWithCompanySort = null;
    private List<Exhibitor> preFilteredExhibitorListWithBoothSort = null;

    /**
     * Unlike the raw and pre-filtered lists, this one has no cached sorted copies: its sort
     * getters reorder it in place.
     */
    private List<Exhibitor> userFilteredExhibitorList = new ArrayList<>();
    /**
     * Holds the master_keys list passed to the last setUserFilter or setPreFilter call, by
     * reference; setDisplayDefaultNoFilter replaces it with an empty list.
     */
    private ArrayList<String> filterKeys = new ArrayList<>();

    /**
     * When true, the raw and filtered loads keep only exhibitors whose key_id is among the
     * bookmarked keys.
     */
    private final boolean bookmarkItemOnly;

    /**
     * Set from FilteringDataBroker during init and combined with the display mode in
     * isDisplayFilteringOptions.
     */
    private boolean displayFilteringOptions;

    private final CompareHelper.CompanyNameCompare companyNameCompare = new CompareHelper.CompanyNameCompare();
    private final CompareHelper.BoothNumberCompare boothNumberCompare = new CompareHelper.BoothNumberCompare();

    /**
     * Fetches context-bound helpers and the booth label map; no exhibitor data is loaded until
     * init() runs.
     */
    public ExhibitorListDataBroker(final Activity activity, boolean bookmarkItemOnly) {
        this.activity = activity;
        this.keyKeeper = KeyKeeper.getInstance(activity);
        this.exhibitorDisplaySetup = new ExhibitorDisplaySetup(activity);
        this.bookmarkItemOnly = bookmarkItemOnly;
        this.customBoothLabels = new CustomBoothLabels(activity.getApplicationContext()).get();
    }

    /**
     * Counts distinct exhibitor keys matched by any of the given filter keys, running one
     * findExhibitors query per key. The HashSet merges an exhibitor matched by several keys, so
     * keys matching {e1,e2} and {e2,e3} count 3. An empty key list returns 0. Unlike
     * getFilteredExhibitorList it applies no bookmark or empty-booth exclusion.
     */
    public static int getFilteredExhibitorCount(Activity activity, final ArrayList<String> master_keys, boolean useMyExhibitorOnly, final ArrayList<String> myExhibitorKeys) {

        Set<String> uniqueKeys = new HashSet<>();

        for (String filterKey : master_keys) {

            String sql_query = QueryLibrary.ShowDb.with(activity.getApplicationContext()).findExhibitors(filterKey);
            Cursor mCursor = null;
            try {
                mCursor = DatabaseHelper.getInstance(activity.getApplicationContext()).db.rawQuery(sql_query, null);
                if (mCursor.getCount() != 0) {
                    if (mCursor.moveToFirst()) {
                        do {

                            // using HashSet with this call to cursor is meant to
                            // remove duplicates
                            String key_id = mCursor.getString(mCursor.getColumnIndex("key_id"));

                            // With useMyExhibitorOnly, keys absent from myExhibitorKeys are
                            // skipped; without it every key counts.
                            if (useMyExhibitorOnly && myExhibitorKeys.contains(key_id)) {
                                uniqueKeys.add(key_id);
                            } else if (!useMyExhibitorOnly) {
                                uniqueKeys.add(key_id);
                            }

                        } while (mCursor.moveToNext());
                    }
                }
            } finally {
                // Closing in finally releases the cursor even when a read throws; here such
                // exceptions still reach the caller, unlike in the other query methods.
                if (mCursor != null) {
                    mCursor.close();
                }
            }

        }

        return uniqueKeys.size();
    }

    /**
     * Must run before the sort getters, since it fills the raw list and reads the
     * filtering-options flag. Returns this so construction and loading chain in one expression.
     */
    public ExhibitorListDataBroker init() {
        initializedRawExhibitorData();
        checkDisplayFilterOptions();
        return this;
    }

    /**
     * Filtering options are hidden while the pre-filtered list is shown, whatever the stored flag
     * says.
     */
    public boolean isDisplayFilteringOptions() {
        return displayFilteringOptions && currentDisplayType != PRE_FILTERED_EXHIBITOR_LIST;
    }

    private void checkDisplayFilterOptions() {
        displayFilteringOptions = FilteringDataBroker.displayExhibitorFilteringOptions(activity);
    }

    public List<Exhibitor> getRawExhibitorList() {
        return rawExhibitorList;
    }

    /**
     * Sorts userFilteredExhibitorList itself, not a copy, so the stored list's order changes with
     * each call.
     */
    private List<Exhibitor> getUserFilteredExhibitorListWithCompanySort() {
        List<Exhibitor> filterListCopy = userFilteredExhibitorList;
        Collections.sort(filterListCopy, companyNameCompare);
        return filterListCopy;
    }

    private List<Exhibitor> getUserFilteredExhibitorListWithBoothSort() {
        List<Exhibitor> filterListCopy = userFilteredExhibitorList;
        Collections.sort(filterListCopy, boothNumberCompare);
        return filterListCopy;
    }

    /**
     * Builds the sorted copy on first call and returns it while the field stays non-null;
     * preFilteredExhibitorList keeps its own order.
     */
    private List<Exhibitor> getPreFilteredExhibitorListWithCompanySort() {
        if (preFilteredExhibitorListWithCompanySort == null) {
            preFilteredExhibitorListWithCompanySort = new ArrayList<>();
            preFilteredExhibitorListWithCompanySort.addAll(preFilteredExhibitorList);
            Collections.sort(preFilteredExhibitorListWithCompanySort, companyNameCompare);
        }

        return preFilteredExhibitorListWithCompanySort;
    }

    private List<Exhibitor> getPreFilteredExhibitorListWithBoothSort() {
        if (preFilteredExhibitorListWithBoothSort == null) {
            preFilteredExhibitorListWithBoothSort = new ArrayList<>();
            preFilteredExhibitorListWithBoothSort.addAll(preFilteredExhibitorList);
            Collections.sort(preFilteredExhibitorListWithBoothSort, boothNumberCompare);
        }

        return preFilteredExhibitorListWithBoothSort;
    }

    /**
     * Sorts a separate list so rawExhibitorList, returned by getRawExhibitorList, keeps the query
     * order.
     */
    private List<Exhibitor> getRawExhibitorListWithCompanySort() {

        if (rawExhibitorListWithCompanySort == null) {
            rawExhibitorListWithCompanySort = new ArrayList<>();
            rawExhibitorListWithCompanySort.addAll(rawExhibitorList);
            Collections.sort(rawExhibitorListWithCompanySort, companyNameCompare);
        }

        return rawExhibitorListWithCompanySort;
    }

    private List<Exhibitor> getRawExhibitorListWithBoothSort() {
        if (rawExhibitorListWithBoothSort == null) {
            rawExhibitorListWithBoothSort = new ArrayList<>();
            rawExhibitorListWithBoothSort.addAll(rawExhibitorList);
            Collections.sort(rawExhibitorListWithBoothSort, boothNumberCompare);
        }
        return rawExhibitorListWithBoothSort;
    }


    /**
     * Expects data already in booth order, because a header is added only when an exhibitor's
     * group differs from the previous one; unsorted input would repeat groups. Each input
     * exhibitor also gets its group as header text, so the input objects are modified.
     */
    public List<Exhibitor> sortExhibitorsByBoothNumber(List<Exhibitor> data) {
        // Inserts a header exhibitor before each new booth group
        List<Exhibitor> mData = new ArrayList<>();
        // A space is never a computed group, so the first exhibitor always gets a header.
        String prevBoothNumber = " ";
        for (Exhibitor exhibitor : data) {
            String currentBoothNumber = "0";
            if (!exhibitor.getBooth().isEmpty()) {
                // Letters-only booths, optionally ending in one dot, group by first letter:
                // 'Hall.' gives 'H'. Case is kept, so 'h' and 'H' form separate groups.
                if (exhibitor.getBooth().matches("[a-zA-Z]+\\.?")) {
                    // letters only: header is the first letter
                    currentBoothNumber = exhibitor.getBooth().substring(0, 1);
                } else {
                    // Header from the leading digits:
                    // below 10 -> 0
                    // 10-99 grouped by tens, e.g. 90
                    // 100 and above grouped by hundreds, e.g. 900
                    String currentBoothNumberString = "";
                    // Collects digits up to the first non-digit: '12A' yields '12', while 'A12'
                    // yields an empty string.
                    for (int i = 0; i < exhibitor.getBooth().length(); i++) {
                        char c = exhibitor.getBooth().charAt(i);
                        if (Character.isDigit(c)) {
                            currentBoothNumberString = currentBoothNumberString + c;
                        } else {
                            break;
                        }
                    }

                    // -1 marks a failed parse: an empty digit string, or one too long for int,
                    // throws NumberFormatException and the booth goes to 'Other'.
                    int currentBoothNumberInt = -1;
                    try {
                        currentBoothNumberInt = Integer.parseInt(currentBoothNumberString);
                    } catch (NumberFormatException ignored) {
                    }
                    if (currentBoothNumberInt != -1) {
                        // if the booth number is valid
                        if (currentBoothNumberInt >= 10) {
                            if (currentBoothNumberInt >= 10 &&
                                    currentBoothNumberInt < 100) {
                                currentBoothNumber = String.valueOf(((currentBoothNumberInt / 10) + "0"));
                            } else {
                                currentBoothNumber = String.valueOf(((currentBoothNumberInt / 100) + "00"));
                            }
                        }
                    } else {
                        currentBoothNumber = "Other";
                    }

                }
            } else {
                // Empty booths share the 'Other' group with booths whose number cannot be parsed.
                currentBoothNumber = "Other";
            }
            exhibitor.setHeaderText(currentBoothNumber);

            if (!currentBoothNumber.equals(prevBoothNumber)) {
                // add header - new item
                Exhibitor header = new Exhibitor();
                header.setHeader(true);
                header.setHeaderText(currentBoothNumber);
                mData.add(header);
                prevBoothNumber = currentBoothNumber;
            }
            mData.add(exhibitor);
        }

        return mData;
    }

    /**
     * Groups by the upper-cased first character of the name, so data should already be in name
     * order; 'acme' and 'Apex' share header 'A'. An empty name makes charAt(0) throw
     * StringIndexOutOfBoundsException, so every name needs at least one character.
     */
    public List<Exhibitor> sortExhibitorsByCompanyName(List<Exhibitor> data) {
        List<Exhibitor> mData = new ArrayList<>();
        // Starts as a space, so the first name gets a header unless its own first character is a
        // space.
        char prevChar = ' ';
        for (Exhibitor exhibitor : data) {
            char currentChar = Character.toUpperCase(exhibitor.getName().charAt(0));
            exhibitor.setHeaderText(String.valueOf(currentChar));
            if (!(currentChar == Character.toUpperCase(prevChar))) {
                // add header - new item
                Exhibitor header = new Exhibitor();
                header.setHeader(true);
                header.setHeaderText(String.valueOf(currentChar));
                mData.add(header);
                prevChar = currentChar;
            }
            mData.add(exhibitor);
        }
        return mData;
    }

    /**
     * Looks up the given booth keys and returns the exhibitors mapped by key id.
     */
    public HashMap<String, Exhibitor> lookupExhibitorsFromDbByExhibitorKeys(List<String> exhibitor_keys) {
        // The query's ORDER BY does not survive here: HashMap iteration order is unspecified.
        HashMap<String, Exhibitor> exhibitor_map = new HashMap<>();
        // StringListToCsv builds the text placed inside the IN (...) clause.
        String keys = StringUtilsKt.StringListToCsv(exhibitor_keys, ",", true);
        String sql_query = "select " +
                "con_parent.key_id, " +
                "coalesce(exhibitor.company_name,con_parent.company_name) company_name" +
                ", inv_mast.group_key, con_parent.status" +
                ", con_parent.booth_no, con_parent.alert_listed" +
                ", exhibitor.parent_key, con_parent.parent_key push_key" +
                " from SHOW_DB.con_parent" +
                " join SHOW_DB.con_parent exhibitor on exhibitor.parent_key = con_parent.key_id" +
                " and exhibitor.show_id = '" + keyKeeper.getShowKey() + "' and exhibitor.active = 1 and exhibitor.type = 635" +
                " left join SHOW_DB.inv_mast on (con_parent.booth_no = inv_mast.booth_no and con_parent.type = 623)" +
                " where SHOW_DB.con_parent" +
                ".show_id = '" + keyKeeper.getShowKey() + "' and con_parent.active = 1" +
                " and con_parent.type = 623 and con_parent.status = 3" +
                " and con_parent.key_id in (" + keys + ")" +
                " Group by con_parent.key_id, con_parent.parent_key, exhibitor.company_name, con_parent.company_name, con_parent.status, con_parent.booth_no, con_parent.alert_listed" +
                " order by company_name COLLATE NOCASE";

        Cursor mCursor = null;
        try {
            mCursor = DatabaseHelper.getInstance(activity.getApplicationContext()).db.rawQuery(sql_query, null);

            if (mCursor != null) {

                if (mCursor.getCount() > 0) {
                    if (mCursor.moveToFirst()) {
                        do {
                            Exhibitor exhibitor = new Exhibitor();

                            String key_id = mCursor.getString(mCursor.getColumnIndex("key_id"));
                            String company_name = mCursor.getString(mCursor.getColumnIndex("company_name"));
                            String booth_no = mCursor.getString(mCursor.getColumnIndex("booth_no"));
                            String group_key = mCursor.getString(mCursor.getColumnIndex("group_key"));
                            String parent_key = mCursor.getString(mCursor.getColumnIndex("parent_key"));
                            String push_key = mCursor.getString(mCursor.getColumnIndex("push_key"));

                            exhibitor.setKeyId(key_id);
                            exhibitor.setName(company_name);
                            exhibitor.setBooth(booth_no);
                            exhibitor.setGroupKey(group_key);
                            exhibitor.setParentKey(parent_key);
                            exhibitor.setPushKey(push_key);
                            // The label applies only for a non-empty group key present in the map
                            // loaded at construction.
                            if (!TextUtils.isEmpty(group_key) && customBoothLabels.containsKey(group_key)) {
                                exhibitor.setCustomBoothLabel(customBoothLabels.get(group_key));
                            }
                            // A repeated key_id overwrites the earlier entry.
                            exhibitor_map.put(key_id, exhibitor);

                        } while (mCursor.moveToNext());
                    }
                }

                mCursor.close();
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed; the caller gets the entries mapped before it,
            // possibly none.
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }

        return exhibitor_map;
    }

    /**
     * Replaces rawExhibitorList with a fresh load of every exhibitor returned by
     * findExhibitors(null). On an exception the rows read so far still become the raw list.
     */
    public void initializedRawExhibitorData() {
        HashSet<String> exhibitorBookmarkKeys = new HashSet<>();

        if (bookmarkItemOnly) {
            // Bookmark keys are read once per load and only in bookmark mode; otherwise the set
            // stays empty and unused.
            exhibitorBookmarkKeys = Bookmark.Exhibitor.getAllFromDb(activity);
        }

        List<Exhibitor> exhibitorList = new ArrayList<>();
        String sql_query = QueryLibrary.ShowDb.with(activity.getApplicationContext()).findExhibitors(null);
        Cursor mCursor = null;

        try {
            mCursor = DatabaseHelper.getInstance(activity.getApplicationContext()).db.rawQuery(sql_query, null);

            if (mCursor != null) {

                if (mCursor.getCount() > 0) {
                    if (mCursor.moveToFirst()) {
                        do {
                            Exhibitor exhibitor = new Exhibitor();

                            String key_id = mCursor.getString(mCursor.getColumnIndex("key_id"));
                            String company_name = mCursor.getString(mCursor.getColumnIndex("company_name"));
                            String booth_no = mCursor.getString(mCursor.getColumnIndex("booth_no"));
                            String group_key = mCursor.getString(mCursor.getColumnIndex("group_key"));
                            String parent_key = mCursor.getString(mCursor.getColumnIndex("parent_key"));
                            String push_key = mCursor.getString(mCursor.getColumnIndex("push_key"));

                            if (bookmarkItemOnly) {
                                if (!exhibitorBookmarkKeys.contains(key_id)) {
                                    // continue inside a do-while jumps to the moveToNext()
                                    // condition, so skipped rows still advance the cursor.
                                    continue;
                                }
                            }

                            exhibitor.setKeyId(key_id);
                            exhibitor.setName(company_name);
                            exhibitor.setBooth(booth_no);
                            exhibitor.setGroupKey(group_key);
                            exhibitor.setParentKey(parent_key);
                            exhibitor.setPushKey(push_key);
                            if (!TextUtils.isEmpty(group_key) && customBoothLabels.containsKey(group_key)) {
                                exhibitor.setCustomBoothLabel(customBoothLabels.get(group_key));
                            }
                            if (exhibitorDisplaySetup.isExcludeTBD()) {
                                // skip exhibitors without an assigned booth
                                if (exhibitor.getBooth().length() != 0) {
                                    exhibitorList.add(exhibitor);
                                }
                            } else {
                                exhibitorList.add(exhibitor);
                            }
                        } while (mCursor.moveToNext());
                    }
                }

                mCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        rawExhibitorList = exhibitorList;


    }

    /**
     * Fills the list used in user-filter mode but does not switch modes; setDisplayUserInputFilter
     * must also be called for the getters to read it.
     */
    public void setUserFilter(final ArrayList<String> master_keys) {
        userFilteredExhibitorList = getFilteredExhibitorList(master_keys);
    }

    /**
     * Fills the list used in pre-filter mode; setDisplayPreFilterFirst selects it for the getters.
     */
    public void setPreFilter(final ArrayList<String> master_keys) {
        preFilteredExhibitorList = getFilteredExhibitorList(master_keys);
    }

    /**
     * Runs one findExhibitors query per filter key and merges rows by key_id, so an exhibitor
     * matched by several keys appears once, its last row replacing earlier ones. Also records
     * master_keys as the current filter keys. An empty key list yields an empty list.
     */
    private List<Exhibitor> getFilteredExhibitorList(final ArrayList<String> master_keys) {
        this.filterKeys = master_keys;

        HashSet<String> exhibitorBookmarkKeys = new HashSet<>();
        Map<String, Exhibitor> exhibitorKeyMap = new HashMap<>();

        if (bookmarkItemOnly) {
            exhibitorBookmarkKeys = Bookmark.Exhibitor.getAllFromDb(activity);
        }

        for (String filterKey : master_keys) {

            String sql_query = QueryLibrary.ShowDb.with(activity.getApplicationContext()).findExhibitors(filterKey);
            Cursor mCursor = null;
            try {
                mCursor = DatabaseHelper.getInstance(activity.getApplicationContext()).db.rawQuery(sql_query, null);
                if (mCursor != null) {

                    if (mCursor.getCount() > 0) {
                        if (mCursor.moveToFirst()) {
                            do {
                                String key_id = mCursor.getString(mCursor.getColumnIndex("key_id"));
                                String company_name = mCursor.getString(mCursor.getColumnIndex("company_name"));
                                String booth_no = mCursor.getString(mCursor.getColumnIndex("booth_no"));
                                String group_key = mCursor.getString(mCursor.getColumnIndex("group_key"));
                                String parent_key = mCursor.getString(mCursor.getColumnIndex("parent_key"));
                                String push_key = mCursor.getString(mCursor.getColumnIndex("push_key"));

                                Exhibitor exhibitor = new Exhibitor();
                                exhibitor.setKeyId(key_id);
                                exhibitor.setName(company_name);
                                exhibitor.setBooth(booth_no);
                                exhibitor.setGroupKey(group_key);
                                exhibitor.setParentKey(parent_key);
                                exhibitor.setPushKey(push_key);
                                if (!TextUtils.isEmpty(group_key) && customBoothLabels.containsKey(group_key)) {
                                    exhibitor.setCustomBoothLabel(customBoothLabels.get(group_key));
                                }

                                if (bookmarkItemOnly) {
                                    if (!exhibitorBookmarkKeys.contains(key_id)) {
                                        continue;
                                    }
                                }

                                if (exhibitorDisplaySetup.isExcludeTBD()) {
                                    // skip exhibitors without an assigned booth
                                    if (exhibitor.getBooth().length() != 0) {
                                        exhibitorKeyMap.put(key_id, exhibitor);
                                    }
                                } else {
                                    exhibitorKeyMap.put(key_id, exhibitor);
                                }

                            } while (mCursor.moveToNext());
                        }
                    }

                    mCursor.close();
                }
            } catch (Exception e) {
                // A failing key is printed and skipped; the loop continues with the remaining
                // keys.
                e.printStackTrace();
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
            }

        }
        // returning HashMap.values will
        // eliminate duplicates
        return new ArrayList<>(exhibitorKeyMap.values());

    }

    /**
     * Returns a new list in which a header entry precedes each first-letter group of the list
     * picked by currentDisplayType; header objects are created anew on every call.
     */
    public List<Exhibitor> getSortExhibitorsByCompanyNames() {

        List<Exhibitor> exhibitors = null;

        switch (currentDisplayType) {
            case PRE_FILTERED_EXHIBITOR_LIST:
                exhibitors = getPreFilteredExhibitorListWithCompanySort();
                break;
            case USER_FILTERED_EXHIBITOR_LIST:
                exhibitors = getUserFilteredExhibitorListWithCompanySort();
                break;
            case DEFAULT_RAW_EXHIBITOR_LIST:
                exhibitors = getRawExhibitorListWithCompanySort();
                break;
        }

        if (exhibitors != null) {
            return sortExhibitorsByCompanyName(exhibitors);
        } else {
            return new ArrayList<>();
        }

    }

    /**
     * Same flow as the company-name getter, but sorted and sectioned by booth group.
     */
    public List<Exhibitor> getSortExhibitorsByBoothNumber() {

        List<Exhibitor> exhibitors = null;

        switch (currentDisplayType) {
            case PRE_FILTERED_EXHIBITOR_LIST:
                exhibitors = getPreFilteredExhibitorListWithBoothSort();
                break;
            case USER_FILTERED_EXHIBITOR_LIST:
                exhibitors = getUserFilteredExhibitorListWithBoothSort();
                break;
            case DEFAULT_RAW_EXHIBITOR_LIST:
                exhibitors = getRawExhibitorListWithBoothSort();
                break;
        }

        if (exhibitors != null) {
            return sortExhibitorsByBoothNumber(exhibitors);
        } else {
            return new ArrayList<>();
        }
    }

    public int getCurrentDisplayType() {
        return currentDisplayType;
    }

    /**
     * Only switches modes; unless setPreFilter has run, the initially empty list is shown.
     */
    public void setDisplayPreFilterFirst() {
        currentDisplayType = PRE_FILTERED_EXHIBITOR_LIST;
    }

    public void setDisplayUserInputFilter() {
        currentDisplayType = USER_FILTERED_EXHIBITOR_LIST;
    }

    /**
     * Returns to the raw list and clears the recorded filter keys, but leaves both filtered lists
     * in place.
     */
    public void setDisplayDefaultNoFilter() {
        currentDisplayType = DEFAULT_RAW_EXHIBITOR_LIST;
        filterKeys = new ArrayList<>();
    }

    /**
     * Returns the stored list object, not a copy, so a caller's changes alter the broker's filter
     * keys.
     */
    public ArrayList<String> getFilterKeys() {
        return filterKeys;
    }
}
