/*
 * Shows a map with a pin in a hosted fragment. It reads the map file, a label and the pin's x and
 * y from the launching intent. It styles the status bar and toolbar from the shared Theme. It then
 * adds a new PinDropFragment built from those values. The toolbar's up button acts like back.
 */
package com.jalralor.showcase.locationfinder;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalralor.showcase.R;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.utils.ActivityUtils;
import com.jalralor.showcase.utils.StatusBarUtilsKt;
import com.jalralor.showcase.utils.ToolBarUtilsKt;

import java.io.File;
import java.util.Objects;

public class PinDropActivity extends AppCompatActivity {

    /**
     * Intent extra keys: callers put a serializable File under MAP_FILE, a string under LABEL and
     * floats under the two point keys.
     */
    public static final String MAP_FILE = "mapFile";
    public static final String LABEL = "label";
    public static final String POINTF_X = "pointF_X";
    public static final String POINTF_Y = "pointF_Y";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // PinDropFragment cannot be re-created by the fragment manager, so the pin is always dropped anew
        super.onCreate(null);

        setContentView(R.layout.activity_pin_drop);
        ActivityUtils.setOrientation(this);
        StatusBarUtilsKt.setTransparentStatusBar(this, Theme.getInstance(this).getThemeColorTop());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent i = getIntent();
        File mapFile = (File) i.getSerializableExtra(MAP_FILE);
        String label = i.getStringExtra(LABEL);
        // A missing coordinate extra defaults to 0f, so with neither present the pin is placed at
        // (0, 0).
        Float pointFx = i.getFloatExtra(POINTF_X, 0f);
        Float pointFy = i.getFloatExtra(POINTF_Y, 0f);

        Objects.requireNonNull(getSupportActionBar()).setTitle("Location Finder");

        Theme theme = Theme.getInstance(getApplicationContext());
        ToolBarUtilsKt.setToolBarBackground(toolbar, theme);
        ToolBarUtilsKt.displayUpButton(getSupportActionBar(), true, getApplicationContext(), theme);

        // The values go in through the constructor, not a fragment arguments bundle.
        PinDropFragment fragment = new PinDropFragment(mapFile, label, pointFx, pointFy);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The id android.R.id.home is the up button enabled by displayUpButton.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
