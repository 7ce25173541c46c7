/*
 * Singleton over shared preferences that holds the session's identity: the show, client, user and
 * default user keys, the user's profile fields, role data, an AWS token with its time stamp, and a
 * few flags. String getters return "" for an unset key. Login state compares the user key with the
 * default user key. getMasterKeyFromDb and getUserBadgeID go beyond preferences: they read the
 * attached show database, so they need the show db attached and the current show and user keys
 * set.
 */
package com.jalralor.showcase.persistent;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.jalralor.showcase.constant.Constant;
import com.jalralor.showcase.constant.Defines;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.ui1.exhibitor.renderengine.RenderEngineQuery;

/**
 * Keys of the current client, show, user and device, kept in the "GLOBAL" preferences.
 */
public class KeyKeeper {

    /**
     * Literal preference key names. Each value is stored in the shared file under exactly this
     * name, so renaming one loses the stored value.
     */
    private static final String SHOW_KEY = "SHOW_KEY";
    private static final String CLIENT_KEY = "CLIENT_KEY";
    private static final String USER_KEY = "USER_KEY";
    private static final String DEFAULT_USER_KEY = "DEFAULT_USER_KEY";
    private static final String APPLICATION_KEY = "APPLICATION_KEY";
    private static final String DEFAULT_APPS_KEY = "DEFAULT_APPS_KEY";
    private static final String SENDER_ID = "SENDER_ID";
    private static final String USER_FIRST_NAME = "USER_FIRST_NAME";
    private static final String USER_LAST_NAME = "USER_LAST_NAME";
    private static final String USER_EMAIL = "USER_EMAIL";
    private static final String USER_PASSWORD = "USER_PASSWORD";
    private static final String POWER_USER = "POWER_USER";
    private static final String ROLE_TITLE = "ROLE_TITLE";
    private static final String ROLE_TYPE = "ROLE_TYPE";
    private static final String PARENT_KEYS = "PARENT_KEYS";
    private static final String ACCESS_RIGHTS = "ACCESS_RIGHTS";
    private static final String INVDTL_KEYS = "INVDTL_KEYS";
    private static final String AWS_API_TOKEN = "AWS_API_TOKEN";
    private static final String AWS_API_TOKEN_TIME_STAMP = "AWS_API_TOKEN_TIME_STAMP";
    private static final String VEM_CONTRACTED = "VEM_CONTRACTED";
    private static final String GAMING_SCORE = "GAMING_SCORE";
    private static final String FLOOR_PLAN_DATE_TIME = "FLOOR_PLAN_DATE_TIME";

    private static KeyKeeper instance;

    private final Context context;
    private final SharedPreferences sharedPreferences;

    private KeyKeeper(Context context) {
        // getInstance passes the application context, so the singleton does not keep an Activity
        // alive.
        this.context = context;
        sharedPreferences = context.getSharedPreferences(Constant.GLOBAL, Context.MODE_PRIVATE);
    }

    public static synchronized KeyKeeper getInstance(Context context) {
        if (instance == null) {
            instance = new KeyKeeper(context.getApplicationContext());
        }
        return instance;
    }

    private String get(String key) {
        // A missing key gives "" instead of null, so callers can use equals or isEmpty without a
        // null check.
        return sharedPreferences.getString(key, "");
    }

    private void put(String key, String value) {
        // apply updates the in-memory value at once and persists it asynchronously.
        sharedPreferences.edit().putString(key, value).apply();
    }

    public String getShowKey() {
        return get(SHOW_KEY);
    }

    public void setShowKey(String showKey) {
        put(SHOW_KEY, showKey);
    }

    public String getClientKey() {
        return get(CLIENT_KEY);
    }

    public void setClientKey(String clientKey) {
        put(CLIENT_KEY, clientKey);
    }

    public String getUserKey() {
        return get(USER_KEY);
    }

    public void setUserKey(String userKey) {
        put(USER_KEY, userKey);
    }

    public String getDefaultUserKey() {
        return get(DEFAULT_USER_KEY);
    }

    public void setDefaultUserKey(String defaultUserKey) {
        put(DEFAULT_USER_KEY, defaultUserKey);
    }

    public String getApplicationKey() {
        return get(APPLICATION_KEY);
    }

    public void setApplicationKey(String applicationKey) {
        put(APPLICATION_KEY, applicationKey);
    }

    public void setDefaultAppsKey(String defaultAppsKey) {
        put(DEFAULT_APPS_KEY, defaultAppsKey);
    }

    // written by DeviceHelper, read by TextWebservices
    public String getDeviceID() {
        return get(Constant.DEVICE_ID);
    }

    // the app's push project unless one was kept
    public String getSenderId() {
        // Unlike the other string getters, an unset value falls back to Defines.PROJECT_ID rather
        // than "". This class has no setter for it.
        return sharedPreferences.getString(SENDER_ID, Defines.PROJECT_ID);
    }

