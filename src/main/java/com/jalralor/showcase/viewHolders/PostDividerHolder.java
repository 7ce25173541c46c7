/*
 * Holds the view_separator child of a divider row. setView replaces only that cached reference and
 * leaves the inflated layout as it is.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class PostDividerHolder extends RecyclerView.ViewHolder {

    View view;

    public PostDividerHolder(View view) {
        super(view);
        this.view = view.findViewById(R.id.view_separator);
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
