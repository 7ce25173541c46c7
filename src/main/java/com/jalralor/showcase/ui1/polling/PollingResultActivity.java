/*
 * Shows the live results of one poll question, named by the QUESTION_KEY and QUESTION_TITLE
 * extras. Each instance creates its socket client up front and connects it in onCreate. All users'
 * answers so far are fetched on a background thread, and then a GraphResultsFragment gets the
 * socket, the answers, the key and the title. The socket is disconnected in onDestroy.
 */
package com.jalralor.showcase.ui1.polling;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalralor.showcase.R;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.ui1.customviews.CustomLoadingBlock;
import com.jalralor.showcase.utils.ToolBarUtilsKt;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;
import java.util.List;

/**
 * Live results of one poll question: everyone's answers so far, updated by the polling socket.
 */
public class PollingResultActivity extends AppCompatActivity {
    public static final String QUESTION_KEY = "QUESTION_KEY";
    public static final String QUESTION_TITLE = "QUESTION_TITLE";

    /**
     * Created in an instance initializer, so it exists before onCreate runs.
     */
    private Socket mSocket;
    {
        try {
            mSocket = IO.socket("https://polling.example");
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // GraphResultsFragment cannot be re-created by the fragment manager, so the results are always loaded anew
        super.onCreate(null);
        setContentView(R.layout.activity_polling_result);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ToolBarUtilsKt.setToolBarForDetail(getSupportActionBar(), this, Theme.getInstance(this).getThemeColorTop());
        ToolBarUtilsKt.setToolBarBackground(toolbar, Theme.getInstance(this));
        toolbar.setTitle("Results");

        String questionKey = getIntent().getStringExtra(QUESTION_KEY);
        String questionTitle = getIntent().getStringExtra(QUESTION_TITLE);

        CustomLoadingBlock loadingBlock = findViewById(R.id.polling_result_loading_block);
        loadingBlock.setVisibility(View.VISIBLE);
        loadingBlock.show(this);

        // Connects before the answers are fetched, so the fragment gets a socket that is already
        // connecting.
        mSocket.connect();

        new Thread(() -> {
            // The network fetch runs off the main thread.
            List<PollingUserAnswer> answers = PollingHelper.getAllUsersAnswers(
                    KeyKeeper.getInstance(getApplicationContext()), questionKey);
            runOnUiThread(() -> {
                // The loading block is hidden even when the activity is already finishing.
                loadingBlock.dismiss();
                loadingBlock.setVisibility(View.GONE);
                // No fragment is added once the activity is going away.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // commitAllowingStateLoss is used because the result can arrive after the
                // activity's state has been saved.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.polling_result_fragment_view,
                                new GraphResultsFragment(mSocket, answers, questionKey, questionTitle))
                        .commitAllowingStateLoss();
            });
        }).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The socket is disconnected when the activity is destroyed.
        mSocket.disconnect();
    }
}
