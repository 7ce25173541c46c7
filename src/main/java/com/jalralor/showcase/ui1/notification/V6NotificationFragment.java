/*
 * Shows the notification list with a pull-to-refresh gesture and a progress bar while the show
 * database syncs. The broker is created on attach, the adapter once the view exists, and each
 * onStart begins a sync. When the sync finishes, displayNotifications reloads the broker off the
 * main thread and then hands its list to the adapter on the UI thread. A sync already running
 * elsewhere is waited for by polling once a second rather than started again, and a failed
 * download hides the progress bar and shows an error dialog.
 */
package com.jalralor.showcase.ui1.notification;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalralor.showcase.R;
import com.jalralor.showcase.dbdownload.MultiSync2AsyncTask;
import com.jalralor.showcase.dbdownload.Sync.ShowDbSync;
import com.jalralor.showcase.obj.NotificationV2;
import com.jalralor.showcase.parent.BottomNavLinkedFragment;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class V6NotificationFragment extends BottomNavLinkedFragment {
    private RecyclerView notificationRecyclerView;
    private Activity activity;
    private V6NotificationAdapter v6NotificationAdapter;
    private NotificationCenterDataBroker notificationCenterDataBroker;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    private TextView noNotificationsTextView;

    @Override
    public void onAttach(@NonNull Context activity) {
        super.onAttach(activity);
        if (activity instanceof Activity) {
            // The activity is taken from the attach context only when that context is an Activity;
            // onCreate falls back to getActivity() otherwise.
            this.activity = (Activity) activity;
        }

        // The broker reads the database and the stored read keys at once, before any view exists.
        notificationCenterDataBroker = new NotificationCenterDataBroker(this.activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) {
            activity = getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onViewCreated, so the progress bar and adapter that syncShowDb and
        // displayNotifications use are already set.
        syncShowDb();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_v6_notification, container, false);
        notificationRecyclerView = v.findViewById(R.id.rv_notifications);
        progressBar = v.findViewById(R.id.refresh_progress_bar);
        swipeRefreshLayout = v.findViewById(R.id.v6_swipe_refresh);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(swipeRefreshListener);
        noNotificationsTextView = v.findViewById(R.id.textView_no_notifications_message);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.notificationRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        v6NotificationAdapter = new V6NotificationAdapter(activity, this.notificationCenterDataBroker);
        this.notificationRecyclerView.setAdapter(v6NotificationAdapter);
    }

    private final SwipeRefreshLayout.OnRefreshListener swipeRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            //only refresh when no sync is in progress
            if (progressBar.getVisibility() == View.GONE) {
                //sync is done in syncShowDb();
                swipeRefreshLayout.setRefreshing(false);
                // Rereads local rows and read keys first; the adapter receives the list when
                // syncShowDb finishes.
                notificationCenterDataBroker.update();
                syncShowDb();
            }
        }
    };

    public List<NotificationV2> getNotificationList() {
        return notificationCenterDataBroker.getNotificationList();
    }

    public void syncShowDb() {
        // The bar also acts as the busy flag the refresh gesture checks, so it is shown before
        // either path begins.
        progressBar.setVisibility(View.VISIBLE);

        if (MultiSync2AsyncTask.isSyncRunning() || ShowDbSync.isSyncRunning()) {
            Timer timer = new Timer();
            // Checks start at once and repeat every 1000 ms on the Timer's own thread. The timer
            // cancels itself on the first check that finds both syncs idle.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (!MultiSync2AsyncTask.isSyncRunning() && !ShowDbSync.isSyncRunning()) {
                        displayNotifications();
                        timer.cancel();
                    }
                }
            }, 0, 1000);
        } else if (!ShowDbSync.isSyncRunning()) {
            // The download runs on a new thread so its blocking I/O stays off the main thread.
            final Thread thread = new Thread(() -> {
                ShowDbSync ShowDbSync = new ShowDbSync(activity.getApplicationContext());
                try {
                    ShowDbSync.downloadSyncFile();
                    // Reached only when the download returned without an IOException.
                    displayNotifications();
                } catch (IOException e) {
                    //exception is thrown if sync file fails to download
                    activity.runOnUiThread(() -> {
                        // Runs on the UI thread, since views and dialogs can only be touched
                        // there.
                        progressBar.setVisibility(View.GONE);
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity)
                                .setTitle("Error")
                                .setMessage("Unable to get latest notifications. Please try again later")
                                .setPositiveButton(android.R.string.ok, null)
                                .setIcon(android.R.drawable.ic_dialog_alert);
                        alertDialog.show();
                    });
                }
            });
            thread.start();
        }
    }

    private void displayNotifications() {
        // update() runs on the calling worker or Timer thread, so the database query stays off the
        // main thread; only the view changes are posted.
        notificationCenterDataBroker.update();
        activity.runOnUiThread(() -> {
            List<NotificationV2> notificationList = getNotificationList();

            // An empty result shows the no-notifications message instead of a blank list.
            if (notificationList.size() == 0) {
                noNotificationsTextView.setVisibility(View.VISIBLE);
            } else {
                noNotificationsTextView.setVisibility(View.GONE);
            }
            progressBar.setVisibility(View.GONE);
            v6NotificationAdapter.updateData(notificationList);
        });
    }
}
