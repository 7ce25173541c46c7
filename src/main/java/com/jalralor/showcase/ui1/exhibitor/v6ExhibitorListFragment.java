/*
 * Shows the exhibitor list screen with search, a two-way sort, optional filtering, an A–Z index
 * bar and a sticky header. onCreate reads the pre-filter keys and the bookmark-only flag from the
 * arguments, and onViewCreated sets up the adapter, then builds and initialises an
 * ExhibitorListDataBroker on a background thread before calling loadUi on the UI thread. loadUi
 * wires the buttons and sorts by company, and exhibitorListSortWith pushes the broker's sorted
 * list into the adapter and rebuilds the index bar from header positions. changeUi turns the
 * criteria chosen in FilterActivity into exhibitor keys through the database, sets them on the
 * broker and reruns loadUi, so it relies on the broker already being initialised.
 */
package com.jalralor.showcase.ui1.exhibitor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.filter.FilterActivity;
import com.jalralor.showcase.filter.FilteringDataBroker;
import com.jalralor.showcase.floorplan.CustomBoothLabels;
import com.jalralor.showcase.obj.Exhibitor;
import com.jalralor.showcase.parent.BottomNavLinkedFragment;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.ui1.customviews.CustomIndexBar;
import com.jalralor.showcase.ui1.customviews.CustomLoadingBlock;
import com.jalralor.showcase.ui1.customviews.CustomSearchBoxView;
import com.jalralor.showcase.ui1.customviews.CustomStickyHeaderView;
import com.jalralor.showcase.ui1.search.SearchActivity;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class v6ExhibitorListFragment extends BottomNavLinkedFragment implements v6ExhibitorAdapter.onItemClickCallBack {


    /**
     * Set in onAttach when the context is an Activity, otherwise taken from getActivity() in
     * onCreate.
     */
    private Activity activity;

    private View rootView;

    private RecyclerView exhibitorRecyclerView;

    private LinearLayoutManager exhibitorLayoutManager;

    private CustomLoadingBlock loadingBlock;

    private CustomStickyHeaderView customStickyHeaderView;

    /**
     * Null until the background thread in onViewCreated creates it and calls init(); loadUi,
     * sorting, search and changeUi all read from it.
     */
    private ExhibitorListDataBroker exhibitorListDataBroker;

    /**
     * Each constant serves as the switch key in exhibitorListSortWith, as a sort dialog label and
     * as part of the sort button text.
     */
    private static final String SORT_OPTION_COMPANY_NAME = "Company";
    private static final String SORT_OPTION_BOOTH_NUMBER = "Booth";

    private v6ExhibitorAdapter exhibitorAdapter;

    // to display A - Z call out on the right side


    private CustomIndexBar customIndexBar;

    private TextView textViewFlowIndex; // The overlay for the index bar

    /**
     * Rebuilt by each updateIndexBar call; each entry pairs a header's text with that header's
     * adapter position, and the index listener searches it.
     */
    private final List<CustomIndexBar.CustomIndexScrollEntity> indexScrollEntityList = new ArrayList<>();


    // custom search

    private CustomSearchBoxView customSearchBoxView;

    /**
     * Argument key for exhibitor keys that the broker is told to apply as a pre-filter and to show
     * first.
     */
    public static final String ARGS_PRE_SORT_KEYS = "ARGS_PRE_SORT_KEYS";

    /**
     * Replaced from the arguments in onCreate, where Bundle.getStringArrayList yields null if the
     * key is absent, which is why onViewCreated checks for null.
     */
    private ArrayList<String> preFilterExhibitorKeys = new ArrayList<>();
    private boolean bookmarkItemOnly = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) {
            activity = getActivity();
        }
        Bundle args = this.getArguments();
        if (args != null) {
            preFilterExhibitorKeys = args.getStringArrayList(ARGS_PRE_SORT_KEYS);
            // Bundle.getBoolean returns false when the key is missing, so by default the list is
            // not limited to bookmarked items.
            bookmarkItemOnly = args.getBoolean("IS_MY_PLANNER_ITEM_ONLY");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_v6_exhibitor, container, false);
        exhibitorRecyclerView = rootView.findViewById(R.id.exhibitor_list_rv);

        customSearchBoxView = rootView.findViewById(R.id.cv_search_view);

        customIndexBar = rootView.findViewById(R.id.indexBar);

        textViewFlowIndex = rootView.findViewById(R.id.tv_toast);

        customStickyHeaderView = rootView.findViewById(R.id.sticky_header);

        loadingBlock = rootView.findViewById(R.id.loading_block);

        return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Theme theme = Theme.getInstance(activity);
        customSearchBoxView.setBackgroundColor(theme.getThemeColorTop());
        customSearchBoxView.setSortButtonColorAlert(theme.getThemeColorTop());

        exhibitorLayoutManager = new LinearLayoutManager(getContext());
        exhibitorRecyclerView.setLayoutManager(exhibitorLayoutManager);

        exhibitorRecyclerView.addItemDecoration(new DividerItemDecoration(exhibitorRecyclerView.getContext(), DividerItemDecoration.VERTICAL));
        loadingBlock = rootView.findViewById(R.id.loading_block);
        // Whether booth groups are shown is decided once here and fixed for the adapter's
        // lifetime.
        CustomBoothLabels customBoothLabels = new CustomBoothLabels(activity.getApplicationContext());
        boolean displayBoothGroup = customBoothLabels.shouldDisplayBoothGroup();
        exhibitorAdapter = new v6ExhibitorAdapter(activity, displayBoothGroup);
        exhibitorAdapter.setOnItemClickCallBack(this);
        exhibitorRecyclerView.setAdapter(exhibitorAdapter);

        // The broker is built and initialised off the main thread; loadUi and hiding the loading
        // block are posted back with runOnUiThread, so they run only after init() has finished.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadingBlock.show(activity);
                exhibitorListDataBroker = new ExhibitorListDataBroker(activity, bookmarkItemOnly);
                // The pre-filter is applied only for a non-empty key list, and it must be set
                // before init().
                if (preFilterExhibitorKeys != null && preFilterExhibitorKeys.size() > 0) {
                    exhibitorListDataBroker.setPreFilter(preFilterExhibitorKeys);
                    exhibitorListDataBroker.setDisplayPreFilterFirst();
                }

                exhibitorListDataBroker.init();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadUi();
                        loadingBlock.hideLoadingAndAnimationInThisView(rootView, isDisplayEnterAnimation());
                    }
                });
            }
        }).start();


    }

    /**
     * Runs after the broker is ready and again from changeUi. The filter label counts the broker's
     * filter keys, so three keys read "Filter (3)" and zero keys read "Filter". Each run also
     * resets the list to the company-name sort.
     */
    private void loadUi() {
        /**
         * Check for Filtering
         */
        if (exhibitorListDataBroker.isDisplayFilteringOptions()) {
            if (exhibitorListDataBroker.getFilterKeys().size() > 0) {
                customSearchBoxView.getFilterButton().setText(MessageFormat.format("Filter ({0})", exhibitorListDataBroker.getFilterKeys().size()));
            } else {
                customSearchBoxView.getFilterButton().setText("Filter");

            }
            customSearchBoxView.getFilterButton().setVisibility(View.VISIBLE);

            customSearchBoxView.getFilterButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, FilterActivity.class);
                    intent.putExtra("EXTRA_FILTER_TYPE", EXHIBITOR_FILTER_ACTIVITY);
                    intent.putExtra("BOOKMARK_ONLY", bookmarkItemOnly);
                    // The filter screen receives a copy of the current bookmark keys along with
                    // the bookmark-only flag.
                    intent.putExtra("BOOKMARK_KEY_IDS_ARRAY", new ArrayList<>(exhibitorAdapter.getBookmarkedHash()));


                    // For any broker display type other than 0, the filter screen is asked to
                    // reload the user's recent filter.
                    if (exhibitorListDataBroker.getCurrentDisplayType() != 0) {
                        intent.putExtra("EXTRA_LOAD_RECENT_USER_FILTER", true);
                    }

                    // Started from the host activity with request code 2000, so the result arrives
                    // in the activity's onActivityResult, not in this fragment's.
                    Objects.requireNonNull(getActivity()).startActivityForResult(intent, v6ExhibitorListFragment.EXHIBITOR_FILTER_ACTIVITY);
                }
            });
        }

        // sort button
        customSearchBoxView.getSortButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSortOptionsDialog();
            }
        });

        exhibitorListSortWith(SORT_OPTION_COMPANY_NAME);


        customSearchBoxView.getSearchButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search gets the broker's raw exhibitor list, not the sorted list with header
                // rows that the adapter shows.
                SearchActivity.SearchActivityBuilder searchBuilder = new SearchActivity.SearchActivityBuilder().setActivity(activity).setHint("search exhibitor name or booth").setSearchableExhibitors(exhibitorListDataBroker.getRawExhibitorList());


                activity.startActivity(searchBuilder.create());
            }
        });
    }


    /**
     * Only the two constants are passed in; any other value would leave the list empty. The button
     * text becomes "Sort by:" plus the option on a new line, and the adapter and index bar always
     * get the same list.
     */
    private void exhibitorListSortWith(String SORT_OPTION) {
        List<Exhibitor> exhibitorList = new ArrayList<>();
        switch (SORT_OPTION) {
            case SORT_OPTION_COMPANY_NAME:
                exhibitorList = exhibitorListDataBroker.getSortExhibitorsByCompanyNames();
                break;
            case SORT_OPTION_BOOTH_NUMBER:
                exhibitorList = exhibitorListDataBroker.getSortExhibitorsByBoothNumber();
                break;
        }
        customSearchBoxView.setSortButtonText("Sort by:\n" + SORT_OPTION);
        exhibitorAdapter.updateData(exhibitorList);
        updateIndexBar(exhibitorList);
    }


    private void openSortOptionsDialog() {

// setup the alert builder
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity());

