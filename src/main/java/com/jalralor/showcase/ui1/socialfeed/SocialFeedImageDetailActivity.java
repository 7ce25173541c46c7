/*
 * Shows one feed post on its own screen, built from a JSON extra, and lets a logged-in user toggle
 * a like, then hands the result back to the screen that started it. onCreate parses the post,
 * fills in the author name, the post's age in days and the image, and wires up the like, comment
 * and close controls. Each accepted like tap flips the button tag, edits the post's likesBy list
 * and appends to booleanList. finishWithIntent is reached from comment, close and back. It
 * serialises the possibly edited post and reports whether the final like state differs from
 * originalLike, and whether comments should open. The like itself is only recorded in the post;
 * the caller acts on the returned flag.
 */
package com.jalralor.showcase.ui1.socialfeed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.jalralor.showcase.R;
import com.jalralor.showcase.feed.FeedValues;
import com.jalralor.showcase.feed.obj.Entity;
import com.jalralor.showcase.feed.obj.Post;
import com.jalralor.showcase.feed.obj.UserPosting;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.persistent.User;
import com.jalralor.showcase.utils.Conversion;
import com.jalralor.showcase.utils.IncreaseTouchableArea;
import com.jalralor.showcase.utils.InternetHelper;
import com.jalralor.showcase.utils.StatusBarUtilsKt;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SocialFeedImageDetailActivity extends AppCompatActivity {

    LinearLayout linearLayoutLikeButton;
    LinearLayout  linearLayoutCommentButton;

    ImageView imageViewPostImage;
    ImageView imageViewLikeIcon;
    ImageView imageViewClose;

    TextView textViewLikes;
    TextView textViewUserName;
    TextView textViewTime;
    TextView textViewComments;

    /**
     * One entry per accepted like tap, true for like and false for unlike; only the last entry is
     * read, in finishWithIntent.
     */
    List<Boolean> booleanList = new ArrayList<>();

    /**
     * Request code SocialFeedListFragment uses when it starts this activity for a result.
     */
    public static final int FEED_FEATURE_COMMENT_FRAGMENT_START = 200;
    /**
     * True when the current user's badge id was already in likesBy on opening; the last tap is
     * compared against it to decide whether anything changed.
     */
    private boolean originalLike = false;

    Post post;
    /**
     * Keys of the result extras: the post JSON, the like change code (1, 0 or -1) and the
     * open-comments flag.
     */
    public static final String EXTRA_POST_OBJECT = "POST";
    public static final String EXTRA_ACTION_LIKE_YES_OR_NO = "EXTRA_ACTION_LIKE_YES_OR_NO";
    public static final String EXTRA_ACTION_OPEN_COMMENT = "EXTRA_ACTION_OPEN_COMMENT";

    Activity activity =  this;
    Context context = this;

    private void findViewByIdRoutine(){
        imageViewPostImage = findViewById(R.id.imageView_postImage);
        imageViewLikeIcon = findViewById(R.id.imageView_like);
        imageViewClose = findViewById(R.id.imageView_close);

        textViewLikes = findViewById(R.id.textView_likes);
        textViewUserName = findViewById(R.id.textView_userName);
        textViewTime = findViewById(R.id.textView_time);
        textViewComments = findViewById(R.id.textView_comments);

        linearLayoutLikeButton = findViewById(R.id.linearLayout_like_button);
        linearLayoutCommentButton = findViewById(R.id.linearLayout_comment_button);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v6_post_image_detail);

        StatusBarUtilsKt.setTransparentStatusBar(this);
        findViewByIdRoutine();
        // Widens the hit area of both buttons by 300 through IncreaseTouchableArea; the returned
        // view replaces the field, so the listeners below go on that reference.
        linearLayoutLikeButton = (LinearLayout) new IncreaseTouchableArea().change(linearLayoutLikeButton, 300);
        linearLayoutCommentButton = (LinearLayout) new IncreaseTouchableArea().change(linearLayoutCommentButton, 300);

        // The post arrives under the lowercase key "post". A missing extra makes Gson return null,
        // and the activity then finishes at once with no result set.
        String postJson = getIntent().getStringExtra("post");
        post = new Gson().fromJson(postJson, Post.class);

        if (post == null){
            finish();
            return;
        }

        // Stays null when the post has no userPosting; then the like and comment buttons get no
        // listeners further down.
        List<String> temporaryLikedBy = null;
        if (post.getUserPosting() != null){

            UserPosting userPosting = post.getUserPosting();

            if (userPosting.likesBy != null){
                temporaryLikedBy = userPosting.getLikesBy();
            }else{
                temporaryLikedBy = new ArrayList<>();
            }

            // Builds "First Last" when both names are present and either one alone when the other
            // is empty. It falls back to "User" when both are missing; e.g. first "Ana" with an
            // empty last name gives "Ana".
            String processedStringForUserName = "User";
            if (userPosting.getUser() != null && !TextUtils.isEmpty(userPosting.getUser().getFirstName())){
                String firstName = userPosting.getUser().getFirstName().trim();
                processedStringForUserName = firstName;
            }

            if (userPosting.getUser() != null && !TextUtils.isEmpty(userPosting.getUser().getLastName())){
                if (!processedStringForUserName.equals("User")){
                    processedStringForUserName += " ";
                    String lastName = userPosting.getUser().getLastName().trim();
                    processedStringForUserName += lastName;
                }else{
                    String lastName = userPosting.getUser().getLastName().trim();
                    processedStringForUserName = lastName;
                }
            }

            textViewUserName.setText(processedStringForUserName);

        }else{
            textViewUserName.setText("");
        }

        String likeString = "Like";
        textViewLikes.setText(likeString);

        String timeString;

        // Age in whole days, with created treated as seconds since the epoch: a post created
        // 200000 seconds ago gives 200000/86400 = 2, shown as "2d".
        long current = System.currentTimeMillis()/1000;
        long postage = current - post.getCreated();
        long day = postage/86400;
        timeString = day + "d";

        // A zero created stamp leaves the time view as the layout set it.
        if (post.getCreated() != 0){
            // set times
            textViewTime.setText(timeString);
        }

        if (post.getEntity() != null){

            Entity entity = post.getEntity();

            if (entity.media != null){

                if (entity.media.url != null){

                    Glide.with(context).load(post.getEntity().media.url).into(imageViewPostImage);

                    if (entity.media.size != null){
                        // media.size is read as comma-separated with the first field as the width
                        // in dp. If DipToPx turns it into 600 on a screen 1080 wide, the image
                        // gets width 600. A width at or above the screen width falls back to
                        // MATCH_PARENT.
                        String[] dimensions = post.getEntity().media.size.split(",");
                        float screenSize = FeedValues.getInstance(context).getScreenWidth();
                        float suggestedSize = new Conversion().DipToPx(context, Float.parseFloat(dimensions[0]));
                        if (suggestedSize < screenSize){
                            imageViewPostImage.getLayoutParams().width = (int) suggestedSize;
                        }
                        else{
                            imageViewPostImage.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        }
                    }else{
                        imageViewPostImage.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                }

            }else{
                imageViewPostImage.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            }

        }

        List<String> likedBy = temporaryLikedBy;
        // Local copies that the anonymous listeners below can capture.
        LinearLayout finalLinearLayoutLikeButton = linearLayoutLikeButton;


        // The like and comment listeners are attached only for a logged-in user with a non-null
        // likesBy list. The button tag holds the state: 2 means liked, 1 means not liked.
        if (new User(context).isLoggedIn()) {
            String userBadgeId = KeyKeeper.getInstance(getApplicationContext()).getUserBadgeID();
            if (likedBy != null) {
                if (likedBy.contains(userBadgeId)) {
                    originalLike = true;
                    Picasso.get().load(R.drawable.emoticon_selected).into(imageViewLikeIcon);
                    finalLinearLayoutLikeButton.setTag(2);
                } else {
                    Picasso.get().load(R.drawable.emoticon_unselected).into(imageViewLikeIcon);
                    finalLinearLayoutLikeButton.setTag(1);
                }

                linearLayoutLikeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        boolean network = InternetHelper.isInternetAccessible(getApplicationContext());

                        if (!network) {
                            Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
                            return;
                        }

                        KeyKeeper keeper = KeyKeeper.getInstance(context);

                        // When the user is not eligible, PostViewHolder handles the refusal and
                        // nothing is recorded.
                        if (PostViewHolder.isEligibleForFunction(keeper)){
                            if (finalLinearLayoutLikeButton.getTag().equals(1)){
                                Picasso.get().load(R.drawable.emoticon_selected).into(imageViewLikeIcon);
                                finalLinearLayoutLikeButton.setTag(2);
                                // likedBy may be the very list held by userPosting; setLikesBy
                                // writes it back either way, so the JSON returned later carries
                                // the new state.
                                likedBy.add(keeper.getUserBadgeID());
                                booleanList.add(true);
                            }
                            else{
                                Picasso.get().load(R.drawable.emoticon_unselected).into(imageViewLikeIcon);
                                finalLinearLayoutLikeButton.setTag(1);
                                likedBy.remove(keeper.getUserBadgeID());
                                booleanList.add(false);
                            }

                            post.getUserPosting().setLikesBy(likedBy);
                        }
                        else{
                            PostViewHolder.preformNotEligibleForFunction(activity, keeper);
                        }
                    }
                });

                linearLayoutCommentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the screen and asks the caller to open the comments for this
                        // post.
                        finishWithIntent(true);
                    }
                });
            }
        }

        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithIntent(false);
            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Traced example: the screen opened liked, so originalLike is true. Two taps leave booleanList
     * as false, true; the last value equals the original, so -1 is sent. Three taps end on false,
     * which sends 0.
     */
    public void finishWithIntent(boolean openComment){
        String json = new Gson().toJson(post);
        Intent intent = new Intent();

        // With no taps the list is empty, lastValue stays null, and -1 is sent, meaning no change.
        Boolean lastValue = null;

        if (booleanList != null){
            if (booleanList.size() > 0){
                lastValue = booleanList.get(booleanList.size() - 1);
            }
        }

        if (lastValue != null){
            if (lastValue != originalLike){
                if (lastValue){
                    intent.putExtra(EXTRA_ACTION_LIKE_YES_OR_NO, 1);
                }else{
                    intent.putExtra(EXTRA_ACTION_LIKE_YES_OR_NO, 0);
                }
            }else{
                intent.putExtra(EXTRA_ACTION_LIKE_YES_OR_NO, -1);
            }
        }else{
            intent.putExtra(EXTRA_ACTION_LIKE_YES_OR_NO, -1);
        }

        intent.putExtra(EXTRA_POST_OBJECT, json);
        intent.putExtra(EXTRA_ACTION_OPEN_COMMENT, openComment);
        // Always RESULT_OK, so the caller gets the post and flags even when nothing changed.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Back goes through the same result path as close, so the caller still receives the post.
     */
    @Override
    public void onBackPressed() {
        finishWithIntent(false);
    }

}
