/*
 * Shows a tabbed filter screen for the filter type named in the launching intent, where the user
 * ticks items, then saves the selection and returns RESULT_OK. onCreate loads two configurators
 * for that type on a worker thread, then builds the UI on the main thread: one tab per option
 * group, with one FilterAdapter inside a FilterFragment showing the selected tab's items, plus
 * tab, clear and apply handlers. The adapter calls back through changeBoxesSelected and
 * setHasClicked, which refresh the tab's count and the apply button from a count that
 * FilteringDataBroker computes. On back, the screen saves the edited selection, restores the
 * preset one, or asks through a dialog.
 */
package com.jalralor.showcase.filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.jalralor.showcase.R;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.ui1.customviews.CustomLoadingBlock;
import com.jalralor.showcase.ui1.dialogs.FilterBackButtonDialog;
import com.jalralor.showcase.utils.ActivityUtils;
import com.jalralor.showcase.utils.StatusBarUtilsKt;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FilterActivity extends AppCompatActivity implements FilterViewHolder.Callback {

    public static final String
            EXTRA_LOAD_RECENT_USER_FILTER       = "EXTRA_LOAD_RECENT_USER_FILTER",
            EXTRA_FILTER_TYPE                   = "EXTRA_FILTER_TYPE",
            BOOKMARK_ONLY                       = "BOOKMARK_ONLY",
            BOOKMARK_KEY_IDS_ARRAY              = "BOOKMARK_KEY_IDS_ARRAY";

    /**
     * Stays -1 until the EXTRA_FILTER_TYPE value is read, and -1 also marks a missing type.
     */
    int currentType = -1;

    FilterAdapter filterAdapter;
    TabLayout tabLayout;

    MaterialButton applyButton, clearButton;

    private Activity activity;

    /**
     * configurator is the copy the user edits, and presetConfigurator holds the state loaded at
     * open so back can restore it. Both are written on the worker thread and read on the main
     * thread, hence volatile.
     */
    volatile FilteringDataBroker.Configurator configurator, presetConfigurator;
    private boolean bookmarkOnly = false;
    private ArrayList<String> bookmarkKeyIds = new ArrayList<>();
    CustomLoadingBlock customLoadingBlock;
    /**
     * Set only through the adapter's setHasClicked callback, and onBackPressed reads it to choose
     * between the dialog and restoring the preset.
     */
    private boolean hasClicked;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        hasClicked = false;
        ActivityUtils.setOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_filter);
        activity = this;

        StatusBarUtilsKt.setTransparentStatusBar(
                this,
                Theme.getInstance(this).getThemeColorTop()
        );

        tabLayout = findViewById(R.id.sf_tab_layout);

        applyButton = findViewById(R.id.sf_apply_button);
        clearButton = findViewById(R.id.sf_clear_button);

        customLoadingBlock = findViewById(R.id.loading_block);

        // finish() does not leave onCreate, so the steps below still run, with currentType falling
        // back to -1.
        if (! getIntent().hasExtra(EXTRA_FILTER_TYPE)) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }

        filterAdapter = new FilterAdapter(FilterActivity.this);

        currentType = getIntent().getIntExtra(EXTRA_FILTER_TYPE, -1);

        if (currentType == -1) {
            finish();
        }

        // Loading runs off the main thread. The loading block is posted first, and the UI is built
        // in a second post once both configurators exist.
        new Thread(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        customLoadingBlock.showRightAway();
                    }
                });
                boolean loadRecentUserFilter = getIntent().getBooleanExtra(EXTRA_LOAD_RECENT_USER_FILTER, false);

                bookmarkOnly = getIntent().getBooleanExtra(BOOKMARK_ONLY, false);

                if (bookmarkOnly) {
                    bookmarkKeyIds = getIntent().getStringArrayListExtra(BOOKMARK_KEY_IDS_ARRAY);
                }

                configurator = FilteringDataBroker.Configurator.get(activity, currentType, loadRecentUserFilter);
                // Second load with the same arguments gives an independent snapshot of the
                // starting selection, which onBackPressed saves back when the user changed
                // nothing.
                presetConfigurator = FilteringDataBroker.Configurator.get(activity, currentType, loadRecentUserFilter);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips building the UI when the activity is already closing, for example
                        // after a missing filter type.
                        if (isFinishing()) {
                            return;
                        }
                        for (FilteringDataBroker.Configurator.FilterOptions options : configurator.getFilterOptions()) {
                            // Counts the ticked items for the tab label, so a group labelled "Day"
                            // with 2 of 5 items selected shows "Day (2)".
                            int selected  = 0;
                            for (FilteringDataBroker.Configurator.FilterOptions.Item item : options.getFilterItemList()) {
                                if (item.isSelected()) {
                                    selected++;
                                }
                            }

                            tabLayout.addTab(tabLayout.newTab().setText(options.getLabel() + " (" + selected  + ")"));
                        }

                        // Tab positions match getFilterOptions indexes because the tabs were added
                        // in list order.
                        FilteringDataBroker.Configurator.FilterOptions filterOptions = configurator.getFilterOptions().get(tabLayout.getSelectedTabPosition());

                        filterAdapter.updateData(filterOptions.getFilterItemList());

                        FilterFragment sessionFilterFragment = new FilterFragment(filterAdapter);

                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_container, sessionFilterFragment).commit();

                        tabLayoutListener();

                        clearButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Clearing is saved at once, so it persists even if the user then
                                // backs out.
                                FilteringDataBroker.Configurator config = configurator;
                                config.unSelectAllItems();
                                filterAdapter.notifyDataSetChanged();

                                FilteringDataBroker.Configurator.Helper.save(FilterActivity.this, currentType, config);

                                buttonUiBasedOnResultNumbers();

                            }
                        });

                        buttonUiBasedOnResultNumbers();

                        applyButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Saves the edited selection and returns an empty RESULT_OK
                                // intent, so the caller reads the filter from saved state rather
                                // than from the result.
                                FilteringDataBroker.Configurator config = configurator;
                                FilteringDataBroker.Configurator.Helper.save(activity, currentType, config);
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });

                        customLoadingBlock.dismiss();

                    }
                });


            }
        }).start();


    }

    @Override
    public void onBackPressed() {
        // Back pressed before loading finished: default behaviour, and nothing is saved.
        if (configurator == null || presetConfigurator == null) {
            super.onBackPressed();
            return;
        }

        // With nothing checked, the empty selection is saved and returned as OK without asking.
        if (!configurator.hasCheckedItems()) {
            FilteringDataBroker.Configurator.Helper.save(this, currentType, configurator);

            setResult(RESULT_OK, new Intent());
            finish();
            return;
        }

        // After any box click, the dialog receives both configurators to resolve the choice.
        // Without a click, the preset snapshot is saved, which discards unclicked changes such as
        // none.
        if (hasClicked) {
            new FilterBackButtonDialog(activity, getBaseContext(), currentType, configurator, presetConfigurator).build().show();
        } else {

            FilteringDataBroker.Configurator.Helper.save(this, currentType, presetConfigurator);

            setResult(RESULT_OK, new Intent());
            finish();
        }

    }

    @Override
    protected void onPause() {

        super.onPause();

    }

    /**
     * Reuses the same adapter and fragment for every tab and only swaps the item list shown,
     * indexed by the selected position.
     */
    public void tabLayoutListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                FilteringDataBroker.Configurator.FilterOptions currentOptions = configurator.getFilterOptions().get(tabLayout.getSelectedTabPosition());

                filterAdapter.updateData(currentOptions.getFilterItemList());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    /**
     * Returns -1 when no item is checked, meaning no filter applies. Otherwise it returns the
     * broker's count of entries matching the checked IDs, restricted to bookmarkKeyIds when
     * bookmarkOnly is set.
     */
    private int getResultNumber() {

        List<String> idList = configurator.getCheckedItemIDs();

        if (idList.size() == 0) {
            return -1;
        }

        return FilteringDataBroker.getItemCountByFilterKeys(this, new ArrayList<>(idList), currentType, bookmarkOnly, bookmarkKeyIds);

    }

    @Override
    public void changeBoxesSelected(String keyId) {
        // Runs after a box is toggled and recounts only the current tab, since the other tabs'
        // counts cannot have changed.
        int tabPosition = tabLayout.getSelectedTabPosition();

        int selected  = 0;
        for (FilteringDataBroker.Configurator.FilterOptions.Item item : configurator.getFilterOptions().get(tabPosition).getFilterItemList()) {
            if (item.isSelected()) {
                selected++;
            }
        }

        TabLayout.Tab tab = tabLayout.getTabAt(tabPosition);
        Objects.requireNonNull(tab).setText(configurator.getFilterOptions().get(tabPosition).getLabel()+ " (" + selected  + ")");
        buttonUiBasedOnResultNumbers();
    }

    /**
     * Maps the count to the apply button: -1 gives "Display All" (enabled), 0 gives "No Result"
     * (disabled), and for example 7 gives "See 7 Results". The label calls getResultNumber a
     * second time, which queries the broker again.
     */
    public void buttonUiBasedOnResultNumbers() {
        int resultNUmber = getResultNumber();
        if (resultNUmber == -1) {
            applyButton.setText("Display All");
            applyButton.setEnabled(true);
            return;
        } else if (resultNUmber == 0) {
            applyButton.setText("No Result");
            applyButton.setEnabled(false);
            return;
        }

        applyButton.setEnabled(true);
        applyButton.setText(MessageFormat.format("See {0} Results", getResultNumber()));
    }

    @Override
    public void setHasClicked() {
        hasClicked = true;
    }
}
