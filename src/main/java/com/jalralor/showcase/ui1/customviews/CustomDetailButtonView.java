package com.jalralor.showcase.ui1.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.detailbuttongroup.CustomButton;
import com.jalralor.showcase.detailbuttongroup.CustomGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of action buttons on a detail screen (bookmark, note, email, map, ...), drawn by CustomGridAdapter.
 */
public class CustomDetailButtonView extends RecyclerView {

    private static final int COLUMNS = 4;

    private final CustomGridAdapter adapter = new CustomGridAdapter();

    public CustomDetailButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, COLUMNS));
        setNestedScrollingEnabled(false);
        setAdapter(adapter);
    }

    public void setButtons(List<CustomButton> buttons) {
        adapter.updateData(new ArrayList<>(buttons));
        adapter.updateUI();
    }

    // the list the grid shows: callers add or remove buttons, then call notifyDataSetChanged()
    public List<CustomButton> getButtons() {
        return adapter.getButtonList();
    }

    public void notifyDataSetChanged() {
        adapter.updateUI();
    }
}
