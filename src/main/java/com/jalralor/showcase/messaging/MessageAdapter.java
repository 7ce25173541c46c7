package com.jalralor.showcase.messaging;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.messaging.messagingViewHolders.MessageViewHolder;
import com.jalralor.showcase.messaging.obj.MessageObject;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.viewHolders.DefaultViewHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * MessageAdapter used to display individual chat messages. This supports multiple view holder types
 * Messages sent and received
 * Chat requests sent and received
 */

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types for the four holder layouts; any other value falls back to DefaultViewHolder.
     */
    private static final int MESSAGE_BUBBLE_SENT = 1;
    private static final int MESSAGE_BUBBLE_RECEIVED = 2;
    private static final int VIDEO_CHAT_REQUEST_SENT = 3;
    private static final int VIDEO_CHAT_REQUEST_RECEIVED = 4;

    private List<MessageObject> messageList = new ArrayList<>();

    private final Activity activity;
    private final MessageViewHolder.ClickHandler clickHandler;

    /**
     * Construct an adapter of type RecycleView.ViewHolder. This allows us to show more than one
     * type of view holder depending on who sent the message and the type of message it is,
     * direct messages or video chat requests
     *
     * @param activity we are being created in
     * @param handler  to receive click events.
     */
    public MessageAdapter(Activity activity, MessageViewHolder.ClickHandler handler) {
        this.activity = activity;
        clickHandler = handler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case MESSAGE_BUBBLE_SENT:
                View messageBubbleSent = layoutInflater.inflate(R.layout.view_message_bubble_sent, parent, false);
                viewHolder = new MessageViewHolder(messageBubbleSent);
                break;
            case MESSAGE_BUBBLE_RECEIVED:
                View messageBubbleReceived = layoutInflater.inflate(R.layout.view_message_bubble_received, parent, false);
                viewHolder = new MessageViewHolder(messageBubbleReceived);
                break;
            case VIDEO_CHAT_REQUEST_SENT:
                View videoChatRequestSent = layoutInflater.inflate(R.layout.view_video_chat_request_sent, parent, false);
                viewHolder = new MessageViewHolder(videoChatRequestSent);
                break;
            case VIDEO_CHAT_REQUEST_RECEIVED:
                View videoChatRequestReceived = layoutInflater.inflate(R.layout.view_video_chat_request_received, parent, false);
                viewHolder = new MessageViewHolder(videoChatRequestReceived);
                break;
            default:
                //Fallback view holder for unknown view types.
                View default_view_holder = layoutInflater.inflate(R.layout.view_holder, parent, false);
                viewHolder = new DefaultViewHolder(default_view_holder);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast assumes every item was given one of the four message view types.
        final MessageObject messageObject = messageList.get(position);

        ((MessageViewHolder) holder).bind(activity, messageObject, clickHandler);
    }

    @Override
    public int getItemCount() {
        // updateData stores whatever list it is given, so the list can be null here.
        if (messageList == null)
            return 0;

        return messageList.size();
    }

    @Override
    public int getItemViewType(int position) {

        KeyKeeper keyKeeper = KeyKeeper.getInstance(activity.getApplicationContext());

        if (messageList != null && messageList.get(position) != null) {

            final MessageObject messageObject = messageList.get(position);

            // The video chat check comes before the sender check, so a request never renders as a
            // plain bubble. The sender's key compared with the current user's key decides sent or
            // received.
            if (isVideoChatRequest(messageObject)) {
                if (messageObject.getSender().getKeyId().equals(keyKeeper.getUserKey())) {
                    return VIDEO_CHAT_REQUEST_SENT;
                }
                return VIDEO_CHAT_REQUEST_RECEIVED;
            } else if (messageObject.getSender().getKeyId().equals(keyKeeper.getUserKey())) {
                return MESSAGE_BUBBLE_SENT;
            }
            return MESSAGE_BUBBLE_RECEIVED;
        }

        return -1;
    }

    /**
     * This checks if a message is a an auto generated message regarding a video chat request.
     *
     * @param messageObject To check
     * @return True if video chat request false otherwise.
     */
    private boolean isVideoChatRequest(MessageObject messageObject) {

        if (!TextUtils.isEmpty(messageObject.getMessage())) {

            try {
                String message = URLDecoder.decode(messageObject.getMessage(), "UTF-8");
                if (message.equalsIgnoreCase("I am in the video chat") || message.equalsIgnoreCase("I have left the video chat")) {
                    return true;
                }
            } catch (UnsupportedEncodingException ignored) {
            }
        }

        return false;
    }

    public void updateData(List<MessageObject> messages) {
        // The given list is kept as is and the whole view is redrawn.
        messageList = messages;
        notifyDataSetChanged();
    }
}
