/*
 * Caches the three text views of a discussion board menu row, found by id once in the constructor
 * and returned unchanged by the getters. The holder sets no text or listeners, so the adapter must
 * attach click handling to each returned view. The fields are package-private, so classes in this
 * package can also read them directly.
 */
package com.jalralor.showcase.messaging.messagingViewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class DiscussionBoardMenuViewHolder extends RecyclerView.ViewHolder {

    TextView textViewMyGroupsButton;
    TextView textViewAvailableGroupsButton;
    TextView textViewSearch;

    public DiscussionBoardMenuViewHolder(View view) {
        super(view);
        textViewMyGroupsButton = view.findViewById(R.id.textView_my_groups_button);
        textViewAvailableGroupsButton = view.findViewById(R.id.textView_available_groups_button);
        textViewSearch = view.findViewById(R.id.textView_search_button);
    }

    public TextView getTextViewMyGroupsButton() {
        return textViewMyGroupsButton;
    }

    public TextView getTextViewAvailableGroupsButton() {
        return textViewAvailableGroupsButton;
    }

    public TextView getTextViewSearch() {
        return textViewSearch;
    }
}
