/*
 * Keeps the child view_post_button, not the row root. getView returns that child, or null if the
 * layout lacks the id.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class PostButtonHolder extends RecyclerView.ViewHolder {

    View view;

    public PostButtonHolder(View view) {
        super(view);
        this.view = view.findViewById(R.id.view_post_button);
    }

    public View getView() {
        return view;
    }
}
