/*
 * Shows one chat thread and sends messages to it. onCreate finishes at once without a session key;
 * otherwise it titles the bar from the locally stored chat row and shows the locally stored
 * messages. It then runs an UPDATE_SPECIFIC_CHAT task and shows them again when the task returns.
 * Each display scrolls to the newest message and marks it read through an EDIT_SPECIFIC_MESSAGE
 * task. Sending builds a message from the text and the attached picture, clears the bar and runs
 * SEND_AND_SAVE_MESSAGE; callbacks check isDestroyed before touching views.
 */
package com.jalralor.showcase.messaging.privateMessages;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.feed.FeedAddPostActivity;
import com.jalralor.showcase.messaging.MessageAdapter;
import com.jalralor.showcase.messaging.MessagingAsyncTask;
import com.jalralor.showcase.messaging.MessagingHelper;
import com.jalralor.showcase.messaging.MessagingImageDetailActivity;
import com.jalralor.showcase.messaging.messagingViewHolders.MessageViewHolder;
import com.jalralor.showcase.messaging.obj.ChatObject;
import com.jalralor.showcase.messaging.obj.MessageObject;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.utils.StatusBarUtilsKt;
import com.jalralor.showcase.utils.ToolBarUtilsKt;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * One chat thread (extra "session_key"): its messages from USER_DB, refreshed from the server on open,
 * and a bottom bar to send text and/or a picture.
 */
public class ConversationActivity extends AppCompatActivity implements MessageViewHolder.ClickHandler {

    /**
     * Request code for the picture chooser; onActivityResult ignores any other.
     */
    private static final int PICK_IMAGE = 110;

    private String sessionKey;
    private MessageAdapter messageAdapter;
    private RecyclerView recyclerView;
    private EditText editTextMessage;
    private ImageView imageViewAddedImage;
    private View relativeLayoutAddedImage;
    /**
     * The attached picture, null when none; setPicture is its only writer, so the preview stays in
     * step with it.
     */
    private Bitmap picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionKey = getIntent().getStringExtra("session_key");
        // Finishing before setContentView means no views or queries are set up without a thread to
        // show.
        if (TextUtils.isEmpty(sessionKey)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_private_conversation);
        Theme theme = Theme.getInstance(this);
        StatusBarUtilsKt.setTransparentStatusBar(this, theme.getThemeColorTop());
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ToolBarUtilsKt.setToolBarForDetail(getSupportActionBar(), this, theme.getThemeColorTop());
        ToolBarUtilsKt.setToolBarBackground(toolbar, theme);

        List<ChatObject> chats = MessagingHelper.getChatsFromDb(this,
                "SELECT * FROM USER_DB.user_chats WHERE session_key = " + DatabaseUtils.sqlEscapeString(sessionKey));
        // With no local row, getRecipientText receives null.
        getSupportActionBar().setTitle(MessagingHelper.getRecipientText(this, chats.isEmpty() ? null : chats.get(0)));

        recyclerView = findViewById(R.id.recyclerview_message_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Fills from the bottom, so a short thread sits at the bottom of the list.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        messageAdapter = new MessageAdapter(this, this);
        recyclerView.setAdapter(messageAdapter);

        editTextMessage = findViewById(R.id.editText_message);
        imageViewAddedImage = findViewById(R.id.imageView_added_image);
        relativeLayoutAddedImage = findViewById(R.id.relativeLayout_added_image);
        findViewById(R.id.imageView_add_image_button).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
        });
        findViewById(R.id.imageView_remove_added_image).setOnClickListener(v -> setPicture(null));
        findViewById(R.id.textView_send).setOnClickListener(v -> sendMessage());

        displayMessages();
        // The refresh result is not inspected: the list is re-read from the database either way,
        // unless the activity is gone.
        new MessagingAsyncTask(getApplicationContext(), MessagingAsyncTask.UPDATE_SPECIFIC_CHAT, () -> {
        }, success -> {
            if (!isDestroyed()) displayMessages();
        }).execute(sessionKey);
    }

    private void displayMessages() {
        // oldest first
        List<MessageObject> messages = MessagingHelper.getMessageList(this,
                QueryLibrary.UserDb.with(this).findMessagesBySessionKey(sessionKey, false));
        messageAdapter.updateData(messages);
        // An empty thread has nothing to scroll to or mark read.
        if (messages.isEmpty()) return;
        recyclerView.scrollToPosition(messages.size() - 1);
        markAsRead(messages.get(messages.size() - 1));
    }

    /**
     * Adds the user to the readers of the last message, which clears the unread dot of the chat list.
     */
    private void markAsRead(MessageObject lastMessage) {
        String userKey = KeyKeeper.getInstance(this).getUserKey();
        // A null readers list is replaced by a new one; otherwise the message's own list is
        // extended in place.
        List<String> readers = lastMessage.getReadersArray() == null ? new ArrayList<>() : lastMessage.getReadersArray();
        // If the user is already a reader no task runs, so showing the thread again after a
        // refresh does not resend the edit.
        if (readers.contains(userKey)) return;
        readers.add(userKey);
        lastMessage.setReadersArray(readers);
        new MessagingAsyncTask(getApplicationContext(), MessagingAsyncTask.EDIT_SPECIFIC_MESSAGE, () -> {
        }, success -> {
        }).execute(lastMessage);
    }

    private void sendMessage() {
        String text = editTextMessage.getText().toString().trim();
        // Example: text of only spaces trims to empty, so with no picture nothing is sent; a
        // picture alone is enough.
        if (text.isEmpty() && picture == null) return;
        MessageObject message = MessagingHelper.createNewMessage(this, sessionKey, text, false, false, picture);
        // The bar is cleared at once; the text is kept in a local so a failed send can put it
        // back, while the picture stays cleared.
        editTextMessage.setText("");
        setPicture(null);
        new MessagingAsyncTask(getApplicationContext(), MessagingAsyncTask.SEND_AND_SAVE_MESSAGE, () -> {
        }, success -> {
            if (isDestroyed()) return;
            if (success) {
                displayMessages();
            } else {
                editTextMessage.setText(text);
                Toast.makeText(this, "Your message could not be sent, please try again", Toast.LENGTH_SHORT).show();
            }
        }).execute(message);
    }

    private void setPicture(Bitmap bitmap) {
        picture = bitmap;
        imageViewAddedImage.setImageBitmap(bitmap);
        relativeLayoutAddedImage.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled chooser and results without a content URI.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        Bitmap bitmap = FeedAddPostActivity.loadPicture(this, data.getData(), 500);
        // A null bitmap means the picture could not be loaded; the current attachment is left as
        // it was.
        if (bitmap == null) {
            Toast.makeText(this, "Could not open the picture", Toast.LENGTH_SHORT).show();
        } else {
            setPicture(bitmap);
        }
    }

    @Override
    public void onImageClick(MessageObject messageObject) {
        Intent intent = new Intent(this, MessagingImageDetailActivity.class);
        intent.putExtra(MessagingImageDetailActivity.MESSAGE_IMAGE, messageObject.getImage());
        startActivity(intent);
    }

    @Override
    public void onLongClick(MessageObject messageObject) {
        // Messages without text have nothing to copy.
        if (TextUtils.isEmpty(messageObject.getMessage())) return;
        try {
            // The text is decoded as URL-encoded UTF-8 before copying: a%2Bb becomes a+b, and a+b
            // becomes a b.
            String text = URLDecoder.decode(messageObject.getMessage(), "UTF-8");
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("message", text));
            Toast.makeText(this, "Message copied", Toast.LENGTH_SHORT).show();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish, not onBackPressed, closes the thread.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
