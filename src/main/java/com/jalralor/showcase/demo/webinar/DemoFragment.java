/*
 * Builds mock video, webinar and chat collections in onCreateView, stores them in one DemoData,
 * and hands each collection to one of three DemoListView rows; the webinar row also receives this
 * fragment. fireUpTheView shows a notification card once per fragment instance and starts a
 * one-second Timer that hides the card after fifteen ticks. Tapping the card opens the first
 * webinar's URL and hides the card. The demoData, fireUp and count fields are shared between view
 * creation, the card click and the timer, and onDestroy cancels the timer.
 */
package com.jalralor.showcase.demo.webinar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.parent.BottomNavLinkedFragment;
import com.jalralor.showcase.utils.AnimationUtils;
import com.jalralor.showcase.utils.LogUtilsKt;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class DemoFragment extends BottomNavLinkedFragment {

    /**
     * Set in onCreate, which runs before onCreateView. The list rows, the notification animations
     * and the timer's UI-thread posting all depend on it being non-null.
     */
    private Activity activity;
    private CardView demoNotificationCardView;
    private DemoListView demoListView1, demoListView2, demoListView3;
    private TextView demoMessageTextView;

    /**
     * Reassigned on every onCreateView. The card's click handler reads the first webinar from it,
     * so it must be set before displayNotificationMessage is tapped.
     */
    DemoData demoData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public void onDestroy() {
        // notificationTimer is only created by fireUpTheView, so it stays null if the card was
        // never fired. Cancelling stops pending ticks from posting hideNotificationMessage after
        // the fragment is destroyed.
        if (notificationTimer != null)
            notificationTimer.cancel();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        View view = inflater.inflate(R.layout.fragment_demo, container, false);

        demoNotificationCardView = (CardView) view.findViewById(R.id.demo_message_box);
        demoMessageTextView = (TextView) view.findViewById(R.id.demo_message_tv);
        demoListView1 = (DemoListView) view.findViewById(R.id.dlv1);
        demoListView2 = (DemoListView) view.findViewById(R.id.dlv2);
        demoListView3 = (DemoListView) view.findViewById(R.id.dlv3);

        // A fresh DemoData is built each time the view is created, so a recreated view gets new
        // random view counts and new timestamps.
        demoData = new DemoData();

        DemoData.VideoCollection videoCollection = createMockVideoCollection();
        DemoData.WebinarCollection webinarCollection = createMockWebinarCollection();
        DemoData.ChatCollection chatCollection = createMockChatCollection();

        demoData.setVideoCollection(videoCollection);
        demoData.setWebinarCollection(webinarCollection);
        demoData.setChatCollection(chatCollection);

        // Each row gets the matching setContentWith overload. Only the webinar row is also passed
        // this fragment, which its adapter receives.
        demoListView1.setContentWith(activity, demoData.getVideoCollection());
        demoListView2.setContentWith(activity, this, demoData.getWebinarCollection());
        demoListView3.setContentWith(activity, demoData.getChatCollection());

        // Serialises the whole DemoData to JSON with Gson and logs it under the tag "PRint". This
        // only writes to the log and does not affect the UI.
        LogUtilsKt.logLargeString("PRint", new Gson().toJson(demoData));
        return view;
    }

    /**
     * Builds one company, "EventCo", with a single chat that starts now and ends five minutes
     * later: 5 * 60000 = 300000 ms.
     */
    private DemoData.ChatCollection createMockChatCollection() {
        DemoData.ChatCollection chatCollection = new DemoData.ChatCollection();
        chatCollection.setSectionTitle("Exhibitor Chats");
        List<DemoData.ChatCollection.Company> companyList = new ArrayList<>();


        DemoData.ChatCollection.Company company = new DemoData.ChatCollection.Company();
        company.setName("EventCo");

        List<DemoData.ChatCollection.Company.Chat> chatList = new ArrayList<>();
        DemoData.ChatCollection.Company.Chat chat = new DemoData.ChatCollection.Company.Chat();
        chat.setStart(System.currentTimeMillis());
        // currentTimeMillis is read again here, so the end can sit a few milliseconds more than
        // 300000 ms after the start.
        chat.setEnd(System.currentTimeMillis() + (5 * 60000));
        chatList.add(chat);
        company.setChatList(chatList);

        companyList.add(company);
        chatCollection.setCompanyList(companyList);

        return chatCollection;
    }

    private DemoData.WebinarCollection createMockWebinarCollection() {
        DemoData.WebinarCollection webinarCollection = new DemoData.WebinarCollection();
        webinarCollection.setSectionTitle("Product Webinars");

        List<DemoData.WebinarCollection.Webinar> webinarList = new ArrayList<>();

        // nextInt(3501) returns 0 to 3500, and adding 1500 gives a view count from 1500 to 5000
        // inclusive; for example, a draw of 200 gives 1700.
        int topRandom = 3501;
        int bottomRandom = 1500;
        Random random = new Random();
        int viewCount = random.nextInt(topRandom) + bottomRandom;

        DemoData.WebinarCollection.Webinar webinar = new DemoData.WebinarCollection.Webinar();

        webinar.setCompanyName("EventCo");
        webinar.setVideoName("Exhibitor Webinar");
        webinar.setVideoDescription("One morning, when Gregor Samsa woke from troubled dreams, he found himself transformed in his bed into a horrible vermin. He lay on his armour-like back, and if he lifted his head a little he could see his brown belly, slightly domed and divided by arches into stiff sections. The bedding was hardly able to cover it and seemed ready to slide off any moment. His many legs, pitifully thin compared with the size of the rest of him, waved about helplessly as he looked. \"What's happened to me?\" he thought. It wasn't a dream. His room, a proper human\n");
        webinar.setVideoUrl("https://www.youtube.com/watch?v=EEIk7gwjgIM");
        webinar.setImageUrl("https://media.eventco-demo.example/vendor_showcase/showcase_demo/profile.cfm?profile_name=download&object_key=7A523FD91FC72D8D25F0B9240FBB7202F085A1F1CDAB3A05F8CE714FA6D97CD6A0B1D87352F7ED780111FDAB7EB522022250E4BEAD5ECEBF08B32D2A29BFC36824E6B9585D28173500EC86E58225A1C3C09E2ED9CA7AA46132B6FE5E26D31C6FF0358BA242ECFDF209A76FD3553A2F447406621FD8A623C2B406860C3362EE01&xtemplate");
        // The webinar starts 45 seconds after the data is built and ends 20 minutes (1,200,000 ms)
        // after it, so it begins shortly after the screen appears.
        webinar.setStartTime(System.currentTimeMillis() + 45000);
        webinar.setEndTime(System.currentTimeMillis() + (20 * 60000));
        webinar.setViewCounts(viewCount);
        webinarList.add(webinar);

        webinarCollection.setWebinarList(webinarList);
        return webinarCollection;
    }

    /**
     * Builds six videos with the same set of fields, added in the order they appear on screen in
     * the horizontal row.
     */
    private DemoData.VideoCollection createMockVideoCollection() {
        DemoData.VideoCollection videoCollection = new DemoData.VideoCollection();
        videoCollection.setSectionTitle("Product Videos");

        List<DemoData.VideoCollection.Video> videoList = new ArrayList<>();

        // each video gets its own random view count
        int topRandom = 342;
        // nextInt(342) returns 0 to 341, and adding 59 gives a count from 59 to 400 inclusive; for
        // example, a draw of 0 gives 59 and a draw of 341 gives 400.
        int bottomRandom = 59;
        // One Random is shared by all six videos, so each setViewCounts call takes the next value
        // from the same generator.
        Random random = new Random();

        DemoData.VideoCollection.Video conferenceAndSpeakerManagementVideo = new DemoData.VideoCollection.Video();

        conferenceAndSpeakerManagementVideo.setCompanyName("EventCo");
        conferenceAndSpeakerManagementVideo.setVideoName("Conference & Speaker Management");
        conferenceAndSpeakerManagementVideo.setVideoDescription("Prior to arriving on-site, EventCo's Session Management Module is the final online tool for event management.");
        conferenceAndSpeakerManagementVideo.setVideoUrl("https://www.youtube.com/watch?v=fWwcT0XgDwo");
        conferenceAndSpeakerManagementVideo.setImageUrl("https://media.eventco-demo.example/vendor_showcase/showcase_demo/profile.cfm?profile_name=download&object_key=7A523FD91FC72D8D25F0B9240FBB7202F085A1F1CDAB3A05F8CE714FA6D97CD6A0B1D87352F7ED780111FDAB7EB522022250E4BEAD5ECEBF08B32D2A29BFC36824E6B9585D28173500EC86E58225A1C39AE6A72490852C8B413D739B3294411E2D25D43D046E45DB8AF5AE7391B63D57&xtemplate");
        // Durations are stored as ready-to-show "m:ss" strings and are not parsed anywhere in this
        // class.
        conferenceAndSpeakerManagementVideo.setDuration("3:02");
        conferenceAndSpeakerManagementVideo.setViewCounts(random.nextInt(topRandom) + bottomRandom);
        videoList.add(conferenceAndSpeakerManagementVideo);

        DemoData.VideoCollection.Video callForAbstractVideo = new DemoData.VideoCollection.Video();

        callForAbstractVideo.setCompanyName("EventCo");
        callForAbstractVideo.setVideoName("Call for Abstract");
        callForAbstractVideo.setVideoDescription("EventCo's Abstract Tool is designed for collecting abstracts, poster, papers, presentations and applications.");
        callForAbstractVideo.setVideoUrl("https://www.youtube.com/watch?v=owabJvMzaEQ");
        callForAbstractVideo.setImageUrl("https://media.eventco-demo.example/vendor_showcase/showcase_demo/profile.cfm?profile_name=download&object_key=7A523FD91FC72D8D25F0B9240FBB7202F085A1F1CDAB3A05F8CE714FA6D97CD6A0B1D87352F7ED780111FDAB7EB522022250E4BEAD5ECEBF08B32D2A29BFC36824E6B9585D28173500EC86E58225A1C354DFDD5EA02A25402183BA8DBFBF7C8AAB8C07FBC9AB7A682D391F6513179B3FB2285A6AE9A0138BE609E8FF2557173F&xtemplate");
        callForAbstractVideo.setDuration("2:42");
        callForAbstractVideo.setViewCounts(random.nextInt(topRandom) + bottomRandom);
        videoList.add(callForAbstractVideo);

        DemoData.VideoCollection.Video mobileAppVideo = new DemoData.VideoCollection.Video();

        mobileAppVideo.setCompanyName("EventCo");
        mobileAppVideo.setVideoName("Mobile App!");
        mobileAppVideo.setVideoDescription("Create deeper participation with EventCo's newest customizable Mobile App. Attendees can use their favorite mobile device to navigate your carefully planned event.");
        mobileAppVideo.setVideoUrl("https://www.youtube.com/watch?v=ZLj5rm5f12k");
        mobileAppVideo.setImageUrl("https://media.eventco-demo.example/vendor_showcase/showcase_demo/profile.cfm?profile_name=download&object_key=7A523FD91FC72D8D25F0B9240FBB7202F085A1F1CDAB3A05F8CE714FA6D97CD6A0B1D87352F7ED780111FDAB7EB522022250E4BEAD5ECEBF08B32D2A29BFC36824E6B9585D28173500EC86E58225A1C356359C62ACDF835F160168AF4B386E2E11847616F5193E67EBF0496C90DAA79C&xtemplate");
        mobileAppVideo.setDuration("1:42");
        mobileAppVideo.setViewCounts(random.nextInt(topRandom) + bottomRandom);
        videoList.add(mobileAppVideo);

        DemoData.VideoCollection.Video registrationVideo = new DemoData.VideoCollection.Video();

        // The company name differs from the other entries, so the row shows more than one company
        // even though the video names mention EventCo.
        registrationVideo.setCompanyName("Shoe Chronicle");
        registrationVideo.setVideoName("EventCo's Onsite Registration");
        registrationVideo.setVideoDescription("Start your event off with a smooth registration for your attendees, backed by full functionality for your staff. The web-based EventCo platform delivers exactly what you need with these customizable options");
        registrationVideo.setVideoUrl("https://www.youtube.com/watch?v=1UAgbv6993k");
        registrationVideo.setImageUrl("https://media.eventco-demo.example/vendor_showcase/showcase_demo/profile.cfm?profile_name=download&object_key=7A523FD91FC72D8D25F0B9240FBB7202F085A1F1CDAB3A05F8CE714FA6D97CD6A0B1D87352F7ED780111FDAB7EB522022250E4BEAD5ECEBF08B32D2A29BFC36824E6B9585D28173500EC86E58225A1C3D9C17433014B0BB9A6A8589741C61E548B15604BD839D8F083150DAE6011E9AA&xtemplate");
        registrationVideo.setDuration("0:42");
        registrationVideo.setViewCounts(random.nextInt(topRandom) + bottomRandom);
        videoList.add(registrationVideo);

        DemoData.VideoCollection.Video eRegistrationVideo = new DemoData.VideoCollection.Video();

        eRegistrationVideo.setCompanyName("ABC + Company");
        eRegistrationVideo.setVideoName("EventCo's eReg Product!");
        eRegistrationVideo.setVideoDescription("You can use EventCo products and services for registration alone, or add on modules for other phases of your event. Either way, you reap the benefits of smart tools developed by an agile, experienced company.");
        eRegistrationVideo.setVideoUrl("https://www.youtube.com/watch?v=sf5eSRlWoCI");
        eRegistrationVideo.setImageUrl("https://media.eventco-demo.example/vendor_showcase/showcase_demo/profile.cfm?profile_name=download&object_key=7A523FD91FC72D8D25F0B9240FBB7202F085A1F1CDAB3A05F8CE714FA6D97CD6A0B1D87352F7ED780111FDAB7EB522022250E4BEAD5ECEBF08B32D2A29BFC36824E6B9585D28173500EC86E58225A1C3FDE9FCE6D2D8D7E1B2BD92146D0F8924BCF88FF2CE0C34CB278CEAA36D1C632F&xtemplate");
        eRegistrationVideo.setDuration("1:02");
        eRegistrationVideo.setViewCounts(random.nextInt(topRandom) + bottomRandom);
        videoList.add(eRegistrationVideo);

        DemoData.VideoCollection.Video exhibitSalesFloorPlanVideo = new DemoData.VideoCollection.Video();

        exhibitSalesFloorPlanVideo.setCompanyName("ABC + Company");
        exhibitSalesFloorPlanVideo.setVideoName("EventCo's Exhibit Sales/Floor Plan Module");
        exhibitSalesFloorPlanVideo.setVideoDescription("The EventCo Exhibit Sales/Floor Plan Module gives you an easy to use web-based management system.");
        exhibitSalesFloorPlanVideo.setVideoUrl("https://www.youtube.com/watch?v=HI7mTIxNotQ");
        exhibitSalesFloorPlanVideo.setImageUrl("https://media.eventco-demo.example/vendor_showcase/showcase_demo/profile.cfm?profile_name=download&object_key=7A523FD91FC72D8D25F0B9240FBB7202F085A1F1CDAB3A05F8CE714FA6D97CD6A0B1D87352F7ED780111FDAB7EB522022250E4BEAD5ECEBF08B32D2A29BFC36824E6B9585D28173500EC86E58225A1C3743D41F21DD732361FE434679FC329658004D3E330AA39F00B09CC68967823D9&xtemplate");
        exhibitSalesFloorPlanVideo.setDuration("3:25");
        exhibitSalesFloorPlanVideo.setViewCounts(random.nextInt(topRandom) + bottomRandom);
        videoList.add(exhibitSalesFloorPlanVideo);

        // The list order set here is the order the adapter binds the items.
        videoCollection.setVideoList(videoList);
        return videoCollection;
    }

    /**
     * A null or empty message leaves whatever text the TextView already holds. The card is then
     * made visible, animated in from the top, and given a click listener.
     */
    public void displayNotificationMessage(String message) {
        if (!TextUtils.isEmpty(message))
            demoMessageTextView.setText(message);
        demoNotificationCardView.setVisibility(View.VISIBLE);
        AnimationUtils.enterFromTop(demoNotificationCardView, activity.getApplicationContext());
        demoNotificationCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Always opens the first webinar's URL. This relies on demoData being set and the
                // webinar list being non-empty; the mock list holds exactly one webinar.
                playVideo(activity, demoData.getWebinarCollection().getWebinarList().get(0).getVideoUrl());
                hideNotificationMessage();
            }
        });
    }

    /**
     * Starts the fade-out, hides the card, and clears the listener so a stale handler is not left
     * attached to the hidden card.
     */
    public void hideNotificationMessage() {
        AnimationUtils.exitFadeOut(demoNotificationCardView, activity.getApplicationContext());
        demoNotificationCardView.setVisibility(View.GONE);
        demoNotificationCardView.setOnClickListener(null);
    }

    /**
     * fireUp is set to true and never reset in this class, so the card and its timer start at most
     * once per fragment instance. count holds the number of timer ticks handled on the UI thread.
     */
    boolean fireUp = false;
    int count = 0;
    /**
     * Kept in a field so onDestroy can cancel it.
     */
    private Timer notificationTimer;
    public void fireUpTheView() {
        if (!fireUp) {
            fireUp = true;
            // Reset before scheduling so the fifteen-tick limit is counted from this call.
            count = 0;
            displayNotificationMessage("Mike Something Something from eSomething is giving a speech Live at somewhere somewhere about something something\n\n click here to watch");

            // ticks once a second; the message is hidden after 15 seconds
            final Timer t = notificationTimer = new Timer();
            // The initial delay is 0 and the period is 1000 ms, so ticks arrive at about 0, 1,
            // ..., 14 seconds and count reaches 15 on the tick at about 14 seconds.
            t.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Timer callbacks run on the Timer's own background thread. Posting to the UI
                    // thread keeps both the count updates and the view changes on the main thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            count ++;
                            if (count == 15) {
                                hideNotificationMessage();
                                // count passes 15 only once, so without this cancel the timer
                                // would keep ticking every second with nothing left to do.
                                t.cancel();
                            }
                        }
                    });
                }
            }, 0, 1000);
        }
    }

    /**
     * Starts an implicit ACTION_VIEW intent for the URL, letting any app that handles its scheme
     * open it. If no installed app can handle it, startActivity throws ActivityNotFoundException.
     */
    public static void playVideo(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

}
