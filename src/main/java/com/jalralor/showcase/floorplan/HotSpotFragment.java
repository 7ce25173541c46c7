/*
 * Shows one floor plan hot spot in a dialog. The hot spot key arrives in the argument bundle under
 * SELECTED_HOT_SPOT. getHotSpot looks it up in the local database with the current show key from
 * KeyKeeper and asks ImageWebservices for its image URL. onCreateView then loads that image with
 * Picasso and shows the combined title and description.
 */
package com.jalralor.showcase.floorplan;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.parent.DetailDialogFragment;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.webservices.type.ImageWebservices;
import com.squareup.picasso.Picasso;

public class HotSpotFragment extends DetailDialogFragment {
    public static final String SELECTED_HOT_SPOT = "SELECTED_HOT_SPOT";

    private TextView textViewHotSpot;
    private ImageView imageViewHotSpot;

    public HotSpotFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_hot_spot, container, false);
        Bundle args = getArguments();
        // The fragment must be created with an argument bundle; getArguments would otherwise
        // return null and this call would throw.
        String thisHotSpotKey = args.getString(SELECTED_HOT_SPOT);

        FloorPlanDataSet.HotSpot q = getHotSpot(thisHotSpotKey);

        imageViewHotSpot = (ImageView) view.findViewById(R.id.imageView_hotSpot);
        textViewHotSpot = (TextView) view.findViewById(R.id.textView_hotSpot);

        // Picasso fetches and decodes the image asynchronously, so the view fills in after
        // onCreateView returns.
        Picasso.get().load(q.getImageUrl()).into(imageViewHotSpot);
        textViewHotSpot.setText(q.getTitleAndDescription());

        Log.d("hot Title", q.getTitleAndDescription());
        Log.d("hot image", q.getImageUrl());


        return view;
    }

    /**
     * Returns a new HotSpot every time, even when no row matches or the query throws; in those
     * cases its fields stay unset. Only the first row is read, and the cursor is closed in finally
     * on every path.
     */
    FloorPlanDataSet.HotSpot getHotSpot(String nodeKey){
        FloorPlanDataSet.HotSpot host = new FloorPlanDataSet.HotSpot();
        Cursor cursor=null;
        // Needs the fragment to be attached, since getActivity supplies the context for both
        // singletons.
        String showKey = KeyKeeper.getInstance(getActivity().getApplicationContext()).getShowKey();
        try {
            cursor = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db
                    .rawQuery(FloorPlanQuery.getHotSpotInformation(showKey, nodeKey), null);

            if (cursor.getCount() > 0) {
                if(cursor.moveToFirst()){
                    String t = cursor.getString(cursor.getColumnIndex("title"));
                    String d = cursor.getString(cursor.getColumnIndex("description"));
                    String l = cursor.getString(cursor.getColumnIndex("link_key"));
                    // The image URL is requested from the web service by show and hot spot key,
                    // not read from the row, and only once a row exists.
                    String imgUrl = ImageWebservices.getInstance(getActivity().getApplicationContext()).getHotSpotImageDetail(showKey, nodeKey);
                    host.setImageUrl(imgUrl);
                    host.setDetailTitle(t);
                    host.setDetailDescription(d);
                    host.setLinkKey(l);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return host;
    }
}
