/*
 * Shows a scrollable, sectioned list of attendees that the user can sort, filter by initial letter
 * and search, and from which an attendee is picked or opened. Loading runs on background threads
 * that call AttendeeListDataBroker, then posts back to the UI thread to give the broker's
 * header-interleaved list to v6AttendeeAdapter and update the sticky header. The fields index and
 * currentSortType and the filter flags are shared across these threads and dialogs. Sort and
 * filter choices reset index to 0, while reaching the bottom of the list advances it by DB_OFFSET
 * to fetch more. In group-chat selection mode, a picked attendee is returned to the host activity
 * as JSON instead of opening its detail screen.
 */
package com.jalralor.showcase.ui1.individual.attendee;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.obj.Attendee;
import com.jalralor.showcase.parent.BottomNavLinkedFragment;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.ui1.customviews.CustomIndexBar;
import com.jalralor.showcase.ui1.customviews.CustomLoadingBlock;
import com.jalralor.showcase.ui1.customviews.CustomSearchBoxView;
import com.jalralor.showcase.ui1.customviews.CustomStickyHeaderView;
import com.jalralor.showcase.ui1.search.SearchActivity;
import com.jalralor.showcase.utils.ColorUtilsKt;
import com.google.gson.Gson;

import java.util.List;

/**
 * Receives item clicks from the adapter; only onItemClick acts, and it routes to
 * selectOrOpenAttendee.
 */
public class AttendeeListFragment extends BottomNavLinkedFragment implements v6AttendeeAdapter.ClickCallBack {

    //ARGS
    public static final String ARG_IS_TABLET = "ARG_IS_TABLET";
    /**
     * Used both as the argument key that turns on selection mode and as the Intent extra key that
     * carries the chosen attendee as JSON, in results from search and to the host activity.
     */
    public static final String NEW_GROUP_CHAT_PARTICIPANT = "NEW_GROUP_CHAT_PARTICIPANT";
    public static final String NEW_GROUP_CHAT_INTENT = "NEW_GROUP_CHAT_PARTICIPANT";
    /**
     * The three sort labels are both the dialog's choices and the sort type string passed to the
     * broker.
     */
    public static final String SORT_OPTION_COMPANY_NAME = "Company";
    public static final String SORT_OPTION_FIRST_NAME = "First Name";
    public static final String SORT_OPTION_LAST_NAME = "Last Name";

    /**
     * Step added to index for each further page, so successive bottom-of-list loads pass 0, 250,
     * 500 and so on.
     */
    private static final  int DB_OFFSET = 250;

    //Views
    private RecyclerView attendeeListRecyclerView;
    private CustomSearchBoxView customSearchBoxView;
    private CustomIndexBar customIndexBar;

    private TextView textViewFlowIndex;
    private CustomStickyHeaderView customStickyHeaderView;
    private CustomLoadingBlock loadingBlock;
    private RelativeLayout noResultsLayout;

    private Activity activity;
    private AttendeeListDataBroker attendeeListDataBroker;
    private boolean isTablet = false;
    private boolean bookmarkItemOnly = false;

    private v6AttendeeAdapter v6attendeeAdapter;
    private List<Attendee> attendeeListWithHeader;

    private LinearLayoutManager attendeeListLayoutManager;

    private View rootView;
    /**
     * Offset passed as the first argument to initialAttendeeList; every fresh load resets it to 0.
     */
    private int index = 0;
    private String currentSortType = SORT_OPTION_LAST_NAME;
    /**
     * True while a letter filter is active; the scroll listener does no paging while it is set.
     */
    private boolean filterApplied = false;
    /**
     * Checked position in the sort dialog; 1 is "Last Name" in the dialog's option order, which
     * matches the initial currentSortType.
     */
    private int sortOptionSelected = 1;
    /**
     * Checked letter in the filter dialog, 0 for A through 25 for Z; -1 leaves no letter checked.
     */
    private int filterOptionSelected = -1;
    private boolean newGroupChat = false;
    /**
     * Stops a second page load from starting while one is still running.
     */
    private boolean loadingMore = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps a reference only when the context is an Activity; onCreate falls back to
        // getActivity otherwise.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundleArgs) {
        super.onCreate(bundleArgs);

        // fall back to the host activity if onAttach did not set it
        if (activity == null) {
            activity = getActivity();
        }

