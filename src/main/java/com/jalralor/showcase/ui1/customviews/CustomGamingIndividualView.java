/*
 * Shows one player's gaming achievements. bind fills in the header, achievement count, score, rank
 * and a star image, then passes the achievement list to a nested RecyclerView adapter whose holder
 * renders one row per achievement. Every constructor inflates the layout into this view, so bind
 * works right after construction and may be called again; each call builds a fresh adapter and
 * collapses the detail list behind a toggle button.
 */
package com.jalralor.showcase.ui1.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.ui1.gaming.IndividualAchievement;
import com.squareup.picasso.Picasso;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class CustomGamingIndividualView extends LinearLayout {

    private Context context;
    private TextView headerTextView;

    private RecyclerView recyclerView;

    TextView textViewAchievementCount;
    TextView textViewScore;
    TextView textViewRank;
    ImageView imageViewGoldStar;

    LinearLayout linearLayout;

    Button buttomAchievementsToggle;
    private ProgressBar progressBar;
    private TextView errorMessageTextView;

    public CustomGamingIndividualView(Context context) {
        super(context);
        initializeViews(context);
    }

    public CustomGamingIndividualView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public CustomGamingIndividualView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    /**
     * Inflating with attachToRoot true makes this LinearLayout the parent of the layout's views,
     * which is why the findViewById calls below can search this view directly. All three
     * constructors route here, so the fields are set whichever constructor the inflater uses.
     */
    private void initializeViews(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.v6_gaming_individual_view, this, true);

        textViewAchievementCount = findViewById(R.id.textView_achievements_count);
        textViewScore = findViewById(R.id.textView_achievements_score);
        textViewRank = findViewById(R.id.textView_achievements_rank);
        imageViewGoldStar = findViewById(R.id.imageView_gold_star);

        linearLayout = findViewById(R.id.achievement_list);

        buttomAchievementsToggle = findViewById(R.id.button_achievement_toggle);

        headerTextView = findViewById(R.id.cv_c_header);

        recyclerView = findViewById(R.id.rv_cv_c_recycler_view);
        progressBar = findViewById(R.id.pb_cv_c_progress_bar);
        errorMessageTextView = findViewById(R.id.tv_cv_c_error);
    }

    /**
     * Recomputes every displayed value from data on each call. For each info entry of each
     * achievement, the integer quotient total_points / points is compared with the allowance. For
     * example, total_points 30 with points 10 gives 3, which counts one achievement when the
     * allowance is 3 but not when it is 4. Each info's points must be non-zero, because integer
     * division by zero throws ArithmeticException.
     */
    public void bind(String header, IndividualAchievement data) {

        headerTextView.setText(header);
        int totalAchievements = 0;
        int score = 0;
        for (IndividualAchievement.Achievement achievement : data.getAchievements()) {
            for (IndividualAchievement.AchievementInfo achievementInfo : achievement.getAchievementInfo()) {
                int remainder = achievement.getTotal_points() / achievementInfo.getPoints();
                if (remainder >= achievementInfo.getAllowance()) {
                    totalAchievements++;
                }
            }
            // The score adds each achievement's total_points once, including achievements whose
            // info entries add nothing to the count.
            score += (achievement.getTotal_points());
        }

        textViewAchievementCount.setText(String.valueOf(totalAchievements));
        textViewScore.setText(String.valueOf(score));
        // Picasso loads the bundled drawable asynchronously and scales it to 70 by 70 pixels
        // before setting it on the star image.
        Picasso.get().load(R.drawable.gold_start).resize(70, 70).into(imageViewGoldStar);
        textViewRank.setText(String.valueOf(data.getRank()));
        // Because each bind creates a new adapter, its list starts empty, and updateData, which
        // only appends, never mixes in rows from an earlier bind.
        GamingDetailItemAdapter adapter = new GamingDetailItemAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        adapter.updateData(data.getAchievements());
        // The details start collapsed after every bind, and the label is reset to match, so the
        // listener's visibility check stays in step with the button text.
        recyclerView.setVisibility(View.GONE);
        buttomAchievementsToggle.setText("Show Details");

        // Setting the listener on each bind replaces the previous one; each tap flips the list
        // between VISIBLE and GONE and swaps the label.
        buttomAchievementsToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.GONE);
                    buttomAchievementsToggle.setText("Show Details");

                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    buttomAchievementsToggle.setText("Hide Details");
                }
            }
        });
    }


    /**
     * Keeps only achievements that have at least one info item, so the holder can always read the
     * first one.
     */
    public static class GamingDetailItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<IndividualAchievement.Achievement> achievements = new ArrayList<>();

        GamingDetailItemAdapter() {}

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return AchievementViewHolder.inflate(LayoutInflater.from(parent.getContext()), parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates AchievementViewHolder
            // instances.
            AchievementViewHolder vh = (AchievementViewHolder) holder;
            vh.bind(achievements.get(position));
        }

        /**
         * Appends rather than replaces. Achievements with a null or empty info list are dropped,
         * the rest are added after any existing items, and the whole list is redrawn, even when
         * the input is empty.
         */
        public void updateData(List<IndividualAchievement.Achievement> result) {
            for (IndividualAchievement.Achievement achievement : result) {

                if (achievement.getAchievementInfo() != null && achievement.getAchievementInfo().size() > 0)
                    achievements.add(achievement);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return achievements.size();
        }

        private static class AchievementViewHolder extends RecyclerView.ViewHolder {
            View itemView;
            TextView textViewAchievementAllowanceAndCompleted;
            TextView textViewAchievementName;
            TextView textViewAchievementPoints;

            ImageView achievementImageViewGoldStar;

            AchievementViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                textViewAchievementAllowanceAndCompleted = itemView.findViewById(R.id.textView_achievement_allowance_and_completed);
                textViewAchievementName = itemView.findViewById(R.id.textView_achievement_name);
                textViewAchievementPoints = itemView.findViewById(R.id.textView_achievement_points);
                achievementImageViewGoldStar = itemView.findViewById(R.id.imageView_gold_star);
            }

            /**
             * Only the first info entry is shown. For example, total_points 25 with points 10 and
             * allowance 5 displays 2/5, followed by the info name and +25. When info is missing,
             * the row's views are left untouched, a case the adapter's filter already excludes.
             */
            public void bind(IndividualAchievement.Achievement achievement) {

                if (achievement.getAchievementInfo() != null && achievement.getAchievementInfo().size() > 0) {
                    IndividualAchievement.AchievementInfo achievementInfo = achievement.getAchievementInfo().get(0);
                    int completed = achievement.getTotal_points() / achievementInfo.getPoints();
                    textViewAchievementAllowanceAndCompleted.setText(MessageFormat.format("{0}/{1}", completed, achievementInfo.getAllowance()));
                    textViewAchievementName.setText(MessageFormat.format("{0}", achievementInfo.getName()));
                    textViewAchievementPoints.setText("+" + achievement.getTotal_points());
                    Picasso.get().load(R.drawable.gold_start).resize(50, 50).into(achievementImageViewGoldStar);
                }
            }

            /**
             * attachToRoot is false because RecyclerView attaches item views itself; the parent is
             * passed only so the root's LayoutParams are resolved.
             */
            public static View easyInflater(LayoutInflater layoutInflater, ViewGroup parent) {
                return layoutInflater.inflate(
                        R.layout.view_item_v6_achievement,
                        parent,
                        false);
            }

            public static AchievementViewHolder inflate(LayoutInflater layoutInflater, ViewGroup parent) {
                View view = easyInflater(layoutInflater, parent);
                return new AchievementViewHolder(view);
            }
        }
    }
}
