/*
 * Finds the views of one participant row once: the photo, name, job title, company and an active
 * indicator. A recycled row is then rebound through the getters alone. The holder stores no
 * participant data and sets nothing, so image loading, the text and the indicator's visibility are
 * left to the adapter.
 */
package com.jalralor.showcase.messaging.messagingViewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class DiscussionBoardParticipantViewHolder extends RecyclerView.ViewHolder {

    private RelativeLayout relativeLayoutParticipant;
    private ImageView imageViewParticipantImage;
    private TextView textViewParticipantName;
    private TextView textViewParticipantJob;
    private TextView textViewParticipantCompany;
    private ImageView imageViewActiveParticipantIndicator;

    public DiscussionBoardParticipantViewHolder(View view) {
        super(view);
        // The field typed as RelativeLayout is looked up under a card-view id. The view at that id
        // in the layout must therefore be a RelativeLayout or a subclass of it, or this assignment
        // throws ClassCastException when the holder is created.
        relativeLayoutParticipant = view.findViewById(R.id.cardView_participant);
        imageViewParticipantImage = view.findViewById(R.id.imageView_participant_image);
        textViewParticipantName = view.findViewById(R.id.textView_participant_name);
        textViewParticipantJob = view.findViewById(R.id.textView_participant_job_title);
        textViewParticipantCompany = view.findViewById(R.id.textView_participant_company);
        imageViewActiveParticipantIndicator = view.findViewById(R.id.imageView_active_participant_indicator);
    }

    public RelativeLayout getRelativeLayoutParticipant() {
        return relativeLayoutParticipant;
    }

    public ImageView getImageViewParticipantImage() {
        return imageViewParticipantImage;
    }

    public TextView getTextViewParticipantName() {
        return textViewParticipantName;
    }

    public TextView getTextViewParticipantJob() {
        return textViewParticipantJob;
    }

    public TextView getTextViewParticipantCompany() {
        return textViewParticipantCompany;
    }

    public ImageView getImageViewActiveParticipantIndicator() {
        return imageViewActiveParticipantIndicator;
    }
}
