/*
 * Shows the floor plan in a TileView. onCreate reads the pinned booth from shared preferences and
 * starts a worker thread that wipes the tile cache and loads the FloorPlan. The worker then posts
 * the plan to showFloorPlan, which sets the subtitle, sizes the view to the first map level,
 * registers one detail level with a file pattern under the cache and attaches NewBitmapProvider.
 * Single taps are turned into map pixels and tested against the plan's hot spot areas. TileView
 * pause, resume and destroy follow the activity lifecycle.
 */
package com.jalralor.showcase.floorplan;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalralor.showcase.R;
import com.jalralor.showcase.constant.Constant;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.utils.Formatter;
import com.jalralor.showcase.utils.StatusBarUtilsKt;
import com.jalralor.showcase.utils.ToolBarUtilsKt;
import com.qozix.tileview.TileView;

import java.io.File;
import java.util.Map;
import java.util.Objects;

/**
 * The show's floor plan: booths coloured by status, text boxes, boxes and hot spots (a tap opens HotSpotFragment),
 * with a pin on the booth set through setPin. Tiles are cut by NewBitmapProvider from the drawn map.
 */
public class FloorPlan3Activity extends AppCompatActivity {
    /**
     * Key in the Constant.GLOBAL preferences: written by setPin, read once in onCreate and removed
     * in onDestroy when finishing.
     */
    private static final String PIN_BOOTH = "FLOOR_PLAN_PIN_BOOTH";

    /**
     * Set to null in onDestroy; showFloorPlan checks for that because the load thread may finish
     * after the activity is gone.
     */
    private TileView tileView;
    /**
     * Only set once a non-null plan is shown, which happens before the tap listener that reads it
     * is attached.
     */
    private FloorPlan floorPlan;

    // the booth the floor plan opened next shows a pin on; callers start this activity without extras
    public static void setPin(Context context, String boothNo) {
        preferences(context).edit().putString(PIN_BOOTH, boothNo).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(Constant.GLOBAL, Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floor_plan3);
        StatusBarUtilsKt.setTransparentStatusBar(this, Theme.getInstance(this).getThemeColorTop());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Floor Plan");
        Theme theme = Theme.getInstance(getApplicationContext());
        ToolBarUtilsKt.setToolBarBackground(toolbar, theme);
        ToolBarUtilsKt.displayUpButton(getSupportActionBar(), true, getApplicationContext(), theme);

        tileView = findViewById(R.id.tileView);
        final String pinBooth = preferences(this).getString(PIN_BOOTH, null);
        final Context context = getApplicationContext();
        // Names both the level passed to FloorPlan.load and the tile subfolder under tileRoot.
        final String label = "level-" + Formatter.strippedKeyID(KeyKeeper.getInstance(context).getShowKey());
        final File tileRoot = new File(getCacheDir(), "floorplan");

        new Thread(() -> {
            // tiles are cut again from the current map each time
            deleteFiles(tileRoot);
            FloorPlan plan = FloorPlan.load(context, label, pinBooth);
            // The pattern is tileRoot/label/tile-%d-%d; the TileView fills the two %d for each
            // tile it requests.
            runOnUiThread(() -> showFloorPlan(plan, new File(new File(tileRoot, label), "tile-%d-%d").getPath(), pinBooth));
        }).start();
    }

    private void showFloorPlan(FloorPlan plan, String tilePattern, String pinBooth) {
        // The worker may deliver after the user has left; isFinishing or a nulled tileView means
        // there is nothing to draw into.
        if (isFinishing() || tileView == null) {
            return;
        }
        findViewById(R.id.pb_floor_plan).setVisibility(View.GONE);
        // A null plan hides the map and shows the empty message; the progress bar is already
        // hidden by then.
        if (plan == null) {
            tileView.setVisibility(View.GONE);
            findViewById(R.id.tv_floor_plan_empty).setVisibility(View.VISIBLE);
            return;
        }
        floorPlan = plan;

        if (!TextUtils.isEmpty(pinBooth)) {
            // Example with pinBooth A12: no pin points gives "Booth A12 is not on the floor plan";
            // pin points and a company give "Booth A12 - " plus the company; pin points without a
            // company give just "Booth A12".
            String subtitle = "Booth " + pinBooth;
            if (plan.getPinPoints().isEmpty()) {
                subtitle += " is not on the floor plan";
            } else if (!TextUtils.isEmpty(plan.getPinCompany())) {
                subtitle += " - " + plan.getPinCompany();
            }
            Objects.requireNonNull(getSupportActionBar()).setSubtitle(subtitle);
        }

        // Relies on at least one map level; its base bitmap fixes the full size, and with the one
        // detail level at scale 1 a map pixel is a view pixel.
        Bitmap map = plan.getMapLevelList().get(0).getBaseBitmap();
        tileView.setSize(map.getWidth(), map.getHeight());
        tileView.addDetailLevel(1f, tilePattern, FloorPlan.TILE_SIZE, FloorPlan.TILE_SIZE);
        tileView.setBitmapProvider(new NewBitmapProvider(plan));

        // a tap on a hot spot opens its details (map pixels = touch point + scroll, at scale 1)
        final GestureDetector detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                openHotSpotAt(e.getX() + tileView.getScrollX(), e.getY() + tileView.getScrollY());
                return true;
            }
        });
        tileView.setClickable(true);
        // Returning false passes every event on to the TileView's own handling so panning keeps
        // working; the detector only watches.
        tileView.setOnTouchListener((v, event) -> {
            detector.onTouchEvent(event);
            return false;
        });
    }

    private void openHotSpotAt(float x, float y) {
        // The first area found that contains the point opens; a tap outside every area does
        // nothing.
        for (Map.Entry<String, RectF> hotSpot : floorPlan.getHotSpotAreas().entrySet()) {
            if (hotSpot.getValue().contains(x, y)) {
                Bundle args = new Bundle();
                args.putString(HotSpotFragment.SELECTED_HOT_SPOT, hotSpot.getKey());
                HotSpotFragment fragment = new HotSpotFragment();
                fragment.setArguments(args);
                fragment.show(getSupportFragmentManager(), HotSpotFragment.SELECTED_HOT_SPOT);
                return;
            }
        }
    }

    /**
     * Depth first, because File.delete cannot remove a non-empty directory. listFiles is null for
     * a plain file or a missing path, so a missing root is fine; failed deletes are ignored.
     */
    private static void deleteFiles(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child);
            }
        }
        file.delete();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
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
        // isFinishing is false when the activity is only recreated, for example on rotation, so
        // the pin survives that.
        if (isFinishing()) {
            // the pin belongs to this visit only
            preferences(this).edit().remove(PIN_BOOTH).apply();
        }
        if (tileView != null) {
            // Nulling afterwards lets a late showFloorPlan call return early.
            tileView.destroy();
            tileView = null;
        }
    }
}
