/*
 * Runs the client-level splash screen. onCreate fixes the orientation, clears the stored client
 * key, makes the status bar transparent over a full-screen layout, loads the splash image, records
 * the installed version and then starts the startup download. Each step is a public method that
 * onCreate calls once, in that fixed order, so the download begins only after the layout and
 * background image are in place.
 */
package com.jalralor.showcase.ui1.splash.activities;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalralor.showcase.R;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.ui1.splash.SplashActivityController;
import com.jalralor.showcase.utils.ActivityUtils;
import com.jalralor.showcase.utils.StatusBarUtilsKt;
import com.jalralor.showcase.utils.VersionUtilsKt;

public class SplashClientLevelActivity extends AppCompatActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_splash_client_level_ );

        ActivityUtils.setOrientation( this );

        setClientKey();

        updateStatusBar();

        setBackgroundImage();

        updateInstalledVersion();

        downloadShow();
    }

    public void setClientKey() {
        final KeyKeeper keyKeeper = KeyKeeper.getInstance( getApplicationContext() );
        // Overwrites whatever client key was stored earlier, before the download started at the
        // end of onCreate.
        keyKeeper.setClientKey( "" );
    }

    public void updateStatusBar() {
        StatusBarUtilsKt.setTransparentStatusBarFullScreen( this );
    }

    public void setBackgroundImage() {
        final ImageView imageView = findViewById( R.id.iv_background );
        // Needs the layout set above, since the image view is looked up from it.
        SplashActivityController.loadSplashImage( this, imageView );
    }

    public void updateInstalledVersion() {
        VersionUtilsKt.setInstalledVersion( this, 6570 );
    }

    public void downloadShow() {
        SplashActivityController.downloadDataToStart( this );
    }
}
