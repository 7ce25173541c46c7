/*
 * Feeds a RecyclerView with local places grouped under category headers. updateData turns the
 * incoming list into a flat list in which synthetic header entries sit in front of the places they
 * introduce. getItemViewType tells the two kinds apart by the isHeader flag, onCreateViewHolder
 * builds the matching holder, and onBindViewHolder fills it. The click callback has to be set
 * before rows are bound, because place rows pass it on to their holder.
 */
package com.jalralor.showcase.ui1.localplaces;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.obj.LocalPlace;
import com.jalralor.showcase.ui1.viewHolder.HeaderViewHolder;
import com.jalralor.showcase.ui1.viewHolder.SafetyViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LocalPlacesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<LocalPlace> localPlaces = new ArrayList<>();

    public interface onItemClickCallBack {
        void onItemClick(LocalPlace localPlace);
    }

    private onItemClickCallBack onItemClickCallBack;

    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_LOCAL_PLACE = 1;
    private static final int ITEM_VIEW_TYPE_NULL = -1;

    /**
     * The fragment passed in must implement onItemClickCallBack; otherwise the cast throws
     * ClassCastException.
     */
    public void setOnItemClickCallBack(Fragment context) {
        this.onItemClickCallBack = ((onItemClickCallBack) context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (i) {
            case ITEM_VIEW_TYPE_HEADER:
                return new HeaderViewHolder(HeaderViewHolder.easyInflater(inflater, parent));
            case ITEM_VIEW_TYPE_LOCAL_PLACE:
                return new LocalPlacesViewHolder(LocalPlacesViewHolder.easyInflater(inflater, parent));
        }

        // Any other view type, including ITEM_VIEW_TYPE_NULL, gets a SafetyViewHolder, which
        // onBindViewHolder leaves unbound.
        return new SafetyViewHolder(SafetyViewHolder.easyInflater(inflater, parent));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        LocalPlace localPlace = localPlaces.get(position);

        switch (itemType) {
            case ITEM_VIEW_TYPE_HEADER:
                ((HeaderViewHolder) holder).bind(new HeaderViewHolder.v6Header(localPlace.getCategory()));
                break;
            case ITEM_VIEW_TYPE_LOCAL_PLACE:
                ((LocalPlacesViewHolder) holder).bind(localPlace, onItemClickCallBack);
                break;
        }
    }

    /**
     * A header is inserted only when the category changes from the previous non-empty one,
     * compared ignoring case. For example, categories A, a, B, empty, B produce [hdr A, A, a, hdr
     * B, B, empty, B]. Unsorted input such as A, B, A gives header A twice.
     */
    public void updateData(List<LocalPlace> localPlaces) {

        final List<LocalPlace> categorizedPlaces = new ArrayList<>();
        // Because empty categories are skipped, the first non-empty category always differs from
        // this starting value and gets a header.
        String lastCategoryHeader = "";

        for (LocalPlace currentLocalPlace : localPlaces) {
            if (!TextUtils.isEmpty(currentLocalPlace.getCategory())) {
                if (!lastCategoryHeader.equalsIgnoreCase(currentLocalPlace.getCategory())) {

                    //Update the lastCategory
                    lastCategoryHeader = currentLocalPlace.getCategory();

                    //Then add a header for the new category
                    LocalPlace localPlaceHeader = new LocalPlace();
                    localPlaceHeader.setHeader(true);
                    localPlaceHeader.setCategory(currentLocalPlace.getCategory());

                    categorizedPlaces.add(localPlaceHeader);
                }
            }

            categorizedPlaces.add(currentLocalPlace);
        }

        this.localPlaces = categorizedPlaces;
        // The whole list is replaced, so a full refresh is signalled instead of item-level
        // changes.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.localPlaces.size();
    }

    @Override
    public int getItemViewType(int position) {
        if(this.localPlaces == null) return ITEM_VIEW_TYPE_NULL;

        return (this.localPlaces.get(position).isHeader()) ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_LOCAL_PLACE;
    }
}
