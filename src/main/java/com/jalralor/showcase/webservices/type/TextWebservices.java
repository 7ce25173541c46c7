/*
 * Builds request URLs for a remote web service as plain strings and never sends them. A single
 * instance, created lazily by the synchronized getInstance, holds the SharedPreferences file
 * "GLOBAL" and the Context it was built with. Each builder adds device fields from those
 * preferences, keys from KeyKeeper and caller arguments as "&name=value" pairs. Most builders
 * start from the WebServices domain string followed directly by an operation name; a few start
 * from getServer or a fixed host instead. Values are concatenated as they come back, so a null key
 * or preference appears in the URL as the text "null".
 */
package com.jalralor.showcase.webservices.type;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.webservices.WebServices;

public class TextWebservices {

    private static TextWebservices instance = null;
    /**
     * Static, yet assigned in the instance constructor. Every builder reads it to reach
     * WebServices and KeyKeeper.
     */
    private static Context applicationContext;
    private final SharedPreferences sharedPreferences;

    /**
     * Private, so the only way to get an object is through getInstance.
     */
    private TextWebservices(Context context) {
        applicationContext = context;
        // Mode 0 is Context.MODE_PRIVATE. The same "GLOBAL" file supplies the DEVICE_* values read
        // below.
        sharedPreferences = applicationContext.getSharedPreferences("GLOBAL", 0);
    }

    /**
     * Only the first call's context is kept. Later calls return the existing instance and ignore
     * their argument, and the lock keeps two first calls from building two instances.
     */
    public static synchronized TextWebservices getInstance(Context applicationContext) {
        if (instance == null) {
            instance = new TextWebservices(applicationContext);
        }
        return instance;
    }

    /**
     * Asks for create_account. DEVICE_TYPE falls back to "ANDROID" when unset, but size,
     * resolution and id fall back to null and are sent as "null".
     */
    public String getDefaultUserKeyUrl() {
        StringBuilder sb = new StringBuilder();
        String deviceType = sharedPreferences.getString("DEVICE_TYPE", "ANDROID");
        String size = sharedPreferences.getString("DEVICE_SIZE", null);
        String rez = sharedPreferences.getString("DEVICE_REZ", null);
        // The device id comes from preferences here, while the token, commit and planner builders
        // take it from KeyKeeper.getDeviceID.
        String deviceId = sharedPreferences.getString("DEVICE_ID", null);

        // The operation name is appended with no separator, so the end of the domain string
        // decides how "create_account" is read by the server.
        sb.append(WebServices.getInstance(applicationContext).getWebServicesDomainName());
        sb.append("create_account");
        sb.append("&CLIENT_KEY=");
        sb.append(KeyKeeper.getInstance(applicationContext).getClientKey());
        sb.append("&DEVICE_KEY=");
        sb.append(deviceId);
        sb.append("&SCREEN_SIZE=");
        sb.append(size);
        sb.append("&SCREEN_REZ=");
        sb.append(rez);
        sb.append("&DEVICE_TYPE=");
        sb.append(deviceType);
        // CODE_VERSION and DB_VERSION are fixed literals repeated in most builders. Changing a
        // version means editing each builder that sends it.
        sb.append("&CODE_VERSION=1.0");
        sb.append("&DB_VERSION=1.1");
        return sb.toString();
    }

