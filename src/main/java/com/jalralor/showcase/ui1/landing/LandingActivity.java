/*
 * Shows the landing layout with a fixed orientation and a transparent full-screen status bar, then
 * makes sure the device has a usable TLS security provider and routes the app to the splash
 * screen. On devices below Lollipop, the provider update is requested from Google Play services
 * asynchronously, and the result comes back through onTlsProviderInstalled or
 * onTlsProviderInstallFailed. Before the splash screen opens, the stored show database is checked,
 * and either a background switch service is started or the database left by a retired version is
 * removed.
 */
package com.jalralor.showcase.ui1.landing;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.jalralor.showcase.R;
import com.jalralor.showcase.dbdownload.DOSwitchService;
import com.jalralor.showcase.persistent.Database;
import com.jalralor.showcase.persistent.Folder;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.ui1.dialogs.CloseAppAlertDialog;
import com.jalralor.showcase.ui1.splash.SplashActivityController;
import com.jalralor.showcase.utils.ActivityUtils;
import com.jalralor.showcase.utils.StatusBarUtilsKt;
import com.jalralor.showcase.utils.VersionUtilsKt;
import com.google.android.gms.security.ProviderInstaller;

import java.io.File;

public class LandingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v6_landing);
        ActivityUtils.setOrientation(this);
        StatusBarUtilsKt.setTransparentStatusBarFullScreen(this);


        //Initialize app
        checkTlsAndInitializeApp();

        // Runs straight after the provider request, without waiting for it, so on older devices
        // the install callback may arrive after the splash screen has been started.
        checkVersionAndStartSplashActivity();
    }

    /**
     * Picks at most one migration path: an old show database with both keys present is handed to
     * DOSwitchService, otherwise an update from a retired version has its old database deleted.
     * The splash screen starts in every case.
     */
    private void checkVersionAndStartSplashActivity(){
        KeyKeeper keyKeeper = KeyKeeper.getInstance(LandingActivity.this);
        String clientKey = keyKeeper.getClientKey();
        String showKey = keyKeeper.getShowKey();
        if (VersionUtilsKt.isOldShowDb(LandingActivity.this) && !TextUtils.isEmpty(clientKey) && !TextUtils.isEmpty(showKey)) {
            // Skips the start while a switch is already in progress, so a second copy never
            // receives the keys.
            if (!DOSwitchService.isServiceRunning()) {
                Intent serviceIntent = new Intent(this, DOSwitchService.class);
                serviceIntent.putExtra("CLIENT_KEY", clientKey);
                serviceIntent.putExtra("SHOW_KEY", showKey);
                startService(serviceIntent);
            }
        } else if (VersionUtilsKt.isUpdatedFromRetiredVersion(LandingActivity.this)) {
            Folder folder = new Folder(getApplicationContext());
            String clientPath = folder.getCurrentClientFolder();
            // A null path means there is no current client folder, so nothing is deleted and the
            // current show database is kept.
            if (clientPath != null) {
                Folder.cleanUpOldDbForV6NewSync(new File(clientPath));
                Database.getInstance(getApplicationContext()).setCurrentShowDatabase(null);
            }
        }

        SplashActivityController.startSplashActivity(this);
    }

    /**
     * On API 21 and later this reports success directly. Below that, any exception thrown while
     * making the request is only printed, and no dialog is shown for it.
     */
    private void checkTlsAndInitializeApp() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Update security provider if needed.
            try {
                ProviderInstaller.installIfNeededAsync(
                        getApplicationContext(),
                        new ProviderInstaller.ProviderInstallListener() {
                            @Override
                            public void onProviderInstalled() {
                                onTlsProviderInstalled();
                            }

                            @Override
                            public void onProviderInstallFailed(final int errorCode, final Intent recoveryIntent) {
                                onTlsProviderInstallFailed();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            onTlsProviderInstalled();
        }
    }

    public void onTlsProviderInstalled() {

        Log.d("TLS Installed", "TLS Installed");

    }

    /**
     * Only a provider failure reported through the listener reaches this method, and it tells the
     * user the app must close.
     */
    public void onTlsProviderInstallFailed() {

        new CloseAppAlertDialog(this,
                "Failed to authenticate device\nDevice does not meet minimum security requirements",
                "Close App")
                .build()
                .show();
        Log.d("TLS Installed", "TLS failed to install");
    }

}
