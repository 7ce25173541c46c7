/*
 * Holds one text view from view_text_banner and fills it with a sponsor's name on bind.
 */
package com.jalralor.showcase.ui1.sponsor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.obj.Sponsor;
import com.jalralor.showcase.utils.TextViewUtilsKt;

public class v6SponsorBannerViewHolder extends RecyclerView.ViewHolder {
    private TextView bannerTextView;

    public v6SponsorBannerViewHolder(View itemView) {
        super(itemView);
        bannerTextView = itemView.findViewById(R.id.textView_view_banner);
    }

    public void bind(Sponsor sponsorObj) {
        TextViewUtilsKt.displayIfNotNull(sponsorObj.getSponsorName(), bannerTextView);
    }

    /**
     * Inflates without attaching to the parent, since RecyclerView attaches item views itself.
     */
    public static View easyInflater(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.view_text_banner, parent, false);
    }
}
