package com.jalralor.showcase.ui1.socialfeed;

import android.content.Context;
import android.net.Uri;

import com.jalralor.showcase.persistent.KeyKeeper;

public class SocialFeedsUrlBuilder {

    private static final String HTTPS = "https://";
    private static final String DOMAIN = "mobilesupport.example";
    private static final String SLASH = "/";
    private static final String MOBILE = "Mobile";
    private static final String AUTHENTICATION = "authentication";
    private static final String QUESTION_MARK = "?";
    private static final String EQUAL = "=";
    private static final String AND_MARK = "&";
    private static final String FEEDS = "feeds";
    private static final String CREATE = "create";
    private static final String REPORT = "REPORT";
    private static final String LIKE = "LIKE";
    private static final String FEATURE_SOCIAL = "social";
    private static final String VERSION_1 = "v1";

    private final StringBuilder webUrlBuilder;
    private final KeyKeeper keyKeeper;

    /**
     * Constructor. Initializes url builder object with basic details
     */
    public SocialFeedsUrlBuilder(Context context) {
        keyKeeper = KeyKeeper.getInstance(context);
        this.webUrlBuilder = new StringBuilder();
        this.webUrlBuilder.append(HTTPS).append(DOMAIN).append(SLASH).append(MOBILE);

    }

    /**
     * Authentication unit url string to be used
     */
    public SocialFeedsUrlBuilder authentication() {
        this.webUrlBuilder.append(SLASH).append(AUTHENTICATION);
        return this;
    }

    /**
     * All post path to be used in retrieving post url. pass a position to be used in appending string terminal variable 'position'.
     * pass -1 to ignore it
     */
    public SocialFeedsUrlBuilder getAllPostUrl(int lazy_loading_current_position) {

        // type=real_time is always sent, and position only when it is 0 or more. For example, 20
        // gives ?type=real_time&position=20.
        addVariable("type", "real_time");
        if (lazy_loading_current_position >= 0) {
            addVariable("position", String.valueOf(lazy_loading_current_position));
        }

        return this;
    }

    /**
     * Specific getPost string path to be used
     *
     * @param postId post of to be used in querying specified post
     * @return SocialFeedsUrlBuilder instance
     */
    public SocialFeedsUrlBuilder getSpecificPost(String postId) {
        addPath(postId);

        return this;
    }

    /**
     * Social feed features root unit url string to be used on every social feed current
     *
     * @return current instance of the url builder
     */
    public SocialFeedsUrlBuilder socialFeedsFeature() {
        this.webUrlBuilder.append(SLASH).append(VERSION_1);
        this.webUrlBuilder.append(SLASH).append(FEATURE_SOCIAL);
        // Client and show keys are read when this is called, so the show key must already be
        // stored in KeyKeeper.
        this.webUrlBuilder.append(SLASH).append(keyKeeper.getClientKey());
        this.webUrlBuilder.append(SLASH).append(keyKeeper.getShowKey());
        addPath(FEEDS);
        return this;
    }

    /**
     * Liking current post path to be used in like or unlike depending on the HTTP request method used
     */
    public SocialFeedsUrlBuilder likingPost(String postId, KeyKeeper keyKeeper) {
        addPath(postId);
        addPath(LIKE);
        // Names are URI-encoded because they may hold spaces or reserved characters. The badge id
        // is appended as it is.
        addVariable("first_name", Uri.encode(keyKeeper.getUserFirstName()));
        addVariable("last_name", Uri.encode(keyKeeper.getUserLastName()));
        addVariable("badge_id", keyKeeper.getUserBadgeID());

        return this;
    }

    /**
     * Reporting current post path to be used in reporting said current
     */
    public SocialFeedsUrlBuilder reportPost(String postId, KeyKeeper keyKeeper) {
        addPath(postId);
        addPath(REPORT);
        addVariable("first_name", Uri.encode(keyKeeper.getUserFirstName()));
        addVariable("last_name", Uri.encode(keyKeeper.getUserLastName()));
        addVariable("badge_id", keyKeeper.getUserBadgeID());

        return this;
    }

    /**
     * Create post path to be used in creating a new post
     *
     * @return current instance of the url builder
     */
    public SocialFeedsUrlBuilder createPost() {
        addPath(CREATE);

        return this;
    }

    /**
     * Adds path to current string url on the fly.
     *
     * @return the underlying string builder
     */
    private StringBuilder addPath(String pathUnit) {
        // Path units are appended without encoding.
        return this.webUrlBuilder.append(SLASH).append(pathUnit);
    }

    /**
     * Adds server terminal variable to url string on the fly
     *
     * @return the underlying string builder
     */
    private StringBuilder addVariable(String variableKey, String variableValue) {

        // The first variable gets '?' and every later one '&'. The check scans the whole URL so
        // far, so a '?' already present anywhere switches it to '&'.
        if (!this.webUrlBuilder.toString().contains(QUESTION_MARK)) {
            this.webUrlBuilder.append(QUESTION_MARK);
        } else {

            this.webUrlBuilder.append(AND_MARK);
        }

        return this.webUrlBuilder.append(variableKey).append(EQUAL).append(variableValue);
    }

    /**
     * Finalizes current url builder by passing to url string
     *
     * @return string built url
     */
    public String build() {
        return this.webUrlBuilder.toString();
    }
}
