/*
 * Shows the home menu. It reads home items from the local database, builds a HomeItem for each one
 * with an icon path, displays them through HomeAdapter and forwards clicks to
 * HomeActivity.navigate. While reading rows it tracks the highest vstamp and passes that value to
 * HomeActivity after each load. It restores the scroll position kept by HomeActivity and saves the
 * first fully visible position whenever scrolling stops. It adds the activity's sync button on
 * resume and removes it when the view is destroyed. Several calls cast the host to HomeActivity,
 * so the fragment relies on that host.
 */
package com.jalralor.showcase.ui1.home.homemenu.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.HomeItem;
import com.jalralor.showcase.persistent.Folder;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.ui1.home.HomeActivity;
import com.jalralor.showcase.ui1.home.homemenu.adapter.HomeAdapter;
import com.jalralor.showcase.utils.Formatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HomeFragment extends Fragment implements HomeAdapter.onItemClickCallBack {

    private RecyclerView homeRecyclerView;
    private Activity activity;
    private HomeAdapter homeAdapter;

    /**
     * A running maximum across every load. It is never reset, so refresh can only keep it the same
     * or raise it.
     */
    private long currentHighestVstamp = 0;
    /**
     * Set to 5 until the first load replaces it with the real item count, and used to bound the
     * restored scroll position.
     */
    private int homeMenuSize = 5;


    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is captured here, and onCreate falls back to getActivity if it is still
        // null.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (activity == null) {
            activity = getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home_menu, container, false);
        homeRecyclerView = root.findViewById(R.id.rv_home);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Create Layout Manager for List
        homeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        homeRecyclerView.addItemDecoration(new DividerItemDecoration(homeRecyclerView.getContext(), DividerItemDecoration.VERTICAL));

        // Create Adapter and attach to RecyclerView
        homeAdapter = new HomeAdapter(activity);
        homeAdapter.setOnItemClickCallBack(this);
        homeRecyclerView.setAdapter(homeAdapter);

        // Data is loaded before scrolling, so scrollToPosition targets a list that already has its
        // items, and homeMenuSize holds the real count.
        loadAdapterWithData();

        int menuPosition = ((HomeActivity) activity).retrieveHomeItemPosition();


        // Example: a saved position of 3 with 5 items scrolls to 3, and a saved position of 7 with
        // 5 items scrolls to the top.
        if (menuPosition < homeMenuSize) {
            homeRecyclerView.scrollToPosition(menuPosition);
        } else {
            homeRecyclerView.scrollToPosition(0);
        }

        homeRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The position is saved only when scrolling settles, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Remember the first fully visible item so the list can be restored later
                    int position = ((LinearLayoutManager) Objects.requireNonNull(homeRecyclerView.getLayoutManager())).findFirstCompletelyVisibleItemPosition();
                    ((HomeActivity) activity).saveHomeMenuItemPosition(position);
                }
            }
        });

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with addSyncButton in onResume, so the activity's button exists only while
        // this menu has a view.
        removeSyncButton();
    }

    @Override
    public void onResume() {
        super.onResume();
        addSyncButton();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }



    private void addSyncButton() {
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).addSyncButton();
        }
    }

    private void removeSyncButton() {
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).removeSyncButton();
        }
    }

    /**
     * The item count is updated before the adapter gets the list, and the vstamp is sent only
     * after the query has raised it.
     */
    private void loadAdapterWithData() {
        List<HomeItem> listItems = getHomeItem();
        homeMenuSize = listItems.size();
        homeAdapter.updateData(listItems);
        sendCurrentVstampToV6BottomNavHomeActivity();

    }

    private void sendCurrentVstampToV6BottomNavHomeActivity() {
        ((HomeActivity) activity).setVstamp(currentHighestVstamp);
    }




    private List<HomeItem> getHomeItem() {
        List<HomeItem> homeItemList = new ArrayList<>();
        Cursor result = null;
        try {
            // Any exception is printed, and whatever items were already collected are returned,
            // possibly none. The finally block closes the cursor.
            String query = QueryLibrary.ShowDb.with(activity.getApplicationContext()).findHomeItems();
            result = DatabaseHelper.getInstance(activity.getApplicationContext()).db.rawQuery(query, null);
            if (result.getCount() != 0) {
                if (result.moveToFirst()) {
                    do {
                        String title = result.getString(result.getColumnIndex("title"));
                        String keyId = result.getString(result.getColumnIndex("key_id"));
                        int netCode = result.getInt(result.getColumnIndex("net_code"));
                        // updated and vstamp use getColumnIndexOrThrow, so a missing column ends
                        // the loop through the catch block.
                        String updated = result.getString(result.getColumnIndexOrThrow("updated"));
                        long vstamp = result.getLong(result.getColumnIndexOrThrow("vstamp"));
                        String isBottomNav = result.getString(result.getColumnIndex("isbottomnav"));

                        if (vstamp > currentHighestVstamp) {
                            currentHighestVstamp = vstamp;
                        }

                        String date = Formatter.formatDateTime(updated, 12);
                        String iconUrl = Folder.getInstance(activity.getApplicationContext()).getCurrentShowFolder() + "/m_icon" + netCode + "-" + date + "@2x.png";

                        HomeItem homeItem = new HomeItem();
                        homeItem.setKeyId(keyId);
                        homeItem.setNetCode(netCode);
                        homeItem.setIconLocation(iconUrl);
                        homeItem.setTitle(title);
                        // Any non-empty isbottomnav value marks the item as a bottom-nav item.
                        if (!TextUtils.isEmpty(isBottomNav)) {
                            homeItem.bottomNav(true);
                        } else {
                            homeItem.bottomNav(false);
                        }

                        homeItemList.add(homeItem);

                    } while (result.moveToNext());

                }
            }
            result.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (result != null) {
                result.close();
            }
        }
        return homeItemList;
    }


    @Override
    public void onItemClick(HomeItem homeItem) {
        ((HomeActivity) activity).navigate(homeItem.getNetCode(), homeItem.getTitle(), null);
    }

    /**
     * Re-runs the full query and reload. It needs onViewCreated to have run first, since that is
     * where homeAdapter is created.
     */
    public void refresh() {
        loadAdapterWithData();
    }

}