    /**
     * The token and show key come from the caller. The user key and device id come from KeyKeeper,
     * and the screen and type fields come from preferences with the same defaults as
     * getDefaultUserKeyUrl.
     */
    public String getTokenUrl(String token, String show_key ){
        StringBuilder sb = new StringBuilder();
        String deviceType = sharedPreferences.getString("DEVICE_TYPE", "ANDROID");
        String size = sharedPreferences.getString("DEVICE_SIZE", null);
        String rez = sharedPreferences.getString("DEVICE_REZ", null);

        sb.append(WebServices.getInstance(applicationContext).getWebServicesDomainName());
        sb.append("token");
        sb.append("&show_key=");
        sb.append(show_key);
        sb.append("&user_key=");
        sb.append(KeyKeeper.getInstance(applicationContext).getUserKey());
        sb.append("&token=");
        sb.append(token);
        sb.append("&device_id=");
        sb.append(KeyKeeper.getInstance(applicationContext).getDeviceID());
        sb.append("&SCREEN_SIZE=");
        sb.append(size);
        sb.append("&SCREEN_REZ=");
        sb.append(rez);
        sb.append("&DEVICE_TYPE=");
        sb.append(deviceType);
        sb.append("&CODE_VERSION=1.0");
        sb.append("&DB_VERSION=1.1");
        return sb.toString();
    }

    /**
     * Both keys come from the arguments rather than KeyKeeper, so this URL can be built before
     * KeyKeeper holds a user key.
     */
    public String getAppsKeyUrl(String showKey, String userKey) {

        StringBuilder sb = new StringBuilder();

        sb.append(WebServices.getInstance(applicationContext).getWebServicesDomainName());
        sb.append("get_application_key");
        sb.append("&show_key=");
        sb.append(showKey);
        sb.append("&user_key=");
        sb.append(userKey);
        sb.append("&CODE_VERSION=1.0");
        sb.append("&DB_VERSION=1.1");
        return sb.toString();

    }

    /**
     * Sends the four stored keys plus the caller's commitType, appended as given.
     */
    public String commit(String commitType) {
        StringBuilder sb = new StringBuilder();

        sb.append(WebServices.getInstance(applicationContext).getWebServicesDomainName());
        sb.append("db_commit");
        sb.append("&show_key=");
        sb.append(KeyKeeper.getInstance(applicationContext).getShowKey());
        sb.append("&user_key=");
        sb.append(KeyKeeper.getInstance(applicationContext).getUserKey());
        sb.append("&device_key=");
        sb.append(KeyKeeper.getInstance(applicationContext).getDeviceID());
        sb.append("&application_key=");
        sb.append(KeyKeeper.getInstance(applicationContext).getApplicationKey());
        sb.append("&commit_type=");
        sb.append(commitType);
        sb.append("&CODE_VERSION=1.0");
        sb.append("&DB_VERSION=1.1");
        return sb.toString();
    }

    /**
     * Unlike most builders, this one adds no version parameters.
     */
    public String getSendMail() {
        return WebServices.getInstance(applicationContext).getWebServicesDomainName() +
                "email_user" +
                "&show_key=" + KeyKeeper.getInstance(applicationContext).getShowKey() +
                "&user_key=" + KeyKeeper.getInstance(applicationContext).getUserKey();
    }

    /* My Planner Methods */

    public String getMyPlannerForgetPassword(String email) {
        return WebServices.getInstance(applicationContext).getWebServicesDomainName() + "forgot_password_link&show_key=" + KeyKeeper.getInstance(applicationContext).getShowKey() + "&email=" + Uri.encode(email) + "&DEVICE_ID=" + KeyKeeper.getInstance(applicationContext).getDeviceID() +
                "&CODE_VERSION=1.0" +
                "&DB_VERSION=1.1";
    }

    /**
     * Reads KeyKeeper once into a local and uses it for both the user key and the device id. The
     * show key comes from the argument, and returnFormat=JSON is placed last.
     */
    public String getMyPlannerLoginUrl(String email, String password, String show_key) {

        KeyKeeper keyKeeper = KeyKeeper.getInstance(applicationContext);
        return WebServices.getInstance(applicationContext).getWebServicesDomainName() +
                "user_login" +
                "&show_key=" + show_key +
                "&user_key=" + keyKeeper.getUserKey() +
                "&email=" + Uri.encode(email) +
                "&password=" + password +
                "&CODE_VERSION=1.0" +
                "&DB_VERSION=1.1" +
                "&Device_id=" + keyKeeper.getDeviceID() +
                "&returnFormat=JSON";
    }

