package com.jalralor.showcase.ui1.localplaces.detail;

import android.os.Bundle;

import com.jalralor.showcase.R;
import com.jalralor.showcase.obj.LocalPlace;
import com.jalralor.showcase.parent.DetailActivity;
import com.google.gson.Gson;

public class LocalPlaceDetailActivity extends DetailActivity {
    public static final String EXTRA_DATA_LOCAL_PLACE = "EXTRA_DATA_LOCAL_PLACE";

    private LocalPlace localPlace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // read before super: a restored LocalPlaceDetailFragment asks for it while the activity is created
        localPlace = new Gson().fromJson(getIntent().getStringExtra(EXTRA_DATA_LOCAL_PLACE), LocalPlace.class);
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new LocalPlaceDetailFragment(), LocalPlaceDetailFragment.getTAG())
                    .commit();
        }
    }

    public LocalPlace getLocalPlace() {
        return localPlace;
    }
}