        Bundle args = getArguments();
        // Without arguments the defaults remain: not tablet, full list, and open-on-click mode.
        if (args != null) {
            isTablet = args.getBoolean(ARG_IS_TABLET);
            bookmarkItemOnly = args.getBoolean("IS_MY_PLANNER_ITEM_ONLY");
            newGroupChat = args.getBoolean(NEW_GROUP_CHAT_PARTICIPANT, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_v6_attendee_listing, container, false);

        rootView = view;
        attendeeListRecyclerView = view.findViewById(R.id.speaker_list_rv);
        customSearchBoxView = view.findViewById(R.id.cv_search_view);
        customIndexBar = view.findViewById(R.id.indexBar);
        textViewFlowIndex = view.findViewById(R.id.tv_toast);
        customStickyHeaderView = view.findViewById(R.id.sticky_header);
        loadingBlock = view.findViewById(R.id.loading_block);
        noResultsLayout = view.findViewById(R.id.noResultsLayout);

        return view;


    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each new view starts again from the first page.
        index = 0;

        Theme theme = Theme.getInstance(activity);
        customSearchBoxView.setBackgroundColor(theme.getThemeColorTop());
        customSearchBoxView.setSortButtonColorAlert(theme.getThemeColorTop());

        attendeeListLayoutManager = new LinearLayoutManager(getContext());

        //build the recyclerView
        attendeeListRecyclerView.setLayoutManager(attendeeListLayoutManager);
        attendeeListRecyclerView.addItemDecoration(new DividerItemDecoration(attendeeListRecyclerView.getContext(), DividerItemDecoration.VERTICAL));

        // The adapter starts empty, and its click callback is this fragment, so taps come back
        // through onItemClick.
        v6attendeeAdapter = new v6AttendeeAdapter(activity);
        v6attendeeAdapter.setClickCallBack(this);

        attendeeListRecyclerView.setAdapter(v6attendeeAdapter);

        // bookmarkItemOnly is given to the broker and also turns off paging in the scroll
        // listener.
        attendeeListDataBroker = new AttendeeListDataBroker(activity, bookmarkItemOnly);

        attendeeListRecyclerView.addOnScrollListener(scrollListener());

        // Initial fetch of the first page with the current sort ("Last Name" on first display) and
        // no letter filter; the broker call runs off the UI thread, and the result is applied on
        // the UI thread through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                loadingBlock.show(activity);
                attendeeListDataBroker.initialAttendeeList(index, currentSortType ,"");

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // loadUi must run after the fetch, because it reads the broker's headered
                        // list.
                        loadUi();
                        loadingBlock.hideLoadingAndAnimationInThisView(rootView, isDisplayEnterAnimation());
                    }
                });

            }
        }).start();
    }

    /**
     * Wires the search box's sort, filter and search buttons, makes the filter button visible, and
     * pushes the broker's current headered list into the adapter.
     */
    private void loadUi() {

        customSearchBoxView.getSortButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSortOptionsDialog();
            }
        });

        customSearchBoxView.getFilterButton().setVisibility(View.VISIBLE);
        customSearchBoxView.getFilterButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFilterOptionsDialog();
            }
        });

        attendeeListWithHeader = attendeeListDataBroker.getAttendeesWithHeaders(currentSortType);
        v6attendeeAdapter.updateData(attendeeListWithHeader);

        customSearchBoxView.getSearchButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SearchActivity.SearchActivityBuilder builder = new SearchActivity.SearchActivityBuilder()
                        .setActivity(activity)
                        .setHint("search by name, job title or company")
                        .setSearchableAttendees()
                        .setNewGroupChat(newGroupChat);
                Intent openSearchIntent = builder.create();
                // Request code 1 is the one onActivityResult checks before it accepts a picked
                // attendee.
                startActivityForResult(openSearchIntent, 1);
            }
        });
    }

    /**
     * Single-choice dialog of the three sort labels, with sortOptionSelected already checked.
     */
    private void openSortOptionsDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final String[] sortOptions = new String[]{SORT_OPTION_FIRST_NAME,
                SORT_OPTION_LAST_NAME,
                SORT_OPTION_COMPANY_NAME};


        builder.setTitle("Sort By")
                .setSingleChoiceItems(sortOptions,
                        sortOptionSelected,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {

                                // Picking a sort clears any letter filter and reloads from the
                                // first page; for example, which = 0 reloads with "First Name",
                                // and the dialog reopens with that option checked.
                                noResultsLayout.setVisibility(View.GONE);
                                filterApplied = false;
                                displayInitialGroup(sortOptions[which]);
                                sortOptionSelected = which;
                                filterOptionSelected = -1;
                                dialog.dismiss();
                            }
                        });

        AlertDialog dialog = builder.create();

        dialog.getListView().setDividerHeight(2);
        dialog.show();
    }

    private void openFilterOptionsDialog() {

        // Builds the 26 labels A to Z by incrementing a char, so position 2 is "C"; the chosen
        // label becomes the filter string passed to the broker.
        final String[] filterOptions = new String[26];
        char value = 'A';

        for(int i=0; i<26; i++){
            filterOptions[i] = String.valueOf(value++);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Filter By")
                .setSingleChoiceItems(filterOptions,
                        filterOptionSelected,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {

                                noResultsLayout.setVisibility(View.GONE);
                                filterApplied = true;
                                // Clears the broker's headered list before a fresh filtered load
                                // from offset 0.
                                attendeeListDataBroker.resetAttendeeListWithHeaders();
                                loadingBlock.show(activity);

                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        index = 0;
                                        // The sort order is kept; only the letter filter changes.
                                        attendeeListDataBroker.initialAttendeeList(index, currentSortType, filterOptions[which]);
                                        attendeeListWithHeader = attendeeListDataBroker.getAttendeesWithHeaders(currentSortType);

                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // An empty result shows the no-results panel and
                                                // leaves the adapter's existing rows as they were.
                                                if(attendeeListWithHeader.size() == 0){
                                                    noResultsLayout.setVisibility(View.VISIBLE);
                                                } else {
                                                    v6attendeeAdapter.updateData(attendeeListWithHeader);
                                                }
                                                loadingBlock.dismiss();
                                                // The sticky header shows the header text of the
                                                // first visible row. When
                                                // findFirstVisibleItemPosition gives -1
                                                // (RecyclerView.NO_POSITION) or an index out of
                                                // range, the first row's text is used instead.
                                                if (v6attendeeAdapter.getItemCount() > 0) {
                                                    int currentVisibleItemPos = attendeeListLayoutManager.findFirstVisibleItemPosition();
                                                    if ((currentVisibleItemPos < v6attendeeAdapter.getItemCount()) && (currentVisibleItemPos >= 0)) {
                                                        customStickyHeaderView.getHeaderTextView().setText(v6attendeeAdapter.getCurrentAttendeeList().get(currentVisibleItemPos).getHeaderText());
                                                    } else {
                                                        customStickyHeaderView.getHeaderTextView().setText(v6attendeeAdapter.getCurrentAttendeeList().get(0).getHeaderText());
                                                    }
                                                }
                                            }
                                        });

                                    }
                                }).start();

                                // These two steps run right after the thread starts, before the
                                // load finishes.
                                filterOptionSelected = which;
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton("RESET", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {

                        noResultsLayout.setVisibility(View.GONE);
                        filterOptionSelected = -1;
                        filterApplied = false;
                        displayInitialGroup(currentSortType);
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.getListView().setDividerHeight(1);
        dialog.show();

        // The positive button's background is wrapped and mutated so that the theme tint changes
        // only this button's drawable and not others that share its state.
        Drawable buttonDrawable = DrawableCompat.wrap(dialog.getButton(DialogInterface.BUTTON_POSITIVE).getBackground());
        buttonDrawable.mutate();
        DrawableCompat.setTint(buttonDrawable, Theme.getInstance(getContext()).getThemeColorTop());
        buttonDrawable.setBounds(0, 0, buttonDrawable.getIntrinsicWidth(), buttonDrawable.getIntrinsicHeight());

        // Button text is white on a dark theme colour and black on a light one, so it stays
        // readable.
        if (ColorUtilsKt.isColorDark(Theme.getInstance(getContext()).getThemeColorTop())) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
        } else {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        }

    }

    @Override
    public void onItemClick(Attendee attendee) {
        selectOrOpenAttendee(attendee);
    }

    @Override
    public void onRemoveItemClick(Attendee attendee) { }

    /**
     * In group-chat mode, the attendee is serialized with Gson and returned as RESULT_OK under
     * NEW_GROUP_CHAT_PARTICIPANT, and the host activity finishes. Otherwise the attendee opens its
     * own detail screen.
     */
    private void selectOrOpenAttendee(Attendee attendee) {

        if (newGroupChat) {
            String userJson = new Gson().toJson(attendee);
            Intent prepareResult = new Intent();
            prepareResult.putExtra(NEW_GROUP_CHAT_PARTICIPANT, userJson);

            activity.setResult(Activity.RESULT_OK, prepareResult);
            activity.finish();
        } else {
            attendee.openDetailActivity(activity);
        }

    }

    /**
     * Full reload for a sort type: clears the broker list and shows the loader, then on a worker
     * thread resets index to 0, stores sortType as currentSortType and fetches with no filter, and
     * finally updates the adapter and sticky header on the UI thread.
     */
    private void displayInitialGroup(String sortType) {

        attendeeListDataBroker.resetAttendeeListWithHeaders();
        loadingBlock.show(activity);

        new Thread(new Runnable() {
            @Override
            public void run() {
                index = 0;
                currentSortType = sortType;
                attendeeListDataBroker.initialAttendeeList(index, currentSortType, "");
                attendeeListWithHeader = attendeeListDataBroker.getAttendeesWithHeaders(currentSortType);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        v6attendeeAdapter.updateData(attendeeListWithHeader);
                        loadingBlock.dismiss();

                        if (v6attendeeAdapter.getItemCount() > 0) {
                            int currentVisibleItemPos = attendeeListLayoutManager.findFirstVisibleItemPosition();
                            if ((currentVisibleItemPos < v6attendeeAdapter.getItemCount()) && (currentVisibleItemPos >= 0)) {
                                customStickyHeaderView.getHeaderTextView().setText(v6attendeeAdapter.getCurrentAttendeeList().get(currentVisibleItemPos).getHeaderText());
                            } else {
                                customStickyHeaderView.getHeaderTextView().setText(v6attendeeAdapter.getCurrentAttendeeList().get(0).getHeaderText());
                            }
                        }

                    }
                });
            }
        }).start();

    }

    /**
     * Keeps the sticky header in step with scrolling and loads the next page when the bottom is
     * reached.
     */
    private RecyclerView.OnScrollListener scrollListener() {

        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int currentVisibleItemPos = attendeeListLayoutManager.findFirstVisibleItemPosition();
                // The header is not updated while the no-results panel is visible or when no row
                // is visible.
                if(noResultsLayout.getVisibility() == View.GONE && currentVisibleItemPos >= 0) {
                    customStickyHeaderView.getHeaderTextView().setText(v6attendeeAdapter.getCurrentAttendeeList().get(currentVisibleItemPos).getHeaderText());
                }

                // canScrollVertically(1) is false once the list cannot move further down. Paging
                // applies only to the unfiltered full list, and only one load runs at a time.
                if (!recyclerView.canScrollVertically(1) &&
                        filterApplied == false &&
                        bookmarkItemOnly == false &&
                        loadingMore == false) {     //if scrolling to end

                    loadingMore = true;
                    loadingBlock.show(activity);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Advances by DB_OFFSET, for example from 0 to 250 at the first bottom
                            // reach; the broker's whole headered list is then read back and
                            // replaces the adapter's data.
                            index = index + DB_OFFSET;
                            attendeeListDataBroker.initialAttendeeList(index, currentSortType, "");
                            attendeeListWithHeader = attendeeListDataBroker.getAttendeesWithHeaders(currentSortType);

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    v6attendeeAdapter.updateData(attendeeListWithHeader);
                                    loadingBlock.dismiss();
                                    // Cleared only after the UI update, so the next time the
                                    // bottom is reached another load can start.
                                    loadingMore = false;
                                }
                            });
                        }
                    }).start();
                }
            }
        };

    }

    @Override
    public void onResume(){
        super.onResume();

        // The adapter exists only after onViewCreated; the refresh reloads the bookmarked ids so
        // rows show the current bookmark state.
        if (v6attendeeAdapter != null) {
            v6attendeeAdapter.updateBookmarkedHash();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Accepts only an OK result, from the search started with request code 1, that carries an
        // attendee as JSON; the decoded attendee then takes the same select-or-open path as a tap.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {

            if (data != null && data.hasExtra(NEW_GROUP_CHAT_PARTICIPANT)) {
                String JSONData = data.getStringExtra(NEW_GROUP_CHAT_PARTICIPANT);
                Attendee attendee = new Gson().fromJson(JSONData, Attendee.class);
                selectOrOpenAttendee(attendee);
            }
        }
    }
}
