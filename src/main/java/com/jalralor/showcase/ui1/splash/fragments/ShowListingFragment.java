/*
 * Lists the client's shows and lets the user download one or open its details. The list is read
 * from a saved JSON file in onViewCreated. The column setting comes from the arguments or a
 * default pair. Both go to a ShowListAdapter, which calls back into this fragment for download and
 * info taps. Downloads go through one ShowListingDataBroker made in onViewCreated. Info taps open
 * a ShowDetailFragment carrying the event as JSON. The options menu adds a sync action that clears
 * the current show's database and restarts the show listing activity.
 */
package com.jalralor.showcase.ui1.splash.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.constant.Defines;
import com.jalralor.showcase.events.Event;
import com.jalralor.showcase.parent.BottomNavLinkedFragment;
import com.jalralor.showcase.persistent.Database;
import com.jalralor.showcase.persistent.Folder;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.ui1.splash.ShowListingDataBroker;
import com.jalralor.showcase.ui1.splash.activities.ContainerShowListingActivity;
import com.jalralor.showcase.ui1.splash.activities.ShowSelectionActivity;
import com.jalralor.showcase.ui1.splash.adapters.ShowListAdapter;
import com.jalralor.showcase.utils.AnimationUtils;
import com.jalralor.showcase.utils.ColorUtilsKt;
import com.jalralor.showcase.utils.InternetHelper;
import com.jalralor.showcase.utils.JsonUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ShowListingFragment extends BottomNavLinkedFragment implements ShowListAdapter.onDownloadButtonCallBack, ShowListAdapter.onInfoButtonCallBack {

    /**
     * Used when no non-empty int array is passed under BUNDLE_DISPLAY_PROPERTY; it is handed as is
     * to ShowListAdapter.updateData.
     */
    private static final int[] DEFAULT_DISPLAY_PROPERTY = {3, 4};

    public static final String BUNDLE_DISPLAY_PROPERTY = "DISPLAY_PROPERTY";

    private ShowListingDataBroker showListingDataBroker;

    private RecyclerView showListingRecyclerView;
    /**
     * Replaced in onViewCreated by the list read from the saved JSON file.
     */
    private List<Event> events = new ArrayList<>();
    private Activity activity;
    private int[] displayProperty = DEFAULT_DISPLAY_PROPERTY;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        if(activity == null){
            activity = getActivity();
        }

        Bundle arguments = getArguments();
        if(arguments != null){
            int[] displayProperty = arguments.getIntArray(BUNDLE_DISPLAY_PROPERTY);
            // A null or empty array keeps the default {3, 4}; any non-empty array is taken as it
            // is, whatever its length.
            if(displayProperty != null && displayProperty.length > 0) {
                this.displayProperty = displayProperty;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_v6_show_listing, container, false);
        showListingRecyclerView = view.findViewById(R.id.show_list_rv);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showListingRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets this fragment as both callbacks, so its button taps arrive in
        // onDownloadButtonClick and onInfoButtonClick.
        ShowListAdapter showListAdapter = new ShowListAdapter(activity);
        showListAdapter.setOnDownloadButtonCallBack(this);
        showListAdapter.setOnInfoButtonCallBack(this);
        showListingRecyclerView.setAdapter(showListAdapter);
        // The broker is only created here, so download callbacks rely on the view having been
        // created first.
        showListingDataBroker = new ShowListingDataBroker(activity);

        // Reads the show list through JsonUtil from the saved file named clientShowsJSON.txt.
        events = JsonUtil.retrieveShowsFromSavedJson(activity, "clientShowsJSON.txt");
        AnimationUtils.enterFromRight(showListingRecyclerView, activity.getApplicationContext());
        // The data reaches the adapter after the entry animation has been started on the list.
        showListAdapter.updateData(events, displayProperty);
    }

    @Override
    public void onDownloadButtonClick(Event event) {
        showListingDataBroker.download(event, activity);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clearing first drops items added elsewhere, so only this fragment's menu items appear.
        menu.clear();
        inflater.inflate(R.menu.bottom_nav_activity_bar_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem addWebdbMenuItem = menu.findItem(R.id.action_sync);
        // The sync action is set up only when the menu has the item and Defines.isClientApps() is
        // false; otherwise no action view or listener is set here.
        if(addWebdbMenuItem != null && !Defines.isClientApps()) {
            // A dark top theme colour picks the white action layout and a light one picks the
            // black layout, so the icon contrasts with the bar.
            if(ColorUtilsKt.isColorDark(Theme.getInstance(activity).getThemeColorTop())) {
                addWebdbMenuItem.setActionView(R.layout.open_all_shows_white);
            }else{
                addWebdbMenuItem.setActionView(R.layout.open_all_shows_black);
            }
            addWebdbMenuItem.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without internet the user gets an alert, and nothing is cleared or
                    // restarted.
                    if(!InternetHelper.isInternetAccessible(activity.getApplicationContext())){
                        new AlertDialog.Builder(activity)
                                .setTitle("Error")
                                .setMessage("No internet connectivity detected. Please make sure you have internet access and try again")
                                .setPositiveButton(android.R.string.ok, null)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                        return;
                    }
                    // Both current databases are set to null before the current show's database
                    // file is removed.
                    Database.getInstance(getContext()).setCurrentUserDatabase(null);
                    Database.getInstance(getContext()).setCurrentShowDatabase(null);
                    // Remove the current show's local database before reopening the full show listing
                    KeyKeeper keyKeeper = KeyKeeper.getInstance(activity);
                    // The path is the folder found for the stored client and show keys plus a
                    // fixed file name; deletion is tried only when the file exists, and its result
                    // is not checked.
                    String databasePath = Folder.getInstance(activity).findShowFolderById(keyKeeper.getClientKey(), keyKeeper.getShowKey());
                    databasePath += "/eshowMainDBiOS7.sqlite";
                    File dbFile = new File(databasePath);
                    if(dbFile.exists()){
                        dbFile.delete();
                    }
                    // Starts the listing activity and then finishes the current one, so it is
                    // removed from the activity stack.
                    Intent intent = new Intent(activity, ContainerShowListingActivity.class);
                    activity.startActivity(intent);
                    Objects.requireNonNull(getActivity()).finish();
                }
            });
        }
    }

    @Override
    public void onInfoButtonClick(Event event) {
        // ARG_DISPLAY_DOWNLOAD_BUTTON is not set, so the detail screen falls back to its default
        // of true.
        Fragment fragment = new ShowDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ShowDetailFragment.ARG_EVENT_JSON, new Gson().toJson(event));
        fragment.setArguments(bundle);

        // Inside ShowSelectionActivity the up button is shown and the detail fragment is added
        // over fragment_container, with the show name as its back-stack entry; other hosts use
        // deepLevelNavigate from the parent class.
        if(activity instanceof ShowSelectionActivity) {
            ((ShowSelectionActivity) activity).displayUpButton();
            ((ShowSelectionActivity) activity).getSupportFragmentManager().beginTransaction()
                    .addToBackStack(event.getShowName())
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }else{
            deepLevelNavigate(fragment, event.getShowName());
        }
    }
}
