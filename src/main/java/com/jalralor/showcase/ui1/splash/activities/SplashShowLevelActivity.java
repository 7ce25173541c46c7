/*
 * Shows the show-level splash full-screen by adding a splash fragment to the content area and
 * telling it whether the tablet layout was inflated. The tablet check looks up a view in the
 * inflated layout, so setContentView must run before it.
 */
package com.jalralor.showcase.ui1.splash.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.jalralor.showcase.R;
import com.jalralor.showcase.ui1.splash.fragments.ShowSplashFragment;
import com.jalralor.showcase.utils.ActivityUtils;
import com.jalralor.showcase.utils.StatusBarUtilsKt;

public class SplashShowLevelActivity extends AppCompatActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_splash_show_level );
        StatusBarUtilsKt.setTransparentStatusBarFullScreen( this );
        ActivityUtils.setOrientation( this );

        final Fragment fragment = new ShowSplashFragment();
        final Bundle args = new Bundle();
        // The flag is computed once here and reaches the fragment only through its arguments.
        args.putBoolean( "ARG_IS_TABLET", isTable() );

        fragment.setArguments( args );

        // Added only on first creation; after recreation the fragment manager restores the
        // existing fragment together with its arguments.
        if( savedInstanceState == null ) {
            this.getSupportFragmentManager().beginTransaction().add( R.id.content_show_splash, fragment ).commit();
        }
    }

    /**
     * True only when the inflated layout includes the tablet_view marker view.
     */
    private boolean isTable() {
        return findViewById( R.id.tablet_view ) != null;
    }
}
