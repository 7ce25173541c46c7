/*
 * Shows the signed-in attendee's chats, grouped into tabs by chat type and read from the local
 * user database. The activity adds one PrivateConversationsListFragment. That fragment builds a
 * tab for each chat type found in the database, then loads the chats of the tab at currentTabIndex
 * into a ChatAdapter. The tabs are rebuilt after a successful messaging sync. The current tab's
 * chats are reloaded on resume, on tab selection, and on each CHAT_LIST_FRAGMENT_RECEIVER
 * broadcast that arrives while the fragment is resumed. A floating button opens a menu for
 * starting a private or group chat, and a static flag exposes whether the list is in the
 * foreground.
 */
package com.jalralor.showcase.messaging;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.messaging.obj.ChatObject;
import com.jalralor.showcase.obj.HomeItem;
import com.jalralor.showcase.overscroll.OverScrollDecoratorHelper;
import com.jalralor.showcase.parent.DetailActivity;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.persistent.User;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.utils.FeaturePermission;
import com.jalralor.showcase.utils.ToolBarUtilsKt;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * This Activity display a list of private conversations for the current Attendee. From here
 * the Attendee can select a conversation and see a list view of all sent and received messages with another participant.
 * From this list the Attendee can select other attendees and begin a private conversation.
 */

public class ChatListActivity extends DetailActivity {

    /**
     * Shown in the message view when the selected tab has no chats; the same view also carries the
     * login and no-access texts.
     */
    private static final String NO_CONVERSATIONS_YET = "No conversations yet...";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PrivateConversationsListFragment fragment = new PrivateConversationsListFragment();
        // A new fragment is built each time but added only on first creation. After a
        // configuration change the fragment manager restores the earlier one, so adding again
        // would stack a second list in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow acts like the back key; the item still goes on to the superclass, whose
        // result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Display the list of private conversations.
     * <p>
     * Either select a conversation or press the FAB to add another.
     */
    public static class PrivateConversationsListFragment extends Fragment {

        /**
         * Broadcast action the fragment listens for while resumed; any broadcast with this action
         * reloads the chats of the current tab.
         */
        public static final String CHAT_LIST_FRAGMENT_RECEIVER = "CHAT_LIST_FRAGMENT_RECEIVER";

        private RecyclerView recyclerView;
        private ChatAdapter chatAdapter;
        private Activity activity;
        private FloatingActionButton floatingActionButton;
        private TextView textViewLoggedInMessage;
        private KeyKeeper keyKeeper;
        private FeaturePermission featurePermission;

        private boolean attendeeListEnabled;
        private boolean shouldShowFAB;
        private TabLayout tabLayout;
        /**
         * Position of the tab whose chats are shown. It is kept across tab rebuilds, so after a
         * sync the same position is selected again if it still exists.
         */
        private int currentTabIndex = 0;
        /**
         * False while tabs are being rebuilt, so selection events fired by adding tabs do not
         * overwrite currentTabIndex.
         */
        private boolean changeTab = true;

