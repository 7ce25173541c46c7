/*
 * Toggles a bookmark for one object in a detail-screen button grid and keeps its reminder alarm in
 * step. onButtonClick checks sign-in, looks up the local bookmark key for the object, then either
 * inserts a record (logging analytics and, for type 1, posting to gaming on a background thread
 * and scheduling a reminder) or removes it. Removing a bookmark that has notes goes through
 * RemoveBookmarkDialog, whose answer reaches onDialogButtonClick; that path reuses the callback,
 * dialog and record key stored by the earlier onButtonClick. checkData sets the highlight flag
 * that getPicture reads.
 */
package com.jalralor.showcase.detailbuttongroup.buttons;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.jalralor.showcase.R;
import com.jalralor.showcase.analytsicTrack.AnalyticTrackFunction;
import com.jalralor.showcase.bookmark.Bookmark;
import com.jalralor.showcase.detailbuttongroup.CustomButton;
import com.jalralor.showcase.detailbuttongroup.CustomGridViewHolder;
import com.jalralor.showcase.obj.SessionObject;
import com.jalralor.showcase.pushnotifications.PushNotificationReceiver;
import com.jalralor.showcase.ui1.dialogs.CustomSignInAlertDialog;
import com.jalralor.showcase.ui1.dialogs.RemoveBookmarkDialog;
import com.jalralor.showcase.ui1.gaming.GamingRoutine;
import com.jalralor.showcase.ui1.planner.UserPreferenceSetting;
import com.jalralor.showcase.ui1.socialfeed.SecurityTokenRoutine;
import com.jalralor.showcase.utils.Formatter;
import com.jalralor.showcase.utils.InternetHelper;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;

public class BookmarkButton extends CustomButton implements RemoveBookmarkDialog.onButtonClickCallBack {
    private static final String STAMP = "YOUR_GAMING_STAMP_TOKEN";


    /**
     * Values the removal dialog passes to onDialogButtonClick to report which button was pressed.
     */
    public static final int YES = 1;
    public static final int NO = 0;
    /**
     * Intent extra key under which the reminder alarm carries objectKeyId to
     * PushNotificationReceiver.
     */
    public static final String SESSION_NOTIFICATION_EXTRA = "session_notification_extra";

    private final String objectKeyId;
    private final int bookmarkType;
    private final Activity activity;
    private final Context context;
    /**
     * Set only by checkData; onButtonClick does not change it, so the icon shows the state as of
     * the last checkData call.
     */
    private boolean isHighlighted = false;
    private final int highlightedImage;
    /**
     * Record key found by the latest onButtonClick, read again by onDialogButtonClick once the
     * user answers the dialog.
     */
    private String bookmarkRecordDatabaseKey;
    /**
     * Removal dialog, dismissed by onDialogButtonClick for both YES and NO.
     */
    private AlertDialog ad;
    private CustomGridViewHolder.Callback callback;

    /**
     * Database lookups use the application context, while dialogs, system services and analytics
     * use the activity.
     */
    public BookmarkButton(Activity activity, int type, String objectKeyId) {
        super(activity.getApplicationContext());
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.bookmarkType = type;
        this.objectKeyId = objectKeyId;
        this.defaltImage = R.drawable.bookmark;
        this.highlightedImage = R.drawable.bookmark_filled;
        this.label = "Bookmark";
    }

    public void checkData() {
        // A null or empty key means no bookmark is stored for this object.
        isHighlighted = !TextUtils.isEmpty(Bookmark.findBookmarkDbKeyIdBYObjectKey(context, objectKeyId));
    }

    @Override
    public int getPicture() {
        return isHighlighted ? this.highlightedImage : this.defaltImage;
    }

