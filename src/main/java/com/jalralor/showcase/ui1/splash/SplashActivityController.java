/*
 * Picks the splash screen the app opens with and fetches the list of shows. startSplashActivity
 * opens the show splash only when a show key is stored and that show's database file exists, and
 * the client splash otherwise. downloadDataToStart fetches either the client's shows (client apps,
 * after storing the client key) or the full show listing. The JSON is saved under the file name
 * for that app type before the matching list screen opens. The calling activity is finished after
 * either path.
 */
package com.jalralor.showcase.ui1.splash;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.constant.Defines;
import com.jalralor.showcase.dbdownload.DbDownloadUtils;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.ui1.dialogs.CloseAppAlertDialog;
import com.jalralor.showcase.ui1.splash.activities.ContainerShowListingActivity;
import com.jalralor.showcase.ui1.splash.activities.ShowSelectionActivity;
import com.jalralor.showcase.ui1.splash.activities.SplashClientLevelActivity;
import com.jalralor.showcase.ui1.splash.activities.SplashShowLevelActivity;
import com.jalralor.showcase.utils.JsonUtil;
import com.jalralor.showcase.webservices.Server;
import com.jalralor.showcase.webservices.type.TextWebservices;

import java.io.File;
import java.io.IOException;

/**
 * Decides which splash screen opens the app and fetches the show list the client splash needs.
 */
public class SplashActivityController {

    /**
     * Opens the splash of the current show when its database is on the device, otherwise the client splash.
     */
    public static void startSplashActivity(Activity activity) {
        String showKey = KeyKeeper.getInstance(activity.getApplicationContext()).getShowKey();
        // An empty key goes straight to the client splash without any file check.
        boolean showDownloaded = !TextUtils.isEmpty(showKey)
                && new File(DbDownloadUtils.getThisShowDbPath(activity.getApplicationContext(), showKey)).exists();

        activity.startActivity(new Intent(activity, showDownloaded ? SplashShowLevelActivity.class : SplashClientLevelActivity.class));
        // Finishing keeps Back from returning to this screen.
        activity.finish();
    }

    public static void loadSplashImage(Activity activity, ImageView imageView) {
        // The activity is not used; the image is always the launcher icon.
        imageView.setImageResource(R.mipmap.ic_launcher);
    }

    /**
     * Downloads and saves the list of shows, then opens the list: the event portal for container apps,
     * the show selection for client apps.
     */
    public static void downloadDataToStart(final Activity activity) {
        // The request runs off the main thread, and the result is handled back on the UI thread.
        new Thread(() -> {
            TextWebservices webservices = TextWebservices.getInstance(activity.getApplicationContext());
            String output;
            try {
                if (Defines.isClientApps()) {
                    // The client key is stored before the request, so it stays set even if the
                    // request fails.
                    KeyKeeper.getInstance(activity.getApplicationContext()).setClientKey(Defines.CLIENT_KEY_VALUE);
                    output = new Server().run(webservices.getClientShows());
                } else {
                    output = new Server().run(webservices.getShowListing());
                }
            } catch (IOException e) {
                // A network failure becomes null, which leads to the close-app dialog below.
                output = null;
            }

            final String json = output;
            activity.runOnUiThread(() -> {
                // A null or invalid JSON reply shows the dialog, and this activity is not finished
                // here.
                if (json == null || !JsonUtil.isJSONValid(json)) {
                    new CloseAppAlertDialog(activity, "No available shows\nplease try again later", "Close").build().show();
                    return;
                }
                if (Defines.isClientApps()) {
                    JsonUtil.saveShowJson(activity, json, JsonUtil.CLIENT_SHOWS_JSON_TXT);
                    activity.startActivity(new Intent(activity, ShowSelectionActivity.class));
                } else {
                    JsonUtil.saveShowJson(activity, json, JsonUtil.CONTAINER_SHOWS_JSON_TXT);
                    activity.startActivity(new Intent(activity, ContainerShowListingActivity.class));
                }
                // Reached only after the JSON was saved and the next screen started.
                activity.finish();
            });
        }).start();
    }
}
