/*
 * Wraps a likes-divider row view with no child lookups, exposing only the inherited itemView.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PostLikesDividerViewHolder  extends RecyclerView.ViewHolder {
    public PostLikesDividerViewHolder(View view){
        super(view);
    }
}
