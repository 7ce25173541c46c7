package com.jalralor.showcase.ui1.socialfeed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.jalralor.showcase.R;
import com.jalralor.showcase.feed.FeedValues;
import com.jalralor.showcase.feed.obj.Entity;
import com.jalralor.showcase.feed.obj.Post;
import com.jalralor.showcase.feed.obj.UserPosting;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.Conversion;
import com.jalralor.showcase.utils.DisplayTime;
import com.jalralor.showcase.utils.IncreaseTouchableArea;
import com.jalralor.showcase.utils.Toasts;
import com.jalralor.showcase.webservices.type.ImageWebservices;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Holder for one feed post. Views are recycled, so bind rewrites per-post visibility, text, tags
 * and listeners for whichever post the row now shows.
 */
public class PostViewHolder extends RecyclerView.ViewHolder {

    private TextView textViewMessage, textViewLikes, textViewComment, textViewUserName, textViewTime, textViewLikeCount,
            textViewCommentCount, textViewSeparatorDot;
    private ImageView imageViewUserIcon, imageViewPostImage, imageViewFlagIcon, imageViewLikeIcon;
    private LinearLayout linearLayoutCommentButton, linearLayoutLikeButton;
    private RelativeLayout relativeLayoutCommentLikeCount;
    /**
     * Updated on every bind. The profile and comment listeners read this field when clicked, so
     * they report the row's latest bound position.
     */
    private int recyclerViewPosition;

    public PostViewHolder(View itemView) {
        super(itemView);
        textViewMessage = itemView.findViewById(R.id.textView_message);
        textViewComment = itemView.findViewById(R.id.textView_comments);
        textViewLikes = itemView.findViewById(R.id.textView_likes);
        textViewUserName = itemView.findViewById(R.id.textView_userName);
        textViewTime = itemView.findViewById(R.id.textView_time);

        imageViewPostImage = itemView.findViewById(R.id.imageView_postImage);
        imageViewUserIcon = itemView.findViewById(R.id.imageView_userImage);
        imageViewFlagIcon = itemView.findViewById(R.id.imageView_flag);
        imageViewLikeIcon = itemView.findViewById(R.id.imageView_like);

        linearLayoutCommentButton =  (LinearLayout) itemView.findViewById(R.id.linearLayout_comment_button);
        linearLayoutLikeButton = (LinearLayout) itemView.findViewById(R.id.linearLayout_like_button);
        relativeLayoutCommentLikeCount = itemView.findViewById(R.id.relativeLayout_comment_like_count);

        textViewCommentCount = itemView.findViewById(R.id.textView_comment_count);
        textViewSeparatorDot = itemView.findViewById(R.id.textView_separator_dot);
        textViewLikeCount = itemView.findViewById(R.id.textView_like_count);
    }

