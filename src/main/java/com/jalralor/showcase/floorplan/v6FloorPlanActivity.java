/*
 * Hosts a TileView from the layout and passes activity lifecycle events to it: pause on onPause,
 * resume on onResume, and destroy on onDestroy.
 */
package com.jalralor.showcase.floorplan;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalralor.showcase.R;
import com.qozix.tileview.TileView;

@SuppressWarnings("WeakerAccess")
public class v6FloorPlanActivity extends AppCompatActivity {
    TileView tileView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v6_floor_plan);

        tileView = findViewById(R.id.tileView);

    }

    @Override
    public void onPause() {
        super.onPause();
        if (tileView != null) {
            tileView.pause();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        if (tileView != null) {
            tileView.resume();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (tileView != null) {
            tileView.destroy();
            // Clearing the field makes any later lifecycle call skip the view through the null
            // checks.
            tileView = null;
        }

    }
}
