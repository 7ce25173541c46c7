/*
 * Holds the fifteen child views of a post row so an adapter can bind them without searching the
 * view tree again. They cover the message, author, time, image, flag and like icons, the comment
 * and like buttons and the count summary. The constructor finds each one once by id. Fields are
 * package-private and also reachable through getter and setter pairs. The setters change only
 * which view the holder hands out, never the row's layout.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class PostViewHolder extends RecyclerView.ViewHolder {

    /**
     * Eight TextViews. textViewComment is bound to the id textView_comments, plural, so searching
     * by field name will not find the id.
     */
    TextView textViewMessage, textViewComment, textViewLikes, textViewUserName, textViewTime, textViewCommentCount, textViewSeparatorDot, textViewLikeCount;
    /**
     * Field and id names differ: imageViewUserIcon uses imageView_userImage, imageViewFlagIcon
     * uses imageView_flag and imageViewLikeIcon uses imageView_like.
     */
    ImageView imageViewPostImage, imageViewUserIcon, imageViewFlagIcon,imageViewLikeIcon;
    /**
     * The comment and like buttons are typed as LinearLayout, not Button, so callers get layout
     * methods only.
     */
    LinearLayout linearLayoutCommentButton, linearLayoutLikeButton;
    RelativeLayout relativeLayoutCommentLikeCount;

    public PostViewHolder(View view) {
        super(view);

        // The ids textView_message, textView_userName, textView_time and imageView_userImage are
        // shared with the comment row. Lookups are scoped to this row's view, so the names do not
        // collide, and a missing id leaves its field null.
        textViewMessage = view.findViewById(R.id.textView_message);
        textViewComment = view.findViewById(R.id.textView_comments);
        textViewLikes = view.findViewById(R.id.textView_likes);
        textViewUserName = view.findViewById(R.id.textView_userName);
        textViewTime = view.findViewById(R.id.textView_time);
        imageViewPostImage = view.findViewById(R.id.imageView_postImage);
        imageViewUserIcon = view.findViewById(R.id.imageView_userImage);
        imageViewFlagIcon = view.findViewById(R.id.imageView_flag);
        imageViewLikeIcon = view.findViewById(R.id.imageView_like);
        linearLayoutCommentButton = view.findViewById(R.id.linearLayout_comment_button);
        linearLayoutLikeButton = view.findViewById(R.id.linearLayout_like_button);
        relativeLayoutCommentLikeCount = view.findViewById(R.id.relativeLayout_comment_like_count);
        textViewCommentCount = view.findViewById(R.id.textView_comment_count);
        textViewSeparatorDot = view.findViewById(R.id.textView_separator_dot);
        textViewLikeCount = view.findViewById(R.id.textView_like_count);
    }

    /**
     * Getters return whatever the constructor found or a setter last stored, which may be null.
     */
    public ImageView getImageViewPostImage() {
        return imageViewPostImage;
    }

    /**
     * Because RecyclerView reuses holders, a reference set here stays for every later row bound to
     * this holder.
     */
    public void setImageViewPostImage(ImageView imageViewPostImage) {
        this.imageViewPostImage = imageViewPostImage;
    }

    public ImageView getImageViewLikeIcon() {
        return imageViewLikeIcon;
    }

    public void setImageViewLikeIcon(ImageView imageViewLikeIcon) {
        this.imageViewLikeIcon = imageViewLikeIcon;
    }

    public ImageView getImageViewUserIcon() {
        return imageViewUserIcon;
    }

    public void setImageViewUserIcon(ImageView imageViewUserIcon) {
        this.imageViewUserIcon = imageViewUserIcon;
    }

    public ImageView getImageViewFlagIcon() {
        return imageViewFlagIcon;
    }

    public void setImageViewFlagIcon(ImageView imageViewFlagIcon) {
        this.imageViewFlagIcon = imageViewFlagIcon;
    }

    public TextView getTextViewMessage() {
        return textViewMessage;
    }

    public void setTextViewMessage(TextView textViewMessage) {
        this.textViewMessage = textViewMessage;
    }

    public TextView getTextViewComment() {
        return textViewComment;
    }

    public void setTextViewComment(TextView textViewComment) {
        this.textViewComment = textViewComment;
    }

    public TextView getTextViewLikes() {
        return textViewLikes;
    }

    public void setTextViewLikes(TextView textViewLikes) {
        this.textViewLikes = textViewLikes;
    }


    public TextView getTextViewUserName() {
        return textViewUserName;
    }

    public void setTextViewUserName(TextView textViewUserName) {
        this.textViewUserName = textViewUserName;
    }


    public TextView getTextViewTime() {
        return textViewTime;
    }


    public void setTextViewTime(TextView textViewTime) {
        this.textViewTime = textViewTime;
    }


    public LinearLayout getLinearLayoutCommentButton() {
        return linearLayoutCommentButton;
    }


    public void setLinearLayoutCommentButton(LinearLayout linearLayoutCommentButton) {
        this.linearLayoutCommentButton = linearLayoutCommentButton;
    }

    public LinearLayout getLinearLayoutLikeButton() {
        return linearLayoutLikeButton;
    }

    public void setLinearLayoutLikeButton(LinearLayout linearLayoutLikeButton) {
        this.linearLayoutLikeButton = linearLayoutLikeButton;
    }

    public RelativeLayout getRelativeLayoutCommentLikeCount() {
        return relativeLayoutCommentLikeCount;
    }

    public void setRelativeLayoutCommentLikeCount(RelativeLayout relativeLayoutCommentLikeCount) {
        this.relativeLayoutCommentLikeCount = relativeLayoutCommentLikeCount;
    }

    /**
     * Returns the view from textView_comment_count, which is a separate view from
     * getTextViewComment's textView_comments.
     */
    public TextView getTextViewCommentCount() {
        return textViewCommentCount;
    }

    public void setTextViewCommentCount(TextView textViewCommentCount) {
        this.textViewCommentCount = textViewCommentCount;
    }

    public TextView getTextViewSeparatorDot() {
        return textViewSeparatorDot;
    }

    public void setTextViewSeparatorDot(TextView textViewSeparatorDot) {
        this.textViewSeparatorDot = textViewSeparatorDot;
    }
    /**
     * Returns the view from textView_like_count, which is distinct from getTextViewLikes, the view
     * from textView_likes.
     */
    public TextView getTextViewLikeCount() {
        return textViewLikeCount;
    }

    public void setTextViewLikeCount(TextView textViewLikeCount) {
        this.textViewLikeCount = textViewLikeCount;
    }
}
