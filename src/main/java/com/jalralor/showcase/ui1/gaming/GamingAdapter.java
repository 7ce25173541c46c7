/*
 * Feeds a leaderboard to a RecyclerView in which, after updateData, position 0 is a synthetic
 * header row and the remaining rows are leaders. updateData rebuilds the list with that header
 * first. getItemViewType picks the row kind from each item's header flag. onBindViewHolder gives
 * the header the stored game description, and gives each leader row the click callback and the
 * user's cached score string. The host fragment registers itself through setOnItemClickCallBack
 * and pushes the description through updateGameDescription, and both values are read again at each
 * bind.
 */
package com.jalralor.showcase.ui1.gaming;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.ui1.viewHolder.SafetyViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GamingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType; any other code makes onCreateViewHolder fall
     * back to a SafetyViewHolder.
     */
    private static final int ITEM_VIEW_TYPE_LEADER_BOARD_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_LEADER = 1;

    private List<LeadingBoardObj.Leader> leaders = new ArrayList<>();
    private onLeaderButtonCallBack onLeaderButtonCallBack;
    /**
     * Placeholder HTML that the header button opens until updateGameDescription replaces it.
     */
    private String gameDescription = "<html><body><h1>Empty...</h1></body></html>";
    private Activity activity;
    /**
     * Read once in the constructor, so a score saved later is not seen until a new adapter is
     * built.
     */
    private String userGamingScoreInString;

    public GamingAdapter(Activity activity) {
        this.activity = activity;
        this.userGamingScoreInString = KeyKeeper.getInstance(activity.getApplicationContext()).getGamingScore();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM_VIEW_TYPE_LEADER_BOARD_HEADER:
                return new GamingHeaderViewHolder(GamingHeaderViewHolder.easyInflater(inflater, parent));
            case ITEM_VIEW_TYPE_LEADER:
                return new LeaderBoardItemViewHolder(LeaderBoardItemViewHolder.easyInflater(inflater, parent));
            default:
                return new SafetyViewHolder(SafetyViewHolder.easyInflater(inflater, parent));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final int viewType = getItemViewType(position);
        // Fetched for both view types; for the header row this is the empty synthetic item, which
        // the header does not use.
        LeadingBoardObj.Leader leader = leaders.get(position);
        switch (viewType) {
            case ITEM_VIEW_TYPE_LEADER_BOARD_HEADER:
                ((GamingHeaderViewHolder)holder).bind(activity, gameDescription);
                break;
            case ITEM_VIEW_TYPE_LEADER:
                ((LeaderBoardItemViewHolder)holder).bind(leader, onLeaderButtonCallBack, userGamingScoreInString);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Includes the header row, so a leaderboard of 3 leaders gives 4.
        return leaders.size();
    }

    public void setOnItemClickCallBack(Fragment fragment) {
        // The cast throws ClassCastException if the fragment does not implement
        // onLeaderButtonCallBack.
        onLeaderButtonCallBack = (GamingAdapter.onLeaderButtonCallBack) fragment;
    }

    @Override
    public int getItemViewType(int position) {
        // The header flag that updateData sets on its inserted item is what makes position 0 a
        // header row.
        if (leaders.get(position).isHeader()) {
            return ITEM_VIEW_TYPE_LEADER_BOARD_HEADER;
        } else {
            return ITEM_VIEW_TYPE_LEADER;
        }
    }

    public void updateData(List<LeadingBoardObj.Leader> datasets) {
        // Clearing first and adding the header before the data keeps the header at index 0; an
        // empty dataset leaves just the header.
        leaders.clear();
        //Add header item first
        LeadingBoardObj.Leader headerItem = new LeadingBoardObj.Leader();
        headerItem.setHeader(true);
        leaders.add(headerItem);
        leaders.addAll(datasets);
        // Every row is redrawn because the whole list has been replaced.
        notifyDataSetChanged();
    }

    public void updateGameDescription(String description) {
        // No notify call here; the new text reaches the header at its next bind, such as the one
        // triggered by updateData.
        this.gameDescription = description;
    }

    /**
     * Implemented by the host fragment to react when a leader row is tapped.
     */
    public interface onLeaderButtonCallBack {
        void onLeaderClick(LeadingBoardObj.Leader item);
    }

}
