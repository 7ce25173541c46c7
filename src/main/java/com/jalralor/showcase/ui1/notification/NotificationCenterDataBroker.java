/*
 * Loads the current show's active alerts from the local database and tracks which of them the user
 * has opened, keeping those keys in SharedPreferences. The constructor and update() both reread
 * the rows into a fresh list and reload the read-key set from storage. A read key is the alert key
 * with its creation time in milliseconds appended, and the adapter and view holder build the same
 * string to test and add entries.
 */
package com.jalralor.showcase.ui1.notification;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.NotificationV2;
import com.jalralor.showcase.persistent.KeyKeeper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NotificationCenterDataBroker {

    private List<NotificationV2> notificationList = new ArrayList<>();
    private static final String NOTIFICATION_THIS_HAS_BEEN_READ = "OLD_NOTIFICATION";
    /**
     * This Set instance is never replaced, only cleared and refilled, so a caller holding the
     * reference from getPastNotificationKeys sees every later reload and addition.
     */
    private Set<String> pastNotificationKeys = new HashSet<>();
    private Activity activity;
    private SharedPreferences sharedPreferences;

    public NotificationCenterDataBroker(Activity activity) {
        this.activity = activity;
        sharedPreferences = this.activity.getSharedPreferences(NotificationCenterDataBroker.class.getSimpleName(), Context.MODE_PRIVATE);
        getAllNotification();
        loadPastNotificationKeys();
    }

    public List<NotificationV2> getNotificationList() {
        return notificationList;
    }

    public Set<String> getPastNotificationKeys() {
        return pastNotificationKeys;
    }

    public void addPastNotificationKey(String notificationKey, long time) {
        // Parts are joined by plain concatenation: key "A7" created at 1000 ms becomes "A71000".
        // The whole set is written back with apply(), which saves in the background.
        pastNotificationKeys.add(notificationKey + time);
        sharedPreferences.edit().putStringSet(NOTIFICATION_THIS_HAS_BEEN_READ, pastNotificationKeys).apply();
    }

    public void addAllPastNotificationKey(List<String> listKeys) {
        pastNotificationKeys.addAll(listKeys);
        sharedPreferences.edit().putStringSet(NOTIFICATION_THIS_HAS_BEEN_READ, pastNotificationKeys).apply();
    }

    public void update() {
        getAllNotification();
        loadPastNotificationKeys();
    }

    private void loadPastNotificationKeys() {
        // Clearing first and then copying the stored values into this set drops any keys not in
        // storage. Later edits go to this set and are saved in full, not to the set returned here.
        Set<String> sp = sharedPreferences.getStringSet(NOTIFICATION_THIS_HAS_BEEN_READ, null);
        pastNotificationKeys.clear();
        if (sp != null) {
            pastNotificationKeys.addAll(sp);
        }
    }

    private void getAllNotification() {
        String showKey = KeyKeeper.getInstance(activity).getShowKey();
        // Reads only active rows for the current show with type 628, sub type 1 and a non-null
        // date and text, newest first.
        String query = "SELECT alerts.key_id, alerts.create_date, alerts.description " +
                "FROM SHOW_DB.alerts " +
                "WHERE  alerts.create_date is not null and alerts.description is not null and alerts.show_id = ? and alerts.active = 1 " +
                "and alerts.type = 628 and alerts.sub_type = 1 ORDER BY alerts.create_date desc";

        List<NotificationV2> tempNotificationList = new ArrayList<>();

        Cursor c = null;
        try {
            c = DatabaseHelper.getInstance(activity).db.rawQuery(query, new String[]{showKey});
            if (c.getCount() != 0) {
                if (c.moveToFirst()) {
                    do {
                        String keyId = c.getString(c.getColumnIndex("key_id"));
                        String createDate = c.getString(c.getColumnIndex("create_date"));
                        String description = c.getString(c.getColumnIndex("description"));

                        NotificationV2 notification = new NotificationV2();
                        notification.setKeyId(keyId);
                        notification.setCreatedDate(createDate);
                        notification.setDescription(description);
                        tempNotificationList.add(notification);
                    } while (c.moveToNext());
                }
            }
        } catch (Exception ex) {
            // A failure is only printed; rows read before it are kept, and with none read the list
            // ends up empty.
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // The list is swapped in only after the cursor is closed, so readers never see it while it
        // is still being filled.
        notificationList = tempNotificationList;
    }
}
