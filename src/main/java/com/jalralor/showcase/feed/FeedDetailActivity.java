package com.jalralor.showcase.feed;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.jalralor.showcase.R;

/**
 * Shows one post with its likes and comments (FeedCommentFragment, which sets its own toolbar as the action bar).
 * Started with the extra "POST" (Post JSON).
 */
public class FeedDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_detail);

        String postJson = getIntent().getStringExtra("POST");
        // With no post there is nothing to show, so the screen closes.
        if (postJson == null) {
            finish();
            return;
        }
        // After re-creation the fragment manager restores the fragment, and adding it again would
        // stack a second copy.
        if (savedInstanceState != null) return;

        Bundle arguments = new Bundle();
        arguments.putString("post", postJson);
        FeedCommentFragment fragment = new FeedCommentFragment();
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
