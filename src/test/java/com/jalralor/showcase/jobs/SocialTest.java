/*
 * Drives the chat, discussion-group and social-feed screens end to end under Robolectric, starting
 * from the sample show's home screen and usually after signing in through the planner's sign-in
 * form. Each test taps its way through real activities with AppFlow, then checks two things: what
 * the screen shows and what reached the backend, either as rows in the ShowData SQL tables or as
 * Firestore documents under ROOMS. The private helpers find views by visible text and walk up
 * parents to the nearest clickable view or enclosing row. Most of them end by letting 200 ms pass,
 * so the app can react before the next step. Messages and posts get a System.nanoTime() suffix, so
 * a lookup can only match what the current test wrote.
 */
package com.jalralor.showcase.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalralor.showcase.AppFlow;
import com.jalralor.showcase.R;
import com.jalralor.showcase.feed.FeedAddPostActivity;
import com.jalralor.showcase.feed.FeedDetailActivity;
import com.jalralor.showcase.messaging.ChatListActivity;
import com.jalralor.showcase.messaging.MessagingImageDetailActivity;
import com.jalralor.showcase.messaging.NewGroupChatActivity;
import com.jalralor.showcase.messaging.discussionBoards.DiscussionBoardActivity;
import com.jalralor.showcase.messaging.privateMessages.ConversationActivity;
import com.jalralor.showcase.ui1.home.HomeActivity;
import com.jalralor.showcase.ui1.socialfeed.SocialFeedImageDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.ShowData;

