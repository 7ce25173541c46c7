/*
 * Loads the banners for a net code from the local database, shows the first, then cycles through
 * them on the main thread with a Handler, fading in each image that Picasso loads. buildAnimation
 * must be called to fill the list. Rotation runs only while the view is attached and has more than
 * one banner; it stops on detach and restarts on attach. A tap logs an analytics event for the
 * banner on screen and opens its URL.
 */
package com.jalralor.showcase.ui1.customviews;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.jalralor.showcase.analytsicTrack.AnalyticTrackFunction;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.Banner;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.AnimationUtils;
import com.jalralor.showcase.utils.WebViewHelper;
import com.jalralor.showcase.webservices.type.ImageWebservices;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner row of the home menu (net codes 36 and 53): shows the show's banners one at a time, changing every few
 * seconds; a tap opens the shown banner's link in the in-app browser.
 */
public class CustomBannerView extends AppCompatImageView {

    /**
     * Milliseconds between banner changes.
     */
    private static final long ROTATION_DELAY = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Banner> banners = new ArrayList<>();
    private Activity activity;
    /**
     * Index into banners of the banner on screen; openBanner reads it, so it must stay within the
     * current list.
     */
    private int current;

    private final Runnable rotation = new Runnable() {
        @Override
        public void run() {
            // Wraps around, so with 3 banners the order is 0, 1, 2, 0. The runnable reposts
            // itself, so a single removeCallbacks stops the loop.
            showBanner((current + 1) % banners.size());
            handler.postDelayed(this, ROTATION_DELAY);
        }
    };

    public CustomBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setAdjustViewBounds(true);
        setScaleType(ScaleType.FIT_CENTER);
        setOnClickListener(v -> openBanner());
    }

    public void buildAnimation(Activity activity, int netCode) {
        this.activity = activity;
        // Stopping any earlier loop before replacing the list keeps a pending run from indexing a
        // list that may have shrunk, and keeps two loops from running at once.
        handler.removeCallbacks(rotation);
        banners.clear();
        banners.addAll(findBanners(netCode));
        if (banners.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        showBanner(0);
        // Posts nothing while the view is detached; onAttachedToWindow starts the loop later.
        startRotation();
    }

    private void showBanner(int position) {
        current = position;
        Banner banner = banners.get(position);
        setContentDescription(banner.getTitle());
        Picasso.get().load(ImageWebservices.getInstance(getContext().getApplicationContext()).getBannerImage(banner.getKeyID())).into(this);
        AnimationUtils.enterFadeIn(this, getContext());
    }

    private void startRotation() {
        handler.removeCallbacks(rotation);
        // A single banner never changes, so no loop is posted for it.
        if (banners.size() > 1 && isAttachedToWindow()) {
            handler.postDelayed(rotation, ROTATION_DELAY);
        }
    }

    private void openBanner() {
        // Taps before buildAnimation has run, or when no banners were found, do nothing.
        if (activity == null || banners.isEmpty()) {
            return;
        }
        Banner banner = banners.get(current);
        AnalyticTrackFunction.execute(activity, banner.getKeyID(), "", AnalyticTrackFunction.BANNER_CLICKED);
        WebViewHelper.openWithBrowser(activity, banner.getTitle(), banner.getUrl());
    }

    // Banners are supplemental rows (sup_mast type 991) like sponsors and documents: sub_type 4 for net code 36, 5 for 53
    private List<Banner> findBanners(int netCode) {
        List<Banner> list = new ArrayList<>();
        // Any net code other than 53 uses sub_type 4.
        int subType = netCode == 53 ? 5 : 4;
        String query = "select sup_mast.key_id, sup_mast.title, sup_mast.custom_text4 as Url from SHOW_DB.sup_mast" +
                " where sup_mast.show_id = ? and sup_mast.type = 991 and sup_mast.active = 1 and sup_mast.status = 3" +
                " and sup_mast.sub_type = " + subType + " Order by sup_mast.display_order";
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance(getContext().getApplicationContext()).db.rawQuery(query,
                    new String[]{KeyKeeper.getInstance(getContext()).getShowKey()});
            // Rows arrive in display_order. A query failure keeps whatever rows were already read,
            // possibly none, and an empty result hides the view.
            while (cursor.moveToNext()) {
                list.add(new Banner(cursor.getString(cursor.getColumnIndexOrThrow("key_id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("Url")), null,
                        cursor.getString(cursor.getColumnIndexOrThrow("title")), null, null));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startRotation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before detaching so the handler keeps no pending work for a view that is off
        // screen.
        handler.removeCallbacks(rotation);
        super.onDetachedFromWindow();
    }
}
