/*
 * Loads the saved container show list, reverses its order, and hands it to a listing fragment
 * placed in the splash content area. The list reaches the fragment through its constructor, not
 * through fragment arguments.
 */
package com.jalralor.showcase.ui1.splash.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalralor.showcase.R;
import com.jalralor.showcase.events.Event;
import com.jalralor.showcase.ui1.splash.fragments.ContainerShowListingFragment;
import com.jalralor.showcase.utils.JsonUtil;

import java.util.Collections;
import java.util.List;

public class ContainerShowListingActivity extends AppCompatActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_splash_show_level );
        List<Event> eventList = JsonUtil.retrieveShowsFromSavedJson( ContainerShowListingActivity.this, "containerShowsJSON.txt" );

        // The list is reversed before the fragment gets it, so both the fragment's display and its
        // search index see the reversed order.
        Collections.reverse( eventList );

        final ContainerShowListingFragment fragment = new ContainerShowListingFragment( eventList );
        this.getSupportFragmentManager().beginTransaction().replace( R.id.content_show_splash, fragment ).show( fragment ).commit();

    }
}
