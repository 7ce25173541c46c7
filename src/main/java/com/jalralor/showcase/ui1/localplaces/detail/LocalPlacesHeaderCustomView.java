/*
 * Header view for a local place detail screen. It inflates its own layout into itself and shows
 * one image loaded with Glide, or collapses the image when there is none. Each of the three
 * constructors runs the same setup, so the image view is found before bind is called.
 */
package com.jalralor.showcase.ui1.localplaces.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.jalralor.showcase.R;

public class LocalPlacesHeaderCustomView extends LinearLayout {

    /**
     * Kept so bind can hand it to Glide.with.
     */
    private Context context;
    private ImageView localPlaceImageView;

    public LocalPlacesHeaderCustomView(Context context) {
        super(context);
        initializeViews(context);
    }

    public LocalPlacesHeaderCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public LocalPlacesHeaderCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    /**
     * Inflates the views in the layout.
     *
     * @param context the current context for the view.
     */
    private void initializeViews(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated layout becomes this LinearLayout's children and
        // the findViewById below can see the image view.
        inflater.inflate(R.layout.custom_view_v6_local_places_header, this, true);


        localPlaceImageView = findViewById(R.id.iv_local_place);

    }

    public void bind(String image){
        if (!TextUtils.isEmpty(image)){
            Glide.with(context)
                    .load(image)
                    .skipMemoryCache(false)
                    .into(localPlaceImageView);
        }else {
            // A null or empty path hides the image with GONE, so it takes no space in the header.
            localPlaceImageView.setVisibility(GONE);
        }
    }
}