    public String getTrendingSessionResult() {
        // Sends the stored show key under both client_key and show_key.
        return WebServices.getInstance(applicationContext).getWebServicesDomainName() + "trending_sessions&client_key=" + KeyKeeper.getInstance(applicationContext).getShowKey() +
                "&show_key=" + KeyKeeper.getInstance(applicationContext).getShowKey() +
                "&CODE_VERSION=1.0" +
                "&DB_VERSION=1.1";
    }

    public String getTrendingExhibitorProduct() {
        // Same shape as getTrendingSessionResult, except that it sends CODE_VERSION=1.1 instead of
        // 1.0.
        return WebServices.getInstance(applicationContext).getWebServicesDomainName() + "trending_exhibitor_product&client_key=" + KeyKeeper.getInstance(applicationContext).getShowKey() +
                "&show_key=" + KeyKeeper.getInstance(applicationContext).getShowKey() +
                "&CODE_VERSION=1.1" +
                "&DB_VERSION=1.1";
    }

    /**
     * Uses a fixed host rather than the WebServices domain, and selects the operation with a
     * "?method=" query parameter.
     */
    public String getShowListing() {
        String methodArgs = "?method=" + "showListing";
        return "https://s2.eventhost.example/webservices/eshow/show_mgt_app_services.cfc" + methodArgs;
    }

    public String getClientShows() {
        // A fixed host and path with the stored client key appended as the last value.
        String clientUserShows = "https://s2.eventhost.example/webservices/eshow/mobile_services_ios7.cfc?method=mongouserDB&client_key=";
        return  clientUserShows + KeyKeeper.getInstance(applicationContext).getClientKey();
    }

    public String getMyPlannerSignUpUrl(String email, String password, String firstName, String lastName) {
        // Names, email and password are appended without encoding, so any '&' or space in them
        // becomes part of the query text.
        return WebServices.getInstance(applicationContext).getWebServicesDomainName() + "signUp&show_key=" + KeyKeeper.getInstance(applicationContext).getShowKey() + "&user_key=" + KeyKeeper.getInstance(applicationContext).getUserKey() + "&first_name=" + firstName + "&last_name=" + lastName + "&email=" +
                email +
                "&password=" + password +
                "&CODE_VERSION=1.0" +
                "&DB_VERSION=1.1";
    }

    /**
     * Carries the full set of stored keys plus the caller's master and appointment keys.
     * DB_VERSION is not sent.
     */
    public String getNetworkingAppointment(String masterKey, String appointKey) {
        StringBuilder sb = new StringBuilder();
        sb.append(WebServices.getInstance(applicationContext).getWebServicesDomainName());
        sb.append("networking_appointment_status");
        sb.append("&show_key=");
        sb.append(KeyKeeper.getInstance(applicationContext).getShowKey());
        sb.append("&client_key=");
        sb.append(KeyKeeper.getInstance(applicationContext).getClientKey());
        sb.append("&user_key=");
        sb.append(KeyKeeper.getInstance(applicationContext).getUserKey());
        sb.append("&device_key=");
        sb.append(KeyKeeper.getInstance(applicationContext).getDeviceID());
        sb.append("&application_key=");
        sb.append(KeyKeeper.getInstance(applicationContext).getApplicationKey());
        sb.append("&master_key=");
        sb.append(masterKey);
        sb.append("&appoint_key=");
        sb.append(appointKey);
        sb.append("&CODE_VERSION=1.0");

        return sb.toString();
    }

