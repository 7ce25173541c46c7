/*
 * Feeds a list of HomeItem objects to a RecyclerView and picks a row type from each item's net
 * code. Net code 36 gives BANNER_1 and net code 53 gives BANNER_2, and both build a
 * BannerRotationViewHolder with the activity. Any other net code gives ITEM and a HomeViewHolder.
 * Any other view type value falls to SafetyViewHolder. The click callback set by the fragment is
 * passed to each holder at bind time, and updateData swaps in a new list and redraws every row.
 */
package com.jalralor.showcase.ui1.home.homemenu.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.obj.HomeItem;
import com.jalralor.showcase.ui1.splash.adapters.ShowListAdapter;
import com.jalralor.showcase.ui1.viewHolder.BannerRotationViewHolder;
import com.jalralor.showcase.ui1.viewHolder.HomeViewHolder;
import com.jalralor.showcase.ui1.viewHolder.SafetyViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns only 100, 150 or 200. The other constants reach onCreateViewHolder
     * only through its default branch and are bound to nothing.
     */
    private static final int ITEM_VIEW_TYPE_NULL = -1;
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_EVENT = 1;
    private static final int ITEM_VIEW_TYPE_BANNER_1 = 100;
    private static final int ITEM_VIEW_TYPE_BANNER_2 = 150;
    private static final int ITEM_VIEW_TYPE_ITEM = 200;
    private static final String TAG = ShowListAdapter.class.getSimpleName();


    private Context context;
    private Activity activity;
    private List<HomeItem> homeItems = new ArrayList<>();
    /**
     * This stays null until setOnItemClickCallBack is called, and holders receive whatever value
     * it has when they are bound.
     */
    public onItemClickCallBack onItemClickCallBack;


    public interface onItemClickCallBack {
        void onItemClick(HomeItem homeItem);
    }

    /**
     * The cast requires the fragment to implement onItemClickCallBack, or it throws
     * ClassCastException.
     */
    public void setOnItemClickCallBack(Fragment callBack) {
        this.onItemClickCallBack = (onItemClickCallBack) callBack;
    }

    public HomeAdapter(Activity activity) {
        this.activity = activity;
        // Keeps the application context, while the activity itself is still handed to the banner
        // holders.
        this.context = this.activity.getApplicationContext();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {
            case ITEM_VIEW_TYPE_BANNER_1:
                // inflate view
                // create view holder
                viewHolder = new BannerRotationViewHolder(BannerRotationViewHolder.easyInflater(inflater,parent), activity);
                return viewHolder;
            case ITEM_VIEW_TYPE_BANNER_2:
                viewHolder = new BannerRotationViewHolder(BannerRotationViewHolder.easyInflater(inflater,parent), activity);
                return viewHolder;
            case ITEM_VIEW_TYPE_ITEM:
                viewHolder = new HomeViewHolder(HomeViewHolder.easyInflater(inflater,parent));
                return viewHolder;
            default:
                viewHolder = new SafetyViewHolder(SafetyViewHolder.easyInflater(inflater, parent));
                return viewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The view type is recomputed for the same position, so the cast below matches the holder
        // created for that type.
        int viewType = getItemViewType(position);

        HomeItem homeItem = homeItems.get(position);


        switch (viewType) {
            case ITEM_VIEW_TYPE_HEADER:
                break;

            case ITEM_VIEW_TYPE_EVENT:
                break;

            case ITEM_VIEW_TYPE_BANNER_1:
                BannerRotationViewHolder bannerViewHolder = (BannerRotationViewHolder) holder;
                bannerViewHolder.bind(homeItem, onItemClickCallBack);
                break;
            case ITEM_VIEW_TYPE_BANNER_2:

                BannerRotationViewHolder bannerViewHolder2 = (BannerRotationViewHolder) holder;
                bannerViewHolder2.bind(homeItem, onItemClickCallBack);
                break;
            case ITEM_VIEW_TYPE_ITEM:
                HomeViewHolder itemViewHolder = (HomeViewHolder) holder;
                itemViewHolder.bind(homeItem, onItemClickCallBack);
                break;
        }
    }

    /**
     * The list is stored by reference, and notifyDataSetChanged rebinds all rows.
     */
    public void updateData(List<HomeItem> data) {
        this.homeItems = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // homeItems starts as an empty list, so the count is 0 before the first updateData.
        return homeItems.size();
    }


    @Override
    public int getItemViewType(int position) {

        HomeItem homeItem = homeItems.get(position);
        int viewType;

        int netCode = homeItem.getNetCode();

        // Example: net code 36 returns 100, 53 returns 150, and 7 returns 200.
        if (netCode == 36) {
            viewType = ITEM_VIEW_TYPE_BANNER_1;
        } else if (netCode == 53) {
            viewType = ITEM_VIEW_TYPE_BANNER_2;
        }
        else {
            viewType = ITEM_VIEW_TYPE_ITEM;
        }
        return viewType;
    }
}
