/*
 * Hosts the RecyclerView that lists the filter items of the current tab. The adapter passed to the
 * constructor is attached in onViewCreated, with a vertical LinearLayoutManager and divider lines
 * between rows. The fragment never reloads data itself: the activity swaps the adapter's list on
 * tab changes. The activity field comes from onAttach, or from getActivity in onCreate when the
 * context was not an Activity.
 */
package com.jalralor.showcase.filter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class FilterFragment extends Fragment {

    private Activity activity;

    private RecyclerView sessionFilterRecyclerView;

    private FilterAdapter filterAdapter;

    public FilterFragment()
    {
        // Required empty public constructor
    }

    /**
     * The adapter is shared with the activity, which updates its data when the tab changes.
     */
    public FilterFragment(FilterAdapter filterAdapter) {
        this.filterAdapter = filterAdapter;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The context is normally the host activity; other contexts leave the field for onCreate
        // to fill.
        if (context instanceof Activity){
            this.activity = (Activity) context;
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (activity == null)
        {
            activity = getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v =  inflater.inflate(R.layout.fragment_v6_session_filter, container, false);

        sessionFilterRecyclerView = v.findViewById(R.id.session_filter_rv);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        sessionFilterRecyclerView.setLayoutManager(layoutManager);

        // Draws a divider between rows, matching the vertical layout.
        sessionFilterRecyclerView.addItemDecoration(new DividerItemDecoration(sessionFilterRecyclerView.getContext(), DividerItemDecoration.VERTICAL));

        sessionFilterRecyclerView.setAdapter(filterAdapter);

    }
}
