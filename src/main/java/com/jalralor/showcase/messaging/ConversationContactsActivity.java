/*
 * Hosts the attendee list in which the user picks someone to chat with, under a toolbar and status
 * bar tinted with the theme's top color. The NEW_GROUP_CHAT_PARTICIPANT flag is copied from the
 * launching intent into the fragment's arguments.
 */
package com.jalralor.showcase.messaging;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalralor.showcase.R;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.ui1.individual.attendee.AttendeeListFragment;
import com.jalralor.showcase.utils.StatusBarUtilsKt;
import com.jalralor.showcase.utils.ToolBarUtilsKt;

/**
 * This is the base Activity to display a list of attendees you can select to chat with.
 */

public class ConversationContactsActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_conversation_contacts);

        StatusBarUtilsKt.setTransparentStatusBar(this,Theme.getInstance(this).getThemeColorTop());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ToolBarUtilsKt.setToolBarForDetail(getSupportActionBar(),
                                           this,
                                           Theme.getInstance(this).getThemeColorTop());

        ToolBarUtilsKt.setToolBarBackground(toolbar,Theme.getInstance(this));


        AttendeeListFragment attendeeListFragment = new AttendeeListFragment();
        Intent intent = getIntent();
        // Arguments are set only when the caller passed the extra, so a plain launch gives the
        // fragment none.
        if (intent.hasExtra("NEW_GROUP_CHAT_PARTICIPANT")) {
            boolean isGroupParticipant = intent.getBooleanExtra("NEW_GROUP_CHAT_PARTICIPANT", false);
            Bundle bundle = new Bundle();
            bundle.putBoolean("NEW_GROUP_CHAT_PARTICIPANT", isGroupParticipant);
            attendeeListFragment.setArguments(bundle);
        }

        // On recreation the fragment manager restores the earlier list, so adding again would
        // duplicate it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.contacts_fragment_view, attendeeListFragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes this screen and returns to whichever screen launched it.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

}
