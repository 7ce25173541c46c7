/*
 * Feeds a RecyclerView with a flat list of SessionObject rows that mixes header rows and session
 * rows, and picks a view holder for each row from SessionObject.isHeader(). The constructor loads
 * the display config, the pill lists for each session and a set of bookmarked session keys chosen
 * by netCode. Binding reads all three, so a session row gets its bookmark state, pills and click
 * callback without further queries. Callers push new rows and a header type through updateData and
 * re-read bookmarks through updateBookmarkedHash; both redraw the whole list.
 */
package com.jalralor.showcase.ui1.session;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.bookmark.Bookmark;
import com.jalralor.showcase.obj.SessionObject;
import com.jalralor.showcase.ui1.viewHolder.HeaderViewHolder;
import com.jalralor.showcase.ui1.viewHolder.SafetyViewHolder;
import com.jalralor.showcase.ui1.viewHolder.SessionViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

@SuppressLint("NotifyDataSetChanged")
public class SessionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned when sessionObjects is null; onCreateViewHolder maps it, like any unknown type, to
     * a SafetyViewHolder.
     */
    private static final int ITEM_VIEW_TYPE_NULL = -1;
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_SESSION = 1;

    private final Activity activity;
    private final Context context;
    private final int netCode;
    private List<SessionObject> sessionObjects = new ArrayList<>();

    /**
     * Keys of sessions drawn as bookmarked, filled in the constructor and rebuilt by
     * updateBookmarkedHash; getBookmarkedHash hands out this same set, so changes made through it
     * show on the next bind.
     */
    private final HashSet<String> bookmarkedHash = new HashSet<>();
    /**
     * Pill lists keyed by session key; a session with no entry is bound with a null list.
     */
    private HashMap<String, List<SessionPillFeature.Pill>> pillHash = new HashMap<>();

    /**
     * Passed to SessionObject.getHeaderText when a header row is bound, and set together with the
     * rows in updateData.
     */
    private String headerType = "";

    private SessionDisplayConfig sessionDisplayConfig;
    private SessionPillFeature sessionPillFeature;
    public SessionAdapter(Activity activity, final int netCode) {
        this.activity = activity;
        this.netCode = netCode;

        this.context = activity.getApplicationContext();

        // Both fields start null, so the config and pill map are built here once per adapter,
        // before any row can be bound.
        if(sessionDisplayConfig == null){
            sessionDisplayConfig = new SessionDisplayConfig(context);
            sessionDisplayConfig.initialize();
        }

        if(sessionPillFeature == null){
            sessionPillFeature = new SessionPillFeature(context);
            sessionPillFeature.buildMap("");
            pillHash = sessionPillFeature.getSessionPillListHashMap();
        }

        // The bookmark source depends on netCode: 46 reads Meeting, 47 PosterSession, 10 and 11
        // Session, and any other value merges all three tables into one set.
        switch(netCode){
            case 46:
                bookmarkedHash.addAll(Bookmark.Meeting.getAllFromDb(context));
                break;
            case 47:
                bookmarkedHash.addAll(Bookmark.PosterSession.getAllFromDb(context));
                break;
            case 10:
            case 11:
                bookmarkedHash.addAll(Bookmark.Session.getAllFromDb(context));
                break;
            default:
                bookmarkedHash.addAll(Bookmark.Session.getAllFromDb(context));
                bookmarkedHash.addAll(Bookmark.Meeting.getAllFromDb(context));
                bookmarkedHash.addAll(Bookmark.PosterSession.getAllFromDb(context));
                break;
        }
    }

    public List<SessionObject> getCurrentSessionObjects(){
        return this.sessionObjects;
    }

    private boolean isBookmarked(String sessionKey) {
        return bookmarkedHash.contains(sessionKey);
    }

    public HashSet<String> getBookmarkedHash() {
        return bookmarkedHash;
    }

    /**
     * Clears the set, reloads it and redraws every row; here netCode 47 shares the default branch
     * and merges all three bookmark tables.
     */
    public void updateBookmarkedHash() {
        bookmarkedHash.clear();
        switch(netCode){
            case 46:
                bookmarkedHash.addAll(Bookmark.Meeting.getAllFromDb(context));
                break;
            case 47:
            default:
                bookmarkedHash.addAll(Bookmark.Session.getAllFromDb(context));
                bookmarkedHash.addAll(Bookmark.Meeting.getAllFromDb(context));
                bookmarkedHash.addAll(Bookmark.PosterSession.getAllFromDb(context));
                break;
            case 10:
            case 11:
                bookmarkedHash.addAll(Bookmark.Session.getAllFromDb(context));
                break;
        }
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from( parent.getContext());
        switch ( viewType) {
            case ITEM_VIEW_TYPE_HEADER:
                return new HeaderViewHolder( HeaderViewHolder.easyInflater( inflater, parent));
            case ITEM_VIEW_TYPE_SESSION:
                return new SessionViewHolder( SessionViewHolder.easyInflater( inflater, parent));
            default:
                return new SafetyViewHolder( SafetyViewHolder.easyInflater( inflater, parent));
        }
    }

    /**
     * Null until setOnItemClickCallBack is called; the value is passed to each session row when it
     * is bound, so a callback set later reaches a row only after that row is bound again.
     */
    private onItemClickCallBack onItemClickCallBack;

    public void setOnItemClickCallBack(SessionAdapter.onItemClickCallBack callBack ){
        onItemClickCallBack = callBack;
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header rows take their text from the row and headerType; session rows also take their
        // bookmark state from bookmarkedHash. Any other view type is left unbound.
        int viewType = getItemViewType( position);
        SessionObject sessionObject = sessionObjects.get( position);

        switch(viewType){
            case ITEM_VIEW_TYPE_HEADER:
                ((HeaderViewHolder) holder).bind(new HeaderViewHolder.v6Header(sessionObject.getHeaderText(headerType)));
                break;
            case ITEM_VIEW_TYPE_SESSION:
                List<SessionPillFeature.Pill> sessionObjectPillList = null;
                if(pillHash.containsKey(sessionObject.getSessionKeyId())){
                    sessionObjectPillList = pillHash.get(sessionObject.getSessionKeyId());
                }
                ((SessionViewHolder) holder).bind(activity,sessionObject,isBookmarked(sessionObject.getSessionKeyId()),sessionDisplayConfig,onItemClickCallBack,sessionObjectPillList);
                break;
        }
    }

    public void updateData(List<SessionObject> sessionObjects, final String headerType){
        // Keeps the caller's list itself rather than a copy, and getCurrentSessionObjects returns
        // that same list; a change made to it elsewhere needs another notify before it is drawn.
        this.sessionObjects = sessionObjects;
        this.headerType = headerType;
        this.notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        if(sessionObjects == null){
            return 0;
        }

        return sessionObjects.size();

    }

    @Override
    public int getItemViewType(int position) {
        if(sessionObjects == null){
            return ITEM_VIEW_TYPE_NULL;
        }
        // Example: rows [header, session, session] give view types 0, 1, 1.
        if (sessionObjects.get( position).isHeader()) {
            return ITEM_VIEW_TYPE_HEADER;
        }
        return ITEM_VIEW_TYPE_SESSION;

    }

    public interface onItemClickCallBack{
        void onItemClick(SessionObject sessionObject);
    }
}
