/*
 * Backs a RecyclerView of events in which some entries are section headers and the rest are show
 * rows. updateData keeps only events whose status string matches one of the given numeric types.
 * getItemViewType then maps each kept event to a header or event row, and onCreateViewHolder and
 * onBindViewHolder turn that into the matching holder. Event rows receive the download and info
 * callbacks, which the owning fragment registers by casting itself to the callback interfaces.
 */
package com.jalralor.showcase.ui1.splash.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.events.Event;
import com.jalralor.showcase.ui1.viewHolder.EventViewHolder;
import com.jalralor.showcase.ui1.viewHolder.HeaderViewHolder;
import com.jalralor.showcase.ui1.viewHolder.SafetyViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ShowListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static String TAG = "ShowListAdapter";
    private final static int ITEM_VIEW_TYPE_NULL = -1;
    private final static int ITEM_VIEW_TYPE_HEADER = 0;
    private final static int ITEM_VIEW_TYPE_EVENT = 1;


    /**
     * Null until the setters run; event rows bound before then receive null callbacks.
     */
    private onDownloadButtonCallBack onDownloadButtonCallBack;
    private onInfoButtonCallBack onInfoButtonCallBack;

    private List<Event> eventList = new ArrayList<>();

    private Context context;
    private Activity activity;

    public ShowListAdapter( Activity activity ) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    /**
     * The fragment must implement the callback interface, otherwise this cast throws
     * ClassCastException.
     */
    public void setOnDownloadButtonCallBack( Fragment fragment ) {
        this.onDownloadButtonCallBack = (ShowListAdapter.onDownloadButtonCallBack) fragment;
    }

    public void setOnInfoButtonCallBack( Fragment fragment ) {
        this.onInfoButtonCallBack = (ShowListAdapter.onInfoButtonCallBack) fragment;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType ) {
        final LayoutInflater inflater = LayoutInflater.from( parent.getContext() );

        switch( viewType ) {

            case ITEM_VIEW_TYPE_HEADER:
                return new HeaderViewHolder( HeaderViewHolder.easyInflater( inflater, parent ) );
            case ITEM_VIEW_TYPE_EVENT:
                return new EventViewHolder( EventViewHolder.easyInflater( inflater, parent ) );
            default:
                // Any other view type, such as ITEM_VIEW_TYPE_NULL, gets a placeholder holder that
                // onBindViewHolder leaves unbound.
                return new SafetyViewHolder( SafetyViewHolder.easyInflater( inflater, parent ) );
        }
    }

    @Override
    public void onBindViewHolder( @NonNull RecyclerView.ViewHolder holder, int position ) {

        final int viewType = getItemViewType( position );
        // The event is read for every position, so headers and rows both come from the same
        // filtered list.
        final Event event = eventList.get( position );

        switch( viewType ) {
            case ITEM_VIEW_TYPE_HEADER:
                final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                final HeaderViewHolder.v6Header itemValue = new HeaderViewHolder.v6Header( event.getHeaderText() );

                headerViewHolder.bind( itemValue );
                break;
            case ITEM_VIEW_TYPE_EVENT:
                // Event rows are bound only when the status string is "2" or "3"; rows with any
                // other status are not bound here.
                if( event.getStatus().equals( String.valueOf( 2 ) ) || event.getStatus().equals( String.valueOf( 3 ) ) ) {
                    final EventViewHolder eventViewHolder = (EventViewHolder) holder;
                    eventViewHolder.bind( event, onDownloadButtonCallBack, onInfoButtonCallBack, activity );
                }
                break;
            default:
                break;
        }
    }

    /**
     * Statuses are compared as strings, so with acceptable types {2, 3} an event with status "2"
     * is kept and one with "02" is not. If a type appears twice in acceptableTypes, a matching
     * event is added twice. The old list is replaced and the whole view is refreshed.
     */
    public void updateData( List<Event> events, int[] acceptableTypes ) {
        final List<Event> filteredEvents = new ArrayList<>();
        for( Event event : events ) {
            for( int acceptableType : acceptableTypes ) {
                if( event.getStatus().equals( String.valueOf( acceptableType ) ) ) {
                    filteredEvents.add( event );
                }
            }
        }
        this.eventList = filteredEvents;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }

    @Override
    public int getItemViewType( int position ) {
        if( eventList == null ) return ITEM_VIEW_TYPE_NULL;

        final Event event = eventList.get( position );
        // Header events map to type 0 and every other event to type 1.
        return event.isHeader() ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_EVENT;
    }

    public interface onDownloadButtonCallBack {
        void onDownloadButtonClick( Event event );
    }

    public interface onInfoButtonCallBack {
        void onInfoButtonClick( Event event );
    }
}
