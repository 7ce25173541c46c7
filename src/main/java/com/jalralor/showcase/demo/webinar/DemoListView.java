/*
 * Compound view that inflates a section title and a RecyclerView. Each setContentWith overload
 * sets the title from a collection, builds the matching adapter for video, webinar or chat items,
 * attaches a horizontal LinearLayoutManager, and then pushes the collection's list into the
 * adapter. Calling setContentWith again replaces both the adapter and the layout manager.
 */
package com.jalralor.showcase.demo.webinar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class DemoListView extends LinearLayout {

    private Context context;
    private TextView sectionText;
    private RecyclerView recyclerView;

    public DemoListView(Context context) {
        super(context);
        initializeViews(context);
    }

    public DemoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public DemoListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    /**
     * All three constructors route here, so XML inflation and code construction produce the same
     * child views.
     */
    private void initializeViews(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is true, so the title and the RecyclerView become children of this view and
        // the findViewById calls below can reach them.
        inflater.inflate(R.layout.custom_demo_recycler_view, this, true);

        sectionText = (TextView) findViewById(R.id.tv_demo);
        recyclerView = (RecyclerView) findViewById(R.id.rv_demo);
    }

    public TextView getSectionText() {
        return sectionText;
    }

    /**
     * Replaces only the reference that setContentWith writes to; the TextView inflated earlier
     * stays in the layout.
     */
    public void setSectionText(TextView sectionText) {
        this.sectionText = sectionText;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Same as setSectionText: later setContentWith calls configure the RecyclerView passed in
     * here, not the inflated one.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setContentWith(Activity activity, DemoData.VideoCollection videoCollection) {
        getSectionText().setText(videoCollection.getSectionTitle());
        DemoVideoAdapter adapter = new DemoVideoAdapter(activity);
        // HORIZONTAL with reverseLayout false lays items left to right in list order. The layout
        // manager is built from the application context instead of the activity.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        getRecyclerView().setLayoutManager(layoutManager);
        // The adapter is attached before updateData, so its notifyDataSetChanged refreshes this
        // RecyclerView directly.
        getRecyclerView().setAdapter(adapter);
        adapter.updateData(videoCollection.getVideoList());
    }

    public void setContentWith(Activity activity, Fragment fragment, DemoData.WebinarCollection webinarCollection) {
        getSectionText().setText(webinarCollection.getSectionTitle());
        // Unlike the other two overloads, the webinar adapter also receives the fragment passed
        // in.
        WebinarVideoAdapter adapter = new WebinarVideoAdapter(activity, fragment);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        getRecyclerView().setLayoutManager(layoutManager);
        getRecyclerView().setAdapter(adapter);
        adapter.updateData(webinarCollection.getWebinarList());
    }

    public void setContentWith(Activity activity, DemoData.ChatCollection chatCollection) {
        getSectionText().setText(chatCollection.getSectionTitle());
        // Chat rows use DemoChatAdapter, which binds only each company's name.
        DemoChatAdapter adapter = new DemoChatAdapter(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        getRecyclerView().setLayoutManager(layoutManager);
        getRecyclerView().setAdapter(adapter);
        adapter.updateData(chatCollection.getCompanyList());
    }
}
