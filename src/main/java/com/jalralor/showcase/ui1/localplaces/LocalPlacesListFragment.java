/*
 * Lists the local places of the current show in a bottom-navigation fragment. onCreate reads the
 * places synchronously from the show database, and onViewCreated builds the adapter, registers
 * this fragment as its click callback and hands it the list. A tapped place opens the detail
 * screen with the place serialized to JSON. The host activity captured in onAttach or onCreate is
 * used by both the query and the click handler, so it must be set before either runs.
 */
package com.jalralor.showcase.ui1.localplaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.LocalPlace;
import com.jalralor.showcase.parent.BottomNavLinkedFragment;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.ui1.localplaces.detail.LocalPlaceDetailActivity;
import com.jalralor.showcase.webservices.type.ImageWebservices;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class LocalPlacesListFragment extends BottomNavLinkedFragment implements LocalPlacesAdapter.onItemClickCallBack {
    public static final String ARG_LOCAL_PLACES_LIST = "ARG_LOCAL_PLACES_LIST";
    public static final String ARG_IS_TABLET = "ARG_IS_TABLET";

    private boolean isTablet = false;

    private RecyclerView localPlacesRecyclerView;
    private Activity activity;

    private List<LocalPlace> localPlaces = new ArrayList<>();

    /**
     * Keeps the host activity for the database, key and image lookups and for building intents.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(context instanceof Activity) {
            activity = ((Activity) context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to getActivity() when the context given to onAttach was not an Activity.
        if(activity == null) {
            activity = this.getActivity();
        }

        // Loaded before any view exists, so the list is ready when onViewCreated binds it.
        this.localPlaces = getLocalPlaces();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_v6_local_places_list, container, false);
        this.localPlacesRecyclerView = root.findViewById(R.id.rv_local_places);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.localPlacesRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        this.localPlacesRecyclerView.addItemDecoration(new DividerItemDecoration (localPlacesRecyclerView.getContext(), DividerItemDecoration.VERTICAL) );
        LocalPlacesAdapter localPlacesAdapter = new LocalPlacesAdapter();
        // The adapter casts this fragment to its callback interface, which this class implements.
        localPlacesAdapter.setOnItemClickCallBack(this);

        this.localPlacesRecyclerView.setAdapter(localPlacesAdapter);
        // Called after setAdapter. The adapter inserts the category headers, relying on the
        // query's display order to keep each category's rows together.
        localPlacesAdapter.updateData(localPlaces);
    }

    @Override
    public void onItemClick(LocalPlace localPlace) {
        // The detail screen receives the place name as its action bar label and the whole place as
        // Gson JSON.
        Intent intent = new Intent(activity, LocalPlaceDetailActivity.class);
        intent.putExtra("EXTRA_ACTION_BAR_LABEL", localPlace.getName());
        intent.putExtra("EXTRA_DATA_LOCAL_PLACE", new Gson().toJson(localPlace));
        startActivity(intent);
    }

    /**
     * Reads rows of SHOW_DB.sup_mast for the current show key where type is 991, sub_type is 7,
     * active is 1 and status is 3, ordered by display_order. Title becomes the name, custom_text1
     * the category, custom_text5 the description and custom_text4 (aliased Url) the link. Any
     * exception is printed, and whatever rows were collected so far are returned, so a failure
     * gives a partial or empty list.
     */
    public List<LocalPlace> getLocalPlaces() {
        final String LPWhere = " and sup_mast.sub_type = 7";
        String query = "select sup_mast.key_id, sup_mast.title, sup_mast.custom_text1, " +
                "sup_mast.custom_text2, sup_mast.custom_text3, sup_mast.custom_text4 as Url, " +
                "sup_mast.custom_text5, sup_mast.updated from SHOW_DB.sup_mast " +
                "where sup_mast.show_id = ?" +
                " and sup_mast.type = 991 and sup_mast.active = 1" + LPWhere + " and sup_mast.status = 3 " +
                "Order by sup_mast.display_order";

        List<LocalPlace> localPlaces = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance(activity).db.rawQuery(query,
                    new String[]{String.valueOf(KeyKeeper.getInstance(activity).getShowKey())});

            String title;
            String url;
            String key;
            String desc;
            String category;
            String image;

            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        // getColumnIndexOrThrow throws if a column is absent, which ends the loop
                        // through the catch below.
                        key = cursor.getString(cursor.getColumnIndexOrThrow("key_id"));
                        title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                        url = cursor.getString(cursor.getColumnIndexOrThrow("Url"));
                        category = cursor.getString(cursor.getColumnIndexOrThrow("custom_text1"));
                        desc = cursor.getString(cursor.getColumnIndexOrThrow("custom_text5"));

                        // The image is looked up per row from the place key, so each row makes one
                        // extra call.
                        image = ImageWebservices.getInstance(activity).getLocalPlaceImage(key);

                        LocalPlace localPlace = new LocalPlace();
                        localPlace.setName(title);
                        localPlace.setDescription(desc);
                        localPlace.setKey(key);
                        localPlace.setUrl(url);
                        localPlace.setImage(image);
                        localPlace.setCategory(category);

                        localPlaces.add(localPlace);
                    } while (cursor.moveToNext());
                }
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Closes the cursor on the exception path, where the close above is skipped.
            if(cursor != null) {
                cursor.close();
            }
        }

        return localPlaces;
    }
}