    /**
     * Click result codes sent to the callback: 300 edit own post, 400 comment, 500 like, 550
     * unlike, 600 flag, 650 unflag, 700 open writer profile, 800 open image. Likes, flags and the
     * writer name are only set when the post has the matching data.
     */
    public void bind(final Activity activity, final Post post, FeedValues feedValues, boolean isUserLoggedIn,
                     final String userBadgeId, final SocialFeedAdapter.onItemClickCallBack onItemClickCallBack,
                     int recyclerViewPosition) {
        final Context context = itemView.getContext();
        this.recyclerViewPosition = recyclerViewPosition;

        // Runs on every bind and replaces the field with the returned view. The cast requires the
        // returned view to be a LinearLayout (an ImageView for the flag).
        linearLayoutLikeButton = (LinearLayout)new IncreaseTouchableArea().change(linearLayoutLikeButton, 200);
        linearLayoutCommentButton =  (LinearLayout)new IncreaseTouchableArea().change(linearLayoutCommentButton, 200);
        imageViewFlagIcon = (ImageView)new IncreaseTouchableArea().change(imageViewFlagIcon, 75);

        //Use Picasso to get and load the image for the user icon in profile
        if(post.getUserImageUrl()!=null){
            String url = ImageWebservices.getInstance(context).getCrmImage(post.getUserImageUrl());
            Picasso.get().load(url)
                    .placeholder(R.drawable.noface01).fit().centerCrop()
                    .into(imageViewUserIcon);
        }else{
            Picasso.get().load(R.drawable.noface01).fit().centerCrop().into(imageViewUserIcon);
        }

        //If we have time for post we add it to the text view
        if (post.getCreated() != 0) {
            // A created value of 0 means the post has no time, and the time text is left as it is.
            String when = DisplayTime.sinceCreated(post.getCreated());
            textViewTime.setText(when);
        }

        //If there is information in the entity, handle it
        if (post.getEntity() != null) {
            //Entity is the actual post and has to options of image and message
            Entity entity = post.getEntity();

            //if there is a message then set the message to the text field
            if (entity.message != null) {
                // Turns escape sequences stored in the message into real characters, so a message
                // holding backslash-n shows a line break.
                textViewMessage.setText(StringEscapeUtils.unescapeJava(entity.message));
            } else {
                // Cleared so a recycled row doesn't keep the previous post's message.
                textViewMessage.setText("");
            }

            //if there is image information then load the image to the imageview
            if (entity.media != null) {

                if (entity.media.url != null) {
                    //since there is an image show the image view
                    imageViewPostImage.setVisibility(ImageView.VISIBLE);

                    Glide
                            .with(itemView.getContext())
                            .load(post.getEntity().media.url)
                            .fitCenter()
                            .centerCrop()
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(imageViewPostImage);

                    if (entity.media.size != null) {
                        //if there is a size for the image then handle it
                        String[] size = post.getEntity().media.size.split(",");

                        float screenWidth = (float)feedValues.getScreenWidth();
                        // Example: size "300,200" at density 2 gives 600 px. On a 1080 px wide
                        // screen the image is 600 px wide, and on a 540 px screen it fills the
                        // parent.
                        float imageWidth = new Conversion().DipToPx(context, Float.parseFloat(size[0]));

                        if (imageWidth < screenWidth) {
                            imageViewPostImage.getLayoutParams().width = (int)imageWidth;
                        } else {
                            imageViewPostImage.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        }
                    } else {
                        //otherwise set the width as match parent
                        imageViewPostImage.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                } else {
                    //if there is image entity but no image then hide the image view
                    imageViewPostImage.setVisibility(ImageView.GONE);
                }

            } else {
                //if there is no image entity, hide the image view
                imageViewPostImage.setVisibility(ImageView.GONE);
                // Width reset so a later post whose image has no size starts from full width.
                imageViewPostImage.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }

        //list that contains who has liked the post
        List<String> whoLiked = null;

        /*
            User posting refers to who has commented, like, and what user uploaded the post
            ex : Who commented on the post
                 Who liked on the post
                 What user uploaded the post
         */
        if (post.getUserPosting() != null) {
            UserPosting userPosting = post.getUserPosting();

            /*
                This null check is specifically needed for comments and likes
                The problem is that the comments and likes may not be specified;
                because the response does not contain any values of that specified field (a null field)
             */
            if (userPosting.getCommentsBy() != null && userPosting.getLikesBy() != null) {

                //if both comments and likes exist, then show the column
                if (userPosting.getCommentsBy().size() > 0 && userPosting.getLikesBy().size() > 0) {
                    //relative layout for comment and like column
                    relativeLayoutCommentLikeCount.setVisibility(View.VISIBLE);
                    //text view with a dot to separate likes and comments
                    textViewSeparatorDot.setVisibility(View.VISIBLE);

                } else if (userPosting.getCommentsBy().size() > 0 || userPosting.getLikesBy().size() > 0) {
                    //if either comment or likes exist, then show the column
                    relativeLayoutCommentLikeCount.setVisibility(View.VISIBLE);
                    //text view with a dot to separate likes and comments
                    textViewSeparatorDot.setVisibility(View.GONE);

                } else {
                    //if both comment and likes does not exist, hide it
                    textViewSeparatorDot.setVisibility(View.GONE);
                    relativeLayoutCommentLikeCount.setVisibility(View.GONE);
                }

            } else {
                //if the comment/ likes field is null then hide the comment/like column
                relativeLayoutCommentLikeCount.setVisibility(View.GONE);
            }

            /*
                Liked by
                If the user posting has a list of who has liked the post
                Assign and then update the ui of the like column
             */
            if (post.getUserPosting().getLikesBy() != null) {
                whoLiked = post.getUserPosting().getLikesBy();
                // Only the like count text is set here. The column and separator were set above.
                updateLikeColumnUi(whoLiked, textViewLikeCount);
            }

            /*
                Commented by
             */
            if (userPosting.getCommentsBy() != null) {
                List commentsBy = userPosting.getCommentsBy();
                if (commentsBy.size() > 1) {
                    textViewCommentCount.setVisibility(View.VISIBLE);
                    // 2 comments show "2 Comments", 1 shows "1 Comment", and 0 hides the count.
                    textViewCommentCount.setText(commentsBy.size() + " Comments");
                } else if (commentsBy.size() > 0){
                    //print singular for comment
                    textViewCommentCount.setVisibility(View.VISIBLE);
                    textViewCommentCount.setText(commentsBy.size() + " Comment");
                } else {
                    //otherwise if there are no comments then hide the field
                    textViewCommentCount.setVisibility(View.GONE);
                }
            }

            // Name rules: first and last name give "first last", and only a last name gives the
            // last name. With neither, "User" is shown. A first name that is literally "User" is
            // also replaced by the last name.
            String firstName;
            // isEmpty runs before trim, so a name of only spaces passes the check and trims to "".
            if (post.getUserPosting().getUser() != null && !TextUtils.isEmpty(post.getUserPosting().getUser().getFirstName())) {
                firstName = post.getUserPosting().getUser().getFirstName().trim();
            } else {
                firstName = "User";
            }

            String lastName = null;
            if (post.getUserPosting().getUser() != null && !TextUtils.isEmpty(post.getUserPosting().getUser().getLastName())) {
                /*
                    If first name does not contain "User" as a value and last name does not return empty
                    then concatenate last name to first name with a space
                    Otherwise, last name is the only field available
                 */
                if (!firstName.equals("User")) {
                    firstName = firstName + " ";
                    lastName = post.getUserPosting().getUser().getLastName().trim();
                    firstName = firstName + lastName;
                } else {
                    lastName = post.getUserPosting().getUser().getLastName().trim();
                    firstName = lastName;
                }
            }

            textViewUserName.setText(firstName);

        } else {
            //Default state(no variety in string) for likes and comments if nothing exists
            textViewLikes.setText("like");

            //if there are no user posting then display user as empty
            textViewUserName.setText("");

            //show the placeholder user image
            Picasso.get().load(R.drawable.noface01).fit().centerCrop().into(imageViewUserIcon);
            //if there are no user posting then hide the column for comments and likes
            relativeLayoutCommentLikeCount.setVisibility(View.GONE);
        }

        // Listeners cleared first so a recycled row keeps no handler from the previous post when
        // this post gets none (logged out, no likes list, no user).
        linearLayoutLikeButton.setOnClickListener(null);
        imageViewFlagIcon.setOnClickListener(null);
        if (isUserLoggedIn) {

            //list of people who have flagged the post
            final List<String> whoFlagged = post.getProblems() != null ? post.getProblems() : new ArrayList<String>();

            if (post.getUserPosting() != null && post.getUserPosting().getUser() != null) {

                //condition that if we are the creator of the post
                if (post.getUserPosting().getUser().getBadgeId().equals(userBadgeId)) {

                    //set the options icon since we are the creator of the post
                    Picasso.get().load(R.drawable.three_dots).into(imageViewFlagIcon);

                    imageViewFlagIcon.setOnClickListener(onItemClickCallBack);

                    //add an onClick listener that would allow the users to edit their post
                    imageViewFlagIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onItemClickCallBack.onItemClick(post, 300, recyclerViewPosition);
                        }
                    });

                } else {

                    if (whoFlagged != null) {

                        if (whoFlagged.contains(userBadgeId)) {
                            //if the user has flagged the post then set the flagged as selected
                            Picasso.get().load(R.drawable.flag_selected).into(imageViewFlagIcon);
                            //the tag marks the flagged state
                            imageViewFlagIcon.setTag(2);

                        } else {
                            Picasso.get().load(R.drawable.flag_unselected).into(imageViewFlagIcon);
                            imageViewFlagIcon.setTag(1);

                        }

                    }

                    imageViewFlagIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Eligibility is checked at click time, so a login or badge change
                            // after bind still applies.
                            final KeyKeeper keyKeeper = KeyKeeper.getInstance(context);

                            if (!isEligibleForFunction(keyKeeper)) {
                                preformNotEligibleForFunction(activity, keyKeeper);
                            } else {
                                // The tag is a boxed Integer, so equals(1) compares values. This
                                // branch always set a tag above.
                                if (imageViewFlagIcon.getTag().equals(1)) {
                                    Picasso.get().load(R.drawable.flag_selected).into(imageViewFlagIcon);
                                    imageViewFlagIcon.setTag(2);
                                    whoFlagged.add(userBadgeId);
                                    // When the post had no problems list, whoFlagged is a new list
                                    // and only reaches the post through setProblems after this
                                    // callback.
                                    onItemClickCallBack.onItemClick(post, 600, recyclerViewPosition);

                                } else {
                                    Picasso.get().load(R.drawable.flag_unselected).into(imageViewFlagIcon);
                                    imageViewFlagIcon.setTag(1);
                                    whoFlagged.remove(userBadgeId);
                                    onItemClickCallBack.onItemClick(post, 650, recyclerViewPosition);

                                }
                                //reassign values, even though this is probably not needed
                                post.setProblems(whoFlagged);
                            }
                        }
                    });
                }
            }

            // Pins the like button view that the listener below toggles and tags.
            final LinearLayout finalLinearLayoutLikeButton = linearLayoutLikeButton;

            if (whoLiked != null) {
                if (whoLiked.contains(userBadgeId)) {
                    Picasso.get().load(R.drawable.emoticon_selected).into(imageViewLikeIcon);
                    // Same tag rule as the flag: 2 liked, 1 not liked.
                    finalLinearLayoutLikeButton.setTag(2);

                } else {
                    Picasso.get().load(R.drawable.emoticon_unselected).into(imageViewLikeIcon);
                    finalLinearLayoutLikeButton.setTag(1);

                }

                final List<String> finalWhoLiked = whoLiked;
                linearLayoutLikeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        final KeyKeeper keyKeeper = KeyKeeper.getInstance(context);

                        if (!isEligibleForFunction(keyKeeper)) {
                            preformNotEligibleForFunction(activity, keyKeeper);
                        } else {
                            // The list, icon and count text are updated before the callback, so
                            // the row changes at once.
                            if (finalLinearLayoutLikeButton.getTag().equals(1)) {
                                /*
                                    Update the whoLiked list and adjust the imageview and text view
                                    right away, then notify the callback
                                 */
                                Picasso.get().load(R.drawable.emoticon_selected).into(imageViewLikeIcon);
                                finalLinearLayoutLikeButton.setTag(2);
                                finalWhoLiked.add(userBadgeId);
                                post.getUserPosting().setLikesBy(finalWhoLiked);

                                updateLikeColumnUi(post.getUserPosting().getLikesBy(), textViewLikeCount);

                                onItemClickCallBack.onItemClick(post, 500, recyclerViewPosition);

                            } else {
                                Picasso.get().load(R.drawable.emoticon_unselected).into(imageViewLikeIcon);
                                finalLinearLayoutLikeButton.setTag(1);
                                finalWhoLiked.remove(keyKeeper.getUserBadgeID());
                                post.getUserPosting().setLikesBy(finalWhoLiked);

                                updateLikeColumnUi(post.getUserPosting().getLikesBy(), textViewLikeCount);

                                /*
                                    by adjusting the ui, the comment/like column (for likes count) has adjusted itself accordingly
                                 */
                                onItemClickCallBack.onItemClick(post, 550, recyclerViewPosition);

                            }
                        }
                    }
                });
            }
        }

        //set the image view to display the fullscreen version of the image
        imageViewPostImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the image has no login or badge check, unlike profile and comment
                // clicks.
                onItemClickCallBack.onItemClick(post, 800, recyclerViewPosition);

            }
        });

        /*
            The following is set view the user{first name} profile on click listener utlity
         */
        addSeeWriterProfileOnClickListener(imageViewUserIcon, activity, post, onItemClickCallBack);
        addSeeWriterProfileOnClickListener(textViewUserName, activity, post, onItemClickCallBack);

        /*
            The following is to make a comment utility
         */
        addPostCommentOnClickListener(linearLayoutCommentButton, activity, post, onItemClickCallBack);
        // Tapping the comment count or the like count also opens comments (code 400).
        addPostCommentOnClickListener(textViewCommentCount, activity, post, onItemClickCallBack);
        addPostCommentOnClickListener(textViewLikeCount, activity, post, onItemClickCallBack);

    }

    /**
     * Update the like text and the number of likes included depending on the size
     */
    private void updateLikeColumnUi(List<String> likesBy, TextView view) {
        //if the count value is greater than 1, then print likes in plural
        if (likesBy.size() > 1) {
            //show the text view for likes
            view.setVisibility(View.VISIBLE);
            view.setText(likesBy.size() + " likes");
        } else if (likesBy.size() > 0){
            //print likes in singular
            view.setVisibility(View.VISIBLE);
            view.setText(likesBy.size() + " like");
        } else {
            //if there is no list of like users then hide the field
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The position comes from the field when clicked, not from a value captured at bind.
     */
    private void addSeeWriterProfileOnClickListener(final View v, final Activity activity, final Post post,
                                                    final SocialFeedAdapter.onItemClickCallBack onItemClickCallBack) {

        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                KeyKeeper keyKeeper = KeyKeeper.getInstance(activity.getApplicationContext());

                if (!isEligibleForFunction(keyKeeper)) {
                    preformNotEligibleForFunction(activity, keyKeeper);
                } else {
                    onItemClickCallBack.onItemClick(post, 700, recyclerViewPosition);

                }
            }
        });
    }

    private void addPostCommentOnClickListener(final View v, final Activity activity, final Post post,
                                               final SocialFeedAdapter.onItemClickCallBack onItemClickCallBack) {

        v.setOnClickListener(new View.OnClickListener(){

            public void onClick(View view) {
                KeyKeeper keyKeeper = KeyKeeper.getInstance(activity.getApplicationContext());

                if (!isEligibleForFunction(keyKeeper)) {
                    preformNotEligibleForFunction(activity, keyKeeper);
                } else {
                    onItemClickCallBack.onItemClick(post, 400, recyclerViewPosition);

                }
            }
        });
    }

    public static View easyInflater(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent only
        // supplies layout params.
        return inflater.inflate(R.layout.view_holder_v6_post, parent, false);
    }

    /**
     * Instead of doing multiple null checks all over the place, simply have one point of entry
     */
    public static boolean isEligibleForFunction(KeyKeeper keyKeeper) {

        boolean isUserLoggedIn = keyKeeper.isUserLoggedIn();
        boolean isUserNotEmpty = !TextUtils.isEmpty(keyKeeper.getUserBadgeID());

        if (isUserLoggedIn && isUserNotEmpty) {
            return true;
        }

        return false;
    }

    /**
     * Not being logged in takes precedence over a missing badge id. When both checks pass, no
     * message is shown.
     */
    public static void preformNotEligibleForFunction(Activity activity, KeyKeeper keyKeeper) {

        boolean isUserLoggedIn = keyKeeper.isUserLoggedIn();
        boolean isUserNotEmpty = !TextUtils.isEmpty(keyKeeper.getUserBadgeID());

        if (!isUserLoggedIn) {
            Toasts.notLoggedIn(activity);
        } else if (!isUserNotEmpty) {
            Toasts.noFeatureAccess(activity);
        }

    }
}
