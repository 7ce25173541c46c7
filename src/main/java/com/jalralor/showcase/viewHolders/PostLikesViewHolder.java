/*
 * Keeps references to a HorizontalScrollView and a LinearLayout found in a likes row, both looked
 * up once in the constructor.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class PostLikesViewHolder extends RecyclerView.ViewHolder {

    /**
     * Unlike the other holders, these fields are private, so code in the same package must go
     * through the getters.
     */
    private HorizontalScrollView horizontalScrollView;
    private LinearLayout linearLayoutPostLikes;

    public PostLikesViewHolder(View view) {
        super(view);

        horizontalScrollView = view.findViewById(R.id.horizontalScrollView_post_likes);
        linearLayoutPostLikes = view.findViewById(R.id.linearLayout_post_likes);
    }

    public HorizontalScrollView getHorizontalScrollView() {
        return horizontalScrollView;
    }

    /**
     * Setters swap only the stored references. The scroll view and layout already in the row are
     * left as they are.
     */
    public void setHorizontalScrollView(HorizontalScrollView horizontalScrollView) {
        this.horizontalScrollView = horizontalScrollView;
    }

    public LinearLayout getLinearLayoutPostLikes() {
        return linearLayoutPostLikes;
    }

    public void setLinearLayoutPostLikes(LinearLayout linearLayoutPostLikes) {
        this.linearLayoutPostLikes = linearLayoutPostLikes;
    }
}
