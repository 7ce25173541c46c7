/*
 * Shows a numbered how-to text and closes on the Done button or the toolbar's home button. Step 2
 * lists one bullet per item of the current show's home menu, read from the show database. When
 * that read yields nothing or fails, a general sentence takes its place.
 */
package com.jalralor.showcase.ui1.tutorial;

import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.utils.ToolBarUtilsKt;
import com.google.android.material.button.MaterialButton;

/**
 * How to use the app, with the sections of the current show's home menu.
 */
public class TutorialActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ToolBarUtilsKt.setToolBarForDetail(getSupportActionBar(), this, Theme.getInstance(this).getThemeColorTop());
        ToolBarUtilsKt.setToolBarBackground(toolbar, Theme.getInstance(this));
        toolbar.setTitle("Tutorial");

        // The builder is passed to setText as it is, since it is a CharSequence.
        StringBuilder text = new StringBuilder();
        text.append("1. Tap Start to open the home menu of the event.\n\n");
        // Empty when the query returns no rows or fails.
        String sections = getMenuTitles();
        if (sections.length() > 0) {
            // Each title already ends in a newline; the extra one leaves a blank line like the
            // other steps.
            text.append("2. The home menu leads to:\n").append(sections).append("\n");
        } else {
            text.append("2. The home menu leads to every section of the event.\n\n");
        }
        text.append("3. The bar at the bottom switches between the main sections; each keeps its place.\n\n");
        text.append("4. Use Search and Filter above a list to find sessions, speakers, exhibitors or attendees.\n\n");
        text.append("5. On a detail page, the buttons bookmark the item, add a note, show it on the map or share it.\n\n");
        text.append("6. Sign in to My Planner to keep your bookmarks, notes and agenda.");
        ((TextView) findViewById(R.id.tutorial_text_tv)).setText(text);

        MaterialButton doneButton = findViewById(R.id.tutorial_done_mb);
        doneButton.setOnClickListener(v -> finish());
    }

    // One line per item of the show's home menu
    private String getMenuTitles() {
        StringBuilder titles = new StringBuilder();
        // Declared outside the try so the finally block can close it.
        Cursor cursor = null;
        try {
            String query = QueryLibrary.ShowDb.with(getApplicationContext()).findHomeItems();
            cursor = DatabaseHelper.getInstance(getApplicationContext()).db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                // Each row becomes "   • title" on its own line.
                titles.append("   • ").append(cursor.getString(cursor.getColumnIndex("title"))).append("\n");
            }
        } catch (Exception e) {
            // Any failure is printed, and the titles gathered so far are still returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return titles.toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
