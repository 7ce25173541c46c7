/*
 * Shows a mixed list of messaging items in one RecyclerView: sent and received message bubbles,
 * discussion-board cards and detail panels, participants, a participant count, a tab menu, a
 * search bar, titles and dividers. Each item reports an integer through getObjectId.
 * getItemViewType passes that integer on, onCreateViewHolder inflates the matching layout and
 * holder for it, and onBindViewHolder fills the views and wires their listeners. Most user actions
 * are reported the same way: the adapter writes a code into the item with setCallbackType and
 * hands the item to one AdapterCallback, which is the host activity or fragment. The item list
 * belongs to the caller and is read directly for both counts and binding.
 */
package com.jalralor.showcase.messaging;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.jalralor.showcase.R;
import com.jalralor.showcase.messaging.messagingViewHolders.DiscussionBoardDetailViewHolder;
import com.jalralor.showcase.messaging.messagingViewHolders.DiscussionBoardMenuViewHolder;
import com.jalralor.showcase.messaging.messagingViewHolders.DiscussionBoardParticipantCountViewHolder;
import com.jalralor.showcase.messaging.messagingViewHolders.DiscussionBoardParticipantViewHolder;
import com.jalralor.showcase.messaging.messagingViewHolders.DiscussionBoardViewHolder;
import com.jalralor.showcase.messaging.messagingViewHolders.DividerDateViewHolder;
import com.jalralor.showcase.messaging.messagingViewHolders.ListDividerViewHolder;
import com.jalralor.showcase.messaging.messagingViewHolders.ListTitleViewHolder;
import com.jalralor.showcase.messaging.messagingViewHolders.SearchBarViewHolder;
import com.jalralor.showcase.messaging.obj.DiscussionBoard;
import com.jalralor.showcase.messaging.obj.DiscussionBoardMenu;
import com.jalralor.showcase.messaging.obj.DiscussionBoardParticipant;
import com.jalralor.showcase.messaging.obj.DiscussionBoardParticipantCount;
import com.jalralor.showcase.messaging.obj.DividerDate;
import com.jalralor.showcase.messaging.obj.ListTitle;
import com.jalralor.showcase.messaging.obj.Message;
import com.jalralor.showcase.messaging.obj.SearchBar;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.DebouncedOnClickListener;
import com.jalralor.showcase.utils.DisplayTime;
import com.jalralor.showcase.viewHolders.DefaultViewHolder;

import java.util.ArrayList;

/**
 * The view-type switches in onCreateViewHolder and onBindViewHolder must agree. Binding casts the
 * holder to the class that was created for the same code, so a code mapped to different holder
 * classes in the two switches throws ClassCastException on bind.
 */
