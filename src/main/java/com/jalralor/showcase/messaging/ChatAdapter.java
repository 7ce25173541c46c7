/*
 * Binds a list of chat threads into a RecyclerView. updateData replaces the list and refreshes
 * every row. Non-null entries get the CHAT_THREAD type and a ChatThreadViewHolder, while null
 * entries get a default holder that is never bound. On bind, the chat's last message is read from
 * the local user database by session key and parsed by MessagingHelper. Private and exhibitor
 * chats without a message are collapsed to zero height and hidden, and the three group types are
 * always shown. The row height captured when a chat thread row is inflated is reused to restore
 * collapsed rows.
 */
package com.jalralor.showcase.messaging;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.messaging.messagingViewHolders.ChatThreadViewHolder;
import com.jalralor.showcase.messaging.obj.ChatObject;
import com.jalralor.showcase.messaging.obj.MessageObject;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.viewHolders.DefaultViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    /**
     * Can become null through updateData. getItemCount and getItemViewType both check for this, so
     * a null list shows zero rows.
     */
    private List<ChatObject> chatList = new ArrayList<>();

    private static final int CHAT_THREAD = 1;
    private static final int DEFAULT_THREAD = -1;

    /**
     * Starts as WRAP_CONTENT and is overwritten with the chat thread layout's declared height at
     * each inflation. setRowVisible restores a hidden row to this height.
     */
    private int rowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public ChatAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        RecyclerView.ViewHolder holder;

        switch (viewType) {
            case CHAT_THREAD: {
                view = inflater.inflate(R.layout.view_chat_thread, parent, false);
                rowHeight = view.getLayoutParams().height;
                holder = new ChatThreadViewHolder(view);
                break;
            }
            default: {
                view = inflater.inflate(R.layout.view_holder, parent, false);
                holder = new DefaultViewHolder(view);
                break;
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        // A null entry yields DEFAULT_THREAD, so the block below is skipped and the default holder
        // is left unbound.
        ChatObject chatObject = chatList.get(position);
        MessageObject chatLastMessage = null;

        if (viewType == CHAT_THREAD) {
            // Runs a database query on every bind of a chat row.
            chatLastMessage = getChatLastMessage(chatObject);

            // Private and exhibitor chats are only shown once they have a message
            switch (chatList.get(position).getType()) {
                case "private_chat":
                case "exhibitor":
                    setRowVisible(holder, chatLastMessage != null);
                    if (chatLastMessage != null)
                        ((ChatThreadViewHolder) holder).bind(activity, chatObject, chatLastMessage);
                    break;
                case "group_chat":
                case "session_group":
                case "discussion_group":
                    setRowVisible(holder, true);
                    ((ChatThreadViewHolder) holder).bind(activity, chatObject, chatLastMessage);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        if (chatList == null) return 0;
        return chatList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (chatList != null && chatList.get(position) != null) return CHAT_THREAD;
        return DEFAULT_THREAD;
    }

    /**
     * Keeps the given list by reference, so later changes to it by the caller show up on the next
     * bind. Every row is rebound.
     */
    public void updateData(List<ChatObject> newChatList) {
        chatList = newChatList;
        notifyDataSetChanged();
    }

    /**
     * Hiding needs both height 0 and GONE to collapse the row. Because holders are recycled, a row
     * hidden earlier must be set back to rowHeight and VISIBLE here.
     */
    private void setRowVisible(RecyclerView.ViewHolder holder, boolean visible) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        params.height = visible ? rowHeight : 0;
        holder.itemView.setLayoutParams(params);
        holder.itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private MessageObject getChatLastMessage(ChatObject chatObject) {
        // Fetches the stored message data for this chat's session key. MessagingHelper then picks
        // the last message from it, or returns null if there is none.
        String msgData = QueryLibrary.UserDb.with(activity.getApplicationContext())
                .findMessagesBySessionKey(chatObject.getSession_key(), true);
        return MessagingHelper.getChatLastMessage(activity, msgData);
    }
}
