/*
 * Shows a mixed list of header rows and speaker rows in a RecyclerView, and picks the row kind
 * from each Speaker's isHeader flag. Speaker rows show a bookmark mark, looked up in a set of
 * bookmarked speaker keys. That set is loaded from the database at construction and reloaded by
 * updateBookmarkedHash. updateData swaps in a new list and rebinds every row. Clicks go to the
 * callback set through setOnItemClickCallBack.
 */
package com.jalralor.showcase.ui1.individual.speaker;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.bookmark.Bookmark;
import com.jalralor.showcase.obj.Speaker;
import com.jalralor.showcase.ui1.viewHolder.HeaderViewHolder;
import com.jalralor.showcase.ui1.viewHolder.SafetyViewHolder;
import com.jalralor.showcase.ui1.viewHolder.SpeakerViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class v6SpeakerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = v6SpeakerAdapter.class.getSimpleName();
    /**
     * Held by reference: updateData stores the caller's list, and getCurrentSpeakerList returns
     * that same object.
     */
    private List<Speaker> speakerList = new ArrayList<>();
    /**
     * Snapshot of bookmarked speaker key ids. Rows show this snapshot until updateBookmarkedHash
     * reloads it from the database.
     */
    private HashSet<String> bookmarkedHash = new HashSet<>();
    private Context context;

    private static final int ITEM_VIEW_TYPE_NULL = -1;
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_SPEAKER = 1;

    private onItemClickCallBack onItemClickCallBack;

    public v6SpeakerAdapter(Activity activity) {
        // Keeps the application context rather than the activity, for the later bookmark reloads.
        this.context = activity.getApplicationContext();
        bookmarkedHash = Bookmark.Speaker.getAllFromDb(context);
    }

    public List<Speaker> getCurrentSpeakerList() {
        return speakerList;
    }

    public interface onItemClickCallBack {
        void onItemClick(Speaker speaker);
    }

    public void setOnItemClickCallBack(onItemClickCallBack onItemClickCallBack) {
        this.onItemClickCallBack = onItemClickCallBack;
    }

    private boolean isBookmarked(String keyId) {
        return bookmarkedHash.contains(keyId);
    }

    public void updateBookmarkedHash() {
        bookmarkedHash = Bookmark.Speaker.getAllFromDb(context);
        // Every row is rebound, because any speaker's bookmark mark may have changed.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        switch (viewType) {
            case ITEM_VIEW_TYPE_HEADER:
                return new HeaderViewHolder(HeaderViewHolder.easyInflater(layoutInflater, viewGroup));
            case ITEM_VIEW_TYPE_SPEAKER:
                return new SpeakerViewHolder(SpeakerViewHolder.easyInflater(layoutInflater, viewGroup));
            default:
                // Any other type, including ITEM_VIEW_TYPE_NULL, gets a SafetyViewHolder, and
                // onBindViewHolder leaves it unbound.
                return new SafetyViewHolder(SafetyViewHolder.easyInflater(layoutInflater, viewGroup));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        int type = getItemViewType(position);
        // Headers are Speaker entries in the same list, so a position maps straight to a list
        // index with no offset.
        Speaker speaker = speakerList.get(position);
        switch (type) {
            case ITEM_VIEW_TYPE_HEADER:
                ((HeaderViewHolder) viewHolder).bind(new HeaderViewHolder.v6Header(speaker.getHeaderText()));
                break;
            case ITEM_VIEW_TYPE_SPEAKER:
                boolean isBookmarked = isBookmarked(speaker.getKeyId());
                ((SpeakerViewHolder) viewHolder).bind(speaker, isBookmarked, onItemClickCallBack);
                break;
        }
    }

    public void updateData(List<Speaker> speakerList) {
        this.speakerList = speakerList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return speakerList == null ? 0 : speakerList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null list reports the null type. getItemCount is then 0, so no position is normally
        // requested.
        if (speakerList == null) {
            return ITEM_VIEW_TYPE_NULL;
        }
        Speaker speaker = speakerList.get(position);
        boolean isHeader = speaker.isHeader();
        return isHeader ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_SPEAKER;
    }

}
