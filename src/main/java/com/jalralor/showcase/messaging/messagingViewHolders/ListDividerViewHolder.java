/*
 * Holds only the divider view found inside the row by id, not the row's root view. getView
 * therefore returns that inner view, or null if the layout lacks the id.
 */
package com.jalralor.showcase.messaging.messagingViewHolders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class ListDividerViewHolder extends RecyclerView.ViewHolder {

    View view;

    public ListDividerViewHolder(View view) {
        super(view);

        this.view = view.findViewById(R.id.view_divider);
    }

    public View getView() {
        return view;
    }
}
