/*
 * Chooses the first screen from the saved client show list. With exactly one event it opens a
 * detail fragment for that event and shows the up button; otherwise it installs the toolbar and
 * opens the full listing. The single event is serialized to JSON with Gson and passed in the
 * fragment's arguments. The up button is shown on entry and hidden again in onBackPressed, which
 * the toolbar home item also goes through.
 */
package com.jalralor.showcase.ui1.splash.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.jalralor.showcase.R;
import com.jalralor.showcase.events.Event;
import com.jalralor.showcase.ui1.splash.fragments.ShowDetailFragment;
import com.jalralor.showcase.ui1.splash.fragments.ShowListingFragment;
import com.jalralor.showcase.utils.ActivityUtils;
import com.jalralor.showcase.utils.JsonUtil;
import com.jalralor.showcase.utils.ToolBarUtilsKt;
import com.google.gson.Gson;

import java.util.List;

public class ShowSelectionActivity extends AppCompatActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_show_selection );
        final Toolbar toolbar = findViewById( R.id.toolbar );

        ActivityUtils.setOrientation( this );

        final List<Event> eventList = JsonUtil.retrieveShowsFromSavedJson( ShowSelectionActivity.this, "clientShowsJSON.txt" );
        // An empty list also takes the listing branch, so only a single saved event skips the
        // list.
        if( eventList.size() == 1 ) {
            // create fragment
            toolbar.setTitle( "Event" );
            final Fragment fragment = new ShowDetailFragment();

            final Bundle args = new Bundle();
            // The event travels as a JSON string under the ARG_EVENT_JSON key, so the detail
            // fragment must parse it back with the same field layout.
            final String jsonEvent = new Gson().toJson( eventList.get( 0 ) );

            args.putString( "ARG_EVENT_JSON", jsonEvent );
            fragment.setArguments( args );

            displayUpButton();

            // On recreation the fragment manager restores the earlier fragment, so adding only
            // happens on first creation and the fragment built above is then discarded.
            if( savedInstanceState == null ) {
                this.getSupportFragmentManager().beginTransaction()
                        .add( R.id.fragment_container, fragment ).commit();
            }
        } else {
            // Only this branch installs the toolbar as the action bar.
            setSupportActionBar( toolbar );

            // create fragment
            final Fragment fragment = new ShowListingFragment();
            if( savedInstanceState == null ) {
                this.getSupportFragmentManager().beginTransaction().add( R.id.fragment_container, fragment ).commit();
            }
        }
    }

    /**
     * True only when the inflated layout contains the view with the line id, which is the tablet
     * marker here.
     */
    public boolean isTablet() {
        return findViewById( R.id.line ) != null;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        // respond to menu item selection
        int id = item.getItemId();
        // The home arrow is handled like the back key, so the up button is hidden before
        // navigating back.
        if( id == android.R.id.home ) {
            onBackPressed();
        }
        return super.onOptionsItemSelected( item );

    }

    @Override
    public void onBackPressed() {
        // Hides the up button before the default back handling pops the back stack or finishes the
        // activity.
        ToolBarUtilsKt.displayUpButton( getSupportActionBar(), false, this.getApplicationContext(), null );

        super.onBackPressed();
    }

    public void displayUpButton() {
        ToolBarUtilsKt.displayUpButton( getSupportActionBar(), true, this.getApplicationContext(), null );
    }

}
