/*
 * Feeds the sponsors of one group to a nested RecyclerView in one of two modes fixed at
 * construction. Mode 1 shows one item per Row of a group, and mode 2 shows one item per Sponsor of
 * a single row. Every item uses the same SponsorRowViewHolder, whose bind receives the mode and
 * casts its data to match. The list passed to updateRowData or updateSponsorData must therefore
 * suit the mode.
 */
package com.jalralor.showcase.ui1.sponsor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.obj.Sponsor;

import java.util.ArrayList;
import java.util.List;

public class SponsorRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private List<Sponsor> sponsorList;
    private List<NewSponsorDataBroker.SponsorGroup.Row> groupsRows;
    private int cardViewType;

    public SponsorRowAdapter(Activity activity, int cardViewType) {
        this.sponsorList = new ArrayList<>();
        this.groupsRows = new ArrayList<>();
        this.activity = activity;
        this.cardViewType = cardViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = SponsorRowViewHolder.easyInflater(inflater, parent);
        return new SponsorRowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The mode decides which list the position indexes. With any other mode getItemCount is 0,
        // so nothing is bound.
        if (cardViewType == 2) {
            Sponsor sponsorObj = sponsorList.get(position);

            SponsorRowViewHolder viewHolder = (SponsorRowViewHolder) holder;

            viewHolder.bind(sponsorObj, activity, cardViewType);
        } else if (cardViewType == 1) {
            NewSponsorDataBroker.SponsorGroup.Row rowObj = groupsRows.get(position);
            SponsorRowViewHolder viewHolder = (SponsorRowViewHolder) holder;
            viewHolder.bind(rowObj, activity, cardViewType);
        }
    }

    @Override
    public int getItemCount() {
        if (cardViewType == 2) {
            return sponsorList.size();
        } else if (cardViewType == 1) {
            return groupsRows.size();
        }

        return 0;
    }

    /**
     * Keeps the caller's list by reference and redraws every item.
     */
    public void updateSponsorData(List<Sponsor> sponsorList) {
        this.sponsorList = sponsorList;
        notifyDataSetChanged();
    }

    public void updateRowData(List<NewSponsorDataBroker.SponsorGroup.Row> groupsRows) {
        this.groupsRows = groupsRows;
        notifyDataSetChanged();
    }
}
