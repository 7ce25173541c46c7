/*
 * Renders one exhibitor row in a RecyclerView. The constructor finds the row's views once and
 * copies the colour, id sets and market-place feature it needs from the feature objects. bind is
 * then called for each exhibitor shown in the row, and it sets the background, indicator icons,
 * name, booth text and click handlers by checking the exhibitor's key id against those sets.
 * easyInflater supplies the layout whose view ids the constructor looks up. Bookmark state and the
 * click callback arrive fresh with every bind, while the feature data stays fixed for the holder's
 * lifetime.
 */
package com.jalralor.showcase.ui1.exhibitor;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.obj.Exhibitor;
import com.jalralor.showcase.ui1.exhibitor.feature.AppointmentFeature;
import com.jalralor.showcase.ui1.exhibitor.feature.BoothLabelFeature;
import com.jalralor.showcase.ui1.exhibitor.feature.HighlightedExhibitorFeature;
import com.jalralor.showcase.ui1.exhibitor.feature.MarketPlaceFeature;
import com.jalralor.showcase.ui1.webbrowser.InAppWebBrowserActivity;
import com.jalralor.showcase.utils.TextViewUtilsKt;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.HashSet;

public class v6ExhibitorViewHolder extends RecyclerView.ViewHolder {
    private final ImageView marketPlaceIndicator;
    private final ImageView appointmentIndicator;
    private final ImageView bookmarkedIndicator;
    private final TextView exhibitorBoothNumber;
    private final TextView exhibitorCompany;
    private final View clickableView;
    /**
     * This default is always replaced in the constructor by the highlighted-exhibitor feature's
     * colour.
     */
    private int highlightedExhibitorColor = Exhibitor.DEFAULT_HIGHLIGHTED_EXHIBITOR_BACKGROUND_COLOR;
    private final HashSet<String> highlightedExhibitorHash, marketPlaceHash, appointmentExhibitorsHash;
    private HashMap<String, String> exhibitorWithCustomBoothLabelHashMap;
    private final boolean displayBoothGroup;
    private final MarketPlaceFeature marketPlaceFeature;

    public v6ExhibitorViewHolder(View itemView, HighlightedExhibitorFeature highlightedExhibitorFeature, MarketPlaceFeature marketPlaceFeature, AppointmentFeature appointmentFeature, BoothLabelFeature boothLabelFeature, boolean displayBoothGroup) {
        super(itemView);
        marketPlaceIndicator = itemView.findViewById(R.id.imageView_marketPlace_view_exhibitor);
        appointmentIndicator = itemView.findViewById(R.id.imageView_appointment_view_exhibitor);
        bookmarkedIndicator = itemView.findViewById(R.id.imageView_bookmark_view_exhibitor);
        exhibitorBoothNumber = itemView.findViewById(R.id.tv_booth_view_exhibitor);
        exhibitorCompany = itemView.findViewById(R.id.tv_company_view_exhibitor);
        clickableView = itemView.findViewById(R.id.click_view);

        highlightedExhibitorColor = highlightedExhibitorFeature.getHighlightedExhibitorColor();
        highlightedExhibitorHash = highlightedExhibitorFeature.getHighlightedExhibitorHashSet();

        this.marketPlaceFeature = marketPlaceFeature;
        marketPlaceHash = marketPlaceFeature.getMarketPlaceExhibitorHashSet();

        appointmentExhibitorsHash = appointmentFeature.getAppointmentExhibitorsHash();

        // The logo is the same for every market-place exhibitor, so it is loaded once per holder
        // rather than on every bind. No load starts when the set is empty or there is no logo URL.
        if (marketPlaceHash.size() > 0 && marketPlaceFeature.getMarketPlaceLogoUrl() != null) {
            Picasso.get().load(marketPlaceFeature.getMarketPlaceLogoUrl()).into(marketPlaceIndicator);
        }
        exhibitorWithCustomBoothLabelHashMap = boothLabelFeature.getExhibitorWithCustomBoothLabelHashMap();


        this.displayBoothGroup = displayBoothGroup;
    }

    /**
     * All three membership checks use the exhibitor key id, so the feature sets must hold key ids.
     */
    private boolean isMarketPlaceExhibitor(String exhibitorId) {
        return marketPlaceHash.contains(exhibitorId);
    }

    private boolean isHighlightedExhibitor(String exhibitorId) {
        return highlightedExhibitorHash.contains(exhibitorId);
    }

    private boolean isAppointmentExhibitor(String exhibitorId) {
        return appointmentExhibitorsHash.contains(exhibitorId);
    }


    /**
     * Holders are recycled, so every branch below sets both the "on" and "off" state; otherwise a
     * row could keep an icon or colour from its previous exhibitor. The bookmark uses INVISIBLE to
     * keep its space, while the appointment and market-place icons use GONE and collapse.
     */
    public void bind(final Activity activity, final Exhibitor exhibitor, boolean bookmarkedStatus, final v6ExhibitorAdapter.onItemClickCallBack onItemClickCallBack) {
        if (bookmarkedStatus) {
            bookmarkedIndicator.setVisibility(View.VISIBLE);
        } else {
            bookmarkedIndicator.setVisibility(View.INVISIBLE);
        }
        final String keyId = exhibitor.getKeyId();
        if (isHighlightedExhibitor(keyId))
            itemView.setBackgroundColor(highlightedExhibitorColor);
        else
            itemView.setBackgroundColor(Exhibitor.DEFAULT_EXHIBITOR_WHITE_BACKGROUND_COLOR);

        if (isAppointmentExhibitor(keyId))
            appointmentIndicator.setVisibility(View.VISIBLE);
        else appointmentIndicator.setVisibility(View.GONE);

        // The landing page opened here comes from the feature and does not depend on which
        // exhibitor is bound.
        if (isMarketPlaceExhibitor(keyId)) {
            marketPlaceIndicator.setVisibility(View.VISIBLE);
            marketPlaceIndicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InAppWebBrowserActivity.openWithBrowser(activity, marketPlaceFeature.getMarketPlaceExhibitorLandingWebPage());
                }
            });
        } else marketPlaceIndicator.setVisibility(View.GONE);

        TextViewUtilsKt.displayIfNotNull(exhibitor.getName(), exhibitorCompany);
        // The booth text is hidden first and shown only when the display string is non-empty. For
        // example, an exhibitor with an empty booth string leaves the view GONE instead of showing
        // the previous row's booth.
        exhibitorBoothNumber.setVisibility(View.GONE);
        String exhibitorBoothNo = exhibitor.getBoothNoDisplay(displayBoothGroup);

        if (!TextUtils.isEmpty(exhibitorBoothNo)) {
            TextViewUtilsKt.displayIfNotNull(exhibitorBoothNo, exhibitorBoothNumber);
            exhibitorBoothNumber.setVisibility(View.VISIBLE);
        }
        exhibitorCompany.setVisibility(View.VISIBLE);

        // The listener is rebuilt on every bind so that it captures the exhibitor now shown;
        // reusing an older one would report the row's previous exhibitor.
        clickableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickCallBack.onItemClick(exhibitor);
            }
        });
    }

    /**
     * attachToRoot is false because the RecyclerView attaches the row itself, while the parent
     * still supplies layout params.
     */
    public static View easyInflater(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.view_holder_v6_exhibitor, parent, false);
    }
}