        /**
         * Static, so one value is shared by every instance; it is true from onResume to onPause of
         * a logged-in user.
         */
        private static boolean fragmentActive;
        private final BroadcastReceiver chatUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                displayChatsAtSelectedTab();
            }
        };

        public PrivateConversationsListFragment() {
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // The host is kept for toolbar, database and navigation calls; onCreate falls back to
            // getActivity() if this did not set it.
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (activity == null)
                activity = getActivity();

            keyKeeper = KeyKeeper.getInstance(activity);
            featurePermission = new FeaturePermission(activity);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.activity_chat_list, container, false);

            // The fragment installs its own toolbar on the host, so the host must be a
            // DetailActivity. The cast fails otherwise, and requireNonNull throws if no action bar
            // results.
            Toolbar toolbar = view.findViewById(R.id.toolbar);
            ((DetailActivity) activity).setSupportActionBar(toolbar);


            Objects.requireNonNull(((DetailActivity) activity).getSupportActionBar()).setTitle("Messages");

            ToolBarUtilsKt.setToolBarForDetail(((DetailActivity) activity).getSupportActionBar        (),
                    activity,
                    Theme.getInstance(activity).getThemeColorTop());

            ToolBarUtilsKt.setToolBarBackground(toolbar,Theme.getInstance(activity));


            textViewLoggedInMessage = view.findViewById(R.id.textView_logged_in_message);
            recyclerView = view.findViewById(R.id.listView_my_groups);
            floatingActionButton = view.findViewById(R.id.private_conversations_fab);
            tabLayout = view.findViewById(R.id.private_chat_tab_layout);

            // Hidden by default; it reappears only for a logged-in user whose badge id is not "0"
            // while the attendee list item exists.
            floatingActionButton.hide();

            // 39 is the net code of the attendee list home item
            HomeItem attendeeListHomeItem = HomeItem.getHomeItemByNetCodeFromDb(activity.getApplicationContext(), 39);
            attendeeListEnabled = attendeeListHomeItem != null;

            // A badge id of "0" keeps both the tabs and the floating button hidden.
            shouldShowFAB = !keyKeeper.getUserBadgeID().equals("0");

            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

            chatAdapter = new ChatAdapter(getActivity());

            // Tabs are made visible only here; otherwise the message view is left showing.
            if (featurePermission.isLoggedIn() && shouldShowFAB) {
                textViewLoggedInMessage.setVisibility(View.GONE);
                tabLayout.setVisibility(View.VISIBLE);
                if (attendeeListEnabled) {
                    floatingActionButton.show();
                }
            }

            recyclerView.setAdapter(chatAdapter);

            return view;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            //If not logged in
            if (!featurePermission.isLoggedIn()) {
                // Without a login, none of the listeners, tabs or sync below are set up, so the
                // list stays empty.
                return;
            }

            // the FAB has no background drawable before its first measure: tint it instead
            floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(Theme.getInstance(activity.getApplicationContext()).getThemeColorTop()));

            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final PopupMenu menu = new PopupMenu(activity, v);
                    menu.getMenuInflater().inflate(R.menu.new_chat_menu, menu.getMenu());
                    menu.show();

                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            if (item.getItemId() == R.id.private_chat_menu_item) {
                                Intent intent = new Intent(activity, ConversationContactsActivity.class);
                                activity.startActivity(intent);
                                return true;
                            } else if (item.getItemId() == R.id.group_chat_menu_item) {
                                Intent intent = new Intent(activity, NewGroupChatActivity.class);
                                activity.startActivity(intent);
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                }
            });

            // The scroll listener is added only under the same conditions that show the button in
            // onCreateView, so scrolling never reveals a button meant to stay hidden.
            if (attendeeListEnabled && shouldShowFAB) {

                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                        // Scrolling toward later items (dy > 0) hides the button; scrolling back,
                        // or a zero delta, shows it.
                        if (dy > 0) {
                            floatingActionButton.hide();
                        } else {
                            floatingActionButton.show();
                        }

                    }
                });
            }

            displayTabLayoutWithChats();

            // Runs the messaging sync in the background, while the chats already stored are shown
            // at once by the call above.
            new MessagingAsyncTask(activity.getApplicationContext(),
                    100,
                    new MessagingAsyncTask.AsyncPre() {
                        @Override
                        public void processStart() {

                        }
                    },
                    new MessagingAsyncTask.AsyncPost() {
                        @Override
                        public void processFinish(Boolean isSuccess) {
                            // Tabs are rebuilt only after a successful sync and only while the
                            // host is still alive, since the callback can arrive after the user
                            // has left.
                            if (isSuccess && !activity.isDestroyed() && !activity.isFinishing()) {
                                displayTabLayoutWithChats();
                            }
                        }
                    }).execute();

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    // Ignored while displayTabLayoutWithChats adds tabs. TabLayout selects the
                    // first tab added to an empty layout, which would otherwise reset
                    // currentTabIndex to 0.
                    if(changeTab){
                        currentTabIndex = tab.getPosition();
                        displayChatsAtSelectedTab();
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }

        /**
         * Rebuilds the tabs from the chat types stored locally, in query order, then shows the
         * chats of the remembered tab position.
         */
        private void displayTabLayoutWithChats() {
            tabLayout.removeAllTabs();

            List<String> chatTypes = new ArrayList<>();

            String query = QueryLibrary.UserDb.with(activity.getApplicationContext()).findChatTypes();
            Cursor cursor = DatabaseHelper.getInstance(activity.getApplicationContext()).db.rawQuery(query, null);

            if(cursor != null) {
                if (cursor.getCount() > 0) {

                    if (cursor.moveToFirst()) {
                        do {
                            // Reads the "type" column of each row into chatTypes, in cursor order.
                            chatTypes.add(cursor.getString(cursor.getColumnIndex("type")));
                        }while (cursor.moveToNext());
                    }
                }
                cursor.close();
            }

            changeTab = false;
            // Only the five known type strings get a tab, and other types are skipped, so tab
            // positions count known types only. For types [private_chat, other, group_chat] the
            // tabs are Private Chat at 0 and Group Chat at 1.
            for (String chatType: chatTypes){
                switch (chatType){

                    case "session_group":
                        tabLayout.addTab(tabLayout.newTab().setText("Session Group") );
                        break;
                    case "discussion_group":
                        tabLayout.addTab(tabLayout.newTab().setText("Discussion Group") );
                        break;
                    case "private_chat":
                        tabLayout.addTab(tabLayout.newTab().setText("Private Chat") );
                        break;
                    case "group_chat":
                        tabLayout.addTab(tabLayout.newTab().setText("Group Chat") );
                        break;
                    case "exhibitor":
                        tabLayout.addTab(tabLayout.newTab().setText("Exhibitor Chat") );
                        break;
                }
            }
            changeTab = true;

            // If there are now fewer tabs than the remembered position, for example index 2 with
            // two tabs, nothing is reloaded and the adapter keeps its previous data.
            if(tabLayout != null && currentTabIndex < tabLayout.getTabCount()){
                displayChatsAtSelectedTab();
            }

        }

        /**
         * Maps the label of the tab at currentTabIndex back to its type string, so these labels
         * must match those set in displayTabLayoutWithChats. tab.select() keeps the highlighted
         * tab in step with currentTabIndex after a rebuild or broadcast.
         */
        private void displayChatsAtSelectedTab(){
            TabLayout.Tab tab = tabLayout.getTabAt(currentTabIndex);
            if(tab != null){
                if(tab.getText() != null) {
                    tab.select();
                    String tabName = tab.getText().toString();
                    switch (tabName){
                        case "Group Chat":
                            displayChats("group_chat");
                            break;
                        case "Session Group":
                            displayChats("session_group");
                            break;
                        case "Exhibitor Chat":
                            displayChats("exhibitor");
                            break;
                        case "Private Chat":
                            displayChats("private_chat");
                            break;
                        case "Discussion Group":
                            displayChats("discussion_group");
                            break;
                    }
                }
            }
        }


        private void displayChats(String type) {

            String query = QueryLibrary.UserDb.with(activity.getApplicationContext()).findChatsByType(type);

            // MessagingHelper turns the query result into ChatObjects, which replace the adapter's
            // whole list.
            final List<ChatObject> chats = MessagingHelper.getChatsFromDb(activity, query);

            setChatVisibility(chats);

            chatAdapter.updateData(chats);
        }

        /**
         * Set chat visibility for related chat.
         *
         * @param chats List of chats passed with given query
         */
        private void setChatVisibility(List<ChatObject> chats) {

            // An empty list shows the no-conversations text instead of a blank screen.
            if (chats.size() > 0) {
                textViewLoggedInMessage.setVisibility(View.GONE);
            } else {
                textViewLoggedInMessage.setVisibility(View.VISIBLE);
                textViewLoggedInMessage.setText(NO_CONVERSATIONS_YET);
            }
        }

        @Override
        public void onResume() {
            super.onResume();

            // Logged-out users get neither a reload nor the receiver. onPause checks the same
            // condition, so the unregister matches the register.
            if (!new User(getActivity()).isLoggedIn())
                return;

            // When the feature check fails, the tabs are hidden and the message view shows the
            // no-access text instead of chats.
            if (!featurePermission.check(false)) {
                tabLayout.setVisibility(View.GONE);
                textViewLoggedInMessage.setVisibility(View.VISIBLE);
                textViewLoggedInMessage.setText(R.string.no_feature_access);
            } else {
                displayChatsAtSelectedTab();
            }

            fragmentActive = true;
            // Registered on the host activity and removed in onPause, so broadcasts are handled
            // only while the fragment is resumed.
            activity.registerReceiver(chatUpdateReceiver, new IntentFilter(CHAT_LIST_FRAGMENT_RECEIVER));
        }

        @Override
        public void onPause() {
            super.onPause();

            if (!new User(getActivity()).isLoggedIn())
                return;

            fragmentActive = false;
            activity.unregisterReceiver(chatUpdateReceiver);
        }

        /**
         * Returns the shared flag, which is true only while a logged-in user has the list resumed.
         */
        public static boolean isActivityActive() {
            return fragmentActive;
        }
    }
}
