/*
 * Lists the show's speakers in a sectioned RecyclerView with a letter index bar, a sticky section
 * header, and buttons for sort order and search. Arguments can select bookmark-only mode. Once the
 * view exists, the database load runs on a worker thread and loadUi then runs on the UI thread, so
 * the sort and search buttons are wired only after the data is ready. Every sort change pushes one
 * sectioned list to both the adapter and the index bar. Tapping a speaker opens its detail screen,
 * and resuming refreshes bookmark state in the adapter.
 */
package com.jalralor.showcase.ui1.individual.speaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.obj.Speaker;
import com.jalralor.showcase.parent.BottomNavLinkedFragment;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.ui1.customviews.CustomIndexBar;
import com.jalralor.showcase.ui1.customviews.CustomLoadingBlock;
import com.jalralor.showcase.ui1.customviews.CustomSearchBoxView;
import com.jalralor.showcase.ui1.customviews.CustomStickyHeaderView;
import com.jalralor.showcase.ui1.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

public class SpeakerListFragment extends BottomNavLinkedFragment
    implements v6SpeakerAdapter.onItemClickCallBack {

  public static final String ARG_IS_TABLET = "ARG_IS_TABLET";
  /**
   * These strings are both the dialog labels and the switch keys in speakerListSortWith, so
   * changing one changes both.
   */
  private static final String SORT_OPTION_FIRST_NAME = "First Name";
  private static final String SORT_OPTION_LAST_NAME = "Last Name";
  private static final String SORT_OPTION_COMPANY_NAME = "Company";

  private boolean isTablet = false;

  private v6SpeakerAdapter v6SpeakerAdapter;
  private SpeakerListDataBroker speakerListDataBroker;

  private RecyclerView speakerListRecyclerView;
  private LinearLayoutManager speakerListLayoutManager;

  private CustomSearchBoxView customSearchBoxView;
  private CustomIndexBar customIndexBar;
  private TextView textViewFlowIndex;
  private List<CustomIndexBar.CustomIndexScrollEntity> indexScrollEntityList = new ArrayList<>();
  private CustomStickyHeaderView customStickyHeaderView;
  private CustomLoadingBlock loadingBlock;

  private Activity activity;
  private View rootView;
  private boolean bookmarkItemOnly = false;

  /**
   * Keeps the host activity early; onCreate falls back to getActivity when the context was not an
   * Activity.
   */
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
    Bundle bundle = getArguments();
    if (bundle != null) {
      isTablet = bundle.getBoolean(ARG_IS_TABLET);
      // A true value makes the broker keep only bookmarked speakers.
      bookmarkItemOnly = bundle.getBoolean("IS_MY_PLANNER_ITEM_ONLY");
    }
  }

  @Override
  public View onCreateView(
          LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_v6_speaker_listing, container, false);
    speakerListRecyclerView = rootView.findViewById(R.id.speaker_list_rv);
    customSearchBoxView = rootView.findViewById(R.id.cv_search_view);
    customIndexBar = rootView.findViewById(R.id.indexBar);
    textViewFlowIndex = rootView.findViewById(R.id.tv_toast);
    customStickyHeaderView = rootView.findViewById(R.id.sticky_header);
    loadingBlock = rootView.findViewById(R.id.loading_block);
    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Theme theme = Theme.getInstance(activity);
    customSearchBoxView.setBackgroundColor(theme.getThemeColorTop());
    customSearchBoxView.setSortButtonColorAlert(theme.getThemeColorTop());
    speakerListLayoutManager = new LinearLayoutManager(getContext());
    speakerListRecyclerView.setLayoutManager(speakerListLayoutManager);
    speakerListRecyclerView.addItemDecoration(
            new DividerItemDecoration(
                    speakerListRecyclerView.getContext(), DividerItemDecoration.VERTICAL));
    v6SpeakerAdapter = new v6SpeakerAdapter(activity);
    v6SpeakerAdapter.setOnItemClickCallBack(this);
    speakerListRecyclerView.setAdapter(v6SpeakerAdapter);
    // The database query runs on this worker thread, and the UI work after it is posted back with
    // runOnUiThread. speakerListDataBroker is assigned and loaded before that post, so loadUi
    // always sees a filled broker.
    new Thread(
            new Runnable() {
              @Override
              public void run() {
                loadingBlock.show(activity);
                speakerListDataBroker =
                        new SpeakerListDataBroker(activity, bookmarkItemOnly);
                speakerListDataBroker.initialSpeakerList();
                activity.runOnUiThread(
                        new Runnable() {
                          @Override
                          public void run() {
                            loadUi();
                            loadingBlock.hideLoadingAndAnimationInThisView(
                                    rootView, isDisplayEnterAnimation());
                          }
                        });
              }
            })
            .start();
  }

  /**
   * Wires the sort button, shows the default last-name order, then wires search. The search screen
   * receives the unsectioned raw list, so it gets no header rows.
   */
  private void loadUi() {
    customSearchBoxView
            .getSortButton()
            .setOnClickListener(
                    new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                        openSortOptionsDialog();
                      }
                    });

    speakerListSortWith(SORT_OPTION_LAST_NAME);

    customSearchBoxView
            .getSearchButton()
            .setOnClickListener(
                    new View.OnClickListener() {
                      @Override
                      public void onClick(View view) {
                        SearchActivity.SearchActivityBuilder builder =
                                new SearchActivity.SearchActivityBuilder()
                                        .setActivity(activity)
                                        .setHint("search by name, job title or company")
                                        .setSearchableSpeakers(speakerListDataBroker.getRawSpeakerList());

                        activity.startActivity(builder.create());
                      }
                    });
  }

  /**
   * Asks the broker for the sectioned list, then updates the button label, adapter and index bar
   * from that one list so their positions agree. For example, the last-name option sets the label
   * to "Sort by:" and "Last Name" on two lines. An option outside the three constants leaves an
   * empty list.
   */
  private List<Speaker> speakerListSortWith(String sortOption) {
    List<Speaker> speakerList = new ArrayList<>();
    switch (sortOption) {
      case SORT_OPTION_FIRST_NAME:
        speakerList = speakerListDataBroker.sortSpeakersByFirstName();
        break;
      case SORT_OPTION_LAST_NAME:
        speakerList = speakerListDataBroker.sortSpeakersByLastName();
        break;
      case SORT_OPTION_COMPANY_NAME:
        speakerList = speakerListDataBroker.sortSpeakersByCompanyName();
        break;
    }
    customSearchBoxView.setSortButtonText("Sort by:\n" + sortOption);
    v6SpeakerAdapter.updateData(speakerList);
    updateIndexBar(speakerList);
    return speakerList;
  }

  private void openSortOptionsDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    final String[] sortOptions = {SORT_OPTION_FIRST_NAME, SORT_OPTION_LAST_NAME,
            SORT_OPTION_COMPANY_NAME};

    // which is the tapped row's index into sortOptions, so the chosen label maps straight to its
    // sort.
    builder.setTitle("Sort By").setItems(sortOptions,
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                speakerListSortWith(sortOptions[which]);

              }
            }
    );

    AlertDialog ad = builder.create();
    // Sets a 2-pixel divider between the sort options.
    ad.getListView().setDividerHeight(2);
    ad.show();
  }

  @Override
  public void onItemClick(Speaker speaker) {
    speaker.openDetailActivity(activity);
  }

  /**
   * Records one index entry per header row, with that row's position in the full list, headers
   * included. For [A, Adams, Allen, B, Baker] the entries are A at 0 and B at 3, so when the bar
   * reports B, position 3 scrolls to the top with zero offset. Letters with no entry match nothing
   * and cause no scroll.
   */
  private void updateIndexBar(List<Speaker> speakerList) {
    customIndexBar.setSelectedIndexTextView(textViewFlowIndex);
    // The listener below reads this field, so it is cleared and refilled in place rather than
    // replaced.
    indexScrollEntityList.clear();
    for (int i = 0; i < speakerList.size(); i++) {
      if (speakerList.get(i).isHeader()) {
        CustomIndexBar.CustomIndexScrollEntity customIndexScrollEntity =
                new CustomIndexBar.CustomIndexScrollEntity(speakerList.get(i).getHeaderText(), i);
        indexScrollEntityList.add(customIndexScrollEntity);
      }
    }
    customIndexBar.setIndexList(indexScrollEntityList);

    customIndexBar.setOnIndexChangedListener(
            new CustomIndexBar.OnIndexChangedListener() {
              @Override
              public void onIndexChanged(String s) {
                for (int i = 0; i < indexScrollEntityList.size(); i++) {
                  if (s.equals(indexScrollEntityList.get(i).getIndexText())) {
                    speakerListLayoutManager.scrollToPositionWithOffset(
                            indexScrollEntityList.get(i).getPosition(), 0);
                    break;
                  }
                }
              }
            });
    speakerListRecyclerView.addOnScrollListener(scrollListener());
  }

  /**
   * Sticky header text comes from the first visible row. Because the broker stamps header text on
   * speakers as well as on header rows, any row gives its section letter. NO_POSITION, returned
   * when nothing is laid out, is skipped so that get() is never called with -1.
   */
  private RecyclerView.OnScrollListener scrollListener() {
    return new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int firstVisibleItemPosition = speakerListLayoutManager.findFirstVisibleItemPosition();
        if (firstVisibleItemPosition == RecyclerView.NO_POSITION) return;
        String currentHeaderText =
                v6SpeakerAdapter.getCurrentSpeakerList().get(firstVisibleItemPosition).getHeaderText();
        customStickyHeaderView.getHeaderTextView().setText(currentHeaderText);
      }
    };
  }

  @Override
  public void onResume() {
    super.onResume();
    if (v6SpeakerAdapter != null) {
      v6SpeakerAdapter.updateBookmarkedHash();
    }
  }
}
