/*
 * Adds a rating button whose enabled state and click action are both delegated to a RatingFeature
 * supplied by the caller.
 */
package com.jalralor.showcase.detailbuttongroup.buttons;

import android.app.Activity;

import com.jalralor.showcase.R;
import com.jalralor.showcase.detailbuttongroup.CustomButton;
import com.jalralor.showcase.ui1.session.detail.RatingFeature;

public class RateButton extends CustomButton {
    private Activity activity;
    private RatingFeature ratingFeature;

    public RateButton(Activity activity, RatingFeature ratingFeature) {
        super(activity.getApplicationContext());
        this.activity = activity;
        defaltImage = R.drawable.rating;
        label = "Rate";
        this.ratingFeature = ratingFeature;
    }

    /**
     * Enabled only when isSessionType671 and isSetupInfoExist are true and the session is not a
     * poster session.
     */
    public boolean isEnable() {
        if (ratingFeature.isSessionType671() && ratingFeature.isSetupInfoExist() && !ratingFeature.isPosterSession())
            return true;
        return false;
    }

    public void onButtonClick() {
        // RatingFeature decides whether to open the rating site or show an error dialog on this
        // Activity.
        ratingFeature.openSessionRatingWebSiteOrErrorDialog(activity);
    }
}
