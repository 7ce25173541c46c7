/*
 * Keeps the container and the count text of a participant-count row, found by id when the holder
 * is built so binding code can set the count and show or hide the container without searching
 * again. Nothing here formats the number, so callers must turn a count into text before setting
 * it.
 */
package com.jalralor.showcase.messaging.messagingViewHolders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class DiscussionBoardParticipantCountViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout linearLayoutDiscussionBoardParticipantCount;
    private TextView textViewCount;

    public DiscussionBoardParticipantCountViewHolder(View itemView) {
        super(itemView);
        linearLayoutDiscussionBoardParticipantCount = itemView.findViewById(R.id.linearLayout_discussion_board_participant_count);
        textViewCount = itemView.findViewById(R.id.textView_discussion_board_participant_count);
    }

    public LinearLayout getLinearLayoutDiscussionBoardParticipantCount() {
        return linearLayoutDiscussionBoardParticipantCount;
    }

    public TextView getTextViewCount() {
        return textViewCount;
    }
}
