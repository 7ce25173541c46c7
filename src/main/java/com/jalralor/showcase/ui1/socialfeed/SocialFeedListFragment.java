/*
 * Hosts the social feed list. It loads pages of posts in the background, keeps them in
 * postsListMemory and routes item actions from SocialFeedAdapter to dialogs, activities or worker
 * threads. A load with cursor -1 replaces the list; this happens on resume, on pull to refresh and
 * after a post is sent. Any other cursor appends the next page, requested when the list is
 * scrolled to its end, and currentCallingState keeps only one load in flight. onItemClick stores
 * the tapped position in recyclerViewPosition, which deletePost and
 * handleReturnFromFeedImageDetail later reuse. Image-detail results and pending posts come in
 * through the public handleReturnFromFeedImageDetail and sendPendingPost.
 */
package com.jalralor.showcase.ui1.socialfeed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalralor.showcase.R;
import com.jalralor.showcase.feed.FeedAddPostActivity;
import com.jalralor.showcase.feed.FeedDetailActivity;
import com.jalralor.showcase.feed.FeedFragment;
import com.jalralor.showcase.feed.obj.Post;
import com.jalralor.showcase.obj.Attendee;
import com.jalralor.showcase.parent.BottomNavLinkedFragment;
import com.jalralor.showcase.utils.AttendeeFromBadge;
import com.jalralor.showcase.utils.FeaturePermission;
import com.jalralor.showcase.utils.InternetHelper;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;

public class SocialFeedListFragment extends BottomNavLinkedFragment implements SocialFeedAdapter.onItemClickCallBack {

    private static final int FEED_COMMENT_REQUEST_CODE = 1;

    /**
     * Action codes the adapter passes to onItemClick. In each _NO_MORE pair the second code shares
     * its branch and sends the undo flag. WHAT_ACTION_THREE_DOT also serves as the request code
     * for FeedAddPostActivity.
     */
    public static final int WHAT_ACTION_THREE_DOT = 300;
    public static final int WHAT_ACTION_COMMENT_A_POST = 400;
    public static final int WHAT_ACTION_LIKES = 500;
    public static final int WHAT_ACTION_LIKES_NO_MORE = 550;
    public static final int WHAT_ACTION_REPORT_SPAMMED = 600;
    public static final int WHAT_ACTION_REPORT_SPAMMED_NO_MORE = 650;
    public static final int WHAT_ACTION_SEE_PROFILE = 700;
    public static final int WHAT_ACTION_LET_ME_TAKE_A_LOOK_AT_THE_IMAGE = 800;

    private Activity activity;
    private CustomViewAddPost customViewAddPost;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SocialFeedAdapter socialFeedAdapter;
    private RelativeLayout noPostsLayout;

    /**
     * Holds every loaded page and feeds the adapter; a -1 load swaps in the returned list object
     * itself.
     */
    private List<Post> postsListMemory = new ArrayList<>();

    /**
     * True while a load is pending. Refreshes and end-of-list scrolls are ignored until
     * processFinish or the offline branch clears it.
     */
    private boolean currentCallingState = false;
    /**
     * Position value of the last loaded post; the next page is requested from this value minus
     * one.
     */
    private int lastPostPositionRetrieved = 0;

    /**
     * Adapter position of the item last acted on; deletePost removes this index and the
     * image-detail return reuses it.
     */
    private int recyclerViewPosition = 0;

