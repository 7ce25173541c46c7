/*
 * Shows a list of sessions in a RecyclerView, with a day selector, a search box with filter button
 * and a sticky header that follows scrolling. The lifecycle sets it up in order: onAttach keeps
 * the activity, onCreate reads the arguments and intent extras, onCreateView finds the views, and
 * onViewCreated creates an empty adapter and starts loading. Loading builds a
 * SessionListDataBroker on a background thread, then goes back to the main thread to fill the
 * views in loadUi. After that, a filter from a pre-filtered configuration, from changeUi or from a
 * day click changes what the broker and adapter show.
 */
package com.jalralor.showcase.ui1.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.filter.FilterActivity;
import com.jalralor.showcase.filter.FilteringDataBroker;
import com.jalralor.showcase.obj.SessionObject;
import com.jalralor.showcase.parent.BottomNavLinkedFragment;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.prefiltered.PrefilteredSessionsListActivity;
import com.jalralor.showcase.ui1.customviews.CustomDaySelectionView;
import com.jalralor.showcase.ui1.customviews.CustomLoadingBlock;
import com.jalralor.showcase.ui1.customviews.CustomSearchBoxView;
import com.jalralor.showcase.ui1.customviews.CustomStickyHeaderView;
import com.jalralor.showcase.ui1.search.SearchActivity;
import com.google.common.collect.Lists;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class v6SessionListFragment extends BottomNavLinkedFragment
        implements
        SessionAdapter.onItemClickCallBack,
        CustomDaySelectionView.DaySelectionAdapter.onItemClickCallBack{
    private boolean                             isTablet        = false;
    private CustomSearchBoxView                 customSearchBoxView;
    private RecyclerView                        sessionsRecyclerView;
    private String                              cacheLastDate;
    private SessionAdapter                      SessionAdapter;

    /**
     * When non-empty, the broker is built from these keys instead of netCode and the bookmark
     * flag, and the filter button stays hidden.
     */
    private List<String>                        sessionKeys;

    private LinearLayoutManager                 sessionListLayoutManager;

    private Theme                               theme;
    private boolean                             bookmarkItemOnly;
    private Activity                            activity;
    private PrefilteredSessionsListActivity.PreFilteredSessionConfiguration configuration;
    private CustomDaySelectionView              customDaySelectionView;
    /**
     * Used both as the request code for the filter screen and as its EXTRA_FILTER_TYPE value.
     */
    public static final int                     SESSION_FILTER_ACTIVITY   = 1000;
    private SessionListDataBroker               sessionListDataBroker;
    private CustomStickyHeaderView              customStickyHeaderView;
    /**
     * Null or "Display All" gives DAY headers; any other day key gives TIME headers.
     */
    private String                              currentDisplayingSessionsKey;
    private int                                 netCode;
    private View            rootView;

    private CustomLoadingBlock                  loadingBlock;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set only when the context is an Activity; onCreate falls back to getActivity when it is
        // still null.
        if (context instanceof Activity){
            this.activity = (Activity) context;
        }
    }

    /**
     *  there is list to pass in as sessions keys to build the adapter
     */
    public v6SessionListFragment() {
        this.sessionKeys = new ArrayList<>();
        this.bookmarkItemOnly = false;
        cacheLastDate = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (activity==null){
            activity = getActivity();
        }

        Bundle bundle = getArguments();

        if (bundle != null){
            netCode = bundle.getInt("NET_CODE");
            bookmarkItemOnly = bundle.getBoolean("IS_MY_PLANNER_ITEM_ONLY");
        }

        // A pre-filtered configuration takes precedence, and the session keys extra is read only
        // when it is absent. If parsing the configuration throws, configuration stays null and no
        // pre-filter is applied.
        Intent i = activity.getIntent();
        if (i.hasExtra("EXTRA_PRE_FILTERED_SESSION_CONFIGURATION")){
            try {
                configuration = PrefilteredSessionsListActivity.PreFilteredSessionConfiguration.fromIntentToObject(i.getStringExtra("EXTRA_PRE_FILTERED_SESSION_CONFIGURATION"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (i.hasExtra("SESSION_KEYS_EXTRA")){
            this.sessionKeys = i.getStringArrayListExtra("SESSION_KEYS_EXTRA");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_v6_session_list, container, false);
        rootView = v;
        sessionsRecyclerView    = v.findViewById(R.id.rv_cv_c_recycler_view);
        customSearchBoxView     = v.findViewById(R.id.cv_search_view);
        customStickyHeaderView  = v.findViewById(R.id.sticky_header);
        // Stays hidden until the scroll listener first produces non-empty header text.
        customStickyHeaderView.setVisibility(View.GONE);

        loadingBlock = v.findViewById(R.id.loading_block);

        theme = Theme.getInstance(activity);
        customSearchBoxView.setBackgroundColor(theme.getThemeColorTop());
        customSearchBoxView.setSortButtonColorAlert(theme.getThemeColorTop());
        // Both buttons start hidden; loadUi shows the filter button only when the broker allows
        // filtering and no explicit session keys were given.
        customSearchBoxView.getSortButton().setVisibility(View.GONE);
        customSearchBoxView.getFilterButton().setVisibility(View.GONE);

        customDaySelectionView = v.findViewById(R.id.cv_customDaySelection);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sessionListLayoutManager = new LinearLayoutManager(getContext());
        sessionsRecyclerView.setLayoutManager(sessionListLayoutManager);
        sessionsRecyclerView.addItemDecoration(new DividerItemDecoration(sessionsRecyclerView.getContext(), DividerItemDecoration.VERTICAL));

        // The adapter starts with no data and is attached at once; loadUi fills it after the
        // background load finishes.
        SessionAdapter = new SessionAdapter(activity, netCode);
        SessionAdapter.setOnItemClickCallBack(this);
        sessionsRecyclerView.setAdapter(SessionAdapter);

        loadDataWithThread();
    }

    /**
     *  prepare to load data background thread
     */
    private void loadDataWithThread(){
        // Building and initialising the broker runs off the main thread. The broker is set to the
        // default unfiltered display before the first loadUi, and all view updates are posted back
        // with runOnUiThread. When a configuration exists, preFiler runs after the first loadUi
        // and calls loadUi again with the configured filter keys.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadingBlock.show(activity);
                if (sessionKeys.size() > 0){
                    sessionListDataBroker = new SessionListDataBroker(activity, netCode, sessionKeys);
                }else{
                    sessionListDataBroker = new SessionListDataBroker(activity, netCode, bookmarkItemOnly);
                }
                sessionListDataBroker.initializedData();
                sessionListDataBroker.setDisplayDefaultNoFilter();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadUi();
                        loadingBlock.hideLoadingAndAnimationInThisView(rootView, isDisplayEnterAnimation());
                        if(configuration != null)
                            preFiler();
                    }
                });
            }
        }).start();
    }

    private void loadUi(){
        // The filter label shows the active key count, for example "Filter: 3" for three keys, or
        // plain "Filter" for none.
        if (sessionListDataBroker.isDisplaySessionsFilteringOptions()){
            if (sessionListDataBroker.getFilterKeys().size() > 0){
                customSearchBoxView.getFilterButton().setText(MessageFormat.format("Filter: {0}", sessionListDataBroker.getFilterKeys().size()));
            }else{
                customSearchBoxView.getFilterButton().setText("Filter");
            }

            if (sessionKeys.size()>0){
                customSearchBoxView.getFilterButton().setVisibility(View.GONE);
            }else{
                customSearchBoxView.getFilterButton().setVisibility(View.VISIBLE);
                customSearchBoxView.getFilterButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, FilterActivity.class);
                        intent.putExtra("EXTRA_FILTER_TYPE", SESSION_FILTER_ACTIVITY);
                        intent.putExtra("BOOKMARK_ONLY", bookmarkItemOnly);
                        intent.putExtra("BOOKMARK_KEY_IDS_ARRAY", new ArrayList<>(SessionAdapter.getBookmarkedHash()));
                        // A non-zero display type asks the filter screen to restore the most
                        // recent user filter. The result goes back to the host activity through
                        // startActivityForResult, not to this fragment.
                        if (sessionListDataBroker.getCurrentDisplayType() != 0){
                            intent.putExtra("EXTRA_LOAD_RECENT_USER_FILTER", true);
                        }
                        Objects.requireNonNull(getActivity()).startActivityForResult(intent, SESSION_FILTER_ACTIVITY);
                    }
                });
            }
        }

        // With two or fewer keys in the day split the selector is filled but then hidden; with
        // none it is left as is, and the list, scroll listener and search button are not set up.
        Set<String> days = sessionListDataBroker.getCurrentSessionDaySpilt().keySet();
        if (days.size() > 0){
            customDaySelectionView.setVisibility(View.VISIBLE);
            customDaySelectionView.setContent(theme, Lists.newArrayList(days), this);
            if (days.size() <= 2){
                customDaySelectionView.setVisibility(View.GONE);
            }
            // Every loadUi resets the list to the "Display All" entry, so a re-filter also drops
            // any chosen day.
            List<SessionObject> currentDateSessions = sessionListDataBroker.getCurrentSessionDaySpilt().get("Display All");
            currentDisplayingSessionsKey = "Display All";
            SessionAdapter.updateData(currentDateSessions, getHeaderType());
            sessionsRecyclerView.addOnScrollListener(scrollListener());
            customSearchBoxView.getSearchButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchActivity.SearchActivityBuilder searchActivityBuilder = new SearchActivity.SearchActivityBuilder();
                    searchActivityBuilder.setActivity(activity)
                            .setHint("search by name, venue or room")
                            .setSearchableSessions(sessionListDataBroker.getAllSearchableSessions());

                    activity.startActivity(searchActivityBuilder.create());
                }
            });
        }
        // When a configuration exists it overrides the visibility set above. The day selector is
        // shown only if the configuration asks for it and there are more than two day keys. The
        // filter button follows the configuration only while the search bar is shown.
        if (configuration!=null){
            if (configuration.isDisplayDaySelect()){
                if (days.size() > 2){
                    customDaySelectionView.setVisibility(View.VISIBLE);
                }
            }else{
                customDaySelectionView.setVisibility(View.GONE);
            }

            if (configuration.isDisplaySearchBar()){
                customSearchBoxView.setVisibility(View.VISIBLE);
                if (configuration.isDisplayFilteringIcon()){
                    customSearchBoxView.getFilterButton().setVisibility(View.VISIBLE);
                }else{
                    customSearchBoxView.getFilterButton().setVisibility(View.GONE);
                }
            }else{
                customSearchBoxView.setVisibility(View.GONE);
            }
        }
        clickOnSpecificDay(null);
    }

    @Override
    public void onItemClick(SessionObject sessionObject) {
        sessionObject.openDetailActivity(activity);
    }

    private String getHeaderType(){
        String type = "DAY";
        if (currentDisplayingSessionsKey != null){
            if (!currentDisplayingSessionsKey.equals("Display All")){
                type = "TIME";
            }
        }
        return type;
    }

    private RecyclerView.OnScrollListener scrollListener(){
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The first visible position indexes the adapter's current list, and the header
                // text for that item uses the current header type.
                int positionOfItem = sessionListLayoutManager.findFirstVisibleItemPosition();
                // no visible item, e.g. after switching to an empty day
                if (positionOfItem == RecyclerView.NO_POSITION){
                    return;
                }
                String headerTxt = SessionAdapter.getCurrentSessionObjects().get(positionOfItem).getHeaderText(getHeaderType());
                customStickyHeaderView.getHeaderTextView().setText(headerTxt);
                // The header is shown once its text is non-empty and is never hidden again here.
                if (!TextUtils.isEmpty(customStickyHeaderView.getHeaderTextView().getText())){
                    customStickyHeaderView.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    public void preFiler(){
        if (configuration != null){
            List<String> filterKeys = configuration.getFiltersKey();
            // The cast requires getFiltersKey to return an ArrayList at runtime; any other List
            // type throws ClassCastException.
            changeUiWithKeys((ArrayList<String>) filterKeys);
        }
    }

    public void changeUiWithKeys(ArrayList<String> filterKeys){
        // An empty key list switches the broker back to the default unfiltered display instead of
        // setting an empty user filter; either way loadUi rebuilds every view.
        if (filterKeys.size() > 0){
            sessionListDataBroker.setUserFilter(filterKeys);
            sessionListDataBroker.setDisplayUserInputFilter();
        }else{
            sessionListDataBroker.setDisplayDefaultNoFilter();
        }
        loadUi();
    }

    /**
     * Collects the key id of every item across all filter options. Two options with 2 and 1 items
     * give 3 keys, while a null or empty list gives no keys and so the default view.
     */
    public void changeUi(List<FilteringDataBroker.Configurator.FilterOptions> filterOptionsList){
        ArrayList<String> getKeysToUse = new ArrayList<>();
        if (filterOptionsList != null && filterOptionsList.size()>0){
            for (FilteringDataBroker.Configurator.FilterOptions filterOptions : filterOptionsList) {
                List<FilteringDataBroker.Configurator.FilterOptions.Item> items = filterOptions.getFilterItemList();
                for (FilteringDataBroker.Configurator.FilterOptions.Item item : items) {
                    getKeysToUse.add(item.getKeyId());
                }
            }
        }
        changeUiWithKeys(getKeysToUse);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until onViewCreated runs; refreshing the bookmarks here picks up
        // changes made on other screens.
        if (SessionAdapter != null){
            SessionAdapter.updateBookmarkedHash();
        }
    }

    @Override
    public void onItemClick(String key) {
        // Choosing a day other than "Display All" switches headers to TIME. A key missing from the
        // day split leaves the adapter's data unchanged.
        currentDisplayingSessionsKey = key;
        cacheLastDate = key;
        List<SessionObject> sessionObjects = sessionListDataBroker.getCurrentSessionDaySpilt().get(key);
        if (sessionObjects != null){
            if (sessionObjects.size() == 0){
                SessionAdapter.updateData(new ArrayList<>(), getHeaderType());
            }else{
                SessionAdapter.updateData(sessionObjects, getHeaderType());
            }
        }
    }

    /**
     * finding the day in the list to select from
     *
     */
    private void clickOnSpecificDay(String specificDay){
        // Passes the given day, null from loadUi, to the day selector; when the view is missing it
        // only logs.
        if (customDaySelectionView == null){
            Log.e("customDaySelectionView", "it is null");
        }else{
            customDaySelectionView.clickOnItem(specificDay);
        }
    }
}
