/*
 * Binds one leaderboard entry to a list row: the name, photo, score, rank and a fill bar whose
 * LinearLayout weight is the entry's percent score. The row counts as the device user's own when
 * its first user's badge id equals the badge stored in KeyKeeper. If it is the user's own row and
 * its score string differs from the previousScore argument, the new score is saved to KeyKeeper
 * and the bar animates from 0 to the percent. Every other row goes straight to fillScoreBar.
 * Clicks on the row pass the bound Leader to the adapter's callback.
 */
package com.jalralor.showcase.ui1.gaming;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.persistent.Theme;
import com.squareup.picasso.Picasso;

public class LeaderBoardItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * The views are looked up once in the constructor so that each later bind on a recycled row
     * can reuse them.
     */
    TextView textViewName, textViewScore, textViewRank;
    ImageView profilePicture;
    LinearLayout fillLayout;

    public LeaderBoardItemViewHolder(View itemView) {
        super(itemView);

        textViewName = itemView.findViewById(R.id.textView_name);
        textViewScore = itemView.findViewById(R.id.textView_score);
        textViewRank = itemView.findViewById(R.id.textView_rank);
        profilePicture = itemView.findViewById(R.id.imageView_profile);
        fillLayout = itemView.findViewById(R.id.fill_layout);
    }

    /**
     * attachToRoot is false because the RecyclerView attaches the returned row itself.
     */
    public static View easyInflater(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.view_holder_v6_leaderboard, parent, false);
    }

    /**
     * previousScore must be non-null, since equals is called on it. It is compared against
     * String.valueOf of a double, so "12" and 12.0 (shown as "12.0") count as different.
     */
    public void bind(final LeadingBoardObj.Leader mLeader, final GamingAdapter.onLeaderButtonCallBack leaderListener, String previousScore) {

        // Becomes true only when this row belongs to the user whose badge is stored on the device.
        boolean didUpdate = false;

        // ADJUST NAME AND PROFILE PICTURE FOR USER
        if (mLeader.getUser() != null && mLeader.getUser().size() > 0) {
            // Only the first User of the list is shown. A null or empty list falls to the blank
            // branch below.
            LeadingBoardObj.User user = mLeader.getUser().get(0);

            textViewName.setText(user.getFull_name());

            // A null or empty photo URL loads the noface01 drawable. Otherwise noface01 serves as
            // the placeholder while the URL loads.
            if (!TextUtils.isEmpty(user.getProfile_photo())) {
                Picasso.get().load(user.getProfile_photo()).placeholder(R.drawable.noface01).fit().centerCrop().into(profilePicture);
            } else {
                Picasso.get().load(R.drawable.noface01).fit().centerCrop().into(profilePicture);
            }

            String userBadge = user.getBadge_id();
            String myBadge = KeyKeeper.getInstance(itemView.getContext()).getUserBadgeID();

            // userBadge must be non-null here because equals is called on it.
            if (userBadge.equals(myBadge)) {
                didUpdate = true;
            }


        } else {
            // The name is cleared explicitly because holders are recycled, and the previous row's
            // name would otherwise remain.
            textViewName.setText("");
            Picasso.get().load(R.drawable.noface01).fit().centerCrop().into(profilePicture);
        }

        double totalPoints = mLeader.getTotal_points();
        textViewScore.setText(String.valueOf(totalPoints));

        int rank = mLeader.getRank();
        textViewRank.setText(String.valueOf(rank));

        // FILL IN PROGRESS BAR
        final float percent = mLeader.getPercentScore();

        // Example: if previousScore is "250.0" and total points are 250, the strings match, so no
        // animation runs and no score is saved.
        boolean checkScore = !previousScore.equals(String.valueOf(mLeader.getTotal_points()));

        if (didUpdate && checkScore) {

            // The score is stored in the same String.valueOf form that the comparison above uses.
            KeyKeeper.getInstance(itemView.getContext()).setGamingScore(String.valueOf(mLeader.getTotal_points()));

            // ANIMATE FILL ONLY FOR MY SCORE
            final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, percent);
            valueAnimator.setDuration(1300);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame sets the fill weight to the current animated value, so the bar
                    // grows from 0 to percent over 1300 ms. The round_edge background is tinted
                    // green while the bar grows.
                    float animatedFraction = (float) animation.getAnimatedValue();

                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) fillLayout.getLayoutParams();
                    lp.weight = animatedFraction;
                    fillLayout.setLayoutParams(lp);
                    fillLayout.setBackgroundResource(R.drawable.round_edge);
                    fillLayout.getBackground().setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);

                }
            });

            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // When the animation ends, the green tint is cleared and fillScoreBar sets the
                    // final weight and theme colour, so the row looks the same as one that was
                    // never animated.
                    fillLayout.getBackground().clearColorFilter();
                    fillScoreBar(percent);
                }

            });

            // The animation starts 200 ms later on a Handler tied to the Looper of the thread that
            // called bind.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    valueAnimator.start();
                }
            }, 200);

        } else {
            fillScoreBar(percent);
        }

        // The listener is replaced on every bind so that it captures this Leader rather than one
        // from an earlier use of the recycled row.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaderListener.onLeaderClick(mLeader);
            }
        });
    }

    /**
     * Sets the weight to p and then gives the round_edge background the theme's top colour. The
     * cast requires round_edge to inflate to a GradientDrawable.
     */
    private void fillScoreBar(float p) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) fillLayout.getLayoutParams();
        lp.weight = p;
        fillLayout.setLayoutParams(lp);

        fillLayout.setBackgroundColor(Theme.getInstance(itemView.getContext()).getThemeColorTop());
        fillLayout.setBackgroundResource(R.drawable.round_edge);
        ((GradientDrawable) fillLayout.getBackground()).setColor(Theme.getInstance(itemView.getContext()).getThemeColorTop());
    }
}
