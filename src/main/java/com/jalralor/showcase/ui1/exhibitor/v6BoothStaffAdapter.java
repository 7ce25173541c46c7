/*
 * Shows booth staff in a RecyclerView list where some entries are header rows, bookmarked staff
 * are marked, and a tap is passed to a callback. updateData swaps in the list the caller built,
 * with headers already in it, and redraws everything. Bookmarked attendee keys are loaded at
 * construction and only reloaded when updateBookmarkedHash is called. getItemViewType decides the
 * row type from isHeader(), onCreateViewHolder inflates the matching holder, and onBindViewHolder
 * fills it from the same position.
 */
package com.jalralor.showcase.ui1.exhibitor;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.bookmark.Bookmark;
import com.jalralor.showcase.obj.BoothStaff;
import com.jalralor.showcase.ui1.viewHolder.AttendeeAndBoothStaffViewHolder;
import com.jalralor.showcase.ui1.viewHolder.HeaderViewHolder;
import com.jalralor.showcase.ui1.viewHolder.SafetyViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class v6BoothStaffAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "v6BoothStaffAdapter";
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ATTENDEE = 1;
    /**
     * Returned only when the list is null; onCreateViewHolder has no case for it and falls through
     * to the SafetyViewHolder.
     */
    private static final int ITEM_VIEW_TYPE_NULL = -1;

    private List<BoothStaff> boothStaffList = new ArrayList<>();
    /**
     * Attendee keys that are bookmarked, looked up per row when an attendee row is bound.
     */
    private HashSet<String> bookmarkedHash = new HashSet<>();

    private Context context;
    private onItemClickCallBack onItemClickCallBack;

    public interface onItemClickCallBack {
        void onItemClick(BoothStaff boothStaff);
    }

    public v6BoothStaffAdapter(Activity activity) {
        context = activity.getApplicationContext();
        // Uses the application context so the adapter keeps no reference to the activity.
        bookmarkedHash = Bookmark.Attendee.getAllFromDb(context);
    }

    public List<BoothStaff> getCurrentBoothStaffList() {
        return boothStaffList;
    }

    public void setOnItemClickCallBack(onItemClickCallBack onItemClickCallBack) {
        this.onItemClickCallBack = onItemClickCallBack;
    }

    private boolean isBookmarked(String attendee_key) {
        return bookmarkedHash.contains(attendee_key);
    }

    /**
     * Only reloads the keys; rows already on screen keep their old marking until they are bound
     * again, for example after updateData.
     */
    public void updateBookmarkedHash() {
        // reload bookmarked attendee keys from the database
        bookmarkedHash = Bookmark.Attendee.getAllFromDb(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM_VIEW_TYPE_ATTENDEE: {
                return new AttendeeAndBoothStaffViewHolder(AttendeeAndBoothStaffViewHolder.easyInflater(inflater, parent));
            }
            case ITEM_VIEW_TYPE_HEADER: {
                return new HeaderViewHolder(HeaderViewHolder.easyInflater(inflater, parent));
            }
        }
        return new SafetyViewHolder(SafetyViewHolder.easyInflater(inflater, parent));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Fetched before the switch, so any row type reads the list at this position even if it
        // binds nothing.
        BoothStaff boothStaff = boothStaffList.get(position);
        switch (viewType) {
            case ITEM_VIEW_TYPE_ATTENDEE: {
                AttendeeAndBoothStaffViewHolder vh = (AttendeeAndBoothStaffViewHolder) holder;
                vh.bind(boothStaff, isBookmarked(boothStaff.getKeyId()), onItemClickCallBack);
                break;
            }
            case ITEM_VIEW_TYPE_HEADER: {
                HeaderViewHolder vh = (HeaderViewHolder) holder;
                // Header rows use only their header text.
                vh.bind(new HeaderViewHolder.v6Header(boothStaff.getHeaderText()));
                break;
            }
        }
    }

    public void updateData(List<BoothStaff> boothStaffList) {
        // Keeps the caller's list itself rather than a copy, so changes the caller makes later
        // show up at the next bind.
        this.boothStaffList = boothStaffList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (boothStaffList == null) {
            return 0;
        }

        return boothStaffList.size();
    }

    @Override
    public int getItemViewType(int position) {

        if (boothStaffList == null) {
            return ITEM_VIEW_TYPE_NULL;
        }

        // Header and attendee rows come from the same BoothStaff list, told apart only by
        // isHeader().
        if (boothStaffList.get(position).isHeader()) {
            return ITEM_VIEW_TYPE_HEADER;
        } else {
            return ITEM_VIEW_TYPE_ATTENDEE;
        }
    }

}
