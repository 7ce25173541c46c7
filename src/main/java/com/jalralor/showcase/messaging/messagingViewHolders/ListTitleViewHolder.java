/*
 * Caches the title text view of a list heading row, found by id once so an adapter can set the
 * heading each time the row is reused. The field can also be read directly within this package.
 */
package com.jalralor.showcase.messaging.messagingViewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class ListTitleViewHolder extends RecyclerView.ViewHolder {

    TextView textViewListTitle;

    public ListTitleViewHolder(View view) {
        super(view);
        textViewListTitle = view.findViewById(R.id.textView_title);


    }

    public TextView getTextViewListTitle() {
        return textViewListTitle;
    }
}