    /**
     * The activity is taken from onAttach when possible; onCreate falls back to getActivity if it
     * is still null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null){
            activity = getActivity();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_v6_social_feed, container, false);

        customViewAddPost = view.findViewById(R.id.cv_posting_function);
        recyclerView = view.findViewById(R.id.rv_social_feeds);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_feed);
        noPostsLayout = view.findViewById(R.id.no_posts_layout);

        // initialize working components
        socialFeedAdapter = new SocialFeedAdapter(activity);
        socialFeedAdapter.setOnItemClickCallBack(this);

        // Setting Up the RecyclerView
        recyclerView.setAdapter(socialFeedAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initialize listener for post adding function
        customViewAddPost.setOnClickListener(clickedView -> {
            boolean network = InternetHelper.isInternetAccessible(activity);
            if (!network){
                Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
                return;
            }
            FeaturePermission permission = new FeaturePermission(getContext());
            if (permission.check(true)){
                Intent intent = new Intent(getActivity(), FeedAddPostActivity.class);
                Objects.requireNonNull(getActivity()).startActivityForResult(intent, WHAT_ACTION_THREE_DOT);
            }
        });

        swipeRefreshLayout
                .setOnRefreshListener(() -> loadSocialFeedFromAwsWebservices(-1));
        recyclerView.addOnScrollListener(scrollListener());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the empty-state view before each reload, so it shows again only if the fresh list
        // is empty.
        if (noPostsLayout.getVisibility() == View.VISIBLE){
            noPostsLayout.setVisibility(View.GONE);
        }
        loadSocialFeedFromAwsWebservices(-1);
    }

    /**
     * A cursor of -1 asks for the first page and replaces the list; any other value asks for posts
     * from that position and appends them.
     */
    private void loadSocialFeedFromAwsWebservices(int cursor){

        if (!currentCallingState){

            currentCallingState = true;

            boolean network = InternetHelper.isInternetAccessible(activity);
            // Offline shows an error dialog and clears the busy flag at once, so a later refresh
            // can try again.
            if (!network){
                new AlertDialog.Builder(activity)
                        .setTitle("Error")
                        .setMessage("No internet connectivity detected. Please make sure you have internet access and try again")
                        .setPositiveButton(android.R.string.ok, null)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
                currentCallingState = false;
            } else {

                // The task gets the application context. Its start and finish callbacks run on the
                // main thread and touch this fragment's views and fields.
                new SocialFeedListFragment.RetrieveSocialFeedFromAws(activity.getApplicationContext(), cursor,
                        () -> {
                            // The refresh spinner is shown only for a full reload; the finish
                            // callback stops it for any cursor.
                            if (cursor == -1){
                                swipeRefreshLayout.setRefreshing(true);
                            }
                        },
                        posts -> {
                            if (cursor == -1){
                                if (swipeRefreshLayout.isRefreshing()){
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }else{
                                if (swipeRefreshLayout.isRefreshing()){
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }

                            // Null means the request failed. The list is kept as it was and the
                            // flag is cleared so a scroll or refresh can retry.
                            if (posts == null){
                                currentCallingState = false;
                                return;
                            }

                            if (cursor == -1){
                                postsListMemory = posts;
                            }else{
                                postsListMemory.addAll(posts);
                            }

                            currentCallingState = false;

                            if (postsListMemory.size() < 1){
                                lastPostPositionRetrieved = 0;
                                if (noPostsLayout.getVisibility() == View.GONE){
                                    noPostsLayout.setVisibility(View.VISIBLE);
                                }
                            }else{
                                // E.g. if the last loaded post has position 40, reaching the end
                                // next requests cursor 39.
                                lastPostPositionRetrieved = postsListMemory.get(postsListMemory.size() - 1).getPosition();
                                if (noPostsLayout.getVisibility() == View.VISIBLE){
                                    noPostsLayout.setVisibility(View.GONE);
                                }
                            }
                            socialFeedAdapter.updateData(postsListMemory);
                        })
                        .execute();
            }

        }

        recyclerView.addOnScrollListener(scrollListener());

    }

    private void openPostOptions(final Post post){
        if (post == null)return;
        // Two-item dialog; only index 0, "Delete", acts.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(new String[]{"Delete", "Cancel"}, (dialog, which) -> {
            if (which == 0){
                deletePost(post);
            }
        });
        builder.show();
    }

    /**
     * Sends the delete through a new FeedFragment, then drops the row at recyclerViewPosition
     * locally without waiting for the outcome. It relies on onItemClick having stored the position
     * of this same post.
     */
    private void deletePost(final Post post)
    {
        FeedFragment ff = new FeedFragment();
        ff.deletePost(post, getActivity());

        postsListMemory.remove(recyclerViewPosition);
        socialFeedAdapter.notifyDataSetChanged();
    }

