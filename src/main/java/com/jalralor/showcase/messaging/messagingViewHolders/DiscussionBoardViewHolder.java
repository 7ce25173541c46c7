/*
 * Holds the views of a discussion board list row: an image, the title, member and message counts,
 * a button label, an enter button and the row container. All of them are looked up by id once at
 * construction and exposed through getters. The adapter then binds text, images and click
 * listeners to the whole row or to the enter button alone.
 */
package com.jalralor.showcase.messaging.messagingViewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class DiscussionBoardViewHolder extends RecyclerView.ViewHolder {

    private ImageView imageViewDiscussionBoard;
    private TextView textViewGroupTitle;
    private TextView textViewMemberCount;
    private TextView textViewMessageCount;
    private TextView textViewButton;
    private RelativeLayout relativeLayoutEnterButton;
    private RelativeLayout relativeLayoutDiscussionBoard;


    public DiscussionBoardViewHolder(View view) {
        super(view);
        imageViewDiscussionBoard = view.findViewById(R.id.imageView_discussion_board);
        textViewGroupTitle = view.findViewById(R.id.textView_chatroom_title);
        // The member-count field is read back through getTextViewParticipantCount, so callers use
        // the participant getter name to reach it.
        textViewMemberCount = view.findViewById(R.id.textView_chatroom_participant_count);
        textViewMessageCount = view.findViewById(R.id.textView_chatroom_message_count);
        // The button label is a separate reference from the enter-button layout, so its text can
        // change without touching anything set on that layout.
        textViewButton = view.findViewById(R.id.textView_chatroom_button);
        relativeLayoutEnterButton = view.findViewById(R.id.relativeLayout_chatroom_enter_button);
        relativeLayoutDiscussionBoard = view.findViewById(R.id.relativeLayout_discussion_board);
    }

    public ImageView getImageViewDiscussionBoard() {
        return imageViewDiscussionBoard;
    }

    public TextView getTextViewGroupTitle() {
        return textViewGroupTitle;
    }

    public TextView getTextViewParticipantCount() {
        return textViewMemberCount;
    }

    public TextView getTextViewMessageCount() {
        return textViewMessageCount;
    }

    public TextView getTextViewButton() {
        return textViewButton;
    }

    public RelativeLayout getRelativeLayoutEnterButton() {
        return relativeLayoutEnterButton;
    }

    public RelativeLayout getRelativeLayoutDiscussionBoard() {
        return relativeLayoutDiscussionBoard;
    }
}
