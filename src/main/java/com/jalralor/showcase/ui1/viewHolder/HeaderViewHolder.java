/*
 * Binds a text header row backed by a custom sticky header view. The nested v6Header value carries
 * the text, and a null or empty text collapses the whole header so the row takes no space.
 */
package com.jalralor.showcase.ui1.viewHolder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.ui1.customviews.CustomStickyHeaderView;

public class HeaderViewHolder extends RecyclerView.ViewHolder{
    private CustomStickyHeaderView customStickyHeaderView;


    public HeaderViewHolder(@NonNull View itemView) {
        super(itemView);
        customStickyHeaderView = itemView.findViewById(R.id.cv_header_view);

    }

    /**
     * Reaches through the custom view to its inner text view, so that bind, and any caller holding
     * the holder, can set or style the header text.
     */
    public TextView getHeaderTextView() {
        return customStickyHeaderView.getHeaderTextView();
    }

    public void bind(v6Header v6Header){
        // TextUtils.isEmpty treats null and "" alike, so both hide the header; VISIBLE is set
        // again in the else branch for a recycled holder that was hidden before.
        if(TextUtils.isEmpty(v6Header.headerText)){
            customStickyHeaderView.setVisibility(View.GONE);
        } else{
            customStickyHeaderView.setVisibility(View.VISIBLE);
            getHeaderTextView().setText(v6Header.headerText);
        }
    }

    public static View easyInflater(LayoutInflater layoutInflater, ViewGroup parent) {
        return layoutInflater.inflate(R.layout.view_holder_v6_header, parent, false);
    }

    /**
     * Mutable holder for the header text; bind reads the private field directly, which Java allows
     * because the class is nested in the holder.
     */
    public static class v6Header{
        private String headerText;

        public v6Header(String headerText) {
            this.headerText = headerText;
        }

        public String getHeaderText() {
            return headerText;
        }

        public void setHeaderText(String headerText) {
            this.headerText = headerText;
        }
    }
}
