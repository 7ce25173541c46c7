/*
 * Holds the rotating banner row of the home menu: the constructor finds the custom banner view
 * inside the banner layout, and bind passes it the stored activity and the item's net code to
 * build its animation.
 */
package com.jalralor.showcase.ui1.viewHolder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.obj.HomeItem;
import com.jalralor.showcase.ui1.customviews.CustomBannerView;
import com.jalralor.showcase.ui1.home.homemenu.adapter.HomeAdapter;

public class BannerRotationViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout bannerRotationLayout;
    private CustomBannerView customBannerView;
    private Activity activity;

    /**
     * The activity is kept so that each bind can hand it to buildAnimation.
     */
    public BannerRotationViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        bannerRotationLayout = itemView.findViewById(R.id.banner_rotation_layout);
        customBannerView = bannerRotationLayout.findViewById(R.id.banner);
    }

    /**
     * The animation is built again on each bind from the item's net code, so a recycled holder
     * switches to the banner of the item it now shows.
     */
    public void bind (HomeItem item, HomeAdapter.onItemClickCallBack onItemClickCallBack){
        customBannerView.buildAnimation(activity, item.getNetCode());
    }

    /**
     * Inflated without attaching, because RecyclerView adds the item view to the parent itself.
     */
    public static View easyInflater(LayoutInflater layoutInflater, ViewGroup parent){
        return layoutInflater.inflate(R.layout.view_banner_rotation, parent, false);
    }
}