/**
 * J33 chats, J34 discussion groups, J35 social feed: reached from the sample show's home menu ("Messages",
 * "Discussion Groups", "Social Feed"), signed in as the attendee Anna Baker where the screen needs it.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    /**
     * Firestore path prefix for discussion rooms. Callers append a room id, then "/messages" or
     * "/Members/<user id>", so the trailing slash is needed to form a valid document path.
     */
    private static final String ROOMS = "SHOW-DEMO-2027/Chat-Rooms/rooms/";

    /**
     * JUnit runs this after every test, including failed ones, so AppFlow's timer cleanup happens
     * however a test ends.
     */
    @After
    public void endTheProcess() {
        AppFlow.endAppTimers();
    }

    // ------------------------------------------------------------------ J33 chats

    @Test
    public void j33_messagesListsTheChatsAndAConversationSendsAMessage() throws Exception {
        HomeActivity home = signedInAsAnna();
        tapItem(home, "Messages");
        Activity chats = AppFlow.follow(home, 5000);
        assertTrue(chats instanceof ChatListActivity);
        // The screen dump is the failure message, so a failed run shows which texts were visible
        // instead of just "false".
        assertTrue(AppFlow.screen(chats).toString(), AppFlow.shows(chats, "Private Chat") && AppFlow.shows(chats, "Session Group"));

        tapChatWith(chats, "Carter");
        Activity conversation = AppFlow.follow(chats, 5000);
        assertTrue(conversation instanceof ConversationActivity);
        assertTrue(AppFlow.shows(conversation, "Hi Anna, are you going to the data workshop?"));
        // The nanoTime suffix makes the text unique, so neither the screen check nor storedMessage
        // can match a message left by an earlier run.
        String text = "Yes, see you there at " + System.nanoTime();
        ((EditText) conversation.findViewById(R.id.editText_message)).setText(text);
        AppFlow.tap(conversation, "Send");

        assertTrue(AppFlow.screen(conversation).toString(), AppFlow.shows(conversation, text));
        // Checks the backend copy as well as the screen, since a message could be shown locally
        // without being sent.
        JsonObject stored = storedMessage(text);
        assertNotNull("the server stored no message " + text, stored);
        // The sender is a nested JSON object, and its key_id must be the signed-in user's id.
        assertEquals("USER-ANNA", stored.getAsJsonObject("sender").get("key_id").getAsString());
    }

    @Test
    public void j33_messagesWithoutSignInAsksToLogIn() throws Exception {
        // Opens the show without signing in, so the chat list has no user to load conversations
        // for.
        HomeActivity home = AppFlow.openSampleShow();
        tapItem(home, "Messages");
        Activity chats = AppFlow.follow(home, 5000);
        assertTrue(AppFlow.shows(chats, "Please log in to see your conversations."));
        assertFalse(AppFlow.shows(chats, "Hi Anna, are you going to the data workshop?"));
        // The floating button that starts new chats must be hidden for a signed-out user.
        assertFalse(chats.findViewById(R.id.private_conversations_fab).isShown());
    }

    @Test
    public void j33_aNewPrivateChatStartsFromAnAttendeesMessageButton() throws Exception {
        HomeActivity home = signedInAsAnna();
        tapItem(home, "Messages");
        Activity chats = AppFlow.follow(home, 5000);
        // The floating button opens a popup menu rather than a screen, so tapMenuItem picks the
        // entry from the latest popup.
        chats.findViewById(R.id.private_conversations_fab).performClick();
        tapMenuItem("New private chat");
        Activity contacts = AppFlow.follow(chats, 5000);
        tapItem(contacts, "Emma Foster");
        Activity attendee = AppFlow.follow(contacts, 5000);
        // Message is the button in the attendee's grid cell. This step gets a 10000 ms budget,
        // double the others.
        tapButtonOf(attendee, "Message");
        Activity conversation = AppFlow.follow(attendee, 10000);

        assertTrue(conversation instanceof ConversationActivity);
        List<String> members = new ArrayList<>();
        // Scans every stored chat and keeps the participant lists of private chats that include
        // USER-EMMA.
        for (Map<String, Object> row : ShowData.get().query("select json from srv_chats")) {
            JsonObject chat = JsonParser.parseString((String) row.get("json")).getAsJsonObject();
            if ("private_chat".equals(chat.get("type").getAsString()) && chat.get("participants").toString().contains("USER-EMMA")) {
                members.add(chat.get("participants").toString());
            }
        }
        // Exactly one match proves the tap created one chat, not a duplicate, with both members in
        // this order, for example the single string ["USER-ANNA","USER-EMMA"].
        assertEquals(Arrays.asList("[\"USER-ANNA\",\"USER-EMMA\"]"), members);
        // the title is first, middle and last name joined by spaces: "Emma  Foster" (no middle name)
        assertTrue(AppFlow.screen(conversation).toString(), showsPart(conversation, "Foster"));
    }

    @Test
    public void j33_newGroupChatNeedsANameAndTwoPeople() throws Exception {
        HomeActivity home = signedInAsAnna();
        tapItem(home, "Messages");
        Activity chats = AppFlow.follow(home, 5000);
        chats.findViewById(R.id.private_conversations_fab).performClick();
        tapMenuItem("New group chat");
        Activity newChat = AppFlow.follow(chats, 5000);
        assertTrue(newChat instanceof NewGroupChatActivity);
        // Chat count before the two rejected attempts; the later assertion proves neither attempt
        // wrote a chat.
        int chatsBefore = ShowData.get().query("select 1 from srv_chats").size();

        // With the name still empty, the name check fires first. The second click has a name but
        // no people, so the participant check fires next.
        newChat.findViewById(R.id.create_new_chat_button).performClick();
        assertTrue(dialogTexts().toString(), dialogTexts().contains("You must pick a group name"));
        ((EditText) newChat.findViewById(R.id.chat_name_edit_text)).setText("Data workshop");
        newChat.findViewById(R.id.create_new_chat_button).performClick();
        assertTrue(dialogTexts().toString(), dialogTexts().contains("You must select at least two people to be a group chat"));
        assertEquals(chatsBefore, ShowData.get().query("select 1 from srv_chats").size());
        // the person signed in is in the chat already, not a pick
        newChat.findViewById(R.id.add_participants_button).performClick();
        Activity contacts = AppFlow.follow(newChat, 5000);
        // Picks the signed-in user's own contact row, which the screen must refuse once the result
        // comes back.
        tapItem(contacts, "Anna M Baker, MBA");
        // The contacts screen finished with a result, and this hands it to the new-chat screen as
        // the system would.
        returnResult(newChat, contacts);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("No need to add yourself to the chat. You're automatically added"));
    }

    @Test
    public void j33_aPictureSentInAConversationOpensFullScreen() throws Exception {
        HomeActivity home = signedInAsAnna();
        tapItem(home, "Messages");
        Activity chats = AppFlow.follow(home, 5000);
        tapChatWith(chats, "Carter");
        Activity conversation = AppFlow.follow(chats, 5000);

        // the gallery hands back a picture
        Uri picked = Uri.parse("content://media/external/images/media/4711");
        // A small real PNG, so the app can decode whatever it reads from the picked URI.
        byte[] png = pngBytes();
        // The shadow content resolver serves a fresh stream of these bytes for each open of the
        // picked URI.
        shadowOf(conversation.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png));
        conversation.findViewById(R.id.imageView_add_image_button).performClick();
        // The add-image button starts a chooser. Capturing that intent lets the test answer it as
        // the gallery would, with RESULT_OK and the picked URI.
        Intent chooser = shadowOf(conversation).getNextStartedActivity();
        shadowOf(conversation).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // The preview area showing the attached picture must be visible before sending.
        assertTrue(conversation.findViewById(R.id.relativeLayout_added_image).isShown());
        String text = "The floor plan " + System.nanoTime();
        ((EditText) conversation.findViewById(R.id.editText_message)).setText(text);
        AppFlow.tap(conversation, "Send");

        // rowOf also scrolls the conversation list until the new message is on screen, so it can
        // be tapped below.
        View row = rowOf(conversation, text);
        JsonObject stored = storedMessage(text);
        // A non-empty image field shows that the picture, not just the text, reached the backend.
        assertFalse("the server stored no picture", stored.get("image").getAsString().isEmpty());
        while (row.findViewById(R.id.imageView_message) == null) row = (View) row.getParent();
        row.findViewById(R.id.imageView_message).performClick();
        Activity viewer = AppFlow.follow(conversation, 5000);
        assertTrue(viewer instanceof MessagingImageDetailActivity);
        ImageView image = viewer.findViewById(R.id.imageView_message);
        // The image loads asynchronously, so the test polls up to 5000 ms for a drawable rather
        // than checking once.
        assertTrue("the picture does not show", AppFlow.waitFor(() -> image.getDrawable() != null, 5000));
    }

    // ------------------------------------------------------------------ J34 discussion groups

    @Test
    public void j34_enteringMyGroupPostsAMessageToTheRoom() throws Exception {
        HomeActivity home = signedInAsAnna();
        // The group list opens inside the home activity itself, so it is searched on home rather
        // than on a followed activity.
        tapItem(home, "Discussion Groups");
        assertTrue(AppFlow.screen(home).toString(), AppFlow.shows(home, "Event Tech Circle"));
        // Taps the Enter button beside this group's name, not the row itself.
        tapInRow(home, "Event Tech Circle", "Enter");
        Activity room = AppFlow.follow(home, 5000);
        assertTrue(room instanceof DiscussionBoardActivity);
        assertTrue(AppFlow.screen(room).toString(), AppFlow.shows(room, "Event Tech Circle"));

        String text = "Hello circle " + System.nanoTime();
        ((EditText) room.findViewById(R.id.editText_message)).setText(text);
        AppFlow.tap(room, "Send");

        // The message is read back from the room's Firestore messages collection by its exact
        // text.
        Map<String, Object> stored = roomMessage("ROOM-TECH", text);
        assertNotNull("no message " + text + " in the room", stored);
        // Room messages store the sender as a flat senderUserID field, unlike chat messages'
        // nested sender object.
        assertEquals("USER-ANNA", stored.get("senderUserID"));
        assertTrue(AppFlow.screen(room).toString(), AppFlow.shows(room, text));
    }

    @Test
    public void j34_aRoomPastItsEndTimeCannotBeWrittenIn() throws Exception {
        HomeActivity home = signedInAsAnna();
        tapItem(home, "Discussion Groups");
        // This room's end time has passed, so it opens read-only with an end notice.
        tapInRow(home, "Morning Coffee Chat", "Enter");
        Activity room = AppFlow.follow(home, 5000);
        assertTrue(AppFlow.screen(room).toString(), showsPart(room, "Discussion ended on "));
        // Both the input and the Send button must be gone, so no message can be written.
        assertFalse(room.findViewById(R.id.editText_message).isShown());
        assertFalse(AppFlow.shows(room, "Send"));
    }

    @Test
    public void j34_withoutSignInNoGroupsShow() throws Exception {
        HomeActivity home = AppFlow.openSampleShow();
        tapItem(home, "Discussion Groups");
        // Compares against the app's own string resource, so the check does not depend on the
        // text's wording.
        assertTrue(AppFlow.screen(home).toString(), AppFlow.shows(home, home.getString(R.string.please_login)));
        assertFalse(AppFlow.shows(home, "Event Tech Circle"));
    }

    @Test
    public void j34_joiningAGroupPutsItInMyGroupsAndLeavingTakesItOut() throws Exception {
        HomeActivity home = signedInAsAnna();
        tapItem(home, "Discussion Groups");
        AppFlow.tap(home, "Available Groups");
        assertTrue(AppFlow.screen(home).toString(), AppFlow.shows(home, "Hybrid Events Lounge"));
        // Groups the user already belongs to are listed under her groups, not among available
        // ones.
        assertFalse("a group of hers is not among the available ones", AppFlow.shows(home, "Event Tech Circle"));
        assertFalse("a closed group is not listed", AppFlow.shows(home, "Archived Group"));
        // partInRow returns the whole label, so the count before joining is checked exactly.
        assertEquals("Participants: 1", partInRow(home, "Hybrid Events Lounge", "Participants: "));

        tapInRow(home, "Hybrid Events Lounge", "Join");
        // After joining, the group's detail with its description is shown.
        assertTrue(AppFlow.screen(home).toString(), showsPart(home, "Where hybrid event people meet."));
        // Reads the membership document directly from Firestore, keyed by room id and user id.
        DocumentSnapshot member = FirebaseFirestore.getInstance().document(ROOMS + "ROOM-HYBRID/Members/USER-ANNA").get().getResult();
        assertTrue(member.exists());
        // 100001 is the signed-in attendee's badge id, the same one feed posts are checked
        // against.
        assertEquals("100001", member.get("badgeID"));
        assertEquals("Attendee", member.get("type"));
        // Going back and reopening the menu item reloads the group list, so the new membership and
        // count come from fresh data.
        home.onBackPressed();
        tapItem(home, "Discussion Groups");
        assertTrue(AppFlow.screen(home).toString(), AppFlow.shows(home, "Hybrid Events Lounge"));
        // The count rises from 1 to 2 with the new member.
        assertEquals("Participants: 2", partInRow(home, "Hybrid Events Lounge", "Participants: "));

        tapItem(home, "Hybrid Events Lounge");
        // Opening the group again shows its detail, where leaving flips the button back to
        // joining.
        AppFlow.tap(home, "Leave this group");
        assertTrue(AppFlow.shows(home, "Join this group"));
        home.onBackPressed();
        tapItem(home, "Discussion Groups");
        assertTrue(AppFlow.screen(home).toString(), AppFlow.shows(home, "Event Tech Circle"));
        // After leaving, the group must be absent from her list while her original group stays.
        assertFalse(AppFlow.screen(home).contains("Hybrid Events Lounge"));
    }

    // ------------------------------------------------------------------ J35 social feed

    @Test
    public void j35_aNewPostIsUploadedAndShowsInTheFeed() throws Exception {
        HomeActivity home = signedInAsAnna();
        tapItem(home, "Social Feed");
        assertTrue(AppFlow.screen(home).toString(), AppFlow.shows(home, "First stamp of the points game collected at DataWorks. Their dashboards are worth a look."));

        home.findViewById(R.id.cv_posting_function).performClick();
        Activity addPost = AppFlow.follow(home, 5000);
        assertTrue(addPost instanceof FeedAddPostActivity);
        String text = "Greetings from hall B " + System.nanoTime();
        ((EditText) addPost.findViewById(R.id.editText_message)).setText(text);
        AppFlow.tap(addPost, "Post");
        // Posting finishes the add-post activity; without that, no result would be handed back.
        assertTrue(addPost.isFinishing());
        // Delivering the result to home is what makes the feed show the new post.
        returnResult(home, addPost);

        assertTrue(AppFlow.screen(home).toString(), AppFlow.shows(home, text));
        // Exactly one row with this text shows the post was uploaded once, under the signed-in
        // badge.
        List<Map<String, Object>> rows = ShowData.get().query("select badge_id, first_name from srv_feed_post where message = ?", text);
        assertEquals(1, rows.size());
        assertEquals("100001", rows.get(0).get("badge_id"));
    }

    @Test
    public void j35_anEmptyPostIsNotSent() throws Exception {
        HomeActivity home = signedInAsAnna();
        tapItem(home, "Social Feed");
        home.findViewById(R.id.cv_posting_function).performClick();
        Activity addPost = AppFlow.follow(home, 5000);
        // Post count before the empty attempt; it must stay the same.
        int postsBefore = ShowData.get().query("select 1 from srv_feed_post").size();
        AppFlow.tap(addPost, "Post");
        assertEquals("Write something or add a picture", latestToast());
        // The add-post screen stays open, so the user can still write.
        assertFalse(addPost.isFinishing());
        assertEquals(postsBefore, ShowData.get().query("select 1 from srv_feed_post").size());
    }

    @Test
    public void j35_commentingOnAPostStoresTheComment() throws Exception {
        HomeActivity home = signedInAsAnna();
        tapItem(home, "Social Feed");
        String post = "Crowd-flow meetup at the Greenleaf booth (202) after lunch. Everyone welcome!";
        assertTrue(AppFlow.screen(home).toString(), AppFlow.shows(home, post));
        View row = rowOf(home, post);
        while (row.findViewById(R.id.linearLayout_comment_button) == null) row = (View) row.getParent();
        row.findViewById(R.id.linearLayout_comment_button).performClick();
        Activity detail = AppFlow.follow(home, 5000);
        assertTrue(detail instanceof FeedDetailActivity);
        assertNotNull(rowOf(detail, "Count me in."));

        // a like given meanwhile counts once the post reloads
        String likesOfPost = "select 1 from srv_feed_mark m join srv_feed_post p on p.id = m.post_id where p.message like 'Crowd-flow meetup%' and m.kind = 'LIKE'";
        // Adds a like from another badge directly in the backend. "insert or ignore" skips the
        // insert instead of failing if it conflicts with an existing row.
        ShowData.get().update("insert or ignore into srv_feed_mark (post_id, kind, badge_id)"
                + " select id, 'LIKE', '100010' from srv_feed_post where message like 'Crowd-flow meetup%'");
        // The expected count is taken after the insert, so it includes this like and any earlier
        // ones.
        int likes = ShowData.get().query(likesOfPost).size();

        String text = "Saving a seat " + System.nanoTime();
        // The comment field is found as the first visible EditText on the detail screen.
        EditText comment = firstEditText(detail.getWindow().getDecorView());
        comment.setText(text);
        AppFlow.tap(detail, "Reply");
        // One stored comment with this text and the signed-in badge proves the reply was sent.
        assertEquals(1, ShowData.get().query("select 1 from srv_feed_comment where comment = ? and badge_id = '100001'", text).size());
        // Moves the main looper's clock forward, so delayed work posted to it runs without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the screen reloads the post after 500 ms
        assertNotNull(rowOf(detail, text));
        // The label follows the app's plural rule: a count of 1 reads "1 like", and 3 reads "3
        // likes".
        assertTrue(AppFlow.screen(detail).toString(), AppFlow.shows(detail, likes + (likes > 1 ? " likes" : " like")));
    }

    @Test
    public void j35_aLikeInThePictureViewIsSentWhenItCloses() throws Exception {
        HomeActivity home = signedInAsAnna();
        tapItem(home, "Social Feed");
        View row = rowOf(home, "Crowd-flow meetup at the Greenleaf booth (202) after lunch. Everyone welcome!");
        while (row.findViewById(R.id.imageView_postImage) == null) row = (View) row.getParent();
        row.findViewById(R.id.imageView_postImage).performClick();
        Activity picture = AppFlow.follow(home, 5000);
        assertTrue(picture instanceof SocialFeedImageDetailActivity);
        assertTrue(AppFlow.screen(picture).toString(), AppFlow.shows(picture, "Chloe Davis"));

        // The like is only recorded in the picture view; the test expects it to be sent once the
        // view closes.
        picture.findViewById(R.id.linearLayout_like_button).performClick();
        picture.onBackPressed();
        assertTrue(picture.isFinishing());
        // Hands the closed picture view's result to home, which is where sending is expected to
        // happen.
        returnResult(home, picture);
        String likes = "select 1 from srv_feed_mark m join srv_feed_post p on p.id = m.post_id"
                + " where p.message like 'Crowd-flow meetup%' and m.kind = 'LIKE' and m.badge_id = '100001'";
        // Polls for up to 5000 ms, because the like reaches the backend asynchronously.
        assertTrue("the like was not sent", AppFlow.waitFor(() -> {
            try {
                return ShowData.get().query(likes).size() == 1;
            } catch (Exception e) {
                // The lambda cannot throw the checked exception from query, so it is wrapped in an
                // unchecked one.
                throw new IllegalStateException(e);
            }
        }, 5000));
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the sample show and signs in as Anna Baker through My Planner's sign-in screen. */
    private static HomeActivity signedInAsAnna() {
        HomeActivity home = AppFlow.openSampleShow();
        // the home menu's row (its last rows), not the bottom navigation's label of the same name
        RecyclerView menu = home.findViewById(R.id.rv_home);
        // The menu fills asynchronously, so the test waits for items before scrolling to the last
        // one, where the planner row is.
        AppFlow.waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getItemCount() > 0, 5000);
        menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
        tapItem(home, "My Planner");
        Activity planner = AppFlow.follow(home, 5000);
        ((EditText) planner.findViewById(R.id.email_field_et)).setText("anna.baker@northwind.example");
        ((EditText) planner.findViewById(R.id.password_field_et)).setText("anna2027");
        AppFlow.tap(planner, "Sign In");
        // Sign-in gets up to 20000 ms. The planner finishing is the signal that it succeeded, and
        // home is returned to continue from.
        assertTrue("sign-in did not finish: " + AppFlow.screen(planner), AppFlow.waitFor(planner::isFinishing, 20000));
        return home;
    }

    /** Taps the list row or navigation item showing this text (its nearest clickable view), scrolling lists to it. */
    private static void tapItem(Activity activity, String text) {
        // Finds the text, scrolling any visible list until it appears, and fails if it never
        // shows.
        View row = rowOf(activity, text);
        while (!row.isClickable() && row.getParent() instanceof View) row = (View) row.getParent();
        row.performClick();
        // The condition is never true, so this always spends the whole 200 ms and its result is
        // ignored. It only gives the app time to react.
        AppFlow.waitFor(() -> false, 200);
    }

    /** Taps the chat row whose title contains this name (titles join first, middle and last name). */
    private static void tapChatWith(Activity chats, String name) {
        // Chat titles join name parts with spaces that may double, so this matches by part instead
        // of by exact text.
        assertTrue(AppFlow.screen(chats).toString(), showsPart(chats, name));
        View row = findPart(chats.getWindow().getDecorView(), name);
        while (!row.isClickable() && row.getParent() instanceof View) row = (View) row.getParent();
        row.performClick();
        AppFlow.waitFor(() -> false, 200);
    }

    /** The text containing part in the list row that shows rowText. */
    private static String partInRow(Activity activity, String rowText, String part) {
        View row = AppFlow.findText(activity.getWindow().getDecorView(), rowText);
        View found = null;
        // Widens the search one ancestor at a time, so the first match comes from the nearest
        // enclosing row. With "Participants: ", this returns the full label, such as
        // "Participants: 2". It returns null if the root is reached without a match.
        while (found == null && row.getParent() instanceof View) {
            row = (View) row.getParent();
            found = findPart(row, part);
        }
        return found == null ? null : ((TextView) found).getText().toString();
    }

    private static View findPart(View view, String part) {
        // Hidden subtrees are skipped, so text in a collapsed or off-screen view never matches.
        if (!view.isShown()) return null;
        // Depth-first in child order; the first TextView whose text contains the part wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findPart(((ViewGroup) view).getChildAt(i), part);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the button of a grid cell labelled with this text (the nearest view around the label that listens to clicks). */
    private static void tapButtonOf(Activity activity, String label) {
        View cell = rowOf(activity, label);
        View button = null;
        // Climbs from the label until some ancestor's subtree has a shown view with click
        // listeners, then fails if none is found.
        while (button == null && cell.getParent() instanceof View) {
            cell = (View) cell.getParent();
            button = clickable(cell);
        }
        assertNotNull("no button for " + label, button);
        button.performClick();
        AppFlow.waitFor(() -> false, 200);
    }

    private static View clickable(View view) {
        // The view itself is tested before its children, so an ancestor with a listener is
        // returned ahead of buttons inside it.
        if (view.isShown() && view.hasOnClickListeners()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the button (its nearest clickable view) showing buttonText in the row that shows rowText. */
    private static void tapInRow(Activity activity, String rowText, String buttonText) {
        View row = rowOf(activity, rowText);
        View button = null;
        // Widens from the row's text until an ancestor also contains the button text, tying the
        // button to this row and not to a neighbour's.
        while (button == null && row.getParent() instanceof View) {
            row = (View) row.getParent();
            button = AppFlow.findText(row, buttonText);
        }
        if (button == null) throw new AssertionError("no \"" + buttonText + "\" beside \"" + rowText + "\"");
        while (!button.isClickable() && button.getParent() instanceof View) button = (View) button.getParent();
        button.performClick();
        AppFlow.waitFor(() -> false, 200);
    }

    /** The view showing this text, once a list scrolled to it. */
    private static View rowOf(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        // Waits up to 3000 ms for the text to appear without scrolling.
        AppFlow.waitFor(() -> AppFlow.findText(root, text) != null, 3000);
        List<RecyclerView> lists = new ArrayList<>();
        findLists(root, lists);
        for (RecyclerView list : lists) {
            // Scrolls each visible list one position at a time, stopping as soon as the text
            // appears or the list ends.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount() && AppFlow.findText(root, text) == null; i++) {
                list.scrollToPosition(i);
                AppFlow.waitFor(() -> false, 50);
            }
        }
        // Fails with a dump of the visible texts, so a missing row is easy to diagnose.
        if (!AppFlow.shows(activity, text)) throw new AssertionError("no \"" + text + "\": " + AppFlow.screen(activity));
        return AppFlow.findText(root, text);
    }

    /** Whether a visible text contains this part within a few seconds. */
    private static boolean showsPart(Activity activity, String part) {
        // Polls up to 5000 ms for any visible text containing the part; it returns false on
        // timeout instead of failing.
        return AppFlow.waitFor(() -> AppFlow.screen(activity).stream().anyMatch(t -> t.contains(part)), 5000);
    }

    /** Taps the item of the popup menu on screen that has this title. */
    private static void tapMenuItem(String title) {
        // A short pause first, so a popup opened by the previous click is registered.
        AppFlow.waitFor(() -> false, 100);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup menu", popup);
        ListView list = findListView(popup.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Popup menu items come from the list adapter as MenuItems. contentEquals compares a
            // String with the CharSequence title.
            if (title.contentEquals(((MenuItem) list.getAdapter().getItem(i)).getTitle())) {
                // Clicks by position through the list, which needs no item view and so passes
                // null.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                AppFlow.waitFor(() -> false, 200);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static ListView findListView(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findListView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void findLists(View view, List<RecyclerView> lists) {
        // Only the view's own visibility is checked, so a visible list inside an invisible parent
        // is never reached.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof RecyclerView) lists.add((RecyclerView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findLists(((ViewGroup) view).getChildAt(i), lists);
        }
    }

    private static EditText firstEditText(View view) {
        // Requires isShown, so an EditText hidden on the screen is passed over for the next one in
        // tree order.
        if (view instanceof EditText && view.isShown()) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Hands the finished activity's result to the activity that started it for a result, as the system does. */
    private static void returnResult(Activity from, Activity finished) {
        // Uses the result code and intent the finished activity recorded, so the receiver sees
        // what the app actually set.
        shadowOf(from).receiveResult(new Intent(from, finished.getClass()), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppFlow.waitFor(() -> false, 200);
    }

    private static String latestToast() {
        AppFlow.waitFor(() -> false, 200);
        // Reads the most recent toast after a short wait, or null if none was shown.
        return ShadowToast.getTextOfLatestToast();
    }

    private static List<String> dialogTexts() {
        AppFlow.waitFor(() -> false, 200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty list when no dialog exists or the latest one is closed, so contains()
        // fails cleanly instead of throwing.
        return dialog == null || !dialog.isShowing() ? new ArrayList<>() : AppFlow.visibleTexts(dialog.getWindow().getDecorView());
    }

    private static byte[] pngBytes() throws Exception {
        // A 40 by 30 RGB image with one red pixel at (5, 5), encoded as PNG, is enough for the app
        // to decode and upload.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        image.setRGB(5, 5, 0xff0000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The message with this text the server stand-in stored, or null. */
    private static JsonObject storedMessage(String text) throws Exception {
        // Stored chat messages are JSON strings in srv_messages, and the scan returns the first
        // that matches.
        for (Map<String, Object> row : ShowData.get().query("select json from srv_messages")) {
            JsonObject message = JsonParser.parseString((String) row.get("json")).getAsJsonObject();
            // The message field is stored URL-encoded, so it is decoded as UTF-8 before being
            // compared with the typed text.
            if (text.equals(URLDecoder.decode(message.get("message").getAsString(), StandardCharsets.UTF_8.name()))) return message;
        }
        return null;
    }

    /** The Firestore message of the room with this text, or null. */
    private static Map<String, Object> roomMessage(String roomId, String text) throws Exception {
        // Lists the room's messages collection and returns the first document whose message field
        // equals the text.
        for (QueryDocumentSnapshot message : FirebaseFirestore.getInstance().collection(ROOMS + roomId + "/messages").get().getResult()) {
            if (text.equals(message.get("message"))) return message.getData();
        }
        return null;
    }
}