// add a list
        String[] animals = {SORT_OPTION_COMPANY_NAME, SORT_OPTION_BOOTH_NUMBER};

        // The tapped index picks the option from the same array that supplied the labels, so the
        // label and the applied sort always match.
        builder.setTitle("Sort By")
                .setItems(animals, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exhibitorListSortWith(animals[which]);
                    }
                });

// create and show the alert dialog
        AlertDialog dialog = builder.create();
        // The divider height is in pixels, and the list view is reached only after create().
        dialog.getListView().setDividerHeight(2);
        dialog.show();
    }

    /**
     * Each header row becomes one index entry at its own position. For example, [A header, Acme,
     * Apex, B header, Beta] gives ("A",0) and ("B",3), and choosing "B" scrolls position 3 to the
     * top with zero offset.
     */
    private void updateIndexBar(List<Exhibitor> exhibitorList) {
        customIndexBar.setSelectedIndexTextView(textViewFlowIndex);
        indexScrollEntityList.clear();
        // set the recomputed values
        for (int i = 0; i < exhibitorList.size(); i++) {
            if (exhibitorList.get(i).isHeader()) {
                CustomIndexBar.CustomIndexScrollEntity customIndexScrollEntity = new CustomIndexBar.CustomIndexScrollEntity(exhibitorList.get(i).getHeaderText(), i);
                indexScrollEntityList.add(customIndexScrollEntity);
            }
        }
        customIndexBar.setIndexList(indexScrollEntityList);
        customIndexBar.setOnIndexChangedListener(new CustomIndexBar.OnIndexChangedListener() {
            @Override
            public void onIndexChanged(String previousIndex) {
                for (int i = 0; i < indexScrollEntityList.size(); i++) {
                    // The first entry whose text matches wins; if nothing matches, no scroll
                    // happens.
                    if (previousIndex.equals(indexScrollEntityList.get(i).getIndexText())) {
                        exhibitorLayoutManager.scrollToPositionWithOffset(indexScrollEntityList.get(i).getPosition(), 0);
                        return;
                    }
                }
            }
        });
        // The sticky header follows the top visible row through this listener.
        exhibitorRecyclerView.addOnScrollListener(scrollListener());

    }

    private RecyclerView.OnScrollListener scrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // findFirstVisibleItemPosition returns -1 when no row is visible, and in that
                // case, or with an empty list, the sticky header is hidden. Otherwise it shows the
                // top row's getHeaderText(), whether that row is a header or an exhibitor.
                int topPosition = exhibitorLayoutManager.findFirstVisibleItemPosition();
                if (topPosition > -1 && exhibitorAdapter.getCurrentSpeakerList().size() > 0) {
                    customStickyHeaderView.getHeaderTextView().setText(exhibitorAdapter.getCurrentSpeakerList().get(topPosition).getHeaderText());
                    customStickyHeaderView.getHeaderTextView().setVisibility(View.VISIBLE);
                } else {
                    customStickyHeaderView.getHeaderTextView().setVisibility(View.GONE);
                }


            }
        };
    }

    @Override
    public void onItemClick(Exhibitor exhibitor) {
        // Rows call this back through the adapter, which opens the tapped exhibitor's detail
        // screen.
        exhibitor.openDetailActivity(activity);
    }


    /**
     * Used both as the request code and as the EXTRA_FILTER_TYPE value sent to FilterActivity.
     */
    public static final int EXHIBITOR_FILTER_ACTIVITY = 2000;


    /**
     * Collects item keys from every option group, and null or empty criteria fall through to the
     * default no-filter display. In both cases loadUi runs again, updating the filter label and
     * restoring the company sort.
     */
    public void changeUi(List<FilteringDataBroker.Configurator.FilterOptions> appliedFilterCriteria) {
        ArrayList<String> filterKeyList = new ArrayList<>();
        if (appliedFilterCriteria != null && appliedFilterCriteria.size() > 0) {
            for (FilteringDataBroker.Configurator.FilterOptions filterOptions : appliedFilterCriteria) {
                List<FilteringDataBroker.Configurator.FilterOptions.Item> filterOptionsItems = filterOptions.getFilterItemList();
                for (FilteringDataBroker.Configurator.FilterOptions.Item item : filterOptionsItems) {
                    filterKeyList.add(item.getKeyId());
                }
            }
        }

        // user filter input size > 0
        if (filterKeyList.size() > 0) {
            // A set, because several filter keys can point to the same exhibitor and each
            // exhibitor should be passed to the broker only once.
            Set<String> filterExhibitorKeys = new HashSet<>();

            for (String filterKey : filterKeyList) {
                String QUERY_SELECT_EXHIBITOR_PARENT_KEY = QueryLibrary.ShowDb.with(activity.getApplicationContext()).findExhibitorParentKeyFromFilterKey(filterKey);
                // Runs one raw query per filter key, and each cursor is closed before the next
                // query starts.
                Cursor cursor = DatabaseHelper.getInstance(activity.getApplicationContext()).db.rawQuery(QUERY_SELECT_EXHIBITOR_PARENT_KEY, null);
                if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                    do {
                        String exhibitorKey = cursor.getString(cursor.getColumnIndex("exhibitorKey"));
                        filterExhibitorKeys.add(exhibitorKey);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // get these exhibitor keys to UI
            exhibitorListDataBroker.setUserFilter(new ArrayList<>(filterExhibitorKeys));
            exhibitorListDataBroker.setDisplayUserInputFilter();

        } else {
            // user filter input size == 0
            exhibitorListDataBroker.setDisplayDefaultNoFilter();

        }
        loadUi();
    }

    /**
     * Bookmarks may have changed on a detail screen; the adapter is still null if the view was
     * never created.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (exhibitorAdapter != null) {
            exhibitorAdapter.updateBookmarkedHash();
        }
    }
}
