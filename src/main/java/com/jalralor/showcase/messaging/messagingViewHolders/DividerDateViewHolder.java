/*
 * Keeps the root view and the date text of a date-divider row. The constructor stores both, and
 * the setters only replace the stored references without changing the layout. A reference set
 * later therefore need not sit inside this holder's itemView.
 */
package com.jalralor.showcase.messaging.messagingViewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class DividerDateViewHolder extends RecyclerView.ViewHolder {

    private View view;
    private TextView textViewDate;

    public DividerDateViewHolder(View view) {
        super(view);

        this.view = view;
        textViewDate = view.findViewById(R.id.textView_date_divider);
    }

    public TextView getTextViewDate() {
        return textViewDate;
    }

    public void setTextViewDate(TextView textViewDate) {
        this.textViewDate = textViewDate;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
