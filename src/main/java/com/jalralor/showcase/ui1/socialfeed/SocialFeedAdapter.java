/*
 * Shows a list of posts in a RecyclerView by inflating each row as a PostViewHolder and binding it
 * with the login state, user badge id, screen values and one shared click callback. The callback
 * receives a post, a result-type code and the row position. updateData swaps in a new list, while
 * updatePostIfDifferent edits a matching post's likes in place, and both refresh every row. The
 * callback is read at bind time, so it must be set before rows bind for their clicks to reach it.
 */
package com.jalralor.showcase.ui1.socialfeed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.feed.FeedValues;
import com.jalralor.showcase.feed.obj.Post;
import com.jalralor.showcase.persistent.KeyKeeper;

import java.util.ArrayList;
import java.util.List;

public class SocialFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface onItemClickCallBack extends View.OnClickListener {
        /**
         * In PostViewHolder the codes are 300 for own-post options, 400 for comment, 500 like, 550
         * unlike, 600 flag, 650 unflag, 700 writer profile and 800 post image.
         */
        void onItemClick(Post post, int resultTypeValue, int recyclerViewPosition);
    }

    private Activity activity;
    private Context context;
    private KeyKeeper keyKeeper;
    private FeedValues feedValues;
    private List<Post> postList = new ArrayList<>();

    private onItemClickCallBack onItemClickCallBack;

    public SocialFeedAdapter(Activity activity) {
        this.activity = activity;
        context = activity.getApplicationContext();
        feedValues = FeedValues.getInstance(context);
        keyKeeper = KeyKeeper.getInstance(context);
    }

    public List<Post> getPostList() {
        return postList;
    }

    public void updatePostIfDifferent(Post post, boolean isLike) {

        for (Post nextPost : getPostList()) {
            if (post.getId() == nextPost.getId()) {
                // A null likes list is first replaced with an empty one so the add or remove below
                // has a list to work on.
                if (nextPost.getUserPosting().getLikesBy() == null) {
                    nextPost.getUserPosting().setLikesBy(new ArrayList<>());
                }
                if (isLike) {
                    nextPost.getUserPosting().getLikesBy().add(KeyKeeper.getInstance(context).getUserBadgeID());
                } else {
                    nextPost.getUserPosting().getLikesBy().remove(KeyKeeper.getInstance(context).getUserBadgeID());
                }
                // Only the first post with a matching id is changed.
                break;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Sets the callback that receives the clicks on the posts
     */
    public void setOnItemClickCallBack(SocialFeedAdapter.onItemClickCallBack listener) {
        onItemClickCallBack = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new PostViewHolder(PostViewHolder.easyInflater(inflater, parent));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Post post = postList.get(position);

        ((PostViewHolder) viewHolder).bind(
                activity,
                post,
                feedValues,
                keyKeeper.isUserLoggedIn(),
                keyKeeper.getUserBadgeID(),
                onItemClickCallBack,
                position);
    }

    @Override
    public int getItemCount() {
        // updateData stores whatever list it is given, so a null list counts as zero rows.
        if (postList == null) {
            return 0;
        } else {
            return postList.size();
        }
    }

    public void updateData(List<Post> postList) {
        // The caller's list is stored by reference, so later changes to it appear on the next
        // refresh.
        this.postList = postList;
        notifyDataSetChanged();
    }
}