    /**
     * The user is logged in once the login replaced the device's default (anonymous) user key.
     */
    public boolean isUserLoggedIn() {
        String userKey = getUserKey();
        // For example, user key "U9" with default "U1" is logged in. A user key equal to the
        // default, or "", is not.
        return !TextUtils.isEmpty(userKey) && !userKey.equals(getDefaultUserKey());
    }

    /**
     * Key of the user's registration record in the show db ("" when there is none).
     */
    public String getMasterKeyFromDb() {
        // When no user is logged in, this returns "" without touching the database.
        if (!isUserLoggedIn()) {
            return "";
        }
        return RenderEngineQuery.getRegistrationKey(context);
    }

    /**
     * Badge id (order_number) of the logged in user's registration in the show db, "" when there is none.
     */
    public String getUserBadgeID() {
        String badgeId = "";
        if (!isUserLoggedIn()) {
            return badgeId;
        }
        // Picks the most recently updated active row of type 605 or 657 for this show and user
        // that has an order number. Only the first row is read.
        String query = "select con_parent.order_number from SHOW_DB.con_parent " +
                "where con_parent.show_id = ? and con_parent.active = 1 and con_parent.type in (605,657) " +
                "and con_parent.parent_key = ? and con_parent.order_number is not null " +
                "order by con_parent.updated desc";
        Cursor cursor = null;
        try {
            // Bind arguments in the order of the placeholders: the show key, then the user key.
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(query, new String[]{getShowKey(), getUserKey()});
            if (cursor.moveToFirst()) {
                badgeId = cursor.getString(cursor.getColumnIndex("order_number"));
            }
        } catch (Exception e) {
            // Any failure, such as SHOW_DB not being attached, is printed and leaves badgeId as
            // "".
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The null guard means callers always get a String.
        return badgeId == null ? "" : badgeId;
    }

    public String getUserFirstName() {
        return get(USER_FIRST_NAME);
    }

    public void setUserFirstName(String firstName) {
        put(USER_FIRST_NAME, firstName);
    }

    public String getUserLastName() {
        return get(USER_LAST_NAME);
    }

    public void setUserLastName(String lastName) {
        put(USER_LAST_NAME, lastName);
    }

    public String getUserEmail() {
        return get(USER_EMAIL);
    }

    public void setUserEmail(String email) {
        put(USER_EMAIL, email);
    }

    public void setUserPassword(String password) {
        put(USER_PASSWORD, password);
    }

    public boolean isPowerUser() {
        // false when never set; the same default applies to isVemContracted.
        return sharedPreferences.getBoolean(POWER_USER, false);
    }

    public void setPowerUser(boolean powerUser) {
        sharedPreferences.edit().putBoolean(POWER_USER, powerUser).apply();
    }

    public String getRoleTitle() {
        return get(ROLE_TITLE);
    }

    public void setRoleTitle(String roleTitle) {
        put(ROLE_TITLE, roleTitle);
    }

    /**
     * Stored as an int; this class has no getter for it.
     */
    public void setRoleType(int roleType) {
        sharedPreferences.edit().putInt(ROLE_TYPE, roleType).apply();
    }

    public String getParentKeys() {
        return get(PARENT_KEYS);
    }

    public void setParentKeys(String parentKeys) {
        put(PARENT_KEYS, parentKeys);
    }

    public void setAccessRights(String accessRights) {
        put(ACCESS_RIGHTS, accessRights);
    }

    public void setInvdtlKeys(String invdtlKeys) {
        put(INVDTL_KEYS, invdtlKeys);
    }

    public String getAwsApiToken() {
        return get(AWS_API_TOKEN);
    }

    public long getAwsApiTokenTimeStamp() {
        // 0 when no token has ever been stored.
        return sharedPreferences.getLong(AWS_API_TOKEN_TIME_STAMP, 0L);
    }

    // also stamps the time, so the token is reused only for its lifetime
    public void setAwsApiToken(String token) {
        // One editor writes the token and its time stamp, so both are applied together.
        sharedPreferences.edit()
                .putString(AWS_API_TOKEN, token)
                .putLong(AWS_API_TOKEN_TIME_STAMP, System.currentTimeMillis())
                .apply();
    }

    public boolean isVemContracted() {
        return sharedPreferences.getBoolean(VEM_CONTRACTED, false);
    }

    public void setVemContracted(boolean vemContracted) {
        sharedPreferences.edit().putBoolean(VEM_CONTRACTED, vemContracted).apply();
    }

    public String getGamingScore() {
        return get(GAMING_SCORE);
    }

    public void setGamingScore(String gamingScore) {
        put(GAMING_SCORE, gamingScore);
    }

    // "yyyy-MM-dd HH:mm:ss" of the installed floor plan
    public String getFloorPlanDateTime() {
        return get(FLOOR_PLAN_DATE_TIME);
    }
}
