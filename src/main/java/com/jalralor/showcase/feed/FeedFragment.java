/*
 * Shows a paged feed of posts in a RecyclerView with pull-to-refresh. loadFeedFromWebServices
 * resets rootObjectList to a single PostButton and asks for the first page through makeCall.
 * AwsCallCompleted parses each JSON array reply into Post objects, appends them and records the
 * last post's position. The scroll listener then asks for the next page from that position minus
 * one as the user nears the end. The calling flag lets only one page request through makeCall at a
 * time. Adapter taps, post creation, deletion and updates all edit rootObjectList in place and
 * push it back to the adapter.
 */
package com.jalralor.showcase.feed;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalralor.showcase.R;
import com.jalralor.showcase.feed.Utils.Utils;
import com.jalralor.showcase.feed.obj.Post;
import com.jalralor.showcase.feed.obj.PostButton;
import com.jalralor.showcase.feed.webservices.FeedCalls;
import com.jalralor.showcase.feed.webservices.FeedWebservice;
import com.jalralor.showcase.obj.AwsCallObj;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.parent.BottomNavLinkedFragment;
import com.jalralor.showcase.utils.AttendeeFromBadge;
import com.jalralor.showcase.utils.FeaturePermission;
import com.jalralor.showcase.utils.InternetHelper;
import com.jalralor.showcase.zz.AmazingAdapter2;
import com.jalralor.showcase.zz.AwsAuthentication;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedFragment extends BottomNavLinkedFragment implements AmazingAdapter2.AdapterCallback, AwsAuthentication.AwsCallCompleted {


    public static final String AWSCALLOBJECT = "AWSCALLOBJECT";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Only the list given to the adapter when it is built; all later content reaches the adapter
     * through updateList(rootObjectList).
     */
    private List<RootObject> rootObjects = new ArrayList<>();
    View rootView;
    FeedCalls feedCalls =  new FeedCalls();
    AmazingAdapter2 amazingAdapter;
    private RecyclerView recyclerView;
    private FeaturePermission featurePermission;
    /**
     * Position value of the last post in the latest page; the next page asks for this minus one,
     * and paging stops once it is 1 or less because loadMorePostsToFeed rejects 0 and below.
     */
    int lastPostInJsonPosition;
    LinearLayoutManager layoutManager;
    /**
     * Adapter item count after the latest completed load; while it is 0 or less the scroll
     * listener does nothing, which blocks paging before the first page arrives.
     */
    int totalItemCount;
    RecyclerView.OnScrollListener scrollListener;
    /**
     * Set by makeCall and cleared only in AwsCallCompleted's finally block; makeAddPostCall and
     * deletePost neither read nor set it.
     */
    boolean calling = false;
    /**
     * Stays null until the first load, and null is how onStart and onViewCreated tell that the
     * feed has never been loaded.
     */
    List<RootObject> rootObjectList;


    /**
     * Routes adapter taps: for a Post, the view type picks the action, and types 1 to 6 do nothing
     * unless featurePermission.check(true) passes; the like and flag requests pass false or true
     * as their second argument depending on the type.
     */
    @Override
    public void onMethodCallback (RootObject rootObject) {

        if(rootObject instanceof Post){
            Post post = (Post) rootObject;
            switch (post.getViewType()){
                case 1:
                    if(!featurePermission.check(true))return;
                    break;
                case 3:
                    if(!featurePermission.check(true))return;
                    feedCalls.makeLikeCall(post.getId(), false, getActivity());
                    // Pushes the current list right after the like request is started, without
                    // waiting for a reply.
                    amazingAdapter.updateList(rootObjectList);
                    break;
                case 4:
                    if(!featurePermission.check(true))return;
                    feedCalls.makeLikeCall(post.getId(), true, getActivity());
                    amazingAdapter.updateList(rootObjectList);
                    break;
                case 5:
                    if(!featurePermission.check(true))return;
                    feedCalls.makeFlagCall(post.getId(), false, getActivity());
                    new Utils().flagDialog(true, getActivity());
                    break;
                case 6:
                    if(!featurePermission.check(true))return;
                    feedCalls.makeFlagCall(post.getId(), true, getActivity());
                    new Utils().flagDialog(false, getActivity());
                    break;

                case 7:
                    //userInfo
                    if(featurePermission.hasAttendeeListAccess()){
                        AttendeeFromBadge.get(post.getUserPosting().getUser().getBadgeId(), getActivity(), true);
                    }
                    break;
            }
        }else if(rootObject instanceof PostButton){
            if(!featurePermission.check(true))return;
            //post button
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so the listener, layout manager and
        // permission object are set up once; when it already exists it is detached from its old
        // parent so it can be returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_feed, container, false);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.listView_list_fragment);
            mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_feed);

            featurePermission = new FeaturePermission(getActivity());

            layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);

            DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
            // Converts pixels to dp, e.g. 1080 px at density 3.0 gives 360 dp.
            float dpWidth  = displayMetrics.widthPixels / displayMetrics.density;
            FeedValues.getInstance(getActivity()).setScreenWidth(dpWidth);

            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    if(totalItemCount <= 0)return;
                    if(mSwipeRefreshLayout.isRefreshing())return;
                    // load the next page when the end of the list comes near
                    if ((layoutManager.findLastVisibleItemPosition() + 10) > (rootObjectList.size() + 1)) {
                        if(!calling){
                            loadMorePostsToFeed(lastPostInJsonPosition - 1);
                        }
                    }
                }
            };

            addScrollListener();

        } else {
            // Do not inflate the layout again.
            // The returned View of onCreateView will be added into the fragment's parent element.
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    private void addScrollListener(){
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void removeScrollListener(){
        recyclerView.removeOnScrollListener(scrollListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new adapter is built for each view; if data was already loaded before the view was
        // recreated, it is shown again at once.
        amazingAdapter = new AmazingAdapter2(getActivity(), rootObjects, this);
        recyclerView.setAdapter(amazingAdapter);
        if(rootObjectList != null)amazingAdapter.updateList(rootObjectList);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        // A refresh empties the list and detaches the scroll listener so no page request starts
        // mid-reload; AwsCallCompleted attaches it again.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if(rootObjectList != null)rootObjectList.clear();
                removeScrollListener();
                amazingAdapter.notifyDataSetChanged();

                loadFeedFromWebServices();
            }
        });

        // Shows the spinner before the first data; onStart, which runs after this, starts the
        // load, so amazingAdapter already exists when loadFeedFromWebServices uses it.
        if(rootObjectList == null && !mSwipeRefreshLayout.isRefreshing())mSwipeRefreshLayout.setRefreshing(true);

    }

    /**
     * Requests the page before lastPostPosition, sent as the "position" parameter; without a
     * connection only a toast is shown, and if another request is pending makeCall drops this one.
     */
    public void loadMorePostsToFeed(int lastPostPosition){

        if(!InternetHelper.isInternetAccessible(getActivity())){
            Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_SHORT).show();
            return;
        }

        if(lastPostPosition <= 0)return;

        AwsCallObj awsCallObj = new AwsCallObj();
        JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("position",lastPostPosition);
                awsCallObj.setParameters(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        // path of the "get all posts" call
        awsCallObj.setPath(700);
        FeedWebservice feedWebservice = new FeedWebservice(getActivity());
        awsCallObj = feedWebservice.setAwsCallProperties(awsCallObj);
        makeCall(awsCallObj, false);

    }


    /**
     * Sends post_id to the delete call with its own callback, so it does not touch the calling
     * flag; the callback removes the post locally whatever string comes back.
     */
    public void deletePost(final Post post, Activity activity){
        AwsCallObj awsCallObj = new AwsCallObj();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("post_id",post.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // path and request type of the delete call
        awsCallObj.setPath(500);
        awsCallObj.setType(4);
        awsCallObj.setParameters(jsonObject);

        FeedWebservice feedWebservice = new FeedWebservice(getActivity());
        awsCallObj = feedWebservice.setAwsCallProperties(awsCallObj);

        AwsAuthentication.CallAwsApiCallback callAwsApiCallback = new AwsAuthentication.CallAwsApiCallback(awsCallObj, new AwsAuthentication.AwsCallCompleted() {
            @Override
            public void AwsCallCompleted(String results) {
                removePostInRootObjectList(post);
            }
        }, activity);
        callAwsApiCallback.execute();
    }


    /**
     * Scans for entries with the post object id, casts them to Post and removes those whose id
     * matches, then pushes the list to the adapter.
     */
    public void removePostInRootObjectList(Post post){

        if(rootObjectList == null)return;
        for (int i = 0; i < rootObjectList.size(); i++) {

            // 982: object id of a post
            if(rootObjectList.get(i).getObjectId() == 982) {
                Post tempPost = (Post) rootObjectList.get(i);
                if(post.getId() == tempPost.getId()) {
                    rootObjectList.remove(i);
                }
            }
        }

        amazingAdapter.updateList(rootObjectList);

    }

    /**
     * Like removal, but replaces each matching entry in place so its position in the feed is kept.
     */
    public void updatePostInRootObjectList(Post post){

        if(rootObjectList == null)return;
        for (int i = 0; i < rootObjectList.size(); i++) {

            // 982: object id of a post
            if(rootObjectList.get(i).getObjectId() == 982) {
                Post tempPost = (Post) rootObjectList.get(i);
                if(post.getId() == tempPost.getId()) {
                    rootObjectList.set(i, post);
                }
            }
        }

        amazingAdapter.updateList(rootObjectList);

    }

    public void onStart() {
        super.onStart();
        // Only the first start loads; later starts keep the list already shown.
        if(rootObjectList == null)loadFeedFromWebServices();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void killFragment() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * A reply starting with "[" is read as a page of posts; any other non-empty reply adds
     * nothing, and null or empty skips the count update. For example, a page whose last post has
     * position 61 makes the next request ask for 60. The finally block always clears calling and
     * the spinner, and the scroll listener is attached again afterwards.
     */
    @Override
    public void AwsCallCompleted(String results) {

        try {
            if (results != null && !results.isEmpty()) {
                String firstCharacter = Character.toString(results.charAt(0));
                if (firstCharacter.equals("[")) {
                    Gson gson = new Gson();
                    Post[] posts = gson.fromJson(results, Post[].class);
                    List<Post> postsListTemp = new ArrayList<>(Arrays.asList(posts));

                    Utils utils = new Utils();

                    //check user info
                    postsListTemp = utils.setPostUserImageUrls(postsListTemp, getActivity());

                    //load posts
                    if(postsListTemp.size() > 0){
                        lastPostInJsonPosition = postsListTemp.get(postsListTemp.size() - 1).getPosition();
                        rootObjectList.addAll(postsListTemp);
                        amazingAdapter.updateList(rootObjectList);
                    }

                }
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                totalItemCount = layoutManager.getItemCount();
            }
        }catch (Exception e){
            e.printStackTrace();
            //catch json error
            Toast.makeText(getActivity(), "Error please try again", Toast.LENGTH_LONG).show();
        }finally {
            calling = false;
            mSwipeRefreshLayout.setRefreshing(false);
        }
        addScrollListener();
    }

   /**
    * showProgress can only turn the spinner on; when a request is already pending the new one is
    * dropped rather than queued.
    */
   public void makeCall(AwsCallObj awsCallObj, boolean showProgress){
       if(!mSwipeRefreshLayout.isRefreshing() && showProgress)mSwipeRefreshLayout.setRefreshing(true);
       if(!calling){
           calling = true;
           new AwsAuthentication.CallAwsApiCallback(awsCallObj, this, getActivity()).execute();
       }
   }

    /**
     * Unlike makeCall this runs even while a page request is pending; the reply "AWS_CALL_FAILED"
     * opens a retry dialog, anything else is parsed as one new Post.
     */
    public void makeAddPostCall(final AwsCallObj awsCallObj, boolean showProgress){
       if(!mSwipeRefreshLayout.isRefreshing() && showProgress)mSwipeRefreshLayout.setRefreshing(true);
        new AwsAuthentication.CallAwsApiCallback(awsCallObj, new AwsAuthentication.AwsCallCompleted() {
            @Override
            public void AwsCallCompleted(String results) {
               if (results.equals("AWS_CALL_FAILED")) {
                   handleFailedCall(awsCallObj);
               }else {
                   Gson gson = new Gson();
                   Post post = gson.fromJson(results, Post.class);
                   post.setUserImageUrl(new Utils().getAttendeeUserKeyId(post.getUserPosting().getUser().getBadgeId(), getActivity()));

                   if(rootObjectList == null)rootObjectList = new ArrayList<>();
                   // Puts the new post right after the PostButton at index 0, e.g. index 1 when 5
                   // items exist, or index 0 in an empty list.
                   rootObjectList.add(Math.min(1, rootObjectList.size()), post);
                   amazingAdapter.updateList(rootObjectList);
               }
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                totalItemCount = layoutManager.getItemCount();
            }
        }, getActivity()).execute();
    }

    /**
     * Try Again resends the same call object with the spinner on; Cancel only closes the dialog.
     */
    public void handleFailedCall(final AwsCallObj awsCallObj){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Sorry");
            builder.setMessage("Your post failed, would you like to try again later?");
            builder.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    makeAddPostCall(awsCallObj, true);
                }
            });
            builder.setNegativeButton("Cancel", null);
        AlertDialog dialog = builder.create();
            dialog.show();
    }

    /**
     * Needs amazingAdapter to exist, so it must run after onViewCreated.
     */
    public void loadFeedFromWebServices(){

        if(!InternetHelper.isInternetAccessible(getActivity())){
            Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
            return;
        }

        // Replaces any previous list, so a full reload always starts from just the PostButton.
        rootObjectList = new ArrayList<>();
        //add post item first by default
        rootObjectList.add(0, new PostButton());
        amazingAdapter.updateList(rootObjectList);
        amazingAdapter.notifyDataSetChanged();

        AwsCallObj awsCallObj = new AwsCallObj();
        // path of the "get all posts" call
        awsCallObj.setPath(700);
        FeedWebservice feedWebservice = new FeedWebservice(getActivity());
        awsCallObj = feedWebservice.setAwsCallProperties(awsCallObj);
        makeCall(awsCallObj, false);

    }



}
