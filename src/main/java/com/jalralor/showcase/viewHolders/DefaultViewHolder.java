/*
 * Wraps a row view for RecyclerView without looking up any child views, exposing only the
 * inherited itemView.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DefaultViewHolder extends RecyclerView.ViewHolder {
    public DefaultViewHolder(View itemView) {
        super(itemView);
    }
}
