/*
 * Feeds a RecyclerView from one flat list of Attendee objects in which some entries are section
 * headers. getItemViewType uses isHeader to choose a header or attendee type for each entry,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder binds either the header
 * text or the attendee with its bookmark flag and click callback. Bookmark state comes from a set
 * of key ids loaded from Bookmark storage at construction and reloaded on request.
 */
package com.jalralor.showcase.ui1.individual.attendee;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.bookmark.Bookmark;
import com.jalralor.showcase.obj.Attendee;
import com.jalralor.showcase.ui1.viewHolder.AttendeeAndBoothStaffViewHolder;
import com.jalralor.showcase.ui1.viewHolder.HeaderViewHolder;
import com.jalralor.showcase.ui1.viewHolder.SafetyViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class v6AttendeeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Implemented by the host to react to taps; each attendee holder receives it when it binds.
     */
    public interface ClickCallBack {
        void onItemClick(Attendee attendee);
        void onRemoveItemClick(Attendee attendee);
    }

    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ATTENDEE = 1;
    /**
     * Returned when no list is set; onCreateViewHolder's default branch then builds a
     * SafetyViewHolder.
     */
    private static final int ITEM_VIEW_TYPE_NULL = -1;

    private Context context;

    /**
     * Key ids of bookmarked attendees, checked against getKeyId when a row binds.
     */
    private HashSet<String> bookmarkedHash;

    private ClickCallBack ClickCallBack;

    private List<Attendee> attendeeList = new ArrayList<>();

    public v6AttendeeAdapter(Activity activity) {
        this.context = activity.getApplicationContext();
        bookmarkedHash = Bookmark.Attendee.getAllFromDb(context);
    }

    /**
     * Returns the live list, not a copy; the fragment reads header text from it by position.
     */
    public List<Attendee> getCurrentAttendeeList(){
        return attendeeList;
    }

    public void setClickCallBack(ClickCallBack clickCallBack) {
        ClickCallBack = clickCallBack;
    }

    private boolean isBookmarked(String key_id) {
        return bookmarkedHash.contains(key_id);
    }

    /**
     * Reloads the set from storage and rebinds every row so that the bookmark flags match.
     */
    public void updateBookmarkedHash() {
        bookmarkedHash = Bookmark.Attendee.getAllFromDb(context);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {

            case ITEM_VIEW_TYPE_HEADER:
                viewHolder = new HeaderViewHolder(HeaderViewHolder.easyInflater(layoutInflater, parent));
                break;

            case ITEM_VIEW_TYPE_ATTENDEE:
                viewHolder = new AttendeeAndBoothStaffViewHolder(AttendeeAndBoothStaffViewHolder.easyInflater(layoutInflater, parent));
                break;


            default:
                viewHolder = new SafetyViewHolder(SafetyViewHolder.easyInflater(layoutInflater, parent));
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);

        // Both branches use the entry at this position; any other view type binds nothing.
        Attendee attendee = attendeeList.get(position);

        switch(viewType){
            case ITEM_VIEW_TYPE_HEADER:
                HeaderViewHolder gsHeaderViewHolder = (HeaderViewHolder) holder;
                gsHeaderViewHolder.bind(new HeaderViewHolder.v6Header(attendee.getHeaderText()));
                break;

            case ITEM_VIEW_TYPE_ATTENDEE:
                AttendeeAndBoothStaffViewHolder attendeeViewHolder = (AttendeeAndBoothStaffViewHolder) holder;
                attendeeViewHolder.bind(attendee, isBookmarked(attendee.getKeyId()),false, ClickCallBack);
                break;

        }
    }

    /**
     * Stores the given list reference itself and redraws everything; a null list gives zero items.
     */
    public void updateData(List<Attendee> attendeeList) {
        this.attendeeList = attendeeList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return attendeeList == null ? 0 : attendeeList.size();
    }

    @Override
    public int getItemViewType(int position) {

        if (attendeeList == null) {
            return ITEM_VIEW_TYPE_NULL;
        }

        Attendee attendee = attendeeList.get(position);

        if(attendee.isHeader()){
            // is header
            return ITEM_VIEW_TYPE_HEADER;
        } else {
            // is attendee
            return ITEM_VIEW_TYPE_ATTENDEE;
        }

    }
}
