/*
 * Shows a gaming leaderboard screen with a countdown message and a scan button. On each resume it
 * fetches the leaderboard on a background thread and reads the game window and description from
 * the local database. It then works out each leader's percentage score on the UI thread and hands
 * the rows to GamingAdapter. A one-second Timer compares the current time with that window to set
 * isGamingActive, update the message and show or hide the scan button, and the scroll listener
 * reads the same flag. The timer is cancelled in onPause and replaced on each successful fetch, so
 * only one countdown runs at a time.
 */
package com.jalralor.showcase.ui1.gaming;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.gaming.LeadingBoardScanResultFragment;
import com.jalralor.showcase.obj.Attendee;
import com.jalralor.showcase.parent.BottomNavLinkedFragment;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.persistent.User;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.ui1.barcodescanner.BarcodeScannerActivity;
import com.jalralor.showcase.ui1.planner.PlannerSetting;
import com.jalralor.showcase.ui1.socialfeed.SecurityTokenRoutine;
import com.jalralor.showcase.utils.ColorUtilsKt;
import com.jalralor.showcase.utils.DisplayTime;
import com.jalralor.showcase.utils.Formatter;
import com.jalralor.showcase.utils.InternetHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class GamingFragment extends BottomNavLinkedFragment implements
        GamingAdapter.onLeaderButtonCallBack{

    /**
     * Error kinds understood by displayError, each mapped to its own message text.
     */
    private static final int ERROR_TYPE_POOR_CONNECTION = 0;
    private static final int ERROR_TYPE_PROBLEM_RETRIEVING_DATA = 1;

    private Activity activity;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView gamingRecyclerView;
    private GamingAdapter gamingAdapter;
    private FloatingActionButton scanButton;
    private NestedScrollView nestedScrollView;
    /**
     * Drives the countdown; it is null while no countdown runs.
     */
    private Timer timer = null;
    /**
     * Written by the timer thread on each tick and read by the scroll listener on the UI thread.
     */
    private boolean isGamingActive;
    /**
     * "0" marks a user without a badge; see isRegisterAttendee.
     */
    private String badgeId = "0";
    private TextView gamingMessageTextView, gamingErrorTextView;
    /**
     * Filled from the local database by the fetch thread and read afterwards on the UI thread.
     */
    private String startDate = "", endDate = "", gameDescription = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context may not be an Activity; onCreate then falls back to getActivity.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) {
            activity = getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_v6_gaming, container, false);
        gamingRecyclerView = view.findViewById(R.id.gaming_rv);
        gamingMessageTextView = view.findViewById(R.id.gaming_message_tv);
        gamingErrorTextView = view.findViewById(R.id.gaming_error_tv);
        // Stays hidden until the timer has a message to show.
        gamingMessageTextView.setVisibility(View.GONE);

        swipeRefreshLayout = view.findViewById(R.id.gaming_swipe_refresh);
        swipeRefreshLayout.setRefreshing(false);
        // Pull-to-refresh repeats the full fetch, which also restarts the countdown.
        swipeRefreshLayout.setOnRefreshListener(() -> getDataFromServer());

        scanButton = view.findViewById(R.id.gaming_floating_action_button);
        User user = new User(activity);
        // Only logged-in users get a real badge id; everyone else keeps "0" and never counts as a
        // registered attendee.
        if(user.isLoggedIn())
            badgeId = KeyKeeper.getInstance(getActivity()).getUserBadgeID();

        nestedScrollView = view.findViewById(R.id.gaming_nested_scrollview);
        return view;
    }


    private void getDataFromServer() {
        // The spinner shows while the fetch runs, and each branch below turns it off again.
        swipeRefreshLayout.setRefreshing(true);
        final boolean hasInternetAccess = InternetHelper.isInternetAccessible(activity.getApplicationContext());
        if (hasInternetAccess) {
            // get data
            Thread thread = new Thread(() -> {
                LeadingBoardObj leaderBoard = null;
                try {
                    KeyKeeper keyKeeper = KeyKeeper.getInstance(activity.getApplicationContext());
                    String securityToken = new SecurityTokenRoutine(activity).findToken();
                    leaderBoard = GamingRoutine.retrievalLeaderBoard(
                            securityToken,
                            keyKeeper.getClientKey(),
                            keyKeeper.getShowKey(),
                            keyKeeper.getUserKey()
                    );
                } catch (IOException | JSONException e) {
                    // A failed fetch leaves leaderBoard null, so the UI block below only stops the
                    // spinner.
                    e.printStackTrace();
                }

                // Runs whether or not the leaderboard fetch succeeded.
                String query = QueryLibrary.ShowDb.with(activity.getApplicationContext()).getGamingTimeQuery();
                DatabaseHelper databaseHelper = DatabaseHelper.getInstance(activity.getApplicationContext());
                Cursor cursor = databaseHelper.db.rawQuery(query, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        // Only the first row is read; with no rows, the previous dates and
                        // description stay in place.
                        if (cursor.moveToFirst()) {
                            startDate = cursor.getString(cursor.getColumnIndex("custom_date1"));
                            endDate = cursor.getString(cursor.getColumnIndex("custom_date2"));
                            gameDescription = cursor.getString(cursor.getColumnIndex("description"));
                        }
                    }
                    cursor.close();
                }

                // Called from the background thread; the text is picked up when updateData below
                // rebinds the header.
                gamingAdapter.updateGameDescription(gameDescription);
                LeadingBoardObj finalLeaderBoard = leaderBoard;
                activity.runOnUiThread(() -> {
                    swipeRefreshLayout.setRefreshing(false);
                    if (finalLeaderBoard != null) {
                        // The database date strings become epoch milliseconds that bound the
                        // timer's game window.
                        long begin = Formatter.convertStringToDate(startDate).getTime();
                        long end = Formatter.convertStringToDate(endDate).getTime();
                        uiTimerUpdate(begin, end);
                        // A new list goes to the adapter, which puts its own header in front of
                        // it.
                        final List<LeadingBoardObj.Leader> leaders = new ArrayList<>(finalLeaderBoard.getLeaders());
                        for (LeadingBoardObj.Leader leader : leaders) {
                            // Percentage of the maximum score: 45 of 60 possible points gives 0.75
                            // * 100 = 75. Converting to double before dividing keeps the fraction.
                            leader.setPercentScore((float) ((double) leader.getTotal_points() / finalLeaderBoard.getTotal_possible_points()) * 100f);
                        }
                        gamingAdapter.updateData(leaders);
                    }
                });
            });
            thread.start();
        } else {
            // Without access the spinner stops at once and the poor-connection message shows; rows
            // already shown stay.
            swipeRefreshLayout.setRefreshing(false);
            displayError(ERROR_TYPE_POOR_CONNECTION);
        }
    }

    private boolean isRegisterAttendee() {
        // An empty badge id or "0" counts as not registered.
        return !TextUtils.isEmpty(badgeId) && !badgeId.equals("0");
    }

    private void uiTimerUpdate(final long begin, final long end) {
        // Cancelling the old timer first keeps a single countdown running after repeated
        // refreshes.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // Fires immediately and then every 1000 ms on the Timer's own thread.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                // The active window is [begin, end): with begin 1000 and end 5000, now 4999 is
                // active and now 5000 is finished.
                boolean isNotStarted = now < begin;
                boolean isFinished = now >= end;
                // Read on every tick, so a change to the setting takes effect within about a
                // second.
                final boolean userIsGamingPowerUser = userIsGamingPowerUser();

                isGamingActive = !isNotStarted && !isFinished;

                if (isGamingActive) {
                    // View changes must run on the UI thread; now, end and the power-user flag are
                    // captured from this tick.
                    activity.runOnUiThread(() -> {
                        // While the game runs, only registered attendees see the scan button.
                        if (isRegisterAttendee()) displayScanFabButton();
                        long countDown = end - now;
                        if (userIsGamingPowerUser && countDown <= 0) {
                            countDown = 1;
                        }
                        String countDownText = DisplayTime.getDurationBreakdown(countDown, true);
                        // An empty breakdown text hides the message for regular users, while power
                        // users still see their mode label.
                        if (!TextUtils.isEmpty(countDownText)) {
                            String text = "The game ends in \n" + countDownText;
                            if (userIsGamingPowerUser) text += "\n[Power User Mode]";
                            gamingMessageTextView.setText(text);
                            gamingMessageTextView.setVisibility(View.VISIBLE);
                        } else if (userIsGamingPowerUser) {
                            String text = "[Power User Mode]";
                            gamingMessageTextView.setText(text);
                            gamingMessageTextView.setVisibility(View.VISIBLE);
                        } else {
                            gamingMessageTextView.setVisibility(View.GONE);
                        }
                    });
                } else {
                    activity.runOnUiThread(() -> {
                        // Outside the game window, only power users keep the scan button.
                        if (userIsGamingPowerUser) {
                            displayScanFabButton();
                        } else {
                            hideScanFabButton();
                        }
                        if (isFinished) {
                            String text = "The game has ended!";
                            if (userIsGamingPowerUser) text += "\n[Power User Dode]";
                            gamingMessageTextView.setText(text);
                            gamingMessageTextView.setVisibility(View.VISIBLE);
                        } else {
                            // begin - now is positive here because now < begin in this branch.
                            String timeLeft = DisplayTime.getDurationBreakdown(begin - now, false);
                            timeLeft += " until the game starts";
                            if (userIsGamingPowerUser) timeLeft += "\n[Power User Dode]";
                            gamingMessageTextView.setText(timeLeft);
                            gamingMessageTextView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }, 0, 1000);
    }

    private void hideScanFabButton() {
        scanButton.hide();
    }

    private void displayScanFabButton() {
        scanButton.show();
    }

    private boolean userIsGamingPowerUser() {
        return PlannerSetting.getInstance(activity.getApplicationContext()).getDisplayGamingLeadingBoard();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gamingRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        gamingRecyclerView.addItemDecoration(new DividerItemDecoration(gamingRecyclerView.getContext(), DividerItemDecoration.VERTICAL));
        gamingAdapter = new GamingAdapter(activity);
        gamingAdapter.setOnItemClickCallBack(this);
        gamingRecyclerView.setAdapter(gamingAdapter);


        // Wrapping and mutating give this button its own drawable, so the tint does not spread to
        // other views that share the background.
        Drawable wrappedDrawable = DrawableCompat.wrap(scanButton.getBackground());
        wrappedDrawable.mutate();
        DrawableCompat.setTint(wrappedDrawable, Theme.getInstance(activity.getApplicationContext()).getThemeColorTop());
        wrappedDrawable.setBounds(0, 0, wrappedDrawable.getIntrinsicWidth(), wrappedDrawable.getIntrinsicHeight());
        // On a dark theme color the icon switches to the white QR image so it stays visible.
        if (ColorUtilsKt.isColorDark(Theme.getInstance(activity.getApplicationContext()).getThemeColorTop())) {
            scanButton.setImageResource(R.drawable.qr_white);
        }

        scanButton.setOnClickListener(v -> {
            Intent intent = new Intent(activity, BarcodeScannerActivity.class);
            // Started from the host activity, so the scanner result arrives in the activity's
            // onActivityResult with this request code, not in this fragment.
            Objects.requireNonNull(getActivity()).startActivityForResult(intent, 780);
        });

        nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Scrolling up during an active game shows the button and any other scroll hides it;
            // for power users outside the window, the next tick shows it again.
            if (scrollY < oldScrollY && isGamingActive) { // up
                displayScanFabButton();
            } else { // down
                hideScanFabButton();
            }
        });
    }


    public void displayError(final int errorType) {
        switch (errorType) {
            // An unknown error type leaves the text unchanged but still makes it visible.
            case ERROR_TYPE_POOR_CONNECTION: gamingErrorTextView.setText("Poor Connections\nplease try again later"); break;
            case ERROR_TYPE_PROBLEM_RETRIEVING_DATA: gamingErrorTextView.setText("There is an error\nplease try again later"); break;
        }
        gamingErrorTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLeaderClick(LeadingBoardObj.Leader item) {
        // try to get badge_id
        if (item.getUser() != null && item.getUser().size() > 0) {
            final LeadingBoardObj.User user = item.getUser().get(0);
            Attendee.openDetailActivityByBadgeIdIfNotNull(activity, user.getBadge_id());
        }
    }

    /**
     * Passes the scanned stamp under the "STAMP" key to the scan result screen, opened through
     * deepLevelNavigate with the title "Point!".
     */
    public void displayScanResult(String stamp) {
        Bundle bundle = new Bundle();
        bundle.putString("STAMP", stamp);
        LeadingBoardScanResultFragment fragment = new LeadingBoardScanResultFragment();
        fragment.setArguments(bundle);
        deepLevelNavigate(fragment, "Point!");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the screen returns, which also restarts the countdown that onPause
        // stopped.
        getDataFromServer();
    }

    @Override
    public void onPause() {
        // Stops the timer so it does not post UI updates while the fragment is paused.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onPause();
    }
}
