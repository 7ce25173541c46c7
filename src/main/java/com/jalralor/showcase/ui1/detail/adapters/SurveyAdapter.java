/*
 * Shows a list of surveys in a RecyclerView and picks a holder class from the view type that
 * getItemViewType reports. While the list is non-null, every position reports the survey type, so
 * each row gets a SurveyViewHolder bound to its survey. updateData replaces the list and refreshes
 * all rows.
 */
package com.jalralor.showcase.ui1.detail.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.obj.Survey;
import com.jalralor.showcase.ui1.viewHolder.HeaderViewHolder;
import com.jalralor.showcase.ui1.viewHolder.SafetyViewHolder;
import com.jalralor.showcase.ui1.viewHolder.SurveyViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SurveyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Reported when the list is null; onCreateViewHolder maps it, like any other unlisted type, to
     * a SafetyViewHolder.
     */
    private static final int ITEM_VIEW_TYPE_NULL = -1;
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_SURVEY = 1;

    private List<Survey> surveyList = new ArrayList<>();


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // The header and survey types get their own holders, and every other value falls to the
        // default.
        switch (viewType) {
            case ITEM_VIEW_TYPE_HEADER:
                holder = new HeaderViewHolder(HeaderViewHolder.easyInflater(inflater, parent));
                break;
            case ITEM_VIEW_TYPE_SURVEY:
                holder = new SurveyViewHolder(SurveyViewHolder.easyInflater(inflater, parent));
                break;
            default:
                holder = new SafetyViewHolder(SafetyViewHolder.easyInflater(inflater, parent));

        }
        return holder;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Only survey-type holders are bound, and other holders are shown as inflated; the item is
        // fetched for every position before the type is checked.
        int itemViewType = getItemViewType(position);
        Survey survey = surveyList.get(position);
        if (itemViewType == ITEM_VIEW_TYPE_SURVEY) {
            ((SurveyViewHolder) holder).bind(survey);
        }
    }

    public void updateData(List<Survey> surveyList) {
        this.surveyList = surveyList;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return surveyList.size();
    }

    /**
     * The type depends only on whether the list exists, not on the position: with three surveys,
     * positions 0 to 2 all report the survey type.
     */
    @Override
    public int getItemViewType(int position) {
        if (surveyList == null) {
            return ITEM_VIEW_TYPE_NULL;
        } else {
            return ITEM_VIEW_TYPE_SURVEY;
        }
    }
}
