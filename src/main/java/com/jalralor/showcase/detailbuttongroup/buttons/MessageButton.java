/*
 * Opens a conversation screen from a detail view, choosing the path by the runtime type of the
 * wrapped object. For an Attendee, it looks for a stored chat whose participant list matches the
 * current user plus the attendee. If one exists, it reloads that chat through MessagingAsyncTask
 * and then opens ConversationActivity; otherwise it builds a new ChatObject and hands it to the
 * task. For an Exhibitor or SessionObject, updateOrDownloadChat checks the local user_chats table
 * for the key, asks the task to fetch the chat when it is absent, and checks again before opening.
 * Every branch runs only after an internet check, and failures appear as alert dialogs on the held
 * Activity.
 */
package com.jalralor.showcase.detailbuttongroup.buttons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.detailbuttongroup.CustomButton;
import com.jalralor.showcase.messaging.MessagingAsyncTask;
import com.jalralor.showcase.messaging.MessagingHelper;
import com.jalralor.showcase.messaging.obj.ChatObject;
import com.jalralor.showcase.messaging.privateMessages.ConversationActivity;
import com.jalralor.showcase.obj.Attendee;
import com.jalralor.showcase.obj.Exhibitor;
import com.jalralor.showcase.obj.SessionObject;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.persistent.User;
import com.jalralor.showcase.utils.FeaturePermission;
import com.jalralor.showcase.utils.InternetHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class MessageButton extends CustomButton {
    public static final int EXHIBITOR = 2;
    public static final int ATTENDEE = 1;
    /**
     * Expected to be an Attendee, Exhibitor or SessionObject; any other type makes onButtonClick
     * do nothing after the connectivity check.
     */
    private final Object object;
    /**
     * Dialogs and the ConversationActivity launch both use this Activity, so it must still be
     * alive when a task callback fires; displayErrorMessage checks that before showing anything.
     */
    private final Activity activity;

    public MessageButton(Activity activity, Object object) {
        super(activity.getApplicationContext());
        this.activity = activity;
        this.object = object;
        defaltImage = R.drawable.message;
    }

    @Override
    public int getPicture() {
        return defaltImage;
    }

    public void onButtonClick() {
        // Connectivity is checked first, so no database lookup or task starts while offline.
        if (!InternetHelper.isInternetAccessible((Context) Objects.requireNonNull(activity))) {
            displayErrorMessage("Error", "No internet connectivity detected. Please make sure you have internet access and try again");
            return;
        }

        User user = new User(activity.getApplicationContext());
        KeyKeeper keyKeeper = KeyKeeper.getInstance(activity.getApplicationContext());
        new FeaturePermission(activity.getApplicationContext());
        String userKey = keyKeeper.getUserKey();
        // If the user is not logged in, the attendee branch does nothing and shows no message.
        if (object instanceof Attendee) {

            // Grab the profile info
            Attendee profile = (Attendee) object;

            // Check to make sure we are logged in
            if (user.isLoggedIn()) {

                // create an array list with the people we will be talking too
                List<String> participants = new ArrayList<>();
                // Order here does not matter: getChatSessionKey compares lists both ways with
                // containsAll, so [me, them] matches a stored [them, me].
                participants.add(userKey);
                participants.add(profile.getParentKey());
                String sessionKey = getChatSessionKey(participants);

                // An empty key means no stored chat has exactly these participants.
                if (!TextUtils.isEmpty(sessionKey)) {
                    // Known chat: the task gets only the key, and its Boolean result decides
                    // whether the conversation opens or an error dialog appears.
                    new MessagingAsyncTask(activity.getApplicationContext(), 500,
                            () -> {},
                            result -> openConversationActivity(result, sessionKey)).execute(sessionKey);
                } else {
                    // create new chat session
                    ChatObject chatObject = MessagingHelper.createNewChat(activity, participants, "Private Chat", "Private Chat", "private_chat", UUID.randomUUID().toString().toUpperCase());

                    // New chat: the task gets the ChatObject and the Activity, and both callbacks
                    // are empty, so this path never opens a conversation screen itself.
                    new MessagingAsyncTask(activity.getApplicationContext(), 400,
                            () -> {

                            },
                            result -> {
                            }).execute(chatObject, activity);
                }
            } // end log in check
        } else if (object instanceof Exhibitor) {

            Exhibitor exhibitor = (Exhibitor) object;
            // An exhibitor's own key id serves as the chat session key.
            updateOrDownloadChat(exhibitor.getKeyId());

        } else if (object instanceof SessionObject) {

            SessionObject session = (SessionObject) object;
            updateOrDownloadChat(session.getSessionKeyId());
        }
    }

    /**
     * Shared by the Exhibitor and SessionObject paths. A locally stored chat is opened through the
     * task built with 500. Otherwise the task built with 300 runs with the key and the Activity,
     * and when it completes the table is queried again: the chat opens only if the row now exists,
     * and "Messaging Unavailable" is shown if it does not. An empty key shows a generic error
     * without touching the database.
     */
    private void updateOrDownloadChat(String sessionKeyId) {
        // is there a session key_id
        if (!TextUtils.isEmpty(sessionKeyId)) {

            // check to see if we already have this thread in our database
            if (doesChatExist(sessionKeyId)) {

                // the chat is already stored locally
                new MessagingAsyncTask(activity.getApplicationContext(), 500,
                        () -> {},
                        result -> openConversationActivity(result, sessionKeyId)).execute(sessionKeyId);

            } else {
                // the chat is not in the local database yet, fetch it and check again
                new MessagingAsyncTask(activity.getApplicationContext(), 300,
                        () -> {

                        }, result -> {

                    // check again for a match in database
                    if (doesChatExist(sessionKeyId)) {

                        // we found a match
                        new MessagingAsyncTask(activity.getApplicationContext(), 500,
                                () -> {},
                                result1 -> openConversationActivity(result1, sessionKeyId)).execute(sessionKeyId);
                    } else {

                        // we can not connect to messaging for the live session
                        displayErrorMessage("Messaging Unavailable", "Messaging for this session has not been set up");
                    }
                }).execute(sessionKeyId, activity);
            }
        } else {
            displayErrorMessage("Error", "Unable to start a conversation");
        }
    }


    /**
     * connectionAvailable is unboxed, so the task must deliver a non-null Boolean. When it is
     * true, ConversationActivity starts with the key under the "session_key" extra.
     */
    private void openConversationActivity(Boolean connectionAvailable, String sessionKey) {
        if (connectionAvailable) {
            // open the activity
            Intent intent = new Intent(activity, ConversationActivity.class);
            intent.putExtra("session_key", sessionKey);
            activity.startActivity(intent);
        } else {
            displayErrorMessage("Error", "Unable to start a conversation");
        }
    }

    private void displayErrorMessage(String title, String message) {
        // Make sure to check the activity isn't destroyed before trying to create/show dialog
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            // If the activity is gone, the message is dropped rather than deferred.
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    // A null listener allows the button to dismiss the dialog and take no further action.
                    .setPositiveButton(android.R.string.ok, null)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
    }

    /**
     * Scans every row of user_chats, parses each participants column as a JSON string list with
     * Gson, and returns the session_key of the first row holding the same members as participants.
     * It returns an empty string when the table is empty or no row matches, which the caller tests
     * with TextUtils.isEmpty.
     */
    private String getChatSessionKey(List<String> participants) {
        String sessionKey;
        Type listType = new TypeToken<List<String>>() {
        }.getType();

        // get session key from formatted list
        Cursor cursor = DatabaseHelper.getInstance(activity.getApplicationContext()).db.rawQuery("SELECT user_chats.participants, user_chats.session_key FROM USER_DB.user_chats", null);

        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                String participantsString = cursor.getString(cursor.getColumnIndex("participants"));
                sessionKey = cursor.getString(cursor.getColumnIndex("session_key"));

                Gson gson = new Gson();
                List<String> listFromDB = gson.fromJson(participantsString, listType);

                // Two-way containsAll acts as set equality that ignores order and duplicates, so a
                // stored ["b","a","a"] matches ["a","b"].
                if (participants.containsAll(listFromDB) && listFromDB.containsAll(participants)) {
                    // Closed here because returning early skips the close after the loop.
                    cursor.close();
                    return sessionKey;
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        return "";
    }

    /**
     * True when at least one user_chats row has this session_key; the key is bound as a query
     * argument, not concatenated.
     */
    private boolean doesChatExist(String sessionKey) {
        Cursor cursor = DatabaseHelper.getInstance(activity.getApplicationContext()).db.rawQuery("SELECT * FROM USER_DB.user_chats WHERE user_chats.session_key = ? ", new String[]{sessionKey});

        boolean exist = false;
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            exist = true;
        }

        cursor.close();
        return exist;
    }

    @Override
    public String getLabel() {
        return "Message";
    }
}