    private RecyclerView.OnScrollListener scrollListener(){
        return new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once nothing is left to scroll below, which
                // triggers the next page load.
                boolean isPagerReachedEnd = !recyclerView.canScrollVertically(1);

                if (isPagerReachedEnd){
                    loadSocialFeedFromAwsWebservices(lastPostPositionRetrieved-1);
                }
            }
        };
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onItemClick(Post post, int whatItemMoved, int itemPosition) {
        // Stored before the switch, so the dialog, delete and image-detail paths all see this
        // item's position.
        recyclerViewPosition = itemPosition;

        SecurityTokenRoutine securityTokenRoutine = new SecurityTokenRoutine(activity);

        switch (whatItemMoved){

            case WHAT_ACTION_THREE_DOT:
                openPostOptions(post);
                break;

            case WHAT_ACTION_COMMENT_A_POST:

                Intent i = new Intent(activity, FeedDetailActivity.class);
                // Passes the post under "POST"; on return, FEED_COMMENT_REQUEST_CODE only triggers
                // an adapter redraw.
                i.putExtra("POST", new Gson().toJson(post, Post.class));
                startActivityForResult(i, FEED_COMMENT_REQUEST_CODE);

                break;

            case WHAT_ACTION_SEE_PROFILE:

                // Opens the author's profile only with attendee list access, looking the attendee
                // up by the author's badge id.
                AttendeeProfileAccessFeature accessFeature = new AttendeeProfileAccessFeature(activity);
                if (accessFeature.hasAttendeeListAccess()){
                    String badgeId = post.getUserPosting().user.badgeId;
                    Attendee attendee = (Attendee) AttendeeFromBadge.get(badgeId, getActivity(), true);
                    attendee.openDetailActivity(activity);
                }
                break;

            case WHAT_ACTION_LIKES:
            case WHAT_ACTION_LIKES_NO_MORE:

                // Runs the like request on a worker thread; LIKES_NO_MORE passes true to
                // likePostById. The adapter redraw is posted back to the main thread after the
                // call returns, and failures are only printed.
                Thread thread1 = new Thread(() -> {
                    try {
                        String token = securityTokenRoutine.findToken();
                        boolean yesOrNot = whatItemMoved == WHAT_ACTION_LIKES_NO_MORE;
                        SocialFeedPostLikeSubRoutine.likePostById(activity, token, post, yesOrNot);
                        activity.runOnUiThread(() -> socialFeedAdapter.notifyDataSetChanged());
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                });
                thread1.start();

                break;

            case WHAT_ACTION_REPORT_SPAMMED:
            case WHAT_ACTION_REPORT_SPAMMED_NO_MORE:

                // Reporting passes true for REPORT_SPAMMED_NO_MORE, which
                // SocialFeedPostFlagSubRoutine sends as DELETE instead of POST. No UI update
                // follows.
                Thread thread = new Thread(() -> {
                    try {
                        String token = securityTokenRoutine.findToken();
                        SocialFeedPostFlagSubRoutine.flagPostById(activity, token, post.getId(), whatItemMoved == WHAT_ACTION_REPORT_SPAMMED_NO_MORE);
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                });
                thread.start();

                break;

            case WHAT_ACTION_LET_ME_TAKE_A_LOOK_AT_THE_IMAGE:

                Intent intent = new Intent(activity, SocialFeedImageDetailActivity.class);
                String postJson = new Gson().toJson(post);
                intent.putExtra("post", postJson);
                // Started from the host activity with FEED_FEATURE_COMMENT_FRAGMENT_START, so the
                // result goes to the activity's onActivityResult.
                Objects.requireNonNull(getActivity()).startActivityForResult(intent, SocialFeedImageDetailActivity.FEED_FEATURE_COMMENT_FRAGMENT_START);

                break;

        }

    }

    /**
     * A null yesOrNo means no like change. true replays WHAT_ACTION_LIKES and false replays
     * WHAT_ACTION_LIKES_NO_MORE, both at recyclerViewPosition. The adapter then gets the returned
     * post, and comments open if requested.
     */
    public void handleReturnFromFeedImageDetail(String postJson, boolean openComment, Boolean yesOrNo){

        Gson gson = new Gson();
        Post post = gson.fromJson(postJson, Post.class);

        if (yesOrNo != null){
            if (yesOrNo){
                onItemClick(post, WHAT_ACTION_LIKES, recyclerViewPosition);
            }else{
                onItemClick(post, WHAT_ACTION_LIKES_NO_MORE, recyclerViewPosition);
            }
            socialFeedAdapter.updatePostIfDifferent(post, yesOrNo);
        }

        if (openComment){
            onItemClick(post, WHAT_ACTION_COMMENT_A_POST, recyclerViewPosition);
        }
    }

    /**
     * Shows a progress dialog through the main thread, then parses the pending post and sends it
     * with a fresh token on a worker thread. Back on the main thread it reloads the whole feed on
     * success and shows a toast when the send returns null or throws.
     */
    public void sendPendingPost(String pendingPostJson){

        ProgressDialog pd = new ProgressDialog(activity);

        Thread thread = new Thread(() -> {

            activity.runOnUiThread(() -> {
                pd.setMessage("loading");
                pd.show();
            });

            Post post = null;

            Gson gson = new Gson();
            FeedAddPostActivity.PendingPost pendingPost = gson.fromJson(pendingPostJson, FeedAddPostActivity.PendingPost.class);
            SecurityTokenRoutine securityTokenRoutine = new SecurityTokenRoutine(activity);

            try {
                String securityToken = securityTokenRoutine.findToken();
                post = SocialFeedSendPostSubRoutine.socialFeedSendPostSubRoutine(activity, securityToken, pendingPost);
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }

            final Post finalPost = post;

            activity.runOnUiThread(() -> {
                if (pd.isShowing()){
                    pd.dismiss();
                }

                if (finalPost != null){
                    loadSocialFeedFromAwsWebservices(-1);
                } else {
                    Toast.makeText(activity, "Unable to send post", Toast.LENGTH_LONG).show();
                }

            });

        });
        thread.start();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the comment screen's result is handled here; other request codes are ignored.
        switch (requestCode){

            case FEED_COMMENT_REQUEST_CODE:

                if (resultCode != Activity.RESULT_OK)return;
                socialFeedAdapter.notifyDataSetChanged();

                break;
        }

    }

    /**
     * AsyncTask for one page of posts. preDelegate runs in onPreExecute and postDelegate gets the
     * list in onPostExecute, both on the main thread. The context is held only weakly.
     */
    public static class RetrieveSocialFeedFromAws extends AsyncTask<Void, Void, List<Post>> {

        public interface AsyncPre{
            void processStart();
        }

        public interface AsyncPost{
            void processFinish(List<Post> output);
        }

        private AsyncPost postDelegate = null;
        private AsyncPre preDelegate = null;

        private final WeakReference<Context> contextWeakReference;

        public RetrieveSocialFeedFromAws(Context context, int cursor, AsyncPre preDelegate, AsyncPost postDelegate) {
            contextWeakReference = new WeakReference<>(context);
            this.preDelegate = preDelegate;
            this.postDelegate = postDelegate;
            // Cursor passed to getPostsFrom; -1 means the first page for the fragment.
            this.position = cursor;
        }

        private int position;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            preDelegate.processStart();
        }

        @Override
        protected List<Post> doInBackground(Void... unused) {
            List<Post> posts = new ArrayList<>();

            SecurityTokenRoutine securityTokenRoutine = new SecurityTokenRoutine(contextWeakReference.get());
            String token;
            try {
                token = securityTokenRoutine.findToken();
                posts = SocialFeedPostRetrieveSubRoutine.getPostsFrom(contextWeakReference.get(), token, position);
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                // Null tells processFinish the request failed, which is different from an empty
                // page.
                posts = null;
            }
            return posts;
        }

        @Override
        protected void onPostExecute(List<Post> result) {
            postDelegate.processFinish(result);
        }

    }

}
