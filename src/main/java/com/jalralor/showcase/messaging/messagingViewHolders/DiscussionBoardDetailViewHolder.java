/*
 * Holds the views of one discussion board detail row, looked up once from the inflated row so an
 * adapter can reuse the row for another item without searching the layout again. The constructor
 * finds every reference by resource id, and the getters hand those same references back. The
 * holder never sets text, images, visibility or listeners itself, so all binding and click wiring
 * belong to whoever calls the getters.
 */
package com.jalralor.showcase.messaging.messagingViewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class DiscussionBoardDetailViewHolder extends RecyclerView.ViewHolder {

    private TextView textViewName;
    private ImageView imageView;
    private TextView textViewDescription;
    private RelativeLayout relativeLayoutMute;
    private Switch switchMute;
    private RelativeLayout relativeLayoutButton;
    private RelativeLayout relativeLayoutLeaveButtion;
    private View viewDivider;
    private TextView textViewGroupMembership;
    private RelativeLayout relativeLayoutEnterButton;
    private RelativeLayout relativeLayoutModeratorAlert;


    /**
     * Each field is found once here by id. findViewById returns null when the given layout lacks
     * that id, so a layout without, for example, the mute switch leaves that getter returning
     * null, and callers must guard against it.
     */
    public DiscussionBoardDetailViewHolder(View view) {
        super(view);
        textViewName = view.findViewById(R.id.textView_db_detail_name);
        imageView = view.findViewById(R.id.imageView_db_image);
        textViewDescription = view.findViewById(R.id.textView_db_description);
        relativeLayoutMute = view.findViewById(R.id.relativeLayout_db_mute);
        switchMute = view.findViewById(R.id.switch_db_mute);
        relativeLayoutButton = view.findViewById(R.id.relativeLayout_db_button);
        relativeLayoutLeaveButtion = view.findViewById(R.id.relativeLayout_leave_group_button);
        viewDivider = view.findViewById(R.id.view_divider);
        // The text view found under the button-name id is stored as the group membership field, so
        // callers reach that label through getTextViewGroupMembership.
        textViewGroupMembership = view.findViewById(R.id.textView_db_button_name);
        relativeLayoutEnterButton = view.findViewById(R.id.relativeLayout_db_enter_button);
        relativeLayoutModeratorAlert = view.findViewById(R.id.relativeLayout_moderator_alert);
    }

    public TextView getTextViewName() {
        return textViewName;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextViewDescription() {
        return textViewDescription;
    }

    public RelativeLayout getRelativeLayoutMute() {
        return relativeLayoutMute;
    }

    public Switch getSwitchMute() {
        return switchMute;
    }


    public RelativeLayout getRelativeLayoutButton() {
        return relativeLayoutButton;
    }

    public View getViewDivider() {
        return viewDivider;
    }

    public TextView getTextViewGroupMembership() {
        return textViewGroupMembership;
    }

    public RelativeLayout getRelativeLayoutEnterButton() {
        return relativeLayoutEnterButton;
    }

    public RelativeLayout getRelativeLayoutLeaveButtion() {
        return relativeLayoutLeaveButtion;
    }

    public RelativeLayout getRelativeLayoutModeratorAlert() {
        return relativeLayoutModeratorAlert;
    }
}
