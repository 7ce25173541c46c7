/*
 * Backs a RecyclerView whose single flat list of Exhibitor objects mixes header rows and exhibitor
 * rows, choosing each row's view type from that element's isHeader(). Header rows bind their
 * header text, while exhibitor rows bind through v6ExhibitorViewHolder together with a bookmark
 * flag looked up in a set of bookmarked keys loaded from the database. The four feature objects
 * are built once in the constructor and handed to every exhibitor view holder. Callers swap the
 * list with updateData and refresh bookmark state with updateBookmarkedHash, and both rebind every
 * row.
 */
package com.jalralor.showcase.ui1.exhibitor;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.bookmark.Bookmark;
import com.jalralor.showcase.obj.Exhibitor;
import com.jalralor.showcase.ui1.exhibitor.feature.AppointmentFeature;
import com.jalralor.showcase.ui1.exhibitor.feature.BoothLabelFeature;
import com.jalralor.showcase.ui1.exhibitor.feature.HighlightedExhibitorFeature;
import com.jalralor.showcase.ui1.exhibitor.feature.MarketPlaceFeature;
import com.jalralor.showcase.ui1.viewHolder.HeaderViewHolder;
import com.jalralor.showcase.ui1.viewHolder.SafetyViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class v6ExhibitorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned by getItemViewType only while the list is null; onCreateViewHolder sends this and
     * any other unknown type to a SafetyViewHolder.
     */
    private static final int ITEM_VIEW_TYPE_NULL = -1;
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_EXHIBITOR = 1;

    /**
     * Headers sit between exhibitors in display order, so a list index is the adapter position;
     * updateData stores the caller's list itself rather than a copy.
     */
    private List<Exhibitor> exhibitorList;

    private final HighlightedExhibitorFeature highlightedExhibitorFeature;
    private final MarketPlaceFeature marketPlaceFeature;
    private final AppointmentFeature appointmentFeature;

    private final BoothLabelFeature boothLabelFeature;

    /**
     * Handed to each exhibitor holder at bind time; if setOnItemClickCallBack was never called,
     * null is passed.
     */
    private v6ExhibitorAdapter.onItemClickCallBack onItemClickCallBack;
    private final boolean displayBoothGroup;


    public interface onItemClickCallBack {

        void onItemClick(Exhibitor exhibitor);

    }


    /**
     * Snapshot of bookmarked exhibitor keys, matched against Exhibitor.getKeyId(); it changes only
     * when updateBookmarkedHash reloads it.
     */
    private HashSet<String> bookmarkedHash;


    private final Activity activity;
    private final Context context;

    /**
     * Reads the bookmark set from the database synchronously on the calling thread; every feature
     * except AppointmentFeature receives the application context, and that one receives the
     * activity.
     */
    public v6ExhibitorAdapter(Activity activity, boolean displayBoothGroup) {
        this.exhibitorList = new ArrayList<>();
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.displayBoothGroup = displayBoothGroup;
        bookmarkedHash = Bookmark.Exhibitor.getAllFromDb(context);

        this.highlightedExhibitorFeature= new HighlightedExhibitorFeature(context);
        this.marketPlaceFeature= new MarketPlaceFeature(context);
        this.appointmentFeature = new AppointmentFeature(activity);
        this.boothLabelFeature = new BoothLabelFeature(context);
    }


    public void setOnItemClickCallBack(onItemClickCallBack onItemClickCallBack) {
        this.onItemClickCallBack = onItemClickCallBack;
    }


    private boolean isBookmarked(String talkKey) {
        return this.bookmarkedHash.contains(talkKey);
    }


    /**
     * Bookmarks changed on other screens show up only after this reload; the full
     * notifyDataSetChanged lets every visible row pick up its new flag.
     */
    public void updateBookmarkedHash() {
        this.bookmarkedHash = Bookmark.Exhibitor.getAllFromDb(context);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case ITEM_VIEW_TYPE_HEADER:
                viewHolder = new HeaderViewHolder(HeaderViewHolder.easyInflater(inflater, parent));
                break;
            case ITEM_VIEW_TYPE_EXHIBITOR:
                // The same feature instances and booth-group flag are shared by all exhibitor
                // holders rather than created per row.
                viewHolder = new v6ExhibitorViewHolder(v6ExhibitorViewHolder.easyInflater(inflater, parent), highlightedExhibitorFeature, marketPlaceFeature, appointmentFeature, boothLabelFeature, displayBoothGroup);
                break;
            default:
                viewHolder = new SafetyViewHolder(SafetyViewHolder.easyInflater(inflater, parent));
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {
        // The type and the bound data both come from the same list element, so header and
        // exhibitor rows always get the matching holder class.
        int rowType = getItemViewType(position);

        Exhibitor exhibitor = exhibitorList.get(position);

        switch (rowType) {
            case ITEM_VIEW_TYPE_EXHIBITOR:
                boolean isBookmarked = isBookmarked(exhibitor.getKeyId());
                ((v6ExhibitorViewHolder) holder).bind(activity, exhibitor, isBookmarked, onItemClickCallBack);

                break;
            // A header row needs only its text, wrapped in a fresh v6Header on every bind.
            case ITEM_VIEW_TYPE_HEADER:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                HeaderViewHolder.v6Header header = new HeaderViewHolder.v6Header(exhibitor.getHeaderText());
                headerViewHolder.bind(header);
                break;

        }
    }

    @Override
    public int getItemCount() {
        if (exhibitorList == null)
            return 0;
        return exhibitorList.size();
    }

    /**
     * Passing null makes getItemCount report 0 rows.
     */
    public void updateData(List<Exhibitor> speakerList) {
        this.exhibitorList = speakerList;
        notifyDataSetChanged();
    }

    public List<Exhibitor> getCurrentSpeakerList() {
        return this.exhibitorList;
    }

    public HashSet<String> getBookmarkedHash() {
        return bookmarkedHash;
    }

    /**
     * A header element gives 0 and any other element gives 1, which selects the holder class in
     * onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        if (exhibitorList == null)
            return ITEM_VIEW_TYPE_NULL;
        Exhibitor exhibitor = exhibitorList.get(position);

        if (exhibitor.isHeader())
            return ITEM_VIEW_TYPE_HEADER;
        else
            return ITEM_VIEW_TYPE_EXHIBITOR;
    }


}
