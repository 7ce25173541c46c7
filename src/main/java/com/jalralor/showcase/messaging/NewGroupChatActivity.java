/*
 * Screen for setting up a group chat: the user names it and picks participants one at a time from
 * a contacts screen. Each picked Attendee comes back as JSON in the activity result, is checked
 * against the current list, and is shown in ChatParticipantsAdapter. Creating the chat requires a
 * name and at least two picked people. It builds a ChatObject whose participant ids begin with the
 * current user, then runs MessagingAsyncTask in CREATE_AND_OR_DOWNLOAD_CHAT mode, which opens the
 * conversation on success; this screen then closes.
 */
package com.jalralor.showcase.messaging;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.messaging.obj.ChatObject;
import com.jalralor.showcase.messaging.privateMessages.ChatParticipantsAdapter;
import com.jalralor.showcase.obj.Attendee;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.ui1.dialogs.CustomErrorDialog;
import com.jalralor.showcase.ui1.individual.attendee.v6AttendeeAdapter;
import com.jalralor.showcase.utils.ColorUtilsKt;
import com.jalralor.showcase.utils.StatusBarUtilsKt;
import com.jalralor.showcase.utils.ToolBarUtilsKt;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class NewGroupChatActivity extends AppCompatActivity implements v6AttendeeAdapter.ClickCallBack {

    private Activity activity;
    public static final int CONTACTS_ACTIVITY_REQUEST_CODE = 1;
    private ChatParticipantsAdapter chatParticipantsAdapter;
    private TextInputEditText chatNameEditText;
    /**
     * Holds only the people picked here; the current user is added separately when the chat is
     * created.
     */
    private final List<Attendee> participants = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_group_chat);
        StatusBarUtilsKt.setTransparentStatusBar(this, Theme.getInstance(this).getThemeColorTop());
        Toolbar toolbar = findViewById(R.id.new_group_chat_toolbar);
        setSupportActionBar(toolbar);
        ToolBarUtilsKt.setToolBarForDetail(getSupportActionBar(), this, Theme.getInstance(this).getThemeColorTop());
        ToolBarUtilsKt.setToolBarBackground(toolbar, Theme.getInstance(this));

        activity = this;

        chatNameEditText = findViewById(R.id.chat_name_edit_text);
        LinearLayout addParticipantsButton = findViewById(R.id.add_participants_button);
        RecyclerView recyclerView = findViewById(R.id.new_chat_recycler_view);
        MaterialButton createChatButton = findViewById(R.id.create_new_chat_button);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter is created with this activity as its ClickCallBack, so row taps and removals
        // come back to onItemClick and onRemoveItemClick.
        chatParticipantsAdapter = new ChatParticipantsAdapter(true, this);
        recyclerView.setAdapter(chatParticipantsAdapter);
        chatParticipantsAdapter.updateData(participants);

        addParticipantsButton.setOnClickListener(v -> {
            Intent intent = new Intent(activity, ConversationContactsActivity.class);
            // extra for returning the attendee
            intent.putExtra("NEW_GROUP_CHAT_PARTICIPANT", true);
            startActivityForResult(intent, CONTACTS_ACTIVITY_REQUEST_CODE);
        });

        // set button tint to app color
        Drawable wrappedDrawable = DrawableCompat.wrap(createChatButton.getBackground());
        // mutate() gives this button its own drawable state, so the tint does not spread to other
        // views that share the same background.
        wrappedDrawable.mutate();
        DrawableCompat.setTint(wrappedDrawable, Theme.getInstance(getApplicationContext()).getThemeColorTop());
        wrappedDrawable.setBounds(0, 0, wrappedDrawable.getIntrinsicWidth(), wrappedDrawable.getIntrinsicHeight());

        // change text color to light or dark depending on app color for legibility
        if (ColorUtilsKt.isColorDark(Theme.getInstance(getApplicationContext()).getThemeColorTop())) {
            createChatButton.setTextColor(Color.WHITE);
        } else {
            createChatButton.setTextColor(Color.BLACK);
        }

        createChatButton.setOnClickListener(v -> {
            // The empty-name check runs only when getText() is non-null.
            if (chatNameEditText.getText() != null) {
                if (TextUtils.isEmpty(chatNameEditText.getText().toString())) {
                    new CustomErrorDialog(activity, "Sorry", "You must pick a group name").show();
                    return;
                }
            }
            // Two picked people plus the current user make at least three members.
            if (participants.size() < 2) {
                new CustomErrorDialog(activity, "Sorry", "You must select at least two people to be a group chat").show();
                return;
            }
            createAndSaveChat();
        });

    }

    private void createAndSaveChat() {
        KeyKeeper keyKeeper = KeyKeeper.getInstance(activity.getApplicationContext());
        List<String> participantIds = new ArrayList<>();
        // The current user's key goes first. For example, picking two people gives three ids: the
        // user key and then each participant's parent key, in the order they were added.
        participantIds.add(keyKeeper.getUserKey());
        for (Attendee participant : participants) {
            participantIds.add(participant.getParentKey());
        }
        // A new upper-case random UUID goes to createNewChat with the chat name and the
        // "group_chat" type.
        ChatObject chatObject = MessagingHelper.createNewChat(activity, participantIds, "Group Chat", chatNameEditText.getText().toString(), "group_chat", UUID.randomUUID().toString().toUpperCase());
        new MessagingAsyncTask(activity.getApplicationContext(), MessagingAsyncTask.CREATE_AND_OR_DOWNLOAD_CHAT, () -> {
        }, success -> {
            // On success the task has already started the conversation screen, so finishing here
            // removes this form from the back stack.
            if (success) {
                // chat created, close this screen
                finish();
            } else {
                // error, display error msg
                new CustomErrorDialog(activity, "Error", "An error has occurred. Please try again").show();
            }
        }).execute(chatObject, activity);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CONTACTS_ACTIVITY_REQUEST_CODE:
                    if (data != null && data.hasExtra("NEW_GROUP_CHAT_PARTICIPANT")) {
                        String chatParticipantJson = data.getStringExtra("NEW_GROUP_CHAT_PARTICIPANT");

                        Gson gson = new Gson();
                        // The picked contact arrives as Gson JSON and is rebuilt into an Attendee.
                        Attendee chatParticipant = gson.fromJson(chatParticipantJson, Attendee.class);
                        KeyKeeper keyKeeper = KeyKeeper.getInstance(activity.getApplicationContext());
                        boolean alreadyAdded = false;
                        // The picked person counts as the user themself when their key id equals
                        // the KeyKeeper parent keys; the loop below can also set this flag.
                        boolean trueAttendee = chatParticipant.getKeyId().equals(keyKeeper.getParentKeys());
                        // check to make sure this attendee isn't already added
                        for (Attendee participant : participants) {
                            if (chatParticipant.getKeyId().equals(participant.getKeyId())) {
                                alreadyAdded = true;
                                break;
                            } else if (participant.getKeyId().equals(keyKeeper.getParentKeys())) {
                                trueAttendee = true;
                                break;
                            }
                        }
                        if (alreadyAdded) {
                            new CustomErrorDialog(activity, "Error", "Attendee already added").show();
                            return;
                        }
                        if (trueAttendee) {
                            new CustomErrorDialog(activity, "Error", "No need to add yourself to the chat. You're automatically added").show();
                            return;
                        }
                        participants.add(chatParticipant);

                        // The adapter is handed the full list again after every change.
                        chatParticipantsAdapter.updateData(participants);
                    }
                    break;
                default:
                    break;
            }

        }
    }


    @Override
    public void onItemClick(Attendee attendee) {
        attendee.openDetailActivity(activity);
    }

    @Override
    public void onRemoveItemClick(Attendee attendee) {
        // List.remove(Object) finds the entry through Attendee.equals.
        participants.remove(attendee);
        chatParticipantsAdapter.updateData(participants);
    }
}
