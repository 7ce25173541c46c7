/*
 * Hosts an in-app web view that opens a page by one of three routes, chosen by which intent extras
 * are present: a plain URL (DATA), raw HTML (HTML), or a form POST to URL with POST_DATA as the
 * body. Static launchers build the intent for each route and start the activity from the
 * application context. Exhibitor chat launchers read the logged-in user's keys, build a
 * show-specific page address and a URL-encoded POST body, then go through the POST route. Web
 * camera and microphone requests are granted only for the opened page's host and scheme, after any
 * missing runtime permissions are requested.
 */
package com.jalralor.showcase.ui1.webbrowser;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import com.jalralor.showcase.R;
import com.jalralor.showcase.dbdownload.DbDownloadUtils;
import com.jalralor.showcase.obj.Attendee;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.utils.AttendeeFromUserKey;
import com.jalralor.showcase.utils.ColorUtilsKt;
import com.jalralor.showcase.utils.Domain;
import com.jalralor.showcase.utils.FeaturePermission;
import com.jalralor.showcase.utils.InternetHelper;
import com.jalralor.showcase.utils.StatusBarUtilsKt;
import com.jalralor.showcase.utils.ToolBarUtilsKt;
import com.google.android.material.button.MaterialButton;

import im.delight.android.webview.AdvancedWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class InAppWebBrowserActivity extends AppCompatActivity {

    /**
     * Intent extra keys; onCreate reads all of them, and onCreateOptionsMenu reads HTML and
     * POST_DATA again to decide whether the external-browser action is shown.
     */
    public static final String DATA = "DATA";
    public static final String HTML = "HTML";
    public static final String POST_DATA = "POST_DATA";
    public static final String URL = "URL";
    public static final String TITLE = "TITLE";
    /**
     * Extensions that openWithBrowser routes through an embedded document viewer instead of
     * loading directly.
     */
    private static final String EXTENSION_PDF = "pdf";
    private static final String EXTENSION_PPS = "pps";
    private static final String EXTENSION_PPT = "ppt";
    private AdvancedWebView webView;
    private String data;
    private String html;
    private String postData;
    private String url;
    private ProgressBar progressBar;
    private Theme theme;
    /**
     * Last address passed to openWithBrowser, stored before the connectivity check, so it is set
     * even when no activity is started.
     */
    private static String websiteURL;
    private Activity activity;

    /**
     * True only while a POST-route instance is resumed; cleared in onPause and read through
     * isActive.
     */
    private static boolean active;

    private ImageButton browserButton;

    private MenuItem openBrowserItem;

    /**
     * Web permission request held while the runtime permission dialog is open;
     * onRequestPermissionsResult grants it and clears it.
     */
    private PermissionRequest pendingPermissionRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_in_app_web_browser);
        // Status bar colour follows the theme's top colour, the same colour the menu action and
        // dialog use to pick light or dark contrast.
        StatusBarUtilsKt.setTransparentStatusBar(this,
                Theme.getInstance(this).getThemeColorTop());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Intent intent = getIntent();
        data = intent.getStringExtra(DATA);
        html = intent.getStringExtra(HTML);
        postData = intent.getStringExtra(POST_DATA);
        url = intent.getStringExtra(URL);
        Objects.requireNonNull(getSupportActionBar()).setTitle(intent.getStringExtra(TITLE));
        theme = Theme.getInstance(getApplicationContext());
        ToolBarUtilsKt.setToolBarBackground(toolbar, theme);
        ToolBarUtilsKt.displayUpButton(getSupportActionBar(), true, getApplicationContext(), theme);

        webView = findViewById(R.id.webView_activity_webView);
        progressBar = findViewById(R.id.progressBar_webView);


        // Wide viewport with overview mode fits pages to the screen width; JavaScript and DOM
        // storage are needed by the chat pages opened through the POST route.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setDomStorageEnabled(true);
        // The cache is cleared on every create, so each visit fetches fresh content.
        webView.clearCache(true);

        // The progress bar is shown from page start until page finish, including for pages reached
        // by following links.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.INVISIBLE);
            }
        });


        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onPermissionRequest(final PermissionRequest request) {

                // A request whose origin does not match the host and scheme of the opened page is
                // denied before any runtime permission is asked for.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        && !isOpenedOrigin(request.getOrigin())) {
                    request.deny();
                    return;
                }

                    // From Android M, camera and microphone need runtime grants; any that are
                    // missing are requested with code 111 and the web request is kept pending
                    // instead of answered now.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int cameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
                        int recordAudioPermission = checkSelfPermission(Manifest.permission.RECORD_AUDIO);
                        List<String> listPermissionsNeeded = new ArrayList<>();
                        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                            listPermissionsNeeded.add(Manifest.permission.CAMERA);
                        }
                        if (recordAudioPermission != PackageManager.PERMISSION_GRANTED) {
                            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
                        }
                        if (!listPermissionsNeeded.isEmpty()) {
                            pendingPermissionRequest = request;
                            requestPermissions(listPermissionsNeeded
                                            .toArray(new String[listPermissionsNeeded.size()]),
                                            111);
                            return;
                        }
                    }

                // Reached when both runtime permissions are already held or the device is below M;
                // every resource the page asked for is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    request.grant(request.getResources());

                }
            }
        });


        // The three loads are independent checks, not exclusive branches, so if several extras
        // were set the later load would replace the earlier one; each launcher sets only one
        // route.
        if(!TextUtils.isEmpty(data)){
            webView.loadUrl(data);
        }

        if(!TextUtils.isEmpty(html)){
            // Raw HTML gets a large default font and an empty base URL, so relative links in it
            // have no page to resolve against.
            webView.getSettings().setDefaultFontSize(45);
            webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
        }

        if(!TextUtils.isEmpty(postData) && !TextUtils.isEmpty(url)){
            // The body is sent as the string's bytes in the platform default charset; launchers
            // URL-encode the key values so the body is ASCII.
            webView.postUrl(url, postData.getBytes());
        }

    }

    /**
     * Compares host case-insensitively and scheme case-insensitively against the POST URL if set,
     * otherwise the DATA URL; a null origin, no opened address, or a host missing on either side
     * gives false.
     */
    private boolean isOpenedOrigin(Uri origin) {
        // Same host in different letter case still matches, but the same host reached over a
        // different scheme does not.
        String opened = !TextUtils.isEmpty(url) ? url : data;
        if (origin == null || TextUtils.isEmpty(opened)) {
            return false;
        }
        Uri openedUri = Uri.parse(opened);
        String host = origin.getHost();
        String scheme = origin.getScheme();
        return host != null && host.equalsIgnoreCase(openedUri.getHost())
                && scheme != null && scheme.equalsIgnoreCase(openedUri.getScheme());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The open-in-browser action reuses the menu item with id action_sync from the shared
        // menu.
        getMenuInflater().inflate(R.menu.bottom_nav_activity_bar_menu, menu);

        openBrowserItem = menu.findItem(R.id.action_sync);
        Intent intent = getIntent();
        String html = intent.getStringExtra(HTML);
        String postData = intent.getStringExtra(POST_DATA);


        if(openBrowserItem != null){
            // The action appears only for the plain-URL route, because the HTML and POST routes
            // have no address an external browser could reopen.
            if(TextUtils.isEmpty(html) && TextUtils.isEmpty(postData)){
                // A white icon layout is used on a dark toolbar colour and a black one on a light
                // colour, keeping the icon visible.
                if(ColorUtilsKt.isColorDark(Theme.getInstance(activity).getThemeColorTop())){
                    openBrowserItem.setActionView(R.layout.open_browser_white);
                }else{
                    openBrowserItem.setActionView(R.layout.open_browser_black);
                }
                openBrowserItem.getActionView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new WarningDialog(activity, getBaseContext()).build().show();
                    }
                });
            } else {
                openBrowserItem.setVisible(false);
            }
        }


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up button behaves like back, so it also walks web history first through
        // onKeyDown only when triggered by the key, not here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 111 matches the request made in onPermissionRequest; the null check ignores results
        // arriving with no pending web request.
        if (requestCode == 111 && pendingPermissionRequest != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                pendingPermissionRequest.grant(pendingPermissionRequest.getResources());
            }
            pendingPermissionRequest = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the web view's history before leaving the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        active = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();

        // Only the POST route marks the activity active, so isActive reports whether a chat page
        // is in front.
        if(!TextUtils.isEmpty(postData) && !TextUtils.isEmpty(url)){
            active = true;
        }

    }


    /**
     * Returns silently on an empty address and shows a toast when offline; otherwise the address
     * is prefixed with HTTPS through Domain and sent as the DATA extra.
     */
    public static void openWithBrowser(Activity activity, String title, String websiteURL) {


        if(TextUtils.isEmpty(websiteURL)){
            return;
        }
        InAppWebBrowserActivity.websiteURL = websiteURL;
        if(InternetHelper.isInternetAccessible(activity)) {
            Intent intent = new Intent(activity, InAppWebBrowserActivity.class);
            String newWebsiteURL = Domain.prefixHTTPS(websiteURL);
            // Example: a path ending docs/file.PPTX?x=1 yields extension PPTX, lowercased to pptx,
            // which contains ppt, so the address is wrapped in the viewer; pdf and pps must match
            // exactly.
            if (checkExtension(newWebsiteURL).toLowerCase().equals(EXTENSION_PDF)
                    || checkExtension(newWebsiteURL).toLowerCase().equals(EXTENSION_PPS)
                    || checkExtension(newWebsiteURL).toLowerCase().contains(EXTENSION_PPT)){
                newWebsiteURL = appendGoogleViewer(newWebsiteURL);
            }
            if(!TextUtils.isEmpty(title)){
                intent.putExtra(TITLE, title);
            }
            intent.putExtra(DATA, newWebsiteURL);
            // The activity is started from the application context, which is not an activity, so
            // the new-task flag is required.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.getApplicationContext().startActivity(intent);
        }else{
            Toast.makeText(activity,"Internet is required for this action ",
                    Toast.LENGTH_SHORT).show();
        }



    }

    public static void openWithBrowser(Activity activity, String websiteURL) {
        openWithBrowser(activity, null, websiteURL);
    }

    public static void openWithHtml(Activity activity, String html){
        openWithHtml(activity, null, html);
    }

    /**
     * Returns without starting anything when the HTML is empty; the title is optional and the
     * toolbar title stays empty without it.
     */
    public static void openWithHtml(Activity activity, String title, String html) {
        if(TextUtils.isEmpty(html)){
            return;
        }
        Intent intent = new Intent(activity, InAppWebBrowserActivity.class);
        if(!TextUtils.isEmpty(title)){
            intent.putExtra(TITLE, title);
        }
        intent.putExtra(HTML, html);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.getApplicationContext().startActivity(intent);
    }

    public static void openExhibitorChat(Activity activity){


        FeaturePermission featurePermission = new FeaturePermission(activity.getApplicationContext());
        KeyKeeper keyKeeper = KeyKeeper.getInstance(activity.getApplicationContext());
        String userKey = keyKeeper.getUserKey();
        // Logged-in users are checked as registered attendees first, then as booth staff; anyone
        // else gets a permission toast, and signed-out users a sign-in toast.
        if(keyKeeper.isUserLoggedIn()){
            if(!TextUtils.isEmpty(featurePermission.isRegisteredAttendee(userKey))){
                // Attendees open the chat mode page and post their attendee parent key; booth
                // staff open the secure page and post their own user key.
                String url = DbDownloadUtils.getPublicUrl(activity, keyKeeper.getShowKey())+"/estream.cfm?xtemplate&mode=chat";
                Attendee attendee = AttendeeFromUserKey.get(userKey, activity, true);
                String postData = null;
                try {
                    // If encoding fails postData stays null, so onCreate's empty check skips the
                    // POST and the page stays blank.
                    postData = "appkey="+ URLEncoder.encode(attendee.getParentKey(), "UTF-8")+"&appsecret=YOUR_APP_SECRET";
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                startInAppWebBrowserActivity(activity, url, postData);
            }else if(featurePermission.isBoothStaffMember()){
                String url = DbDownloadUtils.getPublicUrl(activity, keyKeeper.getShowKey())+"/estream.cfm?xtemplate&requested_page_secure_page=2";
                String postData = null;
                try {
                    postData = "appkey="+ URLEncoder.encode(userKey, "UTF-8")+"&appsecret=YOUR_APP_SECRET";
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                startInAppWebBrowserActivity(activity, url, postData);
            }else{
                Toast.makeText(activity, "You don't have permission to use this feature ", Toast.LENGTH_SHORT)
                        .show();
            }
        }else{
            Toast.makeText(activity, "You must sign in to use exhibitor chat", Toast.LENGTH_SHORT).show();

        }




    }

    /**
     *
     * @param messageType 1 opens the message page for the given id, 2 opens the chat page
     * @param exhibitorKey id of the recipient
     * @param appKey user key of the attendee sending the message
     */
    public static void exhibitorAndAttendeeDetailMessage(int messageType, Activity activity, String exhibitorKey, String appKey) {
        KeyKeeper keyKeeper = KeyKeeper.getInstance(activity);
        String url = "";
        // A messageType other than 1 or 2 leaves the URL empty, and onCreate then skips the POST
        // because it needs a non-empty URL.
        if(messageType == 1 ){
            url = DbDownloadUtils.getPublicUrl(activity, keyKeeper.getShowKey())+"/estream.cfm?appkey="+appKey+"&appsecret=YOUR_APP_SECRET&id="+exhibitorKey;
        } else if(messageType == 2 ){
            // The exhibitor key goes in the fragment, so it is not sent to the server but is
            // available to the page's script.
            url = DbDownloadUtils.getPublicUrl(activity, keyKeeper.getShowKey())+"/estream.cfm?xtemplate&mode=chat#"+exhibitorKey;
        }

        Attendee attendee = AttendeeFromUserKey.get(appKey, activity, true);
        String params = null;
        try {
            params = "appkey="+ URLEncoder.encode(attendee.getParentKey(), "UTF-8")+"&appsecret=YOUR_APP_SECRET";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }




        startInAppWebBrowserActivity(activity, url, params);
    }


    public static void appointmentExhibitorChat(Activity activity, String exhibitorKey, String appKey){
        KeyKeeper keyKeeper = KeyKeeper.getInstance(activity.getApplicationContext());
        // The user key and exhibitor key are put in the query string as given, while the POST body
        // carries the attendee's parent key URL-encoded.
        String url = DbDownloadUtils.getPublicUrl(activity, keyKeeper.getShowKey())+"/estream.cfm?xtemplate&mode=chat&id="+exhibitorKey+"&appsecret=YOUR_APP_SECRET&appkey="+appKey;
        Attendee attendee = AttendeeFromUserKey.get(appKey, activity, true);
        String postData = null;

        try {
            postData = "appkey="+ URLEncoder.encode(attendee.getParentKey(), "UTF-8")+"&appsecret=YOUR_APP_SECRET";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        startInAppWebBrowserActivity(activity, url, postData);

    }

    /**
     * The document address is appended unencoded, so any query string it carries becomes part of
     * the viewer's own query.
     */
    private static String appendGoogleViewer(String websiteURL){
        return "http://drive.google.com/viewerng/viewer?embedded=true&url="+websiteURL;
    }

    /**
     * Confirmation dialog for leaving to an external browser; build must be called before show or
     * dismiss, since dialog is only assigned there.
     */
    private static class WarningDialog {

        private AlertDialog.Builder builder;
        private AlertDialog dialog;

        public WarningDialog(final Activity activity, Context context) {
            builder = new AlertDialog.Builder(activity);
            View contactView = activity.getLayoutInflater().inflate(R.layout.dialog_open_browser, null);
            getBuilder().setView(contactView);


            MaterialButton noButton = contactView.findViewById(R.id.no_button);
            MaterialButton yesButton = contactView.findViewById(R.id.yes_button);

            // The background is wrapped and mutated before tinting so the tint stays on this
            // button and does not reach other views sharing the same drawable state.
            Drawable drawable = DrawableCompat.wrap(yesButton.getBackground());
            drawable.mutate();
            DrawableCompat.setTint(drawable, Theme.getInstance(context).getThemeColorTop());
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            if(ColorUtilsKt.isColorDark(Theme.getInstance(context).getThemeColorTop())){
                yesButton.setTextColor(Color.WHITE);
            }

            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reopens the DATA extra of the hosting activity's intent, which is the
                    // viewer-wrapped address when the original was a pdf, pps or ppt file.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getIntent().getStringExtra(DATA)));
                    dismiss();
                    activity.startActivity(browserIntent);
                }
            });

        }

        public AlertDialog.Builder getBuilder() {
            return builder;
        }

        public AlertDialog build() {
            dialog = builder.create();
            // Not cancelable, so the dialog closes only through the yes or no buttons.
            dialog.setCancelable(false);
            return dialog;
        }

        public void dismiss() {
            dialog.dismiss();
        }

    }

    private static String checkExtension(String websiteURL){
        // Drops everything after the first question mark or hash, then takes the text after the
        // last dot; an address with no dot returns the whole remaining string.
        String[] fileNameWithExt = websiteURL.split("[?#]")[0].split("\\.");
        String extension = fileNameWithExt[fileNameWithExt.length-1];

        return extension;
    }

    public static String getWebsiteURL() {
        return websiteURL;
    }

    private static void startInAppWebBrowserActivity(Activity activity, String url, String postData){
        Intent intent = new Intent(activity, InAppWebBrowserActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(POST_DATA, postData);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.getApplicationContext().startActivity(intent);
    }

    /**
     * Reflects the most recently resumed or paused instance, since the flag is static and shared
     * across all of them.
     */
    public static boolean isActive() {
        return active;
    }



}
