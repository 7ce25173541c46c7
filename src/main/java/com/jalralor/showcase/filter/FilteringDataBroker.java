/*
 * Builds and saves the filter model for the exhibitor and session lists. Filter groups and their
 * items are read from the show database, through QueryLibrary queries, into a Configurator whose
 * nested Item objects carry selection flags. Helper saves the selected items for each show type as
 * JSON in SharedPreferences, and Configurator.get reads them back to re-tick the matching items in
 * a freshly loaded configurator. getItemCountByFilterKeys turns the checked item keys into a
 * result count through the exhibitor or session list brokers. Show type 2000 stands for exhibitors
 * and 1000 for sessions throughout.
 */
package com.jalralor.showcase.filter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.ui1.exhibitor.ExhibitorListDataBroker;
import com.jalralor.showcase.ui1.session.SessionListDataBroker;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

@SuppressWarnings("All")
public class FilteringDataBroker {
    /**
     * Returns true when the exhibitor filter query yields at least one row. Any exception while
     * building or running the query is printed and leaves the result false.
     */
    public static boolean displayExhibitorFilteringOptions(Activity activity) {

        boolean displayOptions = false;
        String searchQuery = "";
        Cursor cursor = null;
        try {
            searchQuery = QueryLibrary.ShowDb.with(activity.getApplicationContext()).getExhibitorFilterOptionsAndItems();
            cursor = DatabaseHelper.getInstance(activity.getApplicationContext()).db.rawQuery(searchQuery, null);

            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    displayOptions = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return displayOptions;

    }

    /**
     * Session filters are shown only when at least one option with a non-empty title loads. A
     * failed query produces an empty list, so the result is false.
     */
    public static boolean displaySessionFilteringOptions(Activity activity) {

        boolean displayOptions = false;
        List<Configurator.FilterOptions> filterOptions = getSessionFilterOptions(activity);
        if (filterOptions.size() > 0) {
            displayOptions = true;
        }
        return displayOptions;
    }

    /**
     * Reads one FilterOptions per row from the net_code and title columns, with an empty item
     * list. Rows with a null or empty title are skipped. On an exception the error is printed and
     * whatever was collected before the failure is returned.
     */
    private static List<Configurator.FilterOptions> getSessionFilterOptions(Activity activity) {
        String searchQuery = QueryLibrary.ShowDb.with(activity.getApplicationContext()).findSessionFilterOptions();
        Cursor cursor = null;
        List<Configurator.FilterOptions> filterOptionsList = new ArrayList<>();
        try {
            cursor = DatabaseHelper.getInstance(activity).db.rawQuery(searchQuery, null);

            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        int filterOptionNetCode = cursor.getInt(cursor.getColumnIndex("net_code"));
                        String filterOptionTitle = cursor.getString(cursor.getColumnIndex("title"));
                        if (!TextUtils.isEmpty(filterOptionTitle)) {
                            filterOptionsList.add(new Configurator.FilterOptions(filterOptionNetCode, filterOptionTitle));
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        return filterOptionsList;
    }


    /**
     * Maps a session option's net code to two category codes for the item query. For example,
     * option 62 selects categories 1017 and 1031, and each returned item carries its key, title
     * and colour value.
     */
    static List<Configurator.FilterOptions.Item> getSessionFilterItems(Activity activity, int filterOptionsNetCode) {
        String searchQuery = "";
        Cursor cursor = null;
        List<Configurator.FilterOptions.Item> filterOptionItemList = new ArrayList<>();


        int category_net_code1 = 0, category_net_code2 = 0;
        boolean getFilterSubItem = false;

        // Any code other than 61, 62 or 63 leaves both category codes at 0 and getFilterSubItem
        // false. The query string is still built but never run, so the method returns an empty
        // list.
        switch (filterOptionsNetCode) {
            case Configurator.FilterOptions.SESSION_TRACKS_SUB_TYPE:
                category_net_code1 = Configurator.FilterOptions.SESSION_TRACKS_CATEGORY_NET_CODE1;
                category_net_code2 = Configurator.FilterOptions.SESSION_TRACKS_CATEGORY_NET_CODE2;
                getFilterSubItem = true;
                break;

            case Configurator.FilterOptions.SESSION_TOPICS_SUB_TYPE:
                category_net_code1 = Configurator.FilterOptions.SESSION_TOPICS_CATEGORY_NET_CODE1;
                category_net_code2 = Configurator.FilterOptions.SESSION_TOPICS_CATEGORY_NET_CODE2;
                getFilterSubItem = true;
                break;

            case Configurator.FilterOptions.SESSION_TYPES_SUB_TYPE:
                category_net_code1 = Configurator.FilterOptions.SESSION_TYPES_CATEGORY_NET_CODE1;
                category_net_code2 = Configurator.FilterOptions.SESSION_TYPES_CATEGORY_NET_CODE2;
                getFilterSubItem = true;
                break;
        }

        searchQuery = QueryLibrary.ShowDb.with(activity.getApplicationContext()).findSessionFilterItems(category_net_code1, category_net_code2);

        if (getFilterSubItem) {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(activity);
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            cursor = db.rawQuery(searchQuery, null);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    try {
                        do {
                            String title = cursor.getString(cursor.getColumnIndex("title"));
                            String itemKeyId = cursor.getString(cursor.getColumnIndex("key_id"));
                            String rgbColor = cursor.getString(cursor.getColumnIndex("rgb_value"));
                            // Rows missing either a key or a title are dropped. A null rgb_value
                            // is kept as it is.
                            if (!TextUtils.isEmpty(itemKeyId) && !TextUtils.isEmpty(title)) {
                                filterOptionItemList.add(new Configurator.FilterOptions.Item(itemKeyId, title,rgbColor));
                            }
                        } while (cursor.moveToNext());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                }
            }

        }

        return filterOptionItemList;
    }

    /*Get Result for filter items*/
    static int getItemCountByFilterKeys(Activity activity, ArrayList<String> filterOptionIds, int contentType, boolean includeCartItems, ArrayList<String> searchArrayListIds) {

        switch (contentType) {
            case 2000: // exhibitors
                // The set removes duplicates. If keys A and B both resolve to exhibitor X, X is
                // passed only once. The order of the resulting list is not tied to the order of
                // the filter keys.
                Set<String> typeFilterValues = new HashSet<>();
                for (String filterItemKey : filterOptionIds) {
                    Cursor cursor = null;
                    String searchQuery = "";
                    searchQuery = QueryLibrary.ShowDb.with(activity.getApplicationContext()).findExhibitorParentKeyFromFilterKey(filterItemKey);


                    cursor = DatabaseHelper.getInstance(activity.getApplicationContext()).db.rawQuery(searchQuery, null);


                    if (cursor.getCount() != 0) {
                        if (cursor.moveToFirst()) {
                            do {
                                String exhibitorKey = cursor.getString(cursor.getColumnIndex("exhibitorKey"));
                                typeFilterValues.add(exhibitorKey);
                            } while (cursor.moveToNext());
                        }
                    }
                    cursor.close();


                }
                return ExhibitorListDataBroker.getFilteredExhibitorCount(activity, new ArrayList<>(typeFilterValues), includeCartItems, searchArrayListIds);

            case 1000: // sessions

                return SessionListDataBroker.getFilteredSessionCount(activity, filterOptionIds, includeCartItems, searchArrayListIds);
        }
        return -1;
    }





    /*Configurator class Used to configure Show Filters*/
    public static class Configurator {
        /**
         * Null until setFilterOptions is called. hasCheckedItems, getCheckedItemIDs and
         * unSelectAllItems all iterate it, so it must be set first, as both factory methods do.
         */
        private List<FilterOptions> filterOptions;

        Configurator() {
        }

        List<FilterOptions> getFilterOptions() {
            return filterOptions;
        }

        void setFilterOptions(List<FilterOptions> filterOptions) {
            this.filterOptions = filterOptions;
        }


        boolean hasCheckedItems() {
            for (FilterOptions filterOption : filterOptions) {
                for (FilterOptions.Item item : filterOption.getFilterItemList()) {
                    if (item.isSelected) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * IDs are collected in option order, then item order. A key that is selected under two
         * options appears twice.
         */
        List<String> getCheckedItemIDs() {
            List<String> checkedItemIds = new ArrayList<>();
            for (FilterOptions filterOption : filterOptions) {
                for (FilterOptions.Item item : filterOption.getFilterItemList()) {
                    if (item.isSelected) {
                        checkedItemIds.add(item.getKeyId());
                    }
                }
            }
            return checkedItemIds;
        }

        void unSelectAllItems() {
            for (FilterOptions filterOption : filterOptions) {
                for (FilterOptions.Item item : filterOption.filterItemList) {
                    item.setSelected(false);
                }
            }
        }

        /**
         * When getReselectedItems is true, the saved selection for showType is loaded. retrieve
         * returns null if nothing was saved, and both factory methods accept null. An unknown
         * showType yields null.
         */
        public static Configurator get(Activity activity, int showType, boolean getReselectedItems) {
            List<FilterOptions> mSelectedItems = new ArrayList<>();
            if (getReselectedItems) {
                mSelectedItems = Helper.retrieve(activity, showType);
            }

            switch (showType) {
                case 2000: // exhibitors
                    return Exhibitor.get(activity, mSelectedItems);
                case 1000: // sessions
                    return Session.get(activity, mSelectedItems);
                default:
                    return null;
            }
        }

        /**
         * One filter group: a net code, a display label and the items that can be ticked under it.
         */
        public static class FilterOptions {
            static final int SESSION_TYPES_SUB_TYPE = 63;
            static final int SESSION_TYPES_CATEGORY_NET_CODE1 = 1021;
            static final int SESSION_TYPES_CATEGORY_NET_CODE2 = 1034;
            static final int SESSION_TOPICS_SUB_TYPE = 62;
            static final int SESSION_TOPICS_CATEGORY_NET_CODE1 = 1017;
            static final int SESSION_TOPICS_CATEGORY_NET_CODE2 = 1031;
            static final int SESSION_TRACKS_SUB_TYPE = 61;
            static final int SESSION_TRACKS_CATEGORY_NET_CODE1 = 1023;
            static final int SESSION_TRACKS_CATEGORY_NET_CODE2 = 1033;
            static final int EXHIBITOR_PRODUCT_SUB_TYPE = 66;
            static final int EXHIBITOR_PRODUCT_NET_CODE = 1003;

            /**
             * Starts as an empty list so callers can append items directly, as Exhibitor.get does.
             */
            private List<Item> filterItemList = new ArrayList<>();
            private final String label;
            private final int netCode;



            FilterOptions(int netCode, String label) {
                this.label = label;
                this.netCode = netCode;
            }

            public List<Item> getFilterItemList() {
                return filterItemList;
            }

            public int getNetCode() {
                return netCode;
            }

            public String getLabel() {
                return label;
            }

            void setFilterItemList(List<Item> filterItemList) {
                this.filterItemList = filterItemList;
            }

            /**
             * Marks as selected each item whose key equals a key in selectedItems. It only ever
             * sets flags to true and never clears one. Saved keys that are not in the current list
             * are ignored.
             */
            void setSelectedItem(List<Item> selectedItems) {
                if (filterItemList != null && filterItemList.size() > 0) {
                    if (selectedItems != null && selectedItems.size() > 0) {
                        for (Item selectedItem : selectedItems) {
                            for (Item item : filterItemList) {
                                if (item.getKeyId().equals(selectedItem.getKeyId())) {
                                    item.setSelected(true);
                                }
                            }
                        }
                    }
                }
            }

            public static class Item {
                private final String keyId;
                private final String title;
                /**
                 * Gson serializes this flag together with the other fields, so saved JSON records
                 * each item as selected.
                 */
                private boolean isSelected;
                private final String RgbValue;

                Item(String keyId, String title, String rgb) {
                    this.keyId = keyId;
                    this.title = title;
                    RgbValue = rgb;
                }

                public String getRgbValue() {
                    return RgbValue;
                }

                public String getKeyId() {
                    return keyId;
                }

                public String getTitle() {
                    return title;
                }

                public boolean isSelected() {
                    return isSelected;
                }

                public void setSelected(boolean selected) {
                    isSelected = selected;
                }

            }
        }

        public static class Helper {
            private static final String FILER_CACHE = "FILER_CACHE";
            /**
             * The preference key is this prefix followed by the show type, for example the prefix
             * plus 2000 for exhibitors, so each show type keeps its own saved selection.
             */
            private static final String FILER_SEARCH_FILTER_OPTION_SELECTED_CACHE_ = "FILER_SEARCH_FILTER_OPTION_SELECTED_CACHE_";

            private static SharedPreferences getSharePreference(Activity activity) {
                return activity.getSharedPreferences(FILER_CACHE, Activity.MODE_PRIVATE);
            }

            private static void saveToSharePreferences(Activity activity, int showType, String value) {
                SharedPreferences sharedPreference = getSharePreference(activity);
                // apply() commits the edit in memory at once and writes it to disk in the
                // background.
                sharedPreference.edit().putString(FILER_SEARCH_FILTER_OPTION_SELECTED_CACHE_ + showType, value).apply();
            }

            private static String getFromSharePreferences(Activity activity, int showType) {
                String reselectedConfigurator = getSharePreference(activity).getString(FILER_SEARCH_FILTER_OPTION_SELECTED_CACHE_ + showType, null);
                return reselectedConfigurator;
            }

            public static List<FilterOptions> retrieve(Activity activity, int showType) {
                String reselectedConfigurators = getFromSharePreferences(activity, showType);
                if (reselectedConfigurators == null) {
                    return null;
                }
                // The anonymous TypeToken subclass captures the full generic type, so Gson builds
                // a List of FilterOptions with nested Item objects rather than untyped maps.
                Type listType = new TypeToken<List<FilterOptions>>() {
                }.getType();
                Log.d("checking",reselectedConfigurators);
                return new Gson().fromJson(reselectedConfigurators, listType);
            }

            /**
             * Serializes only the options that have at least one selected item, each reduced to
             * its selected items, and stores the JSON under the key for showType. If nothing is
             * checked, an empty JSON array is stored.
             */
            public static void save(Activity activity, int showType, Configurator configurator) {
                List<FilterOptions> filterOptionsList = new ArrayList<>();
                for (FilterOptions filterOption : configurator.getFilterOptions()) {
                    List<FilterOptions.Item> checkedItems = new ArrayList<>();
                    boolean hasCheckedItem = false;
                    for (FilterOptions.Item item : filterOption.getFilterItemList()) {
                        if (item.isSelected()) {
                            hasCheckedItem = true;
                            checkedItems.add(item);
                        }
                    }
                    if (hasCheckedItem) {
                        // Replaces the list on the configurator's own option object. After save,
                        // each option with checks holds only its checked items, while options
                        // without checks keep their full lists.
                        filterOption.setFilterItemList(checkedItems);
                        filterOptionsList.add(filterOption);
                    }
                }

                String json = new Gson().toJson(filterOptionsList);
                saveToSharePreferences(activity, showType, json);
            }
        }

        public static class Exhibitor {
            public static Configurator get(Activity activity, List<FilterOptions> reselectedFilterOptions) {
                Configurator configurator = new Configurator();

                // A LinkedHashMap keyed by option title groups the rows into options and keeps the
                // options in the order each title first appears.
                HashMap<String, FilterOptions> filterOptionsMap = new LinkedHashMap<>();
                Cursor cursor = null;
                try {
                    String searchQuery = QueryLibrary.ShowDb.with(activity.getApplicationContext()).getExhibitorFilterOptionsAndItems();
                    cursor = DatabaseHelper.getInstance(activity.getApplicationContext()).db.rawQuery(searchQuery, null);
                    if (cursor.getCount() > 0) {
                        if (cursor.moveToFirst()) {
                            do {

                                String filterOptionTitle = cursor.getString(cursor.getColumnIndex("title"));
                                String filterItemTitle = cursor.getString(cursor.getColumnIndex("answerTitle"));
                                String filterItemKeyId = cursor.getString(cursor.getColumnIndex("answerKey"));


                                // For example, rows (Color, Red), (Size, L), (Color, Blue) produce
                                // Color with Red and Blue, then Size with L. Every exhibitor
                                // option gets net code -1.
                                FilterOptions filterOptionObject = filterOptionsMap.containsKey(filterOptionTitle) ? filterOptionsMap.get(filterOptionTitle): new FilterOptions(-1,filterOptionTitle);

                                FilterOptions.Item item = new FilterOptions.Item(filterItemKeyId, filterItemTitle,null);
                                if(filterOptionObject != null){
                                    filterOptionObject.getFilterItemList().add(item);
                                }
                                filterOptionsMap.put(filterOptionTitle, filterOptionObject);


                            } while (cursor.moveToNext());
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                configurator.setFilterOptions(new ArrayList<>(filterOptionsMap.values()));
                if (reselectedFilterOptions != null && reselectedFilterOptions.size() > 0) {
                    for (FilterOptions filterOption : configurator.getFilterOptions()) {
                        for (FilterOptions mSelectedFilterOption : reselectedFilterOptions) {
                            // Both the current and the saved exhibitor options carry net code -1.
                            // Each current option is therefore paired with every saved option, and
                            // selection is restored by item key across all groups.
                            if (filterOption.getNetCode() == mSelectedFilterOption.getNetCode()) {

                                filterOption.setSelectedItem(mSelectedFilterOption.getFilterItemList());
                            }
                        }
                    }
                }
                return configurator;
            }
        }

        public static class Session {
            public static Configurator get(Activity activity, List<FilterOptions> reselectedFilterOptions) {
                Configurator configurator = new Configurator();

                // getSessionFilterOptions returns an empty list rather than null on failure, so
                // the loops below are safe to run.
                List<FilterOptions> filterOptions = getSessionFilterOptions(activity);
                configurator.setFilterOptions(filterOptions);

                for (FilterOptions filterOption : configurator.getFilterOptions()) {
                    // Each option's items are loaded with that option's net code. Options outside
                    // 61 to 63 get an empty list.
                    List<FilterOptions.Item> filterOptionItems = getSessionFilterItems(activity, filterOption.getNetCode());
                    filterOption.setFilterItemList(filterOptionItems);
                }
                if (reselectedFilterOptions != null && reselectedFilterOptions.size() > 0) {
                    for (FilterOptions filterOption : configurator.getFilterOptions()) {
                        for (FilterOptions mSelectedFilterOption : reselectedFilterOptions) {
                            // Saved session options are matched to current ones by net code, and
                            // only the items under a matching option are re-ticked.
                            if (filterOption.getNetCode() == mSelectedFilterOption.getNetCode()) {
                                filterOption.setSelectedItem(mSelectedFilterOption.getFilterItemList());
                            }
                        }
                    }
                }

                return configurator;
            }
        }

    }


}
