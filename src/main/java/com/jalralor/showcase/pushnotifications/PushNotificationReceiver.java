/*
 * Turns a reminder broadcast into a system notification. The session key carried in the intent is
 * looked up, and looked up once more after the show database is reattached. The found session's
 * start time and optional room become the text. Both the PendingIntent request code and the
 * notification id come from the key's hashCode, so each session gets its own entry, and a second
 * alarm for the same session replaces its earlier notification.
 */
package com.jalralor.showcase.pushnotifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.detailbuttongroup.buttons.BookmarkButton;
import com.jalralor.showcase.obj.SessionObject;
import com.jalralor.showcase.utils.Formatter;

/**
 * Session reminder: the alarm BookmarkButton sets for a bookmarked session fires here, and this posts a notification
 * with the session's title, start time and room; a tap opens the app.
 */
public class PushNotificationReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "session_reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        String sessionKey = intent.getStringExtra(BookmarkButton.SESSION_NOTIFICATION_EXTRA);
        // A broadcast whose key is null or "" is dropped before any database work.
        if (TextUtils.isEmpty(sessionKey)) {
            return;
        }
        SessionObject session = SessionObject.findSessionObjectByKeyId(context, sessionKey);
        if (session == null) {
            // the app was not running: attach the show database first
            DatabaseHelper.getInstance(context).reAttachShowDB();
            // The retry runs only when the first lookup gave null; if it is still null, nothing is
            // posted.
            session = SessionObject.findSessionObjectByKeyId(context, sessionKey);
        }
        if (session == null) {
            return;
        }

        String text = "Starts at " + Formatter.formatDateTime(session.getSessionStartTime(), Formatter.FULL_HOURS_TWELVE);
        if (!TextUtils.isEmpty(session.getSessionRoom())) {
            text += " in " + session.getSessionRoom();
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; calling this on every receive is harmless
        // because the system keeps an existing channel with the same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Session reminders", NotificationManager.IMPORTANCE_HIGH));
        }

        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // FLAG_IMMUTABLE is only available from API 23, and Android 12+ rejects PendingIntents
        // that lack a mutability flag; FLAG_UPDATE_CURRENT reuses the PendingIntent for this
        // request code and refreshes its extras.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent contentIntent = PendingIntent.getActivity(context, sessionKey.hashCode(), open, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(session.getSessionTitle())
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);
        manager.notify(sessionKey.hashCode(), builder.build());
    }
}
