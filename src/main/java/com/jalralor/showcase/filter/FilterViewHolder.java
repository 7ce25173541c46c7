/*
 * Shows one filter item as a checkbox with an optional color swatch, and flips the item's selected
 * flag when tapped. The swatch is visible only while the item is unselected and has an RGB string,
 * parsed from comma-separated red, green and blue parts. After each flip the holder calls
 * changeBoxesSelected and then setHasClicked on its Callback.
 */
package com.jalralor.showcase.filter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class FilterViewHolder extends RecyclerView.ViewHolder {

    private final CheckBox checkBox;
    private final ImageView checkBoxColorIV;

    private final Callback cb;

    FilterViewHolder(View itemView, Callback callback) {
        super(itemView);
        checkBox = itemView.findViewById(R.id.session_check_box);
        checkBoxColorIV = itemView.findViewById(R.id.checkbox_image_view);

        cb = callback;
    }

    public void bind(FilteringDataBroker.Configurator.FilterOptions.Item item) {
        checkBox.setText(item.getTitle());

        // A selected item hides the swatch; an unselected one shows it only when it carries an RGB
        // string.
        if (item.isSelected()) {
            checkBox.setChecked(true);
            checkBoxColorIV.setVisibility(View.GONE);
        } else {
            checkBox.setChecked(false);
            if (item.getRgbValue() != null) {
                checkBoxColorIV.setVisibility(View.VISIBLE);
                // Expects three comma-separated numbers such as "255, 128, 0", giving
                // Color.rgb(255, 128, 0); trim lets spaces follow commas. Fewer than three parts
                // or non-numeric parts throw.
                String[] rgbValues = item.getRgbValue().split(",");
                int color = Color.rgb(Integer.parseInt(rgbValues[0].trim()),
                        Integer.parseInt(rgbValues[1].trim()),
                        Integer.parseInt(rgbValues[2].trim()));

                checkBoxColorIV.setBackgroundColor(color);
            } else {
                checkBoxColorIV.setVisibility(View.GONE);
            }
        }

        // Set again on every bind because holders are reused; the listener captures this bind's
        // item, so a recycled row edits its new item.
        checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The flag is flipped before the callback so the activity's recount sees the new
                // state.
                if (item.isSelected()) {
                    item.setSelected(false);
                    cb.changeBoxesSelected(item.getKeyId());
                    cb.setHasClicked();
                    if (item.getRgbValue() != null) {
                        checkBoxColorIV.setVisibility(View.VISIBLE);
                        String[] rgbValues = item.getRgbValue().split(",");
                        int color = Color.rgb(Integer.parseInt(rgbValues[0].trim()),
                                Integer.parseInt(rgbValues[1].trim()),
                                Integer.parseInt(rgbValues[2].trim()));

                        checkBoxColorIV.setBackgroundColor(color);
                    } else {
                        checkBoxColorIV.setVisibility(View.GONE);
                    }
                } else {

                    // On selecting, only the swatch is hidden; the checkbox widget has already
                    // toggled its own checked state.
                    item.setSelected(true);
                    cb.changeBoxesSelected(item.getKeyId());
                    cb.setHasClicked();
                    if (item.getRgbValue() != null) {

                        checkBoxColorIV.setVisibility(View.GONE);
                    }

                }

            }
        });


    }

    /**
     * attachToRoot is false because RecyclerView attaches row views itself.
     */
    public static View easyInflater(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.view_holder_v6_filter, parent, false);
    }

    /**
     * Implemented by FilterActivity; changeBoxesSelected refreshes tab counts and the apply
     * button, and setHasClicked records that the user changed something.
     */
    public interface Callback {
        void changeBoxesSelected(String keyId);

        void setHasClicked();
    }

}
