/*
 * Shows one event in a list, with its logo, name, date and location, a download button whose label
 * follows local state, and an info button. bind finds the show's folder through the Folder lookup
 * and checks whether the show's database file exists there. It also compares the event's show key
 * with the one KeyKeeper holds. With no file the button reads Download; with a file for another
 * show it reads Load; with a file for the current show it becomes a disabled Current button. A tap
 * on the download button checks connectivity first and shows an error dialog instead of calling
 * back when offline, while info taps go straight to the adapter's callback.
 */
package com.jalralor.showcase.ui1.viewHolder;

import static com.jalralor.showcase.utils.TextViewUtilsKt.displayIfNotNull;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.events.Event;
import com.jalralor.showcase.persistent.Folder;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.ui1.splash.adapters.ShowListAdapter;
import com.jalralor.showcase.utils.InternetHelper;
import com.google.android.material.button.MaterialButton;
import com.squareup.picasso.Picasso;

import java.io.File;

public class EventViewHolder extends RecyclerView.ViewHolder {

    private ImageView eventLogoImageView;
    private TextView eventNameTextView;
    private TextView eventDayTextView;
    private TextView eventLocationTextView;
    private MaterialButton downloadButton;
    private MaterialButton infoButton;

    public EventViewHolder(@NonNull View itemView) {
        super(itemView);
        eventLogoImageView = itemView.findViewById(R.id.view_holder_event_iv);
        eventNameTextView = itemView.findViewById(R.id.view_holder_event_name_tv);
        eventDayTextView = itemView.findViewById(R.id.view_holder_event_day_time_tv);
        eventLocationTextView = itemView.findViewById(R.id.view_holder_event_location_tv);
        downloadButton = itemView.findViewById(R.id.view_holder_download_mb);
        infoButton = itemView.findViewById(R.id.view_holder_info_mb);
    }

    public void bind(Event event, ShowListAdapter.onDownloadButtonCallBack onDownloadButtonCallBack, ShowListAdapter.onInfoButtonCallBack onInfoButtonCallBack, Activity activity) {
        // Loaded with no resize or placeholder, so the image view stays as it was until the logo
        // arrives.
        Picasso.get().load(event.getImageUrl(activity)).into(eventLogoImageView);
        displayIfNotNull(event.getShowName(), eventNameTextView);
        displayIfNotNull(event.getDisplayDate(), eventDayTextView);
        displayIfNotNull(event.getDisplayLocation(), eventLocationTextView);

        Folder folder = Folder.getInstance(activity.getApplicationContext());
        String showFolderLocation = folder.findShowFolderById(event.getClientKey(), event.getShowKey());
        // The database path is the show folder plus a fixed file name; whether that file exists
        // decides if the show counts as downloaded.
        String jalralorFilePath = showFolderLocation + "/eshowMainDBiOS7.sqlite";

        File eventFile = new File(jalralorFilePath);
        // Re-enabled on every bind because a recycled holder may have been the disabled Current
        // row.
        downloadButton.setEnabled(true);
        if (eventFile.exists()) {
            KeyKeeper keyKeeper = KeyKeeper.getInstance(activity.getApplicationContext());
            String currentShowKey = keyKeeper.getShowKey();

            // Only a match with the stored show key marks this row as the loaded show; any other
            // downloaded show gets Load instead.
            if (currentShowKey.equals(event.getShowKey())) {
                // The listener set further down is attached to this button as well, but a disabled
                // button delivers no clicks, so Current stays inert.
                downloadButton.setOnClickListener(null);
                downloadButton.setText("Current");
                downloadButton.setContentDescription("Download Button (Current)");
                downloadButton.setEnabled(false);
            } else {
                downloadButton.setText("Load");
                downloadButton.setContentDescription("Load Button");
            }
        } else {
            downloadButton.setText("Download");
            downloadButton.setContentDescription("Download Button");
            downloadButton.setBackgroundColor(Color.WHITE);

        }

        // Connectivity is checked at tap time rather than at bind time, and it gates Load as well
        // as Download, so even an already downloaded show needs internet access to reach the
        // callback.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!InternetHelper.isInternetAccessible(activity)) {
                    new AlertDialog.Builder(activity)
                            .setTitle("Error")
                            .setMessage("No internet connectivity detected. Please make sure you have internet access and try again")
                            .setPositiveButton(android.R.string.ok, null)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                } else {
                    onDownloadButtonCallBack.onDownloadButtonClick(event);
                }
            }
        });

        // Info taps need no connectivity check and always reach the callback.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onInfoButtonCallBack.onInfoButtonClick(event);
            }
        });
    }

    /**
     * Inflated without attaching, because RecyclerView adds the item view to the parent itself.
     */
    public static View easyInflater(LayoutInflater layoutInflater, ViewGroup parent) {
        return layoutInflater.inflate(R.layout.view_holder_v6_event, parent, false);
    }
}
