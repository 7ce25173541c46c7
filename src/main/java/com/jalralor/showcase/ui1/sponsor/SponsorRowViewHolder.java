/*
 * Binds one item of SponsorRowAdapter: either a single sponsor card (mode 2) or a whole row of
 * sponsors built as weighted child views at bind time (mode 1). In both modes a sponsor shows its
 * logo through Picasso when it has an image URL, and its name otherwise. Taps go to onItemClick,
 * which normalises the sponsor link to https, records an analytics event and opens the link in the
 * in-app browser. The five views looked up in the constructor come from view_sponsor_row.
 */
package com.jalralor.showcase.ui1.sponsor;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.analytsicTrack.AnalyticTrackFunction;
import com.jalralor.showcase.obj.Sponsor;
import com.jalralor.showcase.ui1.webbrowser.InAppWebBrowserActivity;
import com.jalralor.showcase.utils.TextViewUtilsKt;
import com.squareup.picasso.Picasso;

public class SponsorRowViewHolder extends RecyclerView.ViewHolder {
    private final ImageView sponsorImageView;
    private final TextView sponsorNameTextView;
    private final RelativeLayout sponsorRelativeLayout;
    private final CardView sponsorCardView;
    private final LinearLayout linearRow;

    public SponsorRowViewHolder(View itemView) {
        super(itemView);
        sponsorImageView = itemView.findViewById(R.id.imageView_view_sponsor);
        sponsorNameTextView = itemView.findViewById(R.id.textView_view_sponsor);
        sponsorRelativeLayout = itemView.findViewById(R.id.sponsor_relative_layout);
        sponsorCardView = itemView.findViewById(R.id.sponsor_card_view);
        linearRow = itemView.findViewById(R.id.sponsors_linear_row);
    }

    public void bind(final Object data, final Activity activity, int cardViewType) {
        if (cardViewType == 2) {
            // Visibility is reset first because a recycled holder may still carry the settings of
            // a sponsor bound earlier.
            sponsorRelativeLayout.setVisibility(View.VISIBLE);
            sponsorCardView.setVisibility(View.VISIBLE);
            sponsorImageView.setVisibility(View.VISIBLE);
            sponsorNameTextView.setVisibility(View.VISIBLE);

            final Sponsor sponsor = (Sponsor) data;
            // The click listener goes on whichever view stays visible. A text-only sponsor
            // responds only through its name, and an image sponsor only through its logo.
            if (sponsor.isTextOnly()) {
                TextViewUtilsKt.displayIfNotNull(sponsor.getSponsorName(), sponsorNameTextView);
                sponsorImageView.setVisibility(View.GONE);
                sponsorNameTextView.setVisibility(View.VISIBLE);

                sponsorNameTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClick((Sponsor) data, activity);
                    }
                });
            } else {
                Picasso.get().load(sponsor.getSponsorImageUrl()).into(sponsorImageView);
                sponsorNameTextView.setVisibility(View.GONE);
                sponsorImageView.setVisibility(View.VISIBLE);

                sponsorImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClick((Sponsor) data, activity);
                    }
                });
            }
        } else if (cardViewType == 1) {
            NewSponsorDataBroker.SponsorGroup.Row row = (NewSponsorDataBroker.SponsorGroup.Row) data;
            int sponsorsListCount = row.getSponsorList().size();
            float renderSize = getColumnRenderSize(sponsorsListCount);
            LinearLayout.LayoutParams imageLayoutParams;
            // Children are cleared first because a recycled holder still holds the views of the
            // row it showed before; otherwise sponsors would pile up.
            linearRow.removeAllViews();
            linearRow.refreshDrawableState();

            // Each child gets weight 100 divided by the sponsor count, so the children together
            // fill the weight sum. Three sponsors get 33.33 each.
            linearRow.setWeightSum(100);
            for (final Sponsor sponsor : row.getSponsorList()) {
                imageLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        renderSize
                );

                if (sponsor.isTextOnly()) {
                    TextView name = new TextView(activity.getApplicationContext());
                    name.setGravity(Gravity.CENTER);
                    name.setTextSize(20);
                    name.setTextColor(Color.BLACK);
                    name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.i("sponsorLog1","name: "+sponsor.getSponsorName());
                            onItemClick(sponsor, activity);
                        }
                    });
                    name.setText(sponsor.getSponsorName());
                    name.setLayoutParams(imageLayoutParams);

                    linearRow.addView(name);
                } else {
                    ImageView imageView = new ImageView(activity.getApplicationContext());
                    Picasso.get().load(sponsor.getSponsorImageUrl()).into(imageView);
                    imageView.setLayoutParams(imageLayoutParams);
                    linearRow.addView(imageView);

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onItemClick(sponsor, activity);
                        }
                    });
                }
            }
        }
    }

    private void onItemClick(Sponsor sponsor, Activity activity) {
        String url = sponsor.getSponsorUrl();
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("http://")) {
                url = url.replace("http://", "https://");
            } else if (!url.contains("https://") && !TextUtils.isEmpty(url)) {
                url = "https://" + url;
            }
            AnalyticTrackFunction.execute(activity, sponsor.getSponsorKey(), "", 4);
            InAppWebBrowserActivity.openWithBrowser(activity, sponsor.getSponsorName(), url);
        }
    }

    public static View easyInflater(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.view_sponsor_row, parent, false);
    }

    /**
     * The broker never builds an empty row, so the count is at least 1 for its rows. With 4
     * sponsors each child takes 25.
     */
    private float getColumnRenderSize(int sponsorListSize) {
        return 100.0F / sponsorListSize;
    }
}
