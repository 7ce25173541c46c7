package com.jalralor.showcase.messaging.messagingViewHolders;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalralor.showcase.R;
import com.jalralor.showcase.messaging.MessagingHelper;
import com.jalralor.showcase.messaging.obj.ChatObject;
import com.jalralor.showcase.messaging.obj.MessageObject;
import com.jalralor.showcase.messaging.privateMessages.ConversationActivity;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.DebouncedOnClickListener;
import com.jalralor.showcase.utils.DisplayTime;
import com.jalralor.showcase.webservices.type.ImageWebservices;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * Row for one chat thread: avatar, recipient text, last-message preview, relative time and an
 * unread indicator. Tapping the row opens that thread in ConversationActivity.
 */
public class ChatThreadViewHolder extends RecyclerView.ViewHolder {

    View view;
    TextView textViewRecipientName;
    TextView textViewTimestamp;
    ImageView imageViewRecipientImage;
    TextView textViewLastMessage;
    ImageView imageViewReceivedIndicator;

    public ChatThreadViewHolder(View view) {
        super(view);

        this.view = view;
        textViewRecipientName = view.findViewById(R.id.textView_recipient_name);
        textViewTimestamp = view.findViewById(R.id.textView_time);
        imageViewRecipientImage = view.findViewById(R.id.imageView_recipient_image);
        textViewLastMessage = view.findViewById(R.id.textView_last_message);
        imageViewReceivedIndicator = view.findViewById(R.id.imageView_received_indicator);
    }

    /**
     * lastMessage may be null; the preview and time are then cleared. Every view set here is
     * reassigned on each bind, so a recycled row shows the current thread.
     */
    public void bind(Activity activity, ChatObject chatObject, MessageObject lastMessage) {
        KeyKeeper keyKeeper = KeyKeeper.getInstance(activity.getApplicationContext());

        // For private chats the avatar comes from the participants. Null entries and the current
        // user's key are skipped. If several others remain, each load targets the same ImageView,
        // so the last one in the list is shown.
        if (chatObject.getType().equals("private_chat")) {

            List<String> participants = chatObject.getParticipants();
            for (String participant : participants) {
                if (participant != null && !participant.equals(keyKeeper.getUserKey())) {
                    String cardImage = ImageWebservices.getInstance(activity).getCrmImage(participant);

                    Glide.with(activity)
                            .load(cardImage)
                            .placeholder(R.drawable.noface01)
                            .centerCrop()
                            .into(imageViewRecipientImage);
                }
            }
        } else  {
            // Chats of any other type show the chat's own logo.
            String cardImage = chatObject.getLogo();
            Glide.with(activity)
                    .load(cardImage)
                    .placeholder(R.drawable.noface01)
                    .centerCrop()
                    .into(imageViewRecipientImage);
        }


        String recipentString = MessagingHelper.getRecipientText(activity, chatObject);
        textViewRecipientName.setText(recipentString);
        if (lastMessage != null) {
            List<String> readers = lastMessage.getReadersArray();
            // The indicator is hidden once the current user's key is in the last message's readers
            // list. Otherwise it stays visible.
            if (readers.contains(KeyKeeper.getInstance(activity).getUserKey())) {
                imageViewReceivedIndicator.setVisibility(View.GONE);
            } else {
                imageViewReceivedIndicator.setVisibility(View.VISIBLE);
            }

            // Message text is URL-decoded as UTF-8 for display. For example, "Hi%21+there" becomes
            // "Hi! there".
            if (lastMessage.getMessage() != null && !lastMessage.getMessage().isEmpty()) {
                try {
                    textViewLastMessage.setText(URLDecoder.
                            decode(lastMessage.getMessage(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (lastMessage.getImage() != null && !lastMessage.getImage().isEmpty()) {
                // A message with no text but with an image gets a fixed preview instead.
                textViewLastMessage.setText("Attachment: 1 image");
            } else {
                textViewLastMessage.setText("");
            }

            String time = DisplayTime.sinceCreated(lastMessage.getTimestamp());
            textViewTimestamp.setText(time);

        } else {
            // Cleared so a recycled row does not keep a previous thread's preview and time.
            textViewLastMessage.setText("");
            textViewTimestamp.setText("");
        }
        // Debounced at 500 so a quick double tap does not start the conversation twice.
        view.setOnClickListener(new DebouncedOnClickListener(500) {
            @Override
            public void onDebouncedClick(View v) {
                Intent intent = new Intent(activity, ConversationActivity.class);
                // ConversationActivity receives the thread only through the "session_key" extra.
                intent.putExtra("session_key", chatObject.getSession_key());
                activity.startActivity(intent);
            }
        });

    }
}
