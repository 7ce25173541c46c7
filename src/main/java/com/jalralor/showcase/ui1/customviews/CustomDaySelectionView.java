package com.jalralor.showcase.ui1.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.utils.ColorUtilsKt;
import com.google.android.material.chip.Chip;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal row of day chips ("Display All" and one per day) above the session list; the selected day is
 * drawn in the theme colour and a tap tells the callback which day key to show.
 */
public class CustomDaySelectionView extends RecyclerView {

    private static final String DISPLAY_ALL = "Display All";

    private final DaySelectionAdapter adapter = new DaySelectionAdapter();

    public CustomDaySelectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setAdapter(adapter);
    }

    public void setContent(Theme theme, ArrayList<String> days, DaySelectionAdapter.onItemClickCallBack callBack) {
        adapter.color = theme.getThemeColorTop();
        adapter.days = days;
        adapter.callBack = callBack;
        adapter.selected = Math.max(days.indexOf(DISPLAY_ALL), 0);
        adapter.notifyDataSetChanged();
    }

    // Selects the given day (null or an unknown day selects "Display All") as a tap would
    public void clickOnItem(String day) {
        int position = adapter.days.indexOf(day);
        if (position < 0) {
            position = Math.max(adapter.days.indexOf(DISPLAY_ALL), 0);
        }
        if (position < adapter.days.size()) {
            adapter.select(position);
            scrollToPosition(position);
        }
    }

    public static class DaySelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public interface onItemClickCallBack {
            void onItemClick(String key);
        }

        private List<String> days = new ArrayList<>();
        private onItemClickCallBack callBack;
        private int color = Color.GRAY;
        private int selected;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Chip chip = new Chip(parent.getContext());
            chip.setCheckable(false);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 10, 10, 10);
            chip.setLayoutParams(layoutParams);
            return new RecyclerView.ViewHolder(chip) {};
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Chip chip = (Chip) holder.itemView;
            boolean isSelected = position == selected;
            int background = isSelected ? color : Color.LTGRAY;
            chip.setText(days.get(position));
            chip.setChipBackgroundColor(ColorStateList.valueOf(background));
            chip.setTextColor(isSelected && ColorUtilsKt.isColorDark(background) ? Color.WHITE : Color.BLACK);
            chip.setOnClickListener(v -> select(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return days.size();
        }

        private void select(int position) {
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            selected = position;
            notifyDataSetChanged();
            if (callBack != null) {
                callBack.onItemClick(days.get(position));
            }
        }
    }
}