public class DiscussionBoardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = DiscussionBoardAdapter.class.getSimpleName();
    /**
     * Used as the Glide request context, for colour resources, for focus checks and for the
     * input-method service. It is also the callback receiver when the one-argument constructor is
     * used.
     */
    private final Activity activity;
    /**
     * Held by reference, not copied. A caller that changes this list must also call the matching
     * notify methods, or positions passed to onBindViewHolder and the value of getItemCount drift
     * from what RecyclerView believes is shown.
     */
    private final ArrayList<MessagingObject> objList;
    private final KeyKeeper keyKeeper;
    /**
     * The one receiver for every click and text event. Handlers tell events apart by the item's
     * runtime class and by the callback code set just before the call.
     */
    private final AdapterCallback adapterCallback;

    /**
     * The activity must implement AdapterCallback. The cast happens here, so a host that doesn't
     * implement it fails with ClassCastException when the adapter is built, not later on the first
     * click.
     */
    public DiscussionBoardAdapter(Activity activity, ArrayList<MessagingObject> objList) {
        this.activity = activity;
        this.objList = objList;
        this.keyKeeper = KeyKeeper.getInstance(activity);
        this.adapterCallback = (AdapterCallback) activity;
    }

    /**
     * Callbacks go to the fragment, which must implement AdapterCallback, while the activity is
     * still used for image loading, resources and focus. Passing a null fragment leaves
     * adapterCallback null, and the first click would then throw.
     */
    public DiscussionBoardAdapter(Activity activity, ArrayList<MessagingObject> objList, Fragment fragment) {
        this.activity = activity;
        this.objList = objList;
        this.keyKeeper = KeyKeeper.getInstance(activity);
        this.adapterCallback = (AdapterCallback) fragment;
    }

    /**
     * Returns the item's own id, so the model class decides its layout. A null entry yields -1,
     * which matches no case: it gets the generic placeholder view in onCreateViewHolder, and
     * nothing is bound to it.
     */
    @Override
    public int getItemViewType(int position) {
        if (objList.get(position) != null) {
            return objList.get(position).getObjectId();
        }
        return -1;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        // Inflating from the parent's context makes the rows pick up the RecyclerView's theme.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {

            // Every case inflates with attachToRoot false, because RecyclerView attaches the
            // returned view itself. Attaching it here as well would throw when the view is added a
            // second time.
            case 113:
                View v1 = inflater.inflate(R.layout.view_date_divider, parent, false);
                holder = new DividerDateViewHolder(v1);
                break;
            case 115:
                View listTitleView = inflater.inflate(R.layout.view_list_title, parent, false);
                holder = new ListTitleViewHolder(listTitleView);
                break;
            case 116:
                View listView = inflater.inflate(R.layout.view_list_divider, parent, false);
                holder = new ListDividerViewHolder(listView);
                break;
            case 114:
                View discussionBoardView = inflater.inflate(R.layout.view_discussion_board, parent, false);
                holder = new DiscussionBoardViewHolder(discussionBoardView);
                break;
            case 124:
                View discussionBoardDetailView = inflater.inflate(R.layout.view_discussion_board_detail, parent, false);
                holder = new DiscussionBoardDetailViewHolder(discussionBoardDetailView);
                break;
            case 125:
                View discussionBoardParticipantView = inflater.inflate(R.layout.view_discussion_board_participant, parent, false);
                holder = new DiscussionBoardParticipantViewHolder(discussionBoardParticipantView);
                break;
            case 117:
                View discussionBoardMenuView = inflater.inflate(R.layout.view_discussion_board_menu, parent, false);
                holder = new DiscussionBoardMenuViewHolder(discussionBoardMenuView);
                break;
            case 121:
                View searchBarView = inflater.inflate(R.layout.view_search_bar, parent, false);
                holder = new SearchBarViewHolder(searchBarView);
                break;
            case 137:
                View discussionBoardParticipantCountView = inflater.inflate(R.layout.view_discussion_board_participant_count, parent, false);
                holder = new DiscussionBoardParticipantCountViewHolder(discussionBoardParticipantCountView);
                break;
            // room messages: 110 sent by the user, 111 received
            case 110:
            // Both bubble types share DefaultViewHolder and differ only in layout. Binding looks
            // up views by id through itemView, so the sent and received layouts must declare the
            // same view ids.
            case 111:
                holder = new DefaultViewHolder(inflater.inflate(viewType == 110 ? R.layout.view_message_bubble_sent : R.layout.view_message_bubble_received, parent, false));
                break;
            // Unknown codes, including the -1 given to null items, get a generic view plus an
            // error log instead of a crash. The bind switch's default does nothing, so such rows
            // stay blank.
            default:
                View default_view = inflater.inflate(R.layout.view_holder, parent, false);
                holder = new DefaultViewHolder(default_view);
                Log.e(TAG, "Missing Logic in " + this.getClass().getSimpleName() + " " + viewType);

                break;
        }

        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Recomputed from the same list entry that onCreateViewHolder saw, so the casts below
        // match the holder class created for this code.
        int viewType = getItemViewType(position);
        Object obj = objList.get(position);

        // The field is final and set in both constructors, so this only returns early when a null
        // activity was passed in. In that case every row stays unbound.
        if (activity == null) {
            return;
        }

        //Build each screen
        switch (viewType) {

            case 110:
            case 111: {
                // Bubbles bind through findViewById rather than a typed holder, because
                // DefaultViewHolder exposes no fields.
                final Message message = (Message) obj;
                TextView textViewMessage = holder.itemView.findViewById(R.id.textView_message);
                textViewMessage.setText(message.getMessage());
                // An empty or null text hides the text view, so a message that carries only a
                // photo shows no empty text area.
                textViewMessage.setVisibility(TextUtils.isEmpty(message.getMessage()) ? View.GONE : View.VISIBLE);
                TextView textViewSenderAndTime = holder.itemView.findViewById(R.id.textView_sender_and_time);
                // A sent bubble shows only the time. A received bubble prefixes the sender, so a
                // received item renders as "sender ● time" with a filled circle between the two
                // parts.
                textViewSenderAndTime.setText(viewType == 110 ? message.getDisplayTime() : message.getSenderName() + " \u25CF " + message.getDisplayTime());
                ImageView imageViewMessage = holder.itemView.findViewById(R.id.imageView_message);
                // Visibility is reset on every bind because views are recycled. Glide is only
                // started when a URL exists, so a bubble without a photo never loads an image.
                imageViewMessage.setVisibility(TextUtils.isEmpty(message.getPhotoUrl()) ? View.GONE : View.VISIBLE);
                if (!TextUtils.isEmpty(message.getPhotoUrl())) {
                    Glide.with(activity).load(message.getPhotoUrl()).into(imageViewMessage);
                }
                // The photo and the author picture report different codes (131 and 130) on the
                // same Message object, so the receiver can tell which of the two was tapped.
                imageViewMessage.setOnClickListener(v -> {
                    message.setCallbackType(131);
                    adapterCallback.onMethodCallback(message);
                });
                ImageView imageViewAuthor = holder.itemView.findViewById(R.id.imageView_author_image);
                // The noface01 drawable shows while the profile picture loads, and centerCrop
                // fills the round or square frame without stretching.
                Glide.with(activity).load(message.getProfilePicUrl()).placeholder(R.drawable.noface01).centerCrop().into(imageViewAuthor);
                imageViewAuthor.setOnClickListener(v -> {
                    message.setCallbackType(130);
                    adapterCallback.onMethodCallback(message);
                });
                break;
            }

            case 121: {
                // The search field lives inside a recycled row, so its watcher and listeners must
                // be rebuilt on each bind without piling up.
                SearchBarViewHolder searchBarViewHolder = (SearchBarViewHolder) holder;
                SearchBar searchBar = (SearchBar) obj;

                final EditText editTextSearch = searchBarViewHolder.getEditTextSearch();
                TextView textViewCancel = searchBarViewHolder.getTextViewCancel();

                if (TextUtils.isEmpty(searchBar.getSearchString())) {
                    editTextSearch.setText(searchBar.getSearchString());
                }

                // The current watcher is kept in the EditText's tag. Removing it before adding a
                // new one means a recycled field never carries watchers from earlier binds, which
                // would otherwise send extra 122 callbacks with stale SearchBar objects.
                Object oldSearchWatcher = editTextSearch.getTag();
                if (oldSearchWatcher instanceof TextWatcher) {
                    editTextSearch.removeTextChangedListener((TextWatcher) oldSearchWatcher);
                }

                TextWatcher searchWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // Not used, but required for interface.
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Only changes made while this field holds focus are reported. Text set
                        // from code while the field is unfocused, such as the initial setText
                        // above, does not raise a search callback.
                        if (activity.getCurrentFocus() == editTextSearch) {

                            // search text changed
                            searchBar.setCallbackType(122);
                            // The model is updated with the full current text before the callback,
                            // so the receiver reads the new search string from the SearchBar
                            // itself.
                            searchBar.setSearchString(editTextSearch.getText().toString());
                            adapterCallback.onMethodCallback(searchBar);
                            // Focus is requested again after the callback, which may cause rows to
                            // be rebound, so that typing can continue in the field.
                            editTextSearch.requestFocus();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Not used, but required for interface
                    }
                };
                editTextSearch.addTextChangedListener(searchWatcher);
                editTextSearch.setTag(searchWatcher);


                // Cancel reports 123 first and only then clears the field. If the field has focus,
                // that clearing fires onTextChanged, and a 122 callback with an empty search
                // string follows the 123.
                textViewCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // search cancelled
                        searchBar.setCallbackType(123);
                        adapterCallback.onMethodCallback(searchBar);
                        editTextSearch.setText("");
                    }
                });


                // Each bind of the search row forces the soft keyboard on and focuses the field,
                // so the keyboard appears whenever this row is bound or rebound.
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                editTextSearch.requestFocus();

                break;


            }

            case 137: {
                DiscussionBoardParticipantCountViewHolder discussionBoardParticipantCountViewHolder = (DiscussionBoardParticipantCountViewHolder) holder;
                DiscussionBoardParticipantCount discussionBoardParticipantCount = (DiscussionBoardParticipantCount) obj;

                LinearLayout linearLayoutDiscussionBoardParticipantCount = discussionBoardParticipantCountViewHolder.getLinearLayoutDiscussionBoardParticipantCount();
                TextView textViewCount = discussionBoardParticipantCountViewHolder.getTextViewCount();

                // A positive count shows the row with the count in brackets; for example, a count
                // of 3 ends the label with "(3)". A count of zero or less hides both the container
                // and the text.
                if (discussionBoardParticipantCount.getCount() > 0) {
                    textViewCount.setText("Particiapants (" + discussionBoardParticipantCount.getCount() + ")");


                    linearLayoutDiscussionBoardParticipantCount.setVisibility(View.VISIBLE);
                    textViewCount.setVisibility(View.VISIBLE);
                } else {
                    linearLayoutDiscussionBoardParticipantCount.setVisibility(View.GONE);
                    textViewCount.setVisibility(View.GONE);
                }


                break;
            }

            case 117: {
                DiscussionBoardMenuViewHolder discussionBoardMenuViewHolder = (DiscussionBoardMenuViewHolder) holder;
                DiscussionBoardMenu discussionBoardMenu = (DiscussionBoardMenu) obj;

                TextView textViewMyGroupsButton = discussionBoardMenuViewHolder.getTextViewMyGroupsButton();
                TextView textViewAvailableGroupsButton = discussionBoardMenuViewHolder.getTextViewAvailableGroupsButton();
                TextView textViewSearch = discussionBoardMenuViewHolder.getTextViewSearch();


                // Highlight the currently selected menu entry
                if (discussionBoardMenu.getCallbackType() == 0) {
                    textViewMyGroupsButton.setTextColor(activity.getResources().getColor(R.color.blue));
                    textViewAvailableGroupsButton.setTextColor(activity.getResources().getColor(R.color.font_grey));
                    textViewSearch.setTextColor(activity.getResources().getColor(R.color.font_grey));
                } else if (discussionBoardMenu.getCallbackType() == 119) {
                    textViewMyGroupsButton.setTextColor(activity.getResources().getColor(R.color.blue));
                    textViewAvailableGroupsButton.setTextColor(activity.getResources().getColor(R.color.font_grey));
                    textViewSearch.setTextColor(activity.getResources().getColor(R.color.font_grey));
                } else if (discussionBoardMenu.getCallbackType() == 120) {
                    textViewSearch.setTextColor(activity.getResources().getColor(R.color.blue));
                    textViewMyGroupsButton.setTextColor(activity.getResources().getColor(R.color.font_grey));
                    textViewAvailableGroupsButton.setTextColor(activity.getResources().getColor(R.color.font_grey));
                } else if (discussionBoardMenu.getCallbackType() == 118) {
                    textViewMyGroupsButton.setTextColor(activity.getResources().getColor(R.color.font_grey));
                    textViewAvailableGroupsButton.setTextColor(activity.getResources().getColor(R.color.blue));
                    textViewSearch.setTextColor(activity.getResources().getColor(R.color.font_grey));
                }

                // Each tab stores its code in the menu object before the callback and recolours at
                // once. The highlight changes without a rebind, and a later rebind reads the
                // stored code and draws the same highlight.
                textViewMyGroupsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        discussionBoardMenu.setCallbackType(119);
                        adapterCallback.onMethodCallback(discussionBoardMenu);
                        textViewAvailableGroupsButton.setTextColor(activity.getResources().getColor(R.color.font_grey));
                        textViewMyGroupsButton.setTextColor(activity.getResources().getColor(R.color.blue));
                        textViewSearch.setTextColor(activity.getResources().getColor(R.color.font_grey));

                    }
                });

                textViewAvailableGroupsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        discussionBoardMenu.setCallbackType(118);
                        adapterCallback.onMethodCallback(discussionBoardMenu);
                        textViewMyGroupsButton.setTextColor(activity.getResources().getColor(R.color.font_grey));
                        textViewAvailableGroupsButton.setTextColor(activity.getResources().getColor(R.color.blue));
                        textViewSearch.setTextColor(activity.getResources().getColor(R.color.font_grey));
                    }
                });

                textViewSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        discussionBoardMenu.setCallbackType(120);
                        adapterCallback.onMethodCallback(discussionBoardMenu);
                        textViewSearch.setTextColor(activity.getResources().getColor(R.color.blue));
                        textViewMyGroupsButton.setTextColor(activity.getResources().getColor(R.color.font_grey));
                        textViewAvailableGroupsButton.setTextColor(activity.getResources().getColor(R.color.font_grey));
                    }
                });

                break;
            }

            case 125: {
                DiscussionBoardParticipantViewHolder discussionBoardParticipantViewHolder = (DiscussionBoardParticipantViewHolder) holder;
                // Participant rows hide the job and company lines when they are empty, so rows for
                // participants without that data take up less height.
                final DiscussionBoardParticipant dbParticipant = (DiscussionBoardParticipant) obj;

                RelativeLayout relativeLayoutParticipant = discussionBoardParticipantViewHolder.getRelativeLayoutParticipant();
                ImageView imageViewParticipantImage = discussionBoardParticipantViewHolder.getImageViewParticipantImage();
                TextView textViewParticipantName = discussionBoardParticipantViewHolder.getTextViewParticipantName();
                TextView textViewParticipantJob = discussionBoardParticipantViewHolder.getTextViewParticipantJob();
                TextView textViewParticipantCompany = discussionBoardParticipantViewHolder.getTextViewParticipantCompany();


                // The timer drawable shows while the participant image loads. centerCrop fills the
                // image view.
                Glide.with(activity).load(dbParticipant.getImageUrl()).placeholder(R.drawable.ic_action_image_timer_auto).centerCrop().into(imageViewParticipantImage);
                textViewParticipantName.setText(dbParticipant.getParticipantName());
                // Visibility is reset in both branches because recycled rows may have hidden this
                // view for an earlier participant.
                if (dbParticipant.getParticipantJobTitle() == null || dbParticipant.getParticipantJobTitle().isEmpty()) {
                    textViewParticipantJob.setVisibility(View.GONE);
                } else {
                    textViewParticipantJob.setVisibility(View.VISIBLE);
                    textViewParticipantJob.setText(dbParticipant.getParticipantJobTitle());
                }
                if (dbParticipant.getParticipantCompany() == null || dbParticipant.getParticipantCompany().isEmpty()) {
                    textViewParticipantCompany.setVisibility(View.GONE);
                } else {
                    textViewParticipantCompany.setVisibility(View.VISIBLE);
                    textViewParticipantCompany.setText(dbParticipant.getParticipantCompany());
                }


                // The participant goes to the callback without a new callback code, so the
                // receiver sees whatever code the object already carries and must identify this
                // event by its class.
                relativeLayoutParticipant.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        adapterCallback.onMethodCallback(dbParticipant);
                    }
                });

                break;
            }

            case 124: {
                // The detail panel for one board, with its image, description, membership button,
                // mute switch and moderator-only edit taps.
                final DiscussionBoard discussionBoardDetail = (DiscussionBoard) obj;

                DiscussionBoardDetailViewHolder discussionBoardDetailViewHolder = (DiscussionBoardDetailViewHolder) holder;

                TextView textViewName = discussionBoardDetailViewHolder.getTextViewName();
                final ImageView imageView = discussionBoardDetailViewHolder.getImageView();
                final TextView textViewDescription = discussionBoardDetailViewHolder.getTextViewDescription();
                RelativeLayout relativeLayoutMute = discussionBoardDetailViewHolder.getRelativeLayoutMute();
                RelativeLayout relativeLayoutLeaveButtion = discussionBoardDetailViewHolder.getRelativeLayoutLeaveButtion();
                final Switch switchMute = discussionBoardDetailViewHolder.getSwitchMute();
                RelativeLayout relativeLayoutButton = discussionBoardDetailViewHolder.getRelativeLayoutButton();
                View viewDivider = discussionBoardDetailViewHolder.getViewDivider();
                TextView textViewGroupMembership = discussionBoardDetailViewHolder.getTextViewGroupMembership();

                textViewName.setText(discussionBoardDetail.getName());

                RelativeLayout relativeLayoutModeratorAlert = discussionBoardDetailViewHolder.getRelativeLayoutModeratorAlert();

                // With no group image, the bundled placeholder gets the same centre crop and
                // rounded corners (a radius of 25 px in Glide's RoundedCorners), so both cases
                // look alike.
                if (TextUtils.isEmpty(discussionBoardDetail.getGroupImage())) {
                    Glide.with(activity)
                            .load(R.drawable.group_image_placeholder)
                            .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(25))).into(imageView);
                } else {
                    Glide.with(activity)
                            .load(discussionBoardDetail.getGroupImage())
                            .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(25))).into(imageView);
                }

                // The description comes first. When both times exist, a line separator plus the
                // leading "\n" leave a blank line before the two time lines; for example:
                // description, blank line, "Start time:  <hour>", "End time:  <hour>". If either
                // time is null, only the description is shown.
                final StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(discussionBoardDetail.getDescription());
                if (discussionBoardDetail.getStartTime() != null && discussionBoardDetail.getEndTime() != null) {
                    String newline = System.getProperty("line.separator");
                    stringBuilder.append(newline);
                    stringBuilder.append("\nStart time:  ").append(DisplayTime.hourOfDay(discussionBoardDetail.getStartTime().getTime()));
                    stringBuilder.append("\nEnd time:  ").append(DisplayTime.hourOfDay(discussionBoardDetail.getEndTime().getTime()));
                }

                textViewDescription.setText(stringBuilder);

                RelativeLayout relativeLayoutEnterButton = discussionBoardDetailViewHolder.getRelativeLayoutEnterButton();

                // Restricted boards hide both the join/leave button and the leave row, so
                // membership can't be changed from this panel.
                if (discussionBoardDetail.getType().equals("restricted")) {
                    relativeLayoutButton.setVisibility(View.GONE);
                    relativeLayoutLeaveButtion.setVisibility(View.GONE);
                } else {
                    relativeLayoutButton.setVisibility(View.VISIBLE);
                    relativeLayoutLeaveButtion.setVisibility(View.VISIBLE);
                }


                // Membership sets the button label, and only members see the enter button, the
                // divider and the mute row.
                if (discussionBoardDetail.isInGroup()) {
                    textViewGroupMembership.setText("Leave this group");
                    relativeLayoutEnterButton.setVisibility(View.VISIBLE);
                    viewDivider.setVisibility(View.VISIBLE);
                    relativeLayoutMute.setVisibility(View.VISIBLE);
                } else {
                    textViewGroupMembership.setText("Join this group");
                    relativeLayoutEnterButton.setVisibility(View.GONE);
                    viewDivider.setVisibility(View.GONE);
                    relativeLayoutMute.setVisibility(View.GONE);
                }

                // The alert row is shown or hidden on every bind, so recycled panels don't keep it
                // from a board where the user was a moderator.
                relativeLayoutModeratorAlert.setVisibility(discussionBoardDetail.isGroupModerator() ? View.VISIBLE : View.GONE);


                // Moderators can edit the image, name and description
                if (discussionBoardDetail.isGroupModerator()) {
                    // Only moderators get these taps: the image reports 134, the name 135 and the
                    // description 136, each on the same board object.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            discussionBoardDetail.setCallbackType(134);
                            adapterCallback.onMethodCallback(discussionBoardDetail);
                        }
                    });

                    textViewName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            discussionBoardDetail.setCallbackType(135);
                            adapterCallback.onMethodCallback(discussionBoardDetail);
                        }
                    });

                    textViewDescription.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            discussionBoardDetail.setCallbackType(136);
                            adapterCallback.onMethodCallback(discussionBoardDetail);
                        }
                    });
                }


                // The switch state is set before its listener is attached. The listener is an
                // OnClickListener, so setChecked doesn't trigger it and no mute callback fires
                // during binding.
                switchMute.setChecked(discussionBoardDetail.isGroupMuted());

                // A red thumb marks a muted group and a grey thumb an unmuted one, matching the
                // checked state set above.
                if (discussionBoardDetail.isGroupMuted()) {
                    switchMute.getThumbDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);

                } else {
                    switchMute.getThumbDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                }

                // The click reads the muted flag as it stands and sends 126 to mute or 127 to
                // unmute. The flag isn't changed here, so updating it is left to the callback's
                // receiver, and a repeated tap before that update sends the same code again.
                switchMute.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!discussionBoardDetail.isGroupMuted()) {
                            switchMute.getThumbDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
                            // mute
                            discussionBoardDetail.setCallbackType(126);

                        } else {
                            switchMute.getThumbDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                            // unmute
                            discussionBoardDetail.setCallbackType(127);
                        }
                        adapterCallback.onMethodCallback(discussionBoardDetail);
                    }
                });


                // A single button serves both actions. isInGroup is checked at click time to
                // choose leave (129) or join (128), matching the label chosen when the row was
                // bound.
                relativeLayoutButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (discussionBoardDetail.isInGroup()) {
                            // leave
                            discussionBoardDetail.setCallbackType(129);
                        } else {
                            // join
                            discussionBoardDetail.setCallbackType(128);
                        }
                        adapterCallback.onMethodCallback(discussionBoardDetail);
                    }
                });

                // Sends 132 to open the board. The button is only visible for members, as set in
                // the membership block above.
                relativeLayoutEnterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // enter
                        discussionBoardDetail.setCallbackType(132);

                        adapterCallback.onMethodCallback(discussionBoardDetail);
                    }
                });

                break;
            }


            case 114: {
                // The compact card for a board in a list, with an image, title, participant count
                // and one enter/join button.
                final DiscussionBoard discussionBoard = (DiscussionBoard) obj;

                DiscussionBoardViewHolder discussionBoardViewHolder = (DiscussionBoardViewHolder) holder;

                ImageView imageViewDiscussionBoard = discussionBoardViewHolder.getImageViewDiscussionBoard();
                TextView textViewGroupTitle = discussionBoardViewHolder.getTextViewGroupTitle();
                TextView textViewParticipantCount = discussionBoardViewHolder.getTextViewParticipantCount();
                TextView textViewMessageCount = discussionBoardViewHolder.getTextViewMessageCount();
                TextView textViewButton = discussionBoardViewHolder.getTextViewButton();
                RelativeLayout relativeLayoutEnterButton = discussionBoardViewHolder.getRelativeLayoutEnterButton();
                RelativeLayout relativeLayoutDiscussionBoard = discussionBoardViewHolder.getRelativeLayoutDiscussionBoard();


                // With no group image, the placeholder drawable is loaded. The
                // fitCenter/centerCrop chain applies to either source.
                if (TextUtils.isEmpty(discussionBoard.getGroupImage())) {
                    Glide.with(activity).load(R.drawable.group_image_placeholder).fitCenter().centerCrop().into(imageViewDiscussionBoard);
                } else {
                    Glide.with(activity).load(discussionBoard.getGroupImage()).fitCenter().centerCrop().into(imageViewDiscussionBoard);
                }


                textViewGroupTitle.setText(discussionBoard.getName());
                // The participant figure is the size of the board's member list, so it is only as
                // current as that list.
                textViewParticipantCount.setText("Participants: " + discussionBoard.getMembers().size());
                // The message count view is hidden on every bind.
                textViewMessageCount.setVisibility(View.GONE);


                // Tapping anywhere on the card sends 133 to open the details. The enter button
                // below handles its own taps separately.
                relativeLayoutDiscussionBoard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // open details
                        discussionBoard.setCallbackType(133);
                        adapterCallback.onMethodCallback(discussionBoard);
                    }
                });


                // Members see "Enter" and non-members of non-restricted boards see "Join".
                if (discussionBoard.isInGroup()) {
                    textViewButton.setText("Enter");
                } else if (!discussionBoard.getType().equals("restricted") && !discussionBoard.isInGroup())
                    textViewButton.setText("Join");

                // Taps go through DebouncedOnClickListener, constructed with 500, into
                // onDebouncedClick. Members send 132 to enter, non-members of open boards send 128
                // to join, and a non-member tapping a restricted board sends nothing.
                relativeLayoutEnterButton.setOnClickListener(new DebouncedOnClickListener(500) {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (discussionBoard.isInGroup()) {
                            // enter
                            discussionBoard.setCallbackType(132);
                            adapterCallback.onMethodCallback(discussionBoard);
                        } else {
                            if (!discussionBoard.getType().equals("restricted")) {
                                // join
                                discussionBoard.setCallbackType(128);
                                adapterCallback.onMethodCallback(discussionBoard);
                            }
                        }
                    }
                });


                break;
            }

            case 115: {
                ListTitle listTitle = (ListTitle) obj;
                ListTitleViewHolder listTitleViewHolder = (ListTitleViewHolder) holder;

                // Title rows only set their text and have no listeners.
                listTitleViewHolder.getTextViewListTitle().setText(listTitle.getText());

                break;
            }

            case 113:
                DividerDate dateDivider = (DividerDate) obj;
                DividerDateViewHolder dateDividerViewHolder = (DividerDateViewHolder) holder;

                // The divider's date is formatted by DisplayTime.dayOfTheMonth.
                dateDividerViewHolder.getTextViewDate().setText(DisplayTime.dayOfTheMonth(dateDivider.getDate()));

                break;
            // List dividers are static layouts with nothing to bind.
            case 116:

                break;
            default:

        }


    }

    /**
     * Reads the shared list's current size on every call. Changes to the list without a notify
     * call are picked up here but not in the positions RecyclerView has already laid out.
     */
    @Override
    public int getItemCount() {
        return objList.size();
    }


    /**
     * The single entry point for events from every row type. The argument is the row's own model
     * object, and most rows set its callback code just before the call.
     */
    public interface AdapterCallback {
        void onMethodCallback(MessagingObject obj);
    }

}
