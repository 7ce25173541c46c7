/*
 * Shows a session list fragment under a toolbar coloured from the current show's theme. Callers
 * start it through one of two static methods: one passes a configuration as a Gson JSON string,
 * the other a list of session keys. onCreate itself reads only the configuration's title and
 * otherwise just adds the fragment, once, with a fixed NET_CODE argument.
 * PreFilteredSessionConfiguration is a builder whose visibility and title setters return this, so
 * calls can be chained before it is serialised.
 */
package com.jalralor.showcase.prefiltered;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalralor.showcase.R;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.ui1.session.v6SessionListFragment;
import com.jalralor.showcase.utils.ToolBarUtilsKt;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Session list limited to a pill (filter keys) or to a given list of session keys.
 * The hosted v6SessionListFragment reads the extras of this activity's intent.
 */
public class PrefilteredSessionsListActivity extends AppCompatActivity {

    public static final String EXTRA_PRE_FILTERED_SESSION_CONFIGURATION = "EXTRA_PRE_FILTERED_SESSION_CONFIGURATION";
    public static final String SESSION_KEYS_EXTRA = "SESSION_KEYS_EXTRA";
    /**
     * Sent as the fragment's NET_CODE argument.
     */
    private static final int SESSIONS_NET_CODE = 11;

    public static void startPrefilteredSessionsListActivity(Activity activity, PreFilteredSessionConfiguration configuration) {
        Intent intent = new Intent(activity, PrefilteredSessionsListActivity.class);
        // The configuration travels as a JSON string extra; fromIntentToObject turns it back into
        // an object through the same field names.
        intent.putExtra(EXTRA_PRE_FILTERED_SESSION_CONFIGURATION, new Gson().toJson(configuration));
        activity.startActivity(intent);
    }

    public static void startActivityWithSessionKeys(Activity activity, ArrayList<String> sessionKeys) {
        Intent intent = new Intent(activity, PrefilteredSessionsListActivity.class);
        // This path carries no configuration, so the title stays "Sessions".
        intent.putStringArrayListExtra(SESSION_KEYS_EXTRA, sessionKeys);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prefiltered_sessions_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Reading the theme colour here makes Theme load the current show's colours if they are
        // not cached yet.
        ToolBarUtilsKt.setToolBarForDetail(getSupportActionBar(), this, Theme.getInstance(this).getThemeColorTop());
        ToolBarUtilsKt.setToolBarBackground(toolbar, Theme.getInstance(this));

        String title = "Sessions";
        String json = getIntent().getStringExtra(EXTRA_PRE_FILTERED_SESSION_CONFIGURATION);
        // A missing extra, a null parse result or an empty title all keep the default "Sessions".
        if (json != null) {
            PreFilteredSessionConfiguration configuration = PreFilteredSessionConfiguration.fromIntentToObject(json);
            if (configuration != null && !TextUtils.isEmpty(configuration.getTitle())) {
                title = configuration.getTitle();
            }
        }
        toolbar.setTitle(title);

        // On recreation the fragment manager restores the existing fragment, and adding another
        // here would stack a second list on top of it.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putInt("NET_CODE", SESSIONS_NET_CODE);
            v6SessionListFragment fragment = new v6SessionListFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment, fragment.getTAG())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish closes this activity directly instead of going through the back stack.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * What the pre-filtered list shows: its title, the filter keys to apply and which controls are visible.
     */
    public static class PreFilteredSessionConfiguration {
        /**
         * Every control starts visible. Gson builds the object through the no-argument
         * constructor, so fields absent from the JSON keep these defaults.
         */
        private boolean displayDaySelect = true;
        private boolean displaySearchBar = true;
        private boolean displayFilteringIcon = true;
        private String title;
        private ArrayList<String> filtersKey = new ArrayList<>();

        public PreFilteredSessionConfiguration() {
        }

        public static PreFilteredSessionConfiguration fromIntentToObject(String json) {
            // Gson returns null for null or empty input, which onCreate guards against.
            return new Gson().fromJson(json, PreFilteredSessionConfiguration.class);
        }

        public PreFilteredSessionConfiguration setDaySelectorVisible(boolean visible) {
            displayDaySelect = visible;
            return this;
        }

        public PreFilteredSessionConfiguration setSearchBarVisible(boolean visible) {
            displaySearchBar = visible;
            return this;
        }

        public PreFilteredSessionConfiguration setFilteringVisible(boolean visible) {
            displayFilteringIcon = visible;
            return this;
        }

        public PreFilteredSessionConfiguration setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public void setFiltersKey(String filterKey) {
            // Replaces the whole list with one key, dropping any earlier keys. Unlike the other
            // setters it returns nothing, so it cannot be chained.
            filtersKey = new ArrayList<>();
            filtersKey.add(filterKey);
        }

        public ArrayList<String> getFiltersKey() {
            return filtersKey;
        }

        public boolean isDisplayDaySelect() {
            return displayDaySelect;
        }

        public boolean isDisplaySearchBar() {
            return displaySearchBar;
        }

        public boolean isDisplayFilteringIcon() {
            return displayFilteringIcon;
        }
    }
}