    public void onButtonClick(CustomGridViewHolder.Callback callback) {
        // Returns before the callback is stored, so a signed-out user gets only the sign-in prompt
        // and no updateUI.
        if (!isLoggedIn()) {
            new CustomSignInAlertDialog(activity, context).build().show();
            return;
        }

        this.callback = callback;
        // Whether this key is empty decides between adding and removing.
        bookmarkRecordDatabaseKey = Bookmark.findBookmarkDbKeyIdBYObjectKey(context, objectKeyId);

        //add bookmark
        if (TextUtils.isEmpty(bookmarkRecordDatabaseKey)) {
            Bookmark.insertBookmarkRecordToDb(context, bookmarkType, objectKeyId);
            // The key is read back after the insert so the analytics payload can name the new
            // record.
            String uuid = Bookmark.findBookmarkDbKeyIdBYObjectKey(context, objectKeyId);
            // For objectKeyId "abc" and type 1 this builds
            // "method=execute_bookmark_notes&action=insert&record_key=<key>&link_key=abc&subtype=1".
            String data = "method=execute_bookmark_notes" +
                    "&action=insert" +
                    "&record_key=" +
                    uuid +
                    "&link_key=" +
                    objectKeyId +
                    "&subtype=" +
                    bookmarkType;
            AnalyticTrackFunction.execute(activity, "execute_bookmark_notes", data);

            // session bookmarks also post to gaming and schedule a reminder alarm
            if (bookmarkType == 1) {
                // Token lookup and posting run off the UI thread; if the token lookup throws,
                // token stays null and the post still runs when internet is reachable.
                new Thread(() -> {
                    String token = null;
                    try {
                        token = new SecurityTokenRoutine(activity).findToken();
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                    if (InternetHelper.isInternetAccessible(activity.getApplicationContext())) {
                        GamingRoutine.postBookmarkedSessionGaming(activity, token, STAMP);
                    }
                }).start();
                SessionObject session = SessionObject.findSessionObjectByKeyId(activity.getApplicationContext(), objectKeyId);
                if (session != null) {
                    if (!TextUtils.isEmpty(session.getSessionStartTime())) {
                        // Start times are expected as "yyyy-MM-dd HH:mm:ss" and the parsed date is
                        // used without a null check.
                        Date resultDate = Formatter.parseDate(session.getSessionStartTime(), "yyyy-MM-dd HH:mm:ss");
                        long eventTime = resultDate.getTime();
                        // A lead time of zero means the user wants no reminder, so no alarm is
                        // set.
                        long diff = new UserPreferenceSetting(activity.getApplicationContext()).getMillisecondBeforeAlert();

                        if (diff != 0) {
                            // With a 10:00 start and a lead of 900000 ms, the alarm fires at
                            // 09:45; if 09:45 has already passed, none is set.
                            long notificationTime = eventTime - diff;
                            Date currentDate = Calendar.getInstance().getTime();
                            if (notificationTime > currentDate.getTime()) {
                                AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                                Intent i = new Intent(activity.getApplicationContext(), PushNotificationReceiver.class);
                                i.putExtra(SESSION_NOTIFICATION_EXTRA, objectKeyId);
                                // Request code objectKeyId.hashCode() with FLAG_UPDATE_CURRENT
                                // lets a later bookmark of the same object replace this alarm and
                                // lets cancelNotification match it.
                                PendingIntent pi = PendingIntent.getBroadcast(activity.getApplicationContext(), objectKeyId.hashCode(), i, PendingIntent.FLAG_UPDATE_CURRENT);
                                am.setExact(AlarmManager.RTC_WAKEUP, notificationTime, pi);
                            }
                        }
                    }
                }
            }

        } else {
            //remove bookmark
            int countNote = Bookmark.findNotedFromDbByDbKeyId(context, bookmarkRecordDatabaseKey).length();
            // When notes exist, removal waits for the dialog's answer, while updateUI below still
            // runs right away.
            if (countNote > 0) {
                RemoveBookmarkDialog dialog = new RemoveBookmarkDialog(this.activity);
                dialog.setOnButtonClickCallBack(this);
                ad = dialog.build();
                ad.show();
            } else {
                // The alarm is cancelled before the record goes, for any bookmark type.
                cancelNotification();
                Bookmark.removeBookmarkRecordFromDb(context, bookmarkRecordDatabaseKey);
                String data = "method=execute_bookmark_notes" +
                        "&action=update_bookmark" +
                        "&record_key=" +
                        bookmarkRecordDatabaseKey +
                        "&link_key=" +
                        objectKeyId +
                        "&subtype=" +
                        bookmarkType;
                AnalyticTrackFunction.execute(activity, "execute_bookmark_notes", data);
            }
        }

        // Runs after an insert, a direct removal, or after the dialog is shown.
        callback.updateUI();
    }

    @Override
    public void onDialogButtonClick(int button) {
        // Any value other than YES or NO is ignored and leaves the dialog open.
        switch (button) {
            case YES:
                cancelNotification();
                Bookmark.removeBookmarkRecordFromDb(context, bookmarkRecordDatabaseKey);
                String data = "method=execute_bookmark_notes" +
                        "&action=update_bookmark" +
                        "&record_key=" +
                        bookmarkRecordDatabaseKey +
                        "&link_key=" +
                        objectKeyId +
                        "&subtype=" +
                        bookmarkType;
                AnalyticTrackFunction.execute(activity, "execute_bookmark_notes", data);
                ad.dismiss();
                callback.updateUI();
                break;
            case NO:
                ad.dismiss();
                break;

        }
    }

    /**
     * Rebuilds the alarm's PendingIntent from the same receiver class and request code; extras are
     * not part of intent matching, so this finds the alarm set with the extra.
     */
    private void cancelNotification() {
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(activity.getApplicationContext(), PushNotificationReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(activity.getApplicationContext(), objectKeyId.hashCode(), i, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pi);
    }
}
