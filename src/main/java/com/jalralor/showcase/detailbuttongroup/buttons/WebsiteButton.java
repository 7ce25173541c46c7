/*
 * Opens an exhibitor's website in the in-app browser and logs an analytics event for it.
 */
package com.jalralor.showcase.detailbuttongroup.buttons;

import android.app.Activity;

import com.jalralor.showcase.R;
import com.jalralor.showcase.analytsicTrack.AnalyticTrackFunction;
import com.jalralor.showcase.detailbuttongroup.CustomButton;
import com.jalralor.showcase.obj.Exhibitor;
import com.jalralor.showcase.ui1.webbrowser.InAppWebBrowserActivity;

public class WebsiteButton extends CustomButton {
    private final Activity activity;
    private final Exhibitor selectedExhibitor;
    private final boolean website;

    public WebsiteButton(Activity activity, Exhibitor selectedExhibitor) {
        super(activity.getApplicationContext());
        this.activity = activity;
        this.selectedExhibitor = selectedExhibitor;
        defaltImage = R.drawable.url;
        label = "Website";
        // Read once at construction, so hasWebsite reflects the exhibitor as it was when the
        // button was built.
        website = selectedExhibitor.hasWebsite();
    }

    public boolean hasWebsite() {
        return website;
    }

    public void onDialogButtonClick() {
        // The browser title is the exhibitor name; the analytics call then logs the exhibitor key
        // with the value 22.
        InAppWebBrowserActivity.openWithBrowser(activity, selectedExhibitor.getName(), selectedExhibitor.getWebsite());
        AnalyticTrackFunction.execute(activity, selectedExhibitor.getKeyId(), "", 22);
    }
}
