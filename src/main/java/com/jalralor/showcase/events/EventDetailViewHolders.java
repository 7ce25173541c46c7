/*
 * Groups the RecyclerView view holders for the event detail rows: a full image with a shadow view,
 * a plain large text and an expandable text. Each constructor looks up its child views by id once
 * from the inflated row, so the row layout must contain those ids or the fields end up null. The
 * setters let a caller replace the stored views.
 */
package com.jalralor.showcase.events;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.ms.square.android.expandabletextview.ExpandableTextView;

public class EventDetailViewHolders {

    public static class FullImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        View shadowView;


        public FullImageViewHolder(final View itemView) {
            super(itemView);

            // Both lookups search the same row view, so the image and its shadow come from one
            // layout.
            imageView = itemView.findViewById(R.id.imageView_view_full_image);
            shadowView = itemView.findViewById(R.id.view_shadow);
        }

        public ImageView getImageView() {
            return imageView;
        }

        public void setImageView(final ImageView imageView) {
            this.imageView = imageView;
        }

        public View getShadowView() {
            return shadowView;
        }

        public void setShadowView(final View shadowView) {
            this.shadowView = shadowView;
        }
    }

    public static class LargeTextViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public LargeTextViewHolder(final View itemView) {
            super(itemView);

            // The holder keeps the TextView it found here so the adapter does not search the row
            // again on each bind.
            textView = itemView.findViewById(R.id.textView_view_large_text);
        }

        public TextView getTextView() {
            return textView;
        }

        public void setTextView(final TextView textView) {
            this.textView = textView;
        }
    }

    public static class AboutViewHolder extends RecyclerView.ViewHolder {

        ExpandableTextView expTv1;

        public AboutViewHolder(View itemView) {
            super(itemView);

            // ExpandableTextView comes from the expandabletextview library and holds the
            // collapsible text.
            expTv1 = itemView.findViewById(R.id.expand_text_view);
        }


        public ExpandableTextView getExpTv1() {
            return expTv1;
        }

        public void setExpTv1(final ExpandableTextView textTv) {
            this.expTv1 = textTv;
        }
    }
}