    /**
     * Builds a get_page call on the render engine from getServer plus a fixed path. Every argument
     * except plannerKey is appended even when null.
     */
    public String getRenderEngine(String dKey, String masterKey, String appointKey, String plannerKey) {
        String renderEngineMethodResolve = "/modules/networking/networking_planner_appointment.cfm";

        // Uri.encode also escapes '/', so the page becomes
        // "%2Fmodules%2Fnetworking%2Fnetworking_planner_appointment.cfm" and stays a single query
        // value.
        String page = Uri.encode(renderEngineMethodResolve);

        String method = "get_page";

        StringBuilder sb = new StringBuilder();
        sb.append(WebServices.getInstance(applicationContext).getServer());
        sb.append("/webservices/eshow/mobile_render_engine.cfc?");
        // Appending "&" straight after "?" yields "?&method=...", so the query starts with an
        // empty pair before the method.
        sb.append("&");
        sb.append("method=");
        sb.append(method);
        sb.append("&");
        sb.append("user_key=");
        sb.append(KeyKeeper.getInstance(applicationContext).getUserKey());
        sb.append("&");
        sb.append("show_key=");
        sb.append(KeyKeeper.getInstance(applicationContext).getShowKey());
        sb.append("&");
        sb.append("dkey=");
        sb.append(dKey);
        sb.append("&");
        sb.append("master_Key=");
        sb.append(masterKey);
        sb.append("&");
        sb.append("appoint_Key=");
        sb.append(appointKey);
        sb.append("&");
        sb.append("page=");
        sb.append(page);

        // planner_key is the only optional parameter; a null planner key leaves it out entirely.
        if (plannerKey != null) {
            sb.append("&");
            sb.append("planner_key=");
            sb.append(plannerKey);
        }

        return sb.toString();


    }

    /**
     * Differs from getRenderEngine only in the method name "post_page", so an edit to one usually
     * needs the same edit in the other.
     */
    public String getRenderEngineSend(String dKey, String masterKey, String appointKey,
                                  String plannerKey) {

        String renderEngineMethodResolve = "/modules/networking/networking_planner_appointment.cfm";
        String page = Uri.encode(renderEngineMethodResolve);

        String method = "post_page";

        StringBuilder sb = new StringBuilder();
        sb.append(WebServices.getInstance(applicationContext).getServer());
        sb.append("/webservices/eshow/mobile_render_engine.cfc?");
        sb.append("&");
        sb.append("method=");
        sb.append(method);
        sb.append("&");
        sb.append("user_key=");
        sb.append(KeyKeeper.getInstance(applicationContext).getUserKey());
        sb.append("&");
        sb.append("show_key=");
        sb.append(KeyKeeper.getInstance(applicationContext).getShowKey());
        sb.append("&");
        sb.append("dkey=");
        sb.append(dKey);
        sb.append("&");
        sb.append("master_Key=");
        sb.append(masterKey);
        sb.append("&");
        sb.append("appoint_Key=");
        sb.append(appointKey);
        sb.append("&");
        sb.append("page=");
        sb.append(page);

        if (plannerKey != null) {
            sb.append("&");
            sb.append("planner_key=");
            sb.append(plannerKey);
        }

        return sb.toString();
    }
    /**
     * Sends only the stored client and user keys to sql_execute, with no version parameters.
     */
    public String cloudCommunication(){
        return WebServices.getInstance(applicationContext).getWebServicesDomainName() + "sql_execute&client_key=" + KeyKeeper.getInstance(applicationContext).getClientKey() + "&user_key=" + KeyKeeper.getInstance(applicationContext).getUserKey();
    }

    /**
     * Uses getServer with the networking services path; the exhibitor key is appended as passed,
     * after the stored show key.
     */
    public String getAppointmentForBoothStaff(String exh_Key) {
        StringBuilder sb = new StringBuilder();
        sb.append(WebServices.getInstance(applicationContext).getServer());
        sb.append("/webservices/eshow/networking_services.cfc?");
        sb.append("method=");
        sb.append("get_exhibitor_appointments");
        sb.append("&");
        sb.append("show_key=");
        sb.append(KeyKeeper.getInstance(applicationContext).getShowKey());
        sb.append("&");
        sb.append("exhibitor_key=");
        sb.append(exh_Key);

        return sb.toString();
    }

}
