/*
 * Lists notifications in a RecyclerView and marks each row as read or unread. It holds the same
 * key Set that NotificationCenterDataBroker keeps, so keys the broker adds or reloads are seen on
 * the next bind without being passed in again. Each row also gets the broker, so a tap can record
 * the notification as read.
 */
package com.jalralor.showcase.ui1.notification;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.obj.NotificationV2;
import com.jalralor.showcase.utils.CalculateDateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class V6NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @SuppressWarnings("unused")
    private Context context;
    private List<NotificationV2> notificationList = new ArrayList<>();
    private Set<String> clickedNotifications;
    private Activity activity;
    private NotificationCenterDataBroker notificationCenterDataBroker;

    public V6NotificationAdapter(Activity activity, NotificationCenterDataBroker notificationCenterDataBroker) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.notificationCenterDataBroker = notificationCenterDataBroker;
        this.clickedNotifications = this.notificationCenterDataBroker.getPastNotificationKeys();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new V6NotificationViewHolder(V6NotificationViewHolder.easyInflater(layoutInflater, parent), activity, this.notificationCenterDataBroker);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NotificationV2 alert = notificationList.get(position);
        // The read key is the alert key plus its creation time in milliseconds, matching how the
        // broker stores it.
        long time = CalculateDateUtils.getTimeInMilliseconds(alert.getCreatedDate());
        ((V6NotificationViewHolder) holder).bind(alert, isClicked(alert.getKeyId() + time));
    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }

    public void updateData(List<NotificationV2> notificationList) {
        // Keeps the caller's list itself and redraws every row.
        this.notificationList = notificationList;
        notifyDataSetChanged();
    }

    private boolean isClicked(String key) {
        // True only for an exact string match, so an alert whose creation time changes looks
        // unread again.
        return clickedNotifications.contains(key);
    }
}
