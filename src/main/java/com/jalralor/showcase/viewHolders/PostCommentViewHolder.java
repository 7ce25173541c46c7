/*
 * Caches the views of one comment row: the enclosing ConstraintLayout, the commenter's picture,
 * name, time and message. The constructor looks them up by id once, and getter and setter pairs
 * hand them to whoever binds the row.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class PostCommentViewHolder extends RecyclerView.ViewHolder{

    ConstraintLayout constraintLayout_comment;
    ImageView imageViewUser;
    TextView textViewUserName, textViewTime, textViewMessage;


    public PostCommentViewHolder(View view)
    {
        super(view);

        // PostViewHolder also uses the ids textView_message, textView_userName, textView_time and
        // imageView_userImage. Each lookup searches only this row's view tree, so the shared names
        // do not collide.
        constraintLayout_comment=  view.findViewById(R.id.constraintlayout_comment);
        imageViewUser = view.findViewById(R.id.imageView_userImage);
        textViewUserName  = view.findViewById(R.id.textView_userName);
        textViewTime  = view.findViewById(R.id.textView_time);
        textViewMessage = view.findViewById(R.id.textView_message);

    }

    public ConstraintLayout getConstraintLayout_comment() {
        return constraintLayout_comment;
    }

    /**
     * Setters replace only the cached reference. RecyclerView reuses holders, so a swapped
     * reference stays in place for every later row bound to this holder.
     */
    public void setConstraintLayout_comment(ConstraintLayout constraintLayout_comment) {
        this.constraintLayout_comment = constraintLayout_comment;
    }

    public ImageView getImageViewUser() {
        return imageViewUser;
    }

    public void setImageViewUser(ImageView imageViewUser) {
        this.imageViewUser = imageViewUser;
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

    public TextView getTextViewMessage() {
        return textViewMessage;
    }

    public void setTextViewMessage(TextView textViewMessage) {
        this.textViewMessage = textViewMessage;
    }
}
