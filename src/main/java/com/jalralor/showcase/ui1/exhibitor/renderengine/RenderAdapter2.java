package com.jalralor.showcase.ui1.exhibitor.renderengine;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Draws a render-engine form: one item per row, its columns side by side, each column's elements stacked.
 * Input is written back into the elements (RenderEngineUtil.updatedObject); SUBMIT hands the form to the listener.
 */
public class RenderAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ButtonClickListener {
        void Click(List<RenderObject> list);
    }

    private final RenderEngineActivity activity;
    private final List<Row> rows = new ArrayList<>();
    private List<RenderObject> renderObjects = new ArrayList<>();

    public RenderAdapter2(RenderEngineActivity activity, List<RenderObject> renderObjects) {
        this.activity = activity;
        updateList(renderObjects);
    }

    public void updateList(List<RenderObject> renderObjects) {
        this.renderObjects = renderObjects;
        rows.clear();
        for (RenderObject renderObject : renderObjects) {
            rows.addAll(renderObject.getRows());
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout rowLayout = new LinearLayout(parent.getContext());
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setPadding(30, 10, 30, 10);
        rowLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(rowLayout) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LinearLayout rowLayout = (LinearLayout) holder.itemView;
        rowLayout.removeAllViews();
        for (Column column : rows.get(position).getColumns()) {
            LinearLayout columnLayout = new LinearLayout(rowLayout.getContext());
            columnLayout.setOrientation(LinearLayout.VERTICAL);
            for (Element element : column.getElements()) {
                View view = buildElementView(rowLayout.getContext(), element);
                if (view != null) {
                    columnLayout.addView(view);
                }
            }
            rowLayout.addView(columnLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    private View buildElementView(Context context, Element element) {
        switch (element.getType().toUpperCase().trim()) {
            case "SQL":
                return null;
            case "RADIO":
                RadioButton radioButton = new RadioButton(context);
                radioButton.setText(element.getLabel());
                radioButton.setChecked(element.isChecked());
                radioButton.setOnClickListener(v -> {
                    RenderEngineUtil.updatedObject(renderObjects, new ArrayList<>(), true, element.getId());
                    notifyDataSetChanged();
                });
                return radioButton;
            case "CHECKBOX":
                CheckBox checkBox = new CheckBox(context);
                checkBox.setText(element.getLabel());
                checkBox.setChecked(element.isChecked());
                checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> record(element, isChecked ? "1" : "0"));
                return checkBox;
            case "TEXTAREA":
                EditText editText = new EditText(context);
                editText.setHint(element.getLabel());
                editText.setText(element.getValue());
                editText.setMinLines(3);
                editText.setGravity(Gravity.TOP | Gravity.START);
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        record(element, s.toString());
                    }
                });
                return editText;
            case "SUBMIT":
                MaterialButton button = new MaterialButton(context);
                button.setText(TextUtils.isEmpty(element.getLabel()) ? "Submit" : element.getLabel());
                button.setOnClickListener(v -> {
                    record(element, "1");
                    activity.Click(renderObjects);
                });
                return button;
            default:
                TextView textView = new TextView(context);
                String text = TextUtils.isEmpty(element.getLabel()) ? element.getValue() : element.getLabel();
                textView.setText(Html.fromHtml(text == null ? "" : text));
                textView.setPadding(0, 10, 0, 10);
                return textView;
        }
    }

    private void record(Element element, String value) {
        RenderEngineUtil.updatedObject(renderObjects, new ArrayList<>(Collections.singletonList(new Record(element, value))), false, 0);
    }
}
