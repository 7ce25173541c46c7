/*
 * RecyclerView adapter that lists appointment bookings as one flat list mixing date header rows
 * and appointment rows. updateDataMap filters a Long-keyed TreeMap down to bookings whose
 * confirmation equals the given type (2 or 3), inserts a header before the first booking of each
 * new day and flags the last row; updateData takes a list as it is and sets type 1.
 * getItemViewType tells headers from bookings by the booking's header flag; onCreateViewHolder
 * builds the matching holder with the current type; and onBindViewHolder binds it, giving
 * appointment rows the click callback.
 */
package com.jalralor.showcase.ui1.exhibitor.detail;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.ui1.exhibitor.feature.AppointmentFeature;
import com.jalralor.showcase.ui1.planner.AppointmentBooking;
import com.jalralor.showcase.ui1.viewHolder.HeaderViewHolder;
import com.jalralor.showcase.ui1.viewHolder.SafetyViewHolder;
import com.jalralor.showcase.utils.CalculateDateUtils;
import com.jalralor.showcase.utils.Formatter;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class v6AppointmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    /**
     * May still be null when rows bind; it is handed to each appointment holder at bind time, not
     * at creation.
     */
    private onItemClickCallBack onItemClickCallBack;
    
    private List<AppointmentFeature.MyAppointmentData> myAppointmentDataList = new ArrayList<>();
    private Context context;
    /**
     * Given to appointment holders when they are created, so holders made before a type change
     * keep the old value.
     */
    private int type;




    public v6AppointmentAdapter(Activity activity)
    {
       // Keeps the application context rather than the activity itself.
       this.context = activity.getApplicationContext();
    }

    public void setOnItemClickCallBack(onItemClickCallBack onItemClickCallBack)
    {
        this.onItemClickCallBack = onItemClickCallBack;
    }

    private static final int ITEM_VIEW_TYPE_HEADER = 100;
    private static final int ITEM_VIEW_TYPE_APPOINTMENT = 200;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType)
        {
            case ITEM_VIEW_TYPE_HEADER:
                return new HeaderViewHolder(HeaderViewHolder.easyInflater(inflater, parent));
            case ITEM_VIEW_TYPE_APPOINTMENT:
                return new v6AppointmentViewHolder(v6AppointmentViewHolder.easyInflater(inflater, parent), type);
            default:
                // getItemViewType returns only the two known values, so this fallback holder is
                // built only for an unexpected view type.
                return new SafetyViewHolder(SafetyViewHolder.easyInflater(inflater, parent));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {

        int viewType = getItemViewType(position);
        // Headers use only the start date, formatted with pattern 16 and indented by three spaces.
        AppointmentFeature.MyAppointmentData myAppointmentData = myAppointmentDataList.get(position);
        switch (viewType)
        {
            case ITEM_VIEW_TYPE_HEADER:
                ((HeaderViewHolder) holder).bind(new HeaderViewHolder.v6Header("   " + Formatter.formatDateTime(myAppointmentData.getAppointmentBooking().getStartDate(), 16)));
                break;
            case ITEM_VIEW_TYPE_APPOINTMENT:
                ((v6AppointmentViewHolder) holder).bind(context, myAppointmentData, onItemClickCallBack);
                break;
        }


    }

    @Override
    public int getItemCount()
    {
        // updateData stores whatever list it is given, so a null list shows zero rows instead of
        // throwing.
        if (myAppointmentDataList == null) return 0;
        return myAppointmentDataList.size();
    }

    public void updateData(List<AppointmentFeature.MyAppointmentData> myAppointmentDataList)
    {
        // This path inserts no headers and does not set isLast flags; the list is shown exactly as
        // passed.
        type = 1;
        this.myAppointmentDataList = myAppointmentDataList;
        notifyDataSetChanged();
    }

    public void updateDataMap(TreeMap<Long, AppointmentFeature.MyAppointmentData> myAppointmentDataTreeMap, int type)
    {

        // Any type other than 2 or 3 leaves the temporary list empty, so the adapter shows no
        // rows.
        this.type = type;
        List<AppointmentFeature.MyAppointmentData> tempMyAppointmentDataList = new ArrayList<>();





        // Type 3 lists bookings with confirmation 3, with date headers
        if (type == 3)
        {

            String lastStartDate = "";

            // TreeMap values come in ascending key order, and the header logic relies on this
            // order to keep same-day bookings next to each other.
            for (AppointmentFeature.MyAppointmentData myAppointmentData : myAppointmentDataTreeMap.values())
            {


                if (myAppointmentData.getAppointmentBooking().getConfirmation() == 3)
                {
                    // An empty lastStartDate marks the first matching booking, which always gets a
                    // header.
                    if (lastStartDate.equals(""))
                    {
                        // A header row is a new AppointmentBooking(true) carrying only the copied
                        // start date, paired with null.
                        AppointmentBooking cloneAppointmentBooking = new AppointmentBooking(true);
                        cloneAppointmentBooking.setStartDate(myAppointmentData.getAppointmentBooking().getStartDate());

                        tempMyAppointmentDataList.add(new AppointmentFeature.MyAppointmentData(cloneAppointmentBooking, null));

                    }
                    else
                    {
                        // Example: bookings on days A, A, B give header A, A1, A2, header B, B1.
                        if (!CalculateDateUtils.isSameDay(myAppointmentData.getAppointmentBooking().getStartDate(), lastStartDate))
                        {
                            AppointmentBooking cloneAppointmentBooking = new AppointmentBooking(true);
                            cloneAppointmentBooking.setStartDate(myAppointmentData.getAppointmentBooking().getStartDate());

                            tempMyAppointmentDataList.add(new AppointmentFeature.MyAppointmentData(cloneAppointmentBooking, null));
                        }
                    }
                    tempMyAppointmentDataList.add(myAppointmentData);
                    lastStartDate = myAppointmentData.getAppointmentBooking().getStartDate();

                }
            }
        }

        // Type 2 lists bookings with confirmation 2, with date headers
        else if (type == 2)
        {


            String lastStartDate = "";

            for (AppointmentFeature.MyAppointmentData myAppointmentData : myAppointmentDataTreeMap.values())
            {

                // Same grouping as the type 3 branch, but it keeps bookings whose confirmation is
                // 2.
                if (myAppointmentData.getAppointmentBooking().getConfirmation() == 2)
                {
                    if (lastStartDate.equals(""))
                    {
                        AppointmentBooking cloneAppointmentBooking = new AppointmentBooking(true);
                        cloneAppointmentBooking.setStartDate(myAppointmentData.getAppointmentBooking().getStartDate());

                        tempMyAppointmentDataList.add(new AppointmentFeature.MyAppointmentData(cloneAppointmentBooking, null));



                    }
                    else
                    {
                        if (!CalculateDateUtils.isSameDay(myAppointmentData.getAppointmentBooking().getStartDate(), lastStartDate))
                        {
                            AppointmentBooking cloneAppointmentBooking = new AppointmentBooking(true);
                            cloneAppointmentBooking.setStartDate(myAppointmentData.getAppointmentBooking().getStartDate());

                            tempMyAppointmentDataList.add(new AppointmentFeature.MyAppointmentData(cloneAppointmentBooking, null));
                        }
                    }
                    tempMyAppointmentDataList.add(myAppointmentData);
                    lastStartDate = myAppointmentData.getAppointmentBooking().getStartDate();

                }
            }


        }


        // Only the final row, header or booking, gets isLast true; every earlier row is reset to
        // false, and an empty list sets nothing.
        for (int i = 0; i< tempMyAppointmentDataList.size(); i++)
        {
            if ( i == tempMyAppointmentDataList.size() - 1)
            {
                tempMyAppointmentDataList.get(i).setIsLast(true);
            }
            else
            {
                tempMyAppointmentDataList.get(i).setIsLast(false);
            }
        }

        myAppointmentDataList = tempMyAppointmentDataList;

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position)
    {
        AppointmentFeature.MyAppointmentData myAppointmentData = myAppointmentDataList.get(position);

        // Header rows are the ones built with the header flag in updateDataMap.
        if (myAppointmentData.getAppointmentBooking().getIsHeader())
        {
            return ITEM_VIEW_TYPE_HEADER;
        }
        else
        {
            return ITEM_VIEW_TYPE_APPOINTMENT;
        }
    }

    /**
     * Row click actions for the whole item, its message action and its info action, each given the
     * row's data.
     */
    public interface onItemClickCallBack
    {
        void onItemClick(AppointmentFeature.MyAppointmentData myAppointmentData);

        void onMessageClick(AppointmentFeature.MyAppointmentData myAppointmentData);

        void onInfoClick(AppointmentFeature.MyAppointmentData myAppointmentData);
    }

}
