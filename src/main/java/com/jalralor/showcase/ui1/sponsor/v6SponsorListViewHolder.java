/*
 * Binds one item of v6SponsorListAdapter and hosts a nested SponsorRowAdapter for its sponsors.
 * For a SponsorGroup (mode 1), it shows either a titled card with a vertical list of the group's
 * rows or, for a group whose title is hidden, the rows alone. For a Row (mode 2), it lays the
 * row's sponsors out in a one-line grid. A new inner adapter is created on each bind.
 */
package com.jalralor.showcase.ui1.sponsor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class v6SponsorListViewHolder extends RecyclerView.ViewHolder {

    private RecyclerView sponsorRowRV;
    private RecyclerView sponsorGroupRV;
    private TextView sponsorGroupTitle;
    private CardView groupCV;

    public v6SponsorListViewHolder(View itemView) {
        super(itemView);
        sponsorRowRV = itemView.findViewById(R.id.rv_sponsor_row);
        sponsorGroupRV = itemView.findViewById(R.id.rv_sponsor_group);
        sponsorGroupTitle = itemView.findViewById(R.id.sponsor_group_title);
        groupCV = itemView.findViewById(R.id.sponsor_group_card_view);
    }

    public void bind(Object data, final Activity activity, int cardViewType) {
        // Group and Rows
        if (cardViewType == 1){
            // The inner adapter gets mode 1 as well, so it binds whole Rows.
            SponsorRowAdapter adapter = new SponsorRowAdapter(activity, cardViewType);

            NewSponsorDataBroker.SponsorGroup group = (NewSponsorDataBroker.SponsorGroup) data;

            // Both branches set the visibility of all four views, because a recycled holder may
            // come from the other kind of group.
            if (group.isDisplayGroundName()) {
                sponsorRowRV.setVisibility(View.GONE);
                groupCV.setVisibility(View.VISIBLE);
                sponsorGroupTitle.setVisibility(View.VISIBLE);
                sponsorGroupTitle.setText(group.getTitle());
                sponsorGroupRV.setVisibility(View.VISIBLE);
                sponsorGroupRV.setAdapter(adapter);
                sponsorGroupRV.setLayoutManager(new LinearLayoutManager(activity.getApplicationContext()));
            } else {
                groupCV.setVisibility(View.GONE);
                sponsorGroupTitle.setVisibility(View.GONE);
                sponsorGroupRV.setVisibility(View.GONE);
                sponsorRowRV.setVisibility(View.VISIBLE);
                sponsorRowRV.setAdapter(adapter);
                sponsorRowRV.setLayoutManager(new LinearLayoutManager(activity.getApplicationContext()));
            }
            // Data is given after the adapter is attached, and notifyDataSetChanged then lays out
            // the rows.
            adapter.updateRowData(group.getRowList());
        } else if (cardViewType == 2){
            sponsorRowRV.setVisibility(View.VISIBLE);
            SponsorRowAdapter adapter = new SponsorRowAdapter(activity, cardViewType);
            sponsorRowRV.setAdapter(adapter);

            NewSponsorDataBroker.SponsorGroup.Row row = (NewSponsorDataBroker.SponsorGroup.Row) data;

            // The span count equals the sponsor count, so a row of 3 sponsors shows 3 columns on
            // one line. Rows from the broker hold at least one sponsor, which keeps the count
            // valid.
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(
                    activity.getApplicationContext(), row.getSponsorList().size()
            );

            sponsorRowRV.setLayoutManager(layoutManager);
            adapter.updateSponsorData(row.getSponsorList());
        }
    }

    public static View easyInflater(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.view_sponsor, parent, false);
    }

}
