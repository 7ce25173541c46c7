/*
 * Binds a mixed list of RootObject items to a RecyclerView, choosing a layout and holder from each
 * item's getObjectId() value, and fills rows for events, event details, separators, feed posts,
 * comments and like avatars. getItemViewType hands the id to onCreateViewHolder, which inflates
 * the matching layout. onBindViewHolder branches on the same integers to cast the holder and item
 * back to concrete types, so the create switch and the bind chain must list matching ids. Clicks
 * update local icons and lists, set an action code on the item and pass it to the one
 * AdapterCallback given at construction. Shared state is the item list, which updateList replaces,
 * plus the login flag, theme colour and the user badge id read from KeyKeeper.
 */
package com.jalralor.showcase.zz;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.jalralor.showcase.R;
import com.jalralor.showcase.constant.Defines;
import com.jalralor.showcase.events.Event;
import com.jalralor.showcase.events.EventDetailFragment;
import com.jalralor.showcase.events.EventDetailViewHolders;
import com.jalralor.showcase.feed.FeedValues;
import com.jalralor.showcase.feed.obj.Comment;
import com.jalralor.showcase.feed.obj.Entity;
import com.jalralor.showcase.feed.obj.Post;
import com.jalralor.showcase.feed.obj.PostButton;
import com.jalralor.showcase.feed.obj.PostLikes;
import com.jalralor.showcase.feed.obj.UserPosting;
import com.jalralor.showcase.obj.Separator;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.persistent.Folder;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.persistent.User;
import com.jalralor.showcase.ui1.splash.fragments.ContainerShowListingFragment;
import com.jalralor.showcase.utils.Conversion;
import com.jalralor.showcase.utils.DisplayTime;
import com.jalralor.showcase.utils.FeaturePermission;
import com.jalralor.showcase.utils.IncreaseTouchableArea;
import com.jalralor.showcase.utils.Toasts;
import com.jalralor.showcase.viewHolders.DefaultViewHolder;
import com.jalralor.showcase.viewHolders.EventViewHolder;
import com.jalralor.showcase.viewHolders.PostButtonHolder;
import com.jalralor.showcase.viewHolders.PostCommentViewHolder;
import com.jalralor.showcase.viewHolders.PostDividerHolder;
import com.jalralor.showcase.viewHolders.PostLikesDividerViewHolder;
import com.jalralor.showcase.viewHolders.PostLikesViewHolder;
import com.jalralor.showcase.viewHolders.PostViewHolder;
import com.jalralor.showcase.viewHolders.SeparatorViewHolder;
import com.jalralor.showcase.webservices.type.ImageWebservices;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.text.StringEscapeUtils;

/**
 * A single adapter serves several screens; the isContainer flag and the callback owner are the
 * only things that change its behaviour between callers.
 */
