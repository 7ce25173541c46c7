/*
 * Sponsor screen in the bottom navigation. Once its view exists, it builds a NewSponsorDataBroker,
 * which reads the sponsors from the database immediately, and hands the groups to a
 * v6SponsorListAdapter. The mode is set to GROUPS_CARD_VIEW in onAttach. For INDIVIDUAL_CARD_VIEW
 * the groups are flattened into headers and rows, and dividers are added. An analytics event is
 * recorded each time the view is created.
 */
package com.jalralor.showcase.ui1.sponsor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.analytsicTrack.AnalyticTrackFunction;
import com.jalralor.showcase.parent.BottomNavLinkedFragment;

import java.util.ArrayList;
import java.util.List;

public class v6SponsorListFragment extends BottomNavLinkedFragment{
    public static final int GROUPS_CARD_VIEW = 1;
    public static final int INDIVIDUAL_CARD_VIEW = 2;

    private Activity activity;

    private RecyclerView sponsorsRecyclerView;

    private int cardViewType;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        // Set on each attach, so groups is the mode used unless something changes it before
        // onViewCreated.
        this.cardViewType = GROUPS_CARD_VIEW;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Falls back to getActivity when onAttach received a context that is not an Activity;
        // onViewCreated needs this reference.
        if (this.activity == null){
            this.activity = getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_v6_sponsor, container, false);
        sponsorsRecyclerView = (RecyclerView) view.findViewById(R.id.rv_sponsors);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sponsorsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        if (cardViewType == INDIVIDUAL_CARD_VIEW) {
            sponsorsRecyclerView.addItemDecoration(
                    new DividerItemDecoration(
                            sponsorsRecyclerView.getContext(),
                            DividerItemDecoration.VERTICAL
                    )
            );
        }

        // The database query runs here, on the thread calling onViewCreated.
        NewSponsorDataBroker data = new NewSponsorDataBroker(activity.getApplicationContext());

        v6SponsorListAdapter adapter = new v6SponsorListAdapter(activity, cardViewType, this);

        sponsorsRecyclerView.setAdapter(adapter);

        if (cardViewType == INDIVIDUAL_CARD_VIEW){
            List<Object> groupAndRowList = new ArrayList<>();

            // Groups [G1 with R1, R2; G2 with R3] flatten to [G1, R1, R2, G2, R3], the
            // header-then-rows order the adapter expects.
            for (NewSponsorDataBroker.SponsorGroup group: data.getCacheSponsorGroup()) {
                groupAndRowList.add(group);
                groupAndRowList.addAll(group.getRowList());
            }

            adapter.updateGroupAndRowData(groupAndRowList);
        } else if (cardViewType == GROUPS_CARD_VIEW){
            adapter.updateGroupsData(data.getCacheSponsorGroup());
        }

        // Analytics
        AnalyticTrackFunction.execute(activity, "", "", 5);
    }
}
