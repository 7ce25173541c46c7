/*
 * Shows one event's details. The creating code passes the event as a Gson JSON string in the
 * arguments, onCreate turns it back into an Event, and onViewCreated fills the info card and the
 * description card from it. The download button appears only when the argument flag allows it and
 * the host activity is a ShowSelectionActivity. A tap checks internet access and then hands the
 * event to a new ShowListingDataBroker. onAttach and onCreate both try to set the activity
 * reference, so the later steps have a context even when onAttach received a non-Activity context.
 */
package com.jalralor.showcase.ui1.splash.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.jalralor.showcase.R;
import com.jalralor.showcase.events.Event;
import com.jalralor.showcase.parent.BottomNavLinkedFragment;
import com.jalralor.showcase.ui1.customviews.CustomDetailCardSimpleText;
import com.jalralor.showcase.ui1.customviews.CustomShowInfoView;
import com.jalralor.showcase.ui1.splash.ShowListingDataBroker;
import com.jalralor.showcase.ui1.splash.activities.ShowSelectionActivity;
import com.jalralor.showcase.utils.InternetHelper;
import com.google.gson.Gson;

public class ShowDetailFragment extends BottomNavLinkedFragment {


    /**
     * Argument key for the event serialized with Gson; ShowListingFragment fills it with new
     * Gson().toJson(event).
     */
    public static final String ARG_EVENT_JSON = "ARG_EVENT_JSON";
    /**
     * Argument key for whether the download button may appear; when the key is absent it reads as
     * true.
     */
    public static final String ARG_DISPLAY_DOWNLOAD_BUTTON = "ARG_DISPLAY_DOWNLOAD_BUTTON";

    private CustomShowInfoView customShowInfoView;
    private CustomDetailCardSimpleText customDetailCardSimpleText;

    private Activity activity;
    private Event  selectedEvent;

    private boolean displayDownloadButton;
    private boolean displayBackButton;



        @Override
        public void onAttach(@NonNull Context context) {
            super.onAttach(context);
            // Only an Activity context is kept here; otherwise activity stays null until onCreate
            // falls back to getActivity().
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            if(activity == null){
                activity = getActivity();
            }

            Bundle arguments = getArguments();
            if(arguments != null){
                String eventJson = arguments.getString(ARG_EVENT_JSON);
                // Turns the JSON back into an Event, which every later step of the view setup
                // reads.
                selectedEvent = new Gson().fromJson(eventJson, Event.class);
                // Defaults to true, so a caller that passes only the event JSON, as
                // ShowListingFragment does, still gets the button, subject to the host-activity
                // check.
                displayDownloadButton =  arguments.getBoolean(ARG_DISPLAY_DOWNLOAD_BUTTON, true);
            }
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_v6_show_detail, container, false);
            // Both card views are looked up here and filled in onViewCreated, which runs after
            // this method returns the inflated view.
            customShowInfoView = view.findViewById(R.id.cv_show_info);
            customDetailCardSimpleText = view.findViewById(R.id.cv_show_detail);
            return view;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            customShowInfoView.bind(activity, selectedEvent);
            // Both conditions must hold: for example, a true flag inside any other host activity
            // still hides the button.
            customShowInfoView.setDownloadButtonVisibility(displayDownloadButton && getActivity() instanceof ShowSelectionActivity);
            customShowInfoView.getDownloadButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checked again at click time, so a download starts only inside a
                    // ShowSelectionActivity.
                    if(getActivity() instanceof ShowSelectionActivity){
                        // With no connectivity an alert is shown and the download is not started.
                        if(!InternetHelper.isInternetAccessible(activity)) {
                            new AlertDialog.Builder(activity)
                                    .setTitle("Error")
                                    .setMessage("No internet connectivity detected. Please make sure you have internet access and try again")
                                    .setPositiveButton(android.R.string.ok, null)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                            return;
                        }
                        new ShowListingDataBroker(activity).download(selectedEvent, activity);
                    }
                }
            });

            // A null or empty description hides the card entirely instead of showing an empty
            // "Description" section.
            if(!TextUtils.isEmpty(selectedEvent.getDescription())){
                customDetailCardSimpleText.setVisibility(View.VISIBLE);
                customDetailCardSimpleText.setContent("Description", selectedEvent.getDescription());
            }else{
                customDetailCardSimpleText.setVisibility(View.GONE);
            }
        }
    }