public class AmazingAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only in the error log written when onCreateViewHolder meets an unknown view type.
     */
    private static final String TAG = AmazingAdapter2.class.getSimpleName();
    /**
     * Held by reference, not copied, so changes made to the caller's list are seen here. Null
     * entries are allowed and map to view type -1.
     */
    private List<RootObject> objectArrayList;
    /**
     * Application context, used for the singletons, Glide requests and toasts. The activity is
     * kept apart in the next field.
     */
    private Context context;
    /**
     * Needed only by event.getImageUrl(activity) when an event row is bound.
     */
    private Activity activity;
    /**
     * Receives every item whose click is forwarded. The action code set on the item just before
     * the call tells the receiver what was tapped.
     */
    private AdapterCallback adapterCallback;
    /**
     * Supplies the current user's badge id and the stored show key. Post authors, flag lists and
     * like lists are compared against the badge id.
     */
    private KeyKeeper keyKeeper;
    /**
     * Provides the screen width that caps the width of post images.
     */
    private FeedValues feedValues;
    /**
     * check(true) is run first in the menu, flag and like click handlers. A false result returns
     * before any icon, list or callback changes.
     */
    private FeaturePermission featurePermission;
    /**
     * Read once in the constructor, so a later login or logout is not reflected until a new
     * adapter is built.
     */
    private boolean isLoggedIn;
    /**
     * True only when the callback owner is a ContainerShowListingFragment. It changes the event
     * button colour and skips the current-event check.
     */
    private boolean isContainer;

    /**
     * adapterInterface must be an Activity or a Fragment that implements AdapterCallback. Any
     * other object fails with a ClassCastException in one of the two casts below.
     */
    public AmazingAdapter2(Activity activity, List<RootObject> objectArrayList, Object adapterInterface) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.objectArrayList = objectArrayList;

        // The Activity or Fragment cast only picks the branch; both branches end with the same
        // AdapterCallback cast.
        if (adapterInterface instanceof Activity) {
            adapterCallback = (AdapterCallback) ((Activity) adapterInterface);
        } else {
            adapterCallback = (AdapterCallback) ((Fragment) adapterInterface);
        }

        // This check runs separately from the cast above, so a container fragment also passes
        // through the Fragment branch first.
        if (adapterInterface instanceof ContainerShowListingFragment) {
            isContainer = true;
        }

        keyKeeper = KeyKeeper.getInstance(context);
        feedValues = FeedValues.getInstance(context);
        featurePermission = new FeaturePermission(context);

        // Takes a snapshot of the login state that the post branch uses to choose between active
        // handlers and not-logged-in toasts.
        isLoggedIn = new User(context).isLoggedIn();
    }

    @Override
    public int getItemCount() {
        // Null entries count as rows and are bound as empty rows of view type -1.
        return objectArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The object id doubles as the view type. For example, an item reporting 1000 gets the
        // separator layout and is cast to Separator when bound.
        if (objectArrayList.get(position) != null) {
            return objectArrayList.get(position).getObjectId();
        } else {
            // -1 matches no case in onCreateViewHolder, so it takes the default layout.
            // onBindViewHolder then only logs for it.
            return -1;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Adds nothing beyond the superclass call.
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View cardView;
        // The inflater takes the parent's context, so layouts are inflated with the parent's theme
        // rather than the application context's.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Every id handled here needs a matching branch in onBindViewHolder, which casts the
        // holder to the class created in the case. A mismatch there causes a ClassCastException
        // when the row is bound.
        switch (viewType) {
            case 800: {
                cardView = inflater.inflate(R.layout.view_event, parent, false);
                viewHolder = new EventViewHolder(cardView);
                break;
            }
            case 26: {
                cardView = inflater.inflate(R.layout.view_full_image_event, parent, false);
                viewHolder = new EventDetailViewHolders.FullImageViewHolder(cardView);
                break;
            }
            case 998: {
                cardView = inflater.inflate(R.layout.view_about, parent, false);
                viewHolder = new EventDetailViewHolders.AboutViewHolder(cardView);
                break;
            }
            case 995: {
                cardView = inflater.inflate(R.layout.view_large_text, parent, false);
                viewHolder = new EventDetailViewHolders.LargeTextViewHolder(cardView);
                break;
            }
            case 1000: {
                cardView = inflater.inflate(R.layout.view_separator, parent, false);
                viewHolder = new SeparatorViewHolder(cardView);
                break;
            }
            case 982: {
                cardView = inflater.inflate(R.layout.view_holder_v6_post, parent, false);
                viewHolder = new PostViewHolder(cardView);
                break;
            }
            case 983: {
                cardView = inflater.inflate(R.layout.view_holder_v6_post_button, parent, false);
                viewHolder = new PostButtonHolder(cardView);
                break;
            }
            case 984: {
                cardView = inflater.inflate(R.layout.view_post_divider, parent, false);
                viewHolder = new PostDividerHolder(cardView);
                break;
            }
            case 985: {
                cardView = inflater.inflate(R.layout.view_post_comment, parent, false);
                viewHolder = new PostCommentViewHolder(cardView);
                break;
            }

            case 986: {
                cardView = inflater.inflate(R.layout.view_horizontal_scroll_view_post_likes, parent, false);
                viewHolder = new PostLikesViewHolder(cardView);
                break;
            }

            case 987: {
                cardView = inflater.inflate(R.layout.view_post_likes_divider, parent, false);
                viewHolder = new PostLikesDividerViewHolder(cardView);
                break;
            }
            // Unknown ids and the -1 from null items get a plain holder and an error log.
            // onBindViewHolder has no branch for unknown ids, so those rows stay as inflated.
            default: {
                cardView = inflater.inflate(R.layout.view_holder, parent, false);
                viewHolder = new DefaultViewHolder(cardView);
                Log.e(TAG, "Missing Logic in " + this.getClass().getSimpleName() + " " + viewType);
                break;
            }
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the list rather than read from the holder. The two
        // agree as long as the list does not change between create and bind.
        int viewType = getItemViewType(position);
        RootObject o = objectArrayList.get(position);

        // Null items are only logged. The row keeps whatever the default layout shows.
        if (viewType == -1) {
            Log.v("error", "null object");
        } else if (viewType == 800) {
            EventViewHolder eventViewHolder = (EventViewHolder) holder;
            final Event event = (Event) o;
            ImageView imageView = eventViewHolder.getImageView();
            TextView textView_eventName = eventViewHolder.getTextViewName();
            TextView textView_eventLocation = eventViewHolder.getTextViewLocation();
            TextView textView_eventDayTime = eventViewHolder.getTextViewDayTime();
            TextView textView_downloadButton = eventViewHolder.getDownloadButton();
            View background = eventViewHolder.getBackground();

            textView_eventName.setText(event.getShowName());
            textView_eventLocation.setText(event.getDisplayLocation());
            textView_eventDayTime.setText(event.getDisplayDate());

            // Starts from the theme's top colour. Container screens use the fixed container colour
            // instead, unless Defines.isClientApps() is true.
            int color = Theme.getInstance(context).getThemeColorTop();

            if (isContainer && !Defines.isClientApps()) {
                color = Theme.DEFAULT_CONTAINER_APPS_COLOR;
            }

            // Enabled state and alpha are reset on every bind because holders are reused, and the
            // current-event and upcoming branches below disable or dim the button.
            textView_downloadButton.setBackgroundColor(color);
            textView_downloadButton.setEnabled(true);
            textView_downloadButton.setAlpha(1f);

            // Runs after the texts are set, so an empty location or date collapses its view and a
            // filled one is made visible again on a reused holder.
            hideIfEmpty(textView_eventLocation);
            hideIfEmpty(textView_eventDayTime);

            // fit() makes Picasso wait for the ImageView's measured size and resize the image to
            // it.
            Picasso.get()
                .load(event.getImageUrl(activity))
                .fit()
                .into(imageView);

            // setBackgroundPressed(true) here and false on the button lets the receiver tell a
            // card tap from a button tap, since both send the same event object.
            background.setOnClickListener(v -> {
                event.setBackgroundPressed(true);
                adapterCallback.onMethodCallback(event);
            });

            // The show folder path plus a fixed database file name. The file's presence on disk
            // decides between the Load and Download labels below.
            String iOSdbPath = Folder.getInstance(context)
                .findShowFolderById(event.getClientKey(), event.getShowKey()) + "/eshowMainDBiOS7.sqlite";

            // show load
            File file = new File(iOSdbPath);
            if (file.exists()) {
                textView_downloadButton.setText("Load");
                textView_downloadButton.setContentDescription("Load Button");
                eventViewHolder.itemView.setContentDescription("Click the item to load more about " + event.getShowName() + " Double click the load button to load");
            } else {
                textView_downloadButton.setText("Download");
                textView_downloadButton.setContentDescription("Download Button");
                eventViewHolder.itemView.setContentDescription("Click the item to load more about " + event.getShowName() + " Double click the download button to download");
            }

            // The theme colour is reset before the callback, so the receiver starts from the
            // default theme when it handles the button press.
            textView_downloadButton.setOnClickListener((v) -> {
                event.setBackgroundPressed(false);
                Theme.getInstance(context).resetThemeColor();
                adapterCallback.onMethodCallback(event);
            });

            // current event
            if (!isContainer) {
                // The key is checked for emptiness first so that an unset key never matches. When
                // it equals this event's key, ignoring case, the button is disabled, dimmed to 0.4
                // and loses its listener.
                if (!TextUtils.isEmpty(KeyKeeper.getInstance(context).getShowKey())) {
                    if (KeyKeeper.getInstance(context).getShowKey().equalsIgnoreCase(event.getShowKey())) {
                        eventViewHolder.itemView.setContentDescription("Click the item to load more about " + event.getShowName());
                        textView_downloadButton.setText("Current Event");
                        textView_downloadButton.setContentDescription("Current Event");
                        textView_downloadButton.setEnabled(false);
                        textView_downloadButton.setAlpha(0.4f);
                        textView_downloadButton.setOnClickListener(null);
                    }
                }
            }

            // upcoming event
            if (!TextUtils.isEmpty(event.getStatus()) && event.getStatus().equals("4")) {
                eventViewHolder.itemView.setContentDescription("Click the item to load more about " + event.getShowName());
                textView_downloadButton.setText("Upcoming Event");
                textView_downloadButton.setContentDescription("Upcoming Event");
                textView_downloadButton.setEnabled(true);
                textView_downloadButton.setAlpha(0.4f);
                textView_downloadButton.setOnClickListener(null);
            }

        } else if (viewType == 26) {
            EventDetailViewHolders.FullImageViewHolder fullImageViewHolder = (EventDetailViewHolders.FullImageViewHolder) holder;
            final EventDetailFragment.FullImage fullImage = (EventDetailFragment.FullImage) o;
            ImageView imageView_eventImage = fullImageViewHolder.getImageView();
            View shadowView = fullImageViewHolder.getShadowView();

            // Only switches to CENTER_CROP when the flag is set; otherwise the scale type is left
            // as it is.
            if (fullImage.isMaxLengthWidth()) {
                imageView_eventImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            // Both visibilities are set explicitly so a reused holder never keeps the previous
            // row's shadow state.
            if (fullImage.isShadow()) {
                shadowView.setVisibility(View.VISIBLE);
            } else {
                shadowView.setVisibility(View.GONE);
            }

            // A null URL makes no Glide request, so the ImageView keeps its current content.
            if (fullImage.getImageUrl() != null) {
                Glide.with(context)
                    .load(fullImage.getImageUrl())
                    .skipMemoryCache(false)
                    .into(imageView_eventImage);
            }

            // Clears any click listener so the full image row does nothing when tapped.
            fullImageViewHolder.itemView.setOnClickListener(null);
        } else if (viewType == 998) {
            EventDetailViewHolders.AboutViewHolder aboutViewHolder = (EventDetailViewHolders.AboutViewHolder) holder;
            final EventDetailFragment.About about = (EventDetailFragment.About) o;
            ExpandableTextView expTv1 = aboutViewHolder.getExpTv1();

            // setContextClickable exists only from API 23, hence the version guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                expTv1.setContextClickable(true);
            }

            // Updates the accessibility description on each expand or collapse, so screen readers
            // announce the next action.
            expTv1.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
                @Override
                public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                    if (isExpanded) {
                        expTv1.setContentDescription("click to collapsed expandable text ");
                    } else {
                        expTv1.setContentDescription("click to expand expandable text ");
                    }
                }
            });

            // The legacy fromHtml always runs first. On API 24 and above the result is replaced by
            // a parse in compact mode, which puts less space between block elements.
            Spanned result = Html.fromHtml(about.removeTagPWithTagBr());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                result = Html.fromHtml(about.removeTagPWithTagBr(), Html.FROM_HTML_MODE_COMPACT);
            }

            // toString() drops all spans, so the expandable view gets plain text with the HTML
            // tags already removed.
            expTv1.setText(result.toString());
        } else if (viewType == 995) {
            EventDetailViewHolders.LargeTextViewHolder largeTextViewHolder = (EventDetailViewHolders.LargeTextViewHolder) holder;
            EventDetailFragment.LargeText largeText = (EventDetailFragment.LargeText) o;
            largeTextViewHolder.getTextView().setText(largeText.getText());
        } else if (viewType == 1000) {
            SeparatorViewHolder separatorViewHolder = (SeparatorViewHolder) holder;

            // The divider line is hidden only when the separator does not ask for one; the section
            // text is set in either case.
            Separator separator = (Separator) o;
            View viewLine = separatorViewHolder.getViewLine();
            if (!separator.isAddDividerLine()) {
                viewLine.setVisibility(View.GONE);
            }

            separatorViewHolder.getTextView().setText(separator.getSectionText());
        } else if (viewType == 982) {
            PostViewHolder postCardViewHolder = (PostViewHolder) holder;
            final Post post = (Post) o;
            TextView textViewMessage = postCardViewHolder.getTextViewMessage();
            TextView textViewLikes = postCardViewHolder.getTextViewLikes();
            TextView textViewUserName = postCardViewHolder.getTextViewUserName();
            TextView textViewTime = postCardViewHolder.getTextViewTime();
            ImageView imageViewPostImage = postCardViewHolder.getImageViewPostImage();
            ImageView imageViewUserIcon = postCardViewHolder.getImageViewUserIcon();
            ImageView imageViewFlagIcon = postCardViewHolder.getImageViewFlagIcon();
            ImageView imageViewLikeIcon = postCardViewHolder.getImageViewLikeIcon();
            LinearLayout linearLayoutCommentButton = postCardViewHolder.getLinearLayoutCommentButton();
            LinearLayout linearLayoutLikeButton = postCardViewHolder.getLinearLayoutLikeButton();
            RelativeLayout relativeLayoutCommentLikeCount = postCardViewHolder.getRelativeLayoutCommentLikeCount();
            TextView textViewCommentCount = postCardViewHolder.getTextViewCommentCount();
            TextView textViewSeparatorDot = postCardViewHolder.getTextViewSeparatorDot();
            TextView textViewLikeCount = postCardViewHolder.getTextViewLikeCount();


            // The views returned by IncreaseTouchableArea.change are cast back to their own types.
            // All later flag, like and comment listeners are attached to these returned
            // references.
            final LinearLayout likeButtonArea = (LinearLayout) new IncreaseTouchableArea().change(linearLayoutLikeButton, 200);
            final LinearLayout commentButtonArea = (LinearLayout) new IncreaseTouchableArea().change(linearLayoutCommentButton, 200);
            final ImageView flagIconArea = (ImageView) new IncreaseTouchableArea().change(imageViewFlagIcon, 75);

            // imageUrl to show User Icon

            if (post.getUserImageUrl() != null) {
                // The stored image key is turned into a URL by ImageWebservices. noface01 shows
                // while it loads, and it is loaded directly when the post has no image key.
                String url = ImageWebservices.getInstance(context).getCrmImage(post.getUserImageUrl());

                Picasso.get()
                    .load(url)
                    .placeholder(R.drawable.noface01)
                    .fit()
                    .centerCrop()
                    .into(imageViewUserIcon);
            } else {
                Picasso.get().load(R.drawable.noface01).fit().centerCrop().into(imageViewUserIcon);
            }

            // timestamp for created on
            if (post.getCreated() != 0) {
                textViewTime.setText(DisplayTime.sinceCreated(post.getCreated()));
            }

            // Without an entity, both the message and the post image are left as the holder had
            // them.
            if (post.getEntity() != null) {
                Entity entity = post.getEntity();

                // set message text
                if (entity.message != null) {
                    // Java escape sequences are undone. For example, a stored backslash followed
                    // by n becomes a real line break.
                    String message = StringEscapeUtils.unescapeJava(entity.message);
                    textViewMessage.setText(message);
                } else {
                    textViewMessage.setText("");
                }

                // The image view is shown only when both media and its URL exist; otherwise it is
                // hidden.
                if (entity.media != null) {
                    if (entity.media.url != null) {
                        imageViewPostImage.setVisibility(View.VISIBLE);

                        Glide.with(context)
                            .load(post.getEntity().media.url)
                            .fitCenter()
                            .centerCrop()
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(imageViewPostImage);

                        if (entity.media.size != null) {
                            // The size string is comma-separated, and only its first field, which
                            // must parse as a float, is used. For example, if DipToPx returns 600
                            // for it on a 1080 px wide screen, the image gets width 600; a result
                            // of 1200 falls back to MATCH_PARENT.
                            String[] sizeArray = post.getEntity().media.size.split(",");
                            float givenSize = Float.parseFloat(sizeArray[0]);
                            float screenWidth = feedValues.getScreenWidth();
                            float onePixel = new Conversion().DipToPx(context, givenSize);

                            if (onePixel < screenWidth) {
                                imageViewPostImage.getLayoutParams().width = (int) onePixel;
                            } else {
                                imageViewPostImage.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                            }
                        } else {
                            imageViewPostImage.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                        }

                    } else {
                        imageViewPostImage.setVisibility(View.GONE);
                    }
                } else {
                    // With no media, the width is also reset to MATCH_PARENT so a reused holder
                    // drops a narrower width set by an earlier post.
                    imageViewPostImage.setVisibility(View.GONE);
                    imageViewPostImage.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                }
            }

            // Declared outside the block so the login section can reuse it. It stays null when
            // there is no UserPosting or no likes list, which leaves the like button with no
            // action.
            List<String> likesBy = null;
            if (post.getUserPosting() != null) {
                UserPosting userPosting = post.getUserPosting();

                // Both lists must be non-null to show the count row. Both counts above 0 show the
                // row and the dot; one above 0 shows the row without the dot; both at 0 hide both.
                if (userPosting.getCommentsBy() != null && userPosting.getLikesBy() != null) {
                    if (userPosting.getCommentsBy().size() > 0 && userPosting.getLikesBy().size() > 0) {
                        relativeLayoutCommentLikeCount.setVisibility(View.VISIBLE);
                        textViewSeparatorDot.setVisibility(View.VISIBLE);
                    } else if (userPosting.getCommentsBy().size() > 0 || userPosting.getLikesBy().size() > 0) {
                        relativeLayoutCommentLikeCount.setVisibility(View.VISIBLE);
                        textViewSeparatorDot.setVisibility(View.GONE);
                    } else {
                        textViewSeparatorDot.setVisibility(View.GONE);
                        relativeLayoutCommentLikeCount.setVisibility(View.GONE);
                    }
                } else {
                    relativeLayoutCommentLikeCount.setVisibility(View.GONE);
                }

                //  like
                if (post.getUserPosting().getLikesBy() != null) {
                    likesBy = post.getUserPosting().getLikesBy();
                    // Picks the noun by count: 1 gives "1 like", 3 gives "3 likes", and 0 hides
                    // the text.
                    if (likesBy.size() > 1) {
                        textViewLikeCount.setVisibility(View.VISIBLE);
                        textViewLikeCount.setText(likesBy.size() + " likes");
                    } else if (likesBy.size() > 0) {
                        textViewLikeCount.setVisibility(View.VISIBLE);
                        textViewLikeCount.setText(likesBy.size() + " like");
                    } else {
                        textViewLikeCount.setVisibility(View.GONE);
                    }
                }

                // comment
                if (userPosting.getCommentsBy() != null) {
                    List<String> commentsBy = userPosting.getCommentsBy();
                    // Same rule as for likes: 1 gives "1 Comment", 2 gives "2 Comments", and 0
                    // hides the text.
                    if (commentsBy.size() > 1) {
                        textViewCommentCount.setVisibility(View.VISIBLE);
                        textViewCommentCount.setText(commentsBy.size() + " Comments");
                    } else if (commentsBy.size() > 0) {
                        textViewCommentCount.setVisibility(View.VISIBLE);
                        textViewCommentCount.setText(commentsBy.size() + " Comment");
                    } else {
                        textViewCommentCount.setVisibility(View.GONE);
                    }
                }

                // get user name
                String userName = "User";
                // "User" is the fallback and also acts as a marker. First " Sam " with last "Lee"
                // gives "Sam Lee", only last "Lee" gives "Lee", and neither gives "User".
                if (post.getUserPosting().getUser() != null && !TextUtils.isEmpty(post.getUserPosting().getUser().getFirstName())) {
                    userName = post.getUserPosting().getUser().getFirstName().trim();
                }

                if (post.getUserPosting().getUser() != null && !TextUtils.isEmpty(post.getUserPosting().getUser().getLastName())) {
                    if (!userName.equals("User")) {
                        userName += " " + post.getUserPosting().getUser().getLastName().trim();
                    } else {
                        userName = post.getUserPosting().getUser().getLastName().trim();
                    }
                }

                textViewUserName.setText(userName);
            } else {
                // With no UserPosting, the name is cleared, the placeholder icon is loaded and the
                // count row is hidden.
                textViewLikes.setText("like");
                textViewUserName.setText("");
                Picasso.get().load(R.drawable.noface01).fit().centerCrop().into(imageViewUserIcon);
                relativeLayoutCommentLikeCount.setVisibility(View.GONE);
            }

            if (isLoggedIn) {
                // edit menu for the user's own post, flag toggle for other posts
                if (post.getProblems() == null) {
                    // A list is created when missing so the flag handler below always has a list
                    // to add to. The handler keeps this same instance.
                    post.setProblems(new ArrayList<>());
                }
                List<String> problems = post.getProblems();

                // The old listener is cleared first. A post with no user then ends up with no flag
                // action at all.
                flagIconArea.setOnClickListener(null);
                if (post.getUserPosting() != null && post.getUserPosting().getUser() != null) {
                    // The author's badge id is compared with the current user's. The user's own
                    // post gets the three-dots menu and other posts get the flag toggle.
                    if (post.getUserPosting().getUser().getBadgeId().equals(keyKeeper.getUserBadgeID())) {
                        Picasso.get().load(R.drawable.three_dots).into(flagIconArea);
                        flagIconArea.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!featurePermission.check(true)) {
                                    return;
                                }

                                // Action codes set on a post before the callback: 1 own-post menu,
                                // 2 image, 3 like, 4 unlike, 5 flag, 6 unflag, 7 author, 8
                                // comments.
                                post.setViewType(1);
                                adapterCallback.onMethodCallback(post);
                            }
                        });
                    } else {
                        if (post.getProblems() != null) {
                            // The tag records the shown flag state (2 flagged by this user, 1
                            // not). The click handler reads the tag rather than checking the list
                            // again.
                            if (problems.contains(keyKeeper.getUserBadgeID())) {
                                Picasso.get().load(R.drawable.flag_selected).into(flagIconArea);
                                flagIconArea.setTag(2);
                            } else {
                                Picasso.get().load(R.drawable.flag_unselected).into(flagIconArea);
                                flagIconArea.setTag(1);
                            }
                        }

                        flagIconArea.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!featurePermission.check(true)) {
                                    return;
                                }

                                // Flagging adds the badge id and sends code 5, while unflagging
                                // removes it and sends code 6. The list is changed before the
                                // callback, so the receiver sees the new state.
                                if (flagIconArea.getTag().equals(1)) {
                                    Picasso.get().load(R.drawable.flag_selected).into(flagIconArea);
                                    flagIconArea.setTag(2);

                                    // add to list
                                    problems.add(keyKeeper.getUserBadgeID());

                                    post.setViewType(5);
                                    adapterCallback.onMethodCallback(post);

                                } else {
                                    Picasso.get().load(R.drawable.flag_unselected).into(flagIconArea);
                                    flagIconArea.setTag(1);

                                    // remove from list
                                    problems.remove(keyKeeper.getUserBadgeID());

                                    post.setViewType(6);
                                    adapterCallback.onMethodCallback(post);
                                }

                                // Writes the same list instance back onto the post.
                                post.setProblems(problems);
                            }
                        });
                    }
                }

                if (likesBy != null) {
                    // Tag 2 marks a post this user already likes and 1 one they do not. The click
                    // handler toggles between them.
                    if (likesBy.contains(keyKeeper.getUserBadgeID())) {
                        Picasso.get().load(R.drawable.emoticon_selected).into(imageViewLikeIcon);
                        likeButtonArea.setTag(2);
                    } else {
                        Picasso.get().load(R.drawable.emoticon_unselected).into(imageViewLikeIcon);
                        likeButtonArea.setTag(1);
                    }

                    // Final copy so the anonymous listener can capture the list.
                    final List<String> likesList = likesBy;
                    likeButtonArea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!featurePermission.check(true)) {
                                return;
                            }

                            // Liking adds the badge id and sends code 3, while unliking removes it
                            // and sends code 4. The like count text is not refreshed here; it
                            // changes only when the row is bound again.
                            if (likeButtonArea.getTag().equals(1)) {
                                Picasso.get().load(R.drawable.emoticon_selected).into(imageViewLikeIcon);
                                likeButtonArea.setTag(2);

                                // add to list
                                if (likesList != null) {
                                    likesList.add(keyKeeper.getUserBadgeID());
                                }

                                post.setViewType(3);
                                adapterCallback.onMethodCallback(post);
                            } else {
                                Picasso.get().load(R.drawable.emoticon_unselected).into(imageViewLikeIcon);
                                likeButtonArea.setTag(1);

                                // remove from list
                                if (likesList != null) {
                                    likesList.remove(keyKeeper.getUserBadgeID());
                                }

                                post.setViewType(4);
                                adapterCallback.onMethodCallback(post);
                            }

                            // Stores the changed list back after the callback. It is the same
                            // instance that was changed in place before the call.
                            post.getUserPosting().setLikesBy(likesList);
                        }
                    });
                } else {
                    // Without a likes list, tapping the like button does nothing.
                    likeButtonArea.setOnClickListener(null);
                }
            } else {
                // Logged-out users get a not-logged-in toast from the flag icon and the like icon.
                // No icon state or list is changed.
                flagIconArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toasts.notLoggedIn(context);
                    }
                });

                imageViewLikeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toasts.notLoggedIn(context);
                    }
                });
            }

            // The comment button, the comment count and the like count all send code 8.
            commentButtonArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    post.setViewType(8);
                    adapterCallback.onMethodCallback(post);
                }
            });

            /*
                User Name and Image View on Click
             */
            imageViewUserIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    post.setViewType(7);
                    adapterCallback.onMethodCallback(post);
                }
            });

            textViewUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    post.setViewType(7);
                    adapterCallback.onMethodCallback(post);
                }
            });

            // Image taps send code 2.
            imageViewPostImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    post.setViewType(2);
                    adapterCallback.onMethodCallback(post);
                }
            });

            /*
                Comment Count and Like Count Text View on Click
             */

            textViewCommentCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    post.setViewType(8);
                    adapterCallback.onMethodCallback(post);
                }
            });

            textViewLikeCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    post.setViewType(8);
                    adapterCallback.onMethodCallback(post);
                }
            });
        } else if (viewType == 983) {
            // The whole row forwards the PostButton as it is, with no action code set.
            PostButtonHolder postButtonHolder = (PostButtonHolder) holder;
            final PostButton postButton = (PostButton) o;
            View view = postButtonHolder.getView();

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapterCallback.onMethodCallback(postButton);
                }
            });
        } else if (viewType == 984) {
            // Divider rows need no data binding.
            PostDividerHolder postDividerHolder = (PostDividerHolder) holder;
        } else if (viewType == 985) {
            PostCommentViewHolder postCommentViewHolder = (PostCommentViewHolder) holder;
            final Comment comment = (Comment) o;

            ConstraintLayout constraintLayoutComment = postCommentViewHolder.getConstraintLayout_comment();
            ImageView imageViewUser = postCommentViewHolder.getImageViewUser();
            TextView textViewUserName = postCommentViewHolder.getTextViewUserName();
            TextView textViewMessage = postCommentViewHolder.getTextViewMessage();
            TextView textViewTime = postCommentViewHolder.getTextViewTime();

            // Without a user, the name text is left as the holder had it.
            if (comment.getUser() != null) {
                com.jalralor.showcase.feed.obj.User user = comment.getUser();

                // Without an image key no request is made, so the avatar is left as it was.
                if (comment.getUserImageKeyId() != null) {
                    String url = ImageWebservices.getInstance(context).getCrmImage(comment.getUserImageKeyId());
                    Picasso.get().load(url).placeholder(R.drawable.noface01).fit().centerCrop().into(imageViewUser);
                }

                String userName = "User";
                if (!TextUtils.isEmpty(user.getFirstName())) {
                    userName = user.getFirstName().trim();
                }

                if (!TextUtils.isEmpty(user.getLastName())) {
                    if (!userName.equals("User")) {
                        userName += " " + user.getLastName().trim();
                    } else {
                        userName = user.getLastName().trim();
                    }
                }

                textViewUserName.setText(userName);
            }

            if (comment.getComment() != null) {
                // Encoded "%5C" sequences become backslashes before unescaping. For example,
                // "%5Cn" turns into a backslash followed by n and then into a line break.
                String message = StringEscapeUtils.unescapeJava(comment.getComment().replace("%5C", "\\"));
                textViewMessage.setText(message);
            }

            if (comment.getCreated() != 0) {
                textViewTime.setText(DisplayTime.sinceCreated(comment.getCreated()));
            }

            // Comment action codes: 1 for the row or the message, 2 for the avatar, name or time.
            constraintLayoutComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    comment.setViewType(1);
                    adapterCallback.onMethodCallback(comment);
                }
            });

            imageViewUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    comment.setViewType(2);
                    adapterCallback.onMethodCallback(comment);
                }
            });

            textViewUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    comment.setViewType(2);
                    adapterCallback.onMethodCallback(comment);
                }
            });

            textViewMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    comment.setViewType(1);
                    adapterCallback.onMethodCallback(comment);
                }
            });

            textViewTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    comment.setViewType(2);
                    adapterCallback.onMethodCallback(comment);
                }
            });
        } else if (viewType == 986) {
            PostLikesViewHolder postLikesViewHolder = (PostLikesViewHolder) holder;
            final PostLikes postLikes = (PostLikes) o;
            LinearLayout linearLayout_postLikes = postLikesViewHolder.getLinearLayoutPostLikes();

            // remove old view
            linearLayout_postLikes.removeAllViews();
            // removeAllViews runs before this because the loop below adds children on each bind.
            // Without it, a reused holder would stack avatars from earlier rows.
            HorizontalScrollView horizontalScrollView = postLikesViewHolder.getHorizontalScrollView();

            // A null or empty likes map hides the whole horizontal strip.
            if (postLikes.getLikes() != null && postLikes.getLikes().size() > 0) {
                horizontalScrollView.setVisibility(View.VISIBLE);
                horizontalScrollView.setBackgroundColor(Color.WHITE);

                HashMap<String, String> hashMap = postLikes.getLikes();
                LayoutInflater inflater = LayoutInflater.from(context);

                // HashMap iteration order is not defined, so avatars may not appear in the order
                // the likes were made.
                for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                    // Inflated with no parent, so the layout params are set by hand. The 10 px
                    // left and right margins space the avatars apart.
                    View view = inflater.inflate(R.layout.view_circular_image_view, null);
                    TableRow.LayoutParams lp = new TableRow.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    );

                    lp.setMargins(10, 0, 10, 0);
                    view.setLayoutParams(lp);

                    ImageView imageStatus = view.findViewById(R.id.imageView_userImage);
                    imageStatus.setBackgroundColor(Color.argb(255, 255, 255, 255));

                    imageStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The entry key is stored as the view type so the receiver can tell
                            // which avatar was tapped. The value is the image key passed to
                            // getCrmImage.
                            postLikes.setViewType(entry.getKey());
                            adapterCallback.onMethodCallback(postLikes);
                        }
                    });

                    String url = ImageWebservices.getInstance(context).getCrmImage(entry.getValue());

                    Picasso.get()
                        .load(url)
                        .placeholder(R.drawable.noface01)
                        .fit()
                        .centerCrop()
                        .into(imageStatus);

                    linearLayout_postLikes.addView(view);
                }
            } else {
                horizontalScrollView.setVisibility(View.GONE);
            }
        } else if (viewType == 987) {
            // The likes divider row needs no data binding.
            PostLikesDividerViewHolder postRecentLikesDividerViewHolder = (PostLikesDividerViewHolder) holder;
        }
    }

    /**
     * Sets visibility both ways, so a reused view that was hidden comes back once it has text.
     * Only a text length of 0 hides it; whitespace still counts as text.
     */
    private void hideIfEmpty(TextView textView) {
        int length = textView.getText().toString().length();

        if (length == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the list reference and asks for a full refresh, so every visible row is bound again
     * without diffing.
     */
    public void updateList(List<RootObject> list) {
        this.objectArrayList = list;
        notifyDataSetChanged();
    }

    /**
     * The single way rows report actions. The action code or pressed flag set on the item just
     * before the call is what separates one action from another.
     */
    public interface AdapterCallback {
        void onMethodCallback(RootObject rootObject);
    }
}
