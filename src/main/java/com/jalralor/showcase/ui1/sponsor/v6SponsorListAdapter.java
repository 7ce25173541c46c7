/*
 * Outer adapter of the sponsor screen, running in the mode passed by the fragment. In mode 1 each
 * position is a whole SponsorGroup, bound by a v6SponsorListViewHolder that nests the group's
 * rows. In mode 2 the list is a flat mix of SponsorGroup headers and their Rows, told apart by
 * getItemViewType. Groups are shown through HeaderViewHolder and rows through
 * v6SponsorListViewHolder. Data arrives through updateGroupsData or updateGroupAndRowData to match
 * the mode, and the other list stays empty.
 */
package com.jalralor.showcase.ui1.sponsor;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.ui1.viewHolder.HeaderViewHolder;

import java.util.ArrayList;
import java.util.List;

public class v6SponsorListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private Context context;
    private List<NewSponsorDataBroker.SponsorGroup> sponsorGroups;
    /**
     * Mode 2 only: each group followed by its rows, for example [G1, R1, R2, G2, R3].
     */
    private List<Object> sponsorGroupAndRowList;
    private v6SponsorListFragment fragment;

    private static final int ITEM_VIEW_TYPE_HEADER = 1;
    private static final int ITEM_VIEW_TYPE_SPONSOR_ROW = 2;
    private int cardViewType;

    public v6SponsorListAdapter(Activity activity, int viewType, v6SponsorListFragment fragment) {
        this.sponsorGroups = new ArrayList<>();
        this.sponsorGroupAndRowList = new ArrayList<>();
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.cardViewType = viewType;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // In mode 1 the view type is not consulted, since every item is a group.
        if (cardViewType == 2){
            if (viewType == ITEM_VIEW_TYPE_HEADER) {
                View view = HeaderViewHolder.easyInflater(inflater, parent);
                return new HeaderViewHolder(view);
            } else if (viewType == ITEM_VIEW_TYPE_SPONSOR_ROW) {
                View view = v6SponsorListViewHolder.easyInflater(inflater, parent);
                return new v6SponsorListViewHolder(view);
            }
        } else if (cardViewType == 1){
            View view = v6SponsorListViewHolder.easyInflater(inflater, parent);
            return new v6SponsorListViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (cardViewType == 2){
            int viewType = getItemViewType(position);
            Object sponsorObj = sponsorGroupAndRowList.get(position);

            if (viewType == ITEM_VIEW_TYPE_HEADER) {
                NewSponsorDataBroker.SponsorGroup group = (NewSponsorDataBroker.SponsorGroup) sponsorObj;

                String title = group.getTitle();

                HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
                // Only the group title reaches the header.
                viewHolder.bind(new HeaderViewHolder.v6Header(title));

            } else if (viewType == ITEM_VIEW_TYPE_SPONSOR_ROW) {
                v6SponsorListViewHolder viewHolder = (v6SponsorListViewHolder) holder;
                // The holder receives the Row and mode 2, so it lays the row's sponsors out as a
                // grid.
                viewHolder.bind(sponsorObj, activity, cardViewType);
            }
        } else if (cardViewType == 1){
            NewSponsorDataBroker.SponsorGroup group = sponsorGroups.get(position);
            v6SponsorListViewHolder viewHolder = (v6SponsorListViewHolder) holder;
            viewHolder.bind(group, activity, cardViewType);
        }
    }

    @Override
    public int getItemCount() {
        if (cardViewType == 2){
            return sponsorGroupAndRowList.size();
        } else if (cardViewType == 1){
            return sponsorGroups.size();
        }

        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The type follows the runtime class of each entry. In mode 1 every position reports 0,
        // which onCreateViewHolder does not check in that mode.
        if (cardViewType == 2){
            if (sponsorGroupAndRowList.get(position) instanceof NewSponsorDataBroker.SponsorGroup) {
                return ITEM_VIEW_TYPE_HEADER;
            } else if (sponsorGroupAndRowList.get(position) instanceof NewSponsorDataBroker.SponsorGroup.Row) {
                return ITEM_VIEW_TYPE_SPONSOR_ROW;
            }

        }

        return 0;
    }

    /**
     * Replaces the list by reference and redraws all items.
     */
    public void updateGroupAndRowData(List<Object> sponsorGroupAndRowList) {
        this.sponsorGroupAndRowList = sponsorGroupAndRowList;
        notifyDataSetChanged();
    }

    public void updateGroupsData(List<NewSponsorDataBroker.SponsorGroup> sponsorGroups) {
        this.sponsorGroups = sponsorGroups;
        notifyDataSetChanged();
    }
}
