/*
 * Binds one notification row: an unread dot, the text and a formatted time. Tapping a row hides
 * the dot and, the first time, records the notification as read through the broker. The tap also
 * logs an analytics event and opens a dialog with the full text and tappable web links.
 */
package com.jalralor.showcase.ui1.notification;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.analytsicTrack.AnalyticTrackFunction;
import com.jalralor.showcase.obj.NotificationV2;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.CalculateDateUtils;

public class V6NotificationViewHolder extends RecyclerView.ViewHolder {

    private final NotificationCenterDataBroker notificationCenterDataBroker;
    private final Activity activity;
    private final ImageView dot;
    private final TextView description, time;

    public V6NotificationViewHolder(@NonNull View itemView, Activity activity, NotificationCenterDataBroker notificationCenterDataBroker) {
        super(itemView);
        this.notificationCenterDataBroker = notificationCenterDataBroker;
        this.activity = activity;
        dot = itemView.findViewById(R.id.notification_dot);
        description = itemView.findViewById(R.id.notification_description);
        time = itemView.findViewById(R.id.notification_time);
    }

    public void bind(NotificationV2 notification, boolean isClicked) {
        if (isClicked) {
            // INVISIBLE rather than GONE keeps the dot's space, so read and unread rows line up.
            dot.setVisibility(View.INVISIBLE);
        } else {
            dot.setVisibility(View.VISIBLE);
        }

        description.setText(notification.getDescription());
        String timeString = CalculateDateUtils.getTimeStamp(notification.getCreatedDate(), 2);
        time.setText(timeString);
        // The listener captures isClicked from this bind. A second tap before the row is bound
        // again writes the same key again, which the Set ignores.
        itemView.setOnClickListener(view -> {
            dot.setVisibility(View.INVISIBLE);
            if (!isClicked) {
                // Builds the same key as the adapter's read check, so the row shows as read the
                // next time it is bound.
                long time = CalculateDateUtils.getTimeInMilliseconds(notification.getCreatedDate());
                notificationCenterDataBroker.addPastNotificationKey(notification.getKeyId(), time);
            }

            //log analytics
            String userKey = KeyKeeper.getInstance(activity.getApplicationContext()).getUserKey();
            // The event carries the user key, the notification key and the fixed value 54.
            AnalyticTrackFunction.execute(activity, userKey, notification.getKeyId(), 54);
            displayAlertDialog(activity, notification);
        });
    }

    private void displayAlertDialog(Activity activity, NotificationV2 notification) {
        final TextView message = new TextView(activity);
        final SpannableString s = new SpannableString(notification.getDescription());
        // Only web addresses become links here, unlike NotificationDialog, which links every kind
        // Linkify knows.
        Linkify.addLinks(s, Linkify.WEB_URLS);
        message.setText(s);
        // Without LinkMovementMethod the link spans would show, but taps on them would do nothing.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        FrameLayout container = new FrameLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels, so the space around the text varies with screen density.
        params.setMargins(80, 50, 80, 30);
        message.setLayoutParams(params);
        container.addView(message);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle("Notification");
        alertDialog.setView(container);

        // Full width with weight 1 lets the single OK button fill the button row and sit centred.
        LinearLayout.LayoutParams positiveButtonLL = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        positiveButtonLL.weight = 1;
        positiveButtonLL.gravity = Gravity.CENTER;

        alertDialog.setNeutralButton("OK", (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = alertDialog.create();
        dialog.show();

        // getButton returns the button only after show() has created the dialog's views, so the
        // layout change must come after it.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setLayoutParams(positiveButtonLL);
    }


    public static View easyInflater(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row itself.
        return inflater.inflate(R.layout.view_v6_notification, parent, false);
    }
}
