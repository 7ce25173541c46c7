/*
 * Shows one exhibitor's detail screen, starting from an exhibitor that the launching intent passes
 * as JSON. onCreate shows a loading block and starts a worker thread. That thread fills the
 * exhibitor's address, contact, website, description, logo and directory key from the local show
 * database, runs the sub-exhibitor query and records an analytics event. It then returns to the UI
 * thread to hide the loading block and add ExhibitorDetailFragment. The public query methods read
 * selectedExhibitor and the show and client keys from KeyKeeper. getSurveys and getAllBoothStaffs
 * return empty lists until updateExhibitorRecord has set a directory key, so that method must run
 * first.
 */
package com.jalralor.showcase.ui1.exhibitor.detail;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.jalralor.showcase.R;
import com.jalralor.showcase.analytsicTrack.AnalyticTrackFunction;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.floorplan.CustomBoothLabels;
import com.jalralor.showcase.obj.Address;
import com.jalralor.showcase.obj.BoothStaff;
import com.jalralor.showcase.obj.Contact;
import com.jalralor.showcase.obj.Exhibitor;
import com.jalralor.showcase.obj.SessionObject;
import com.jalralor.showcase.obj.Survey;
import com.jalralor.showcase.parent.DetailActivity;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.ui1.customviews.CustomLoadingBlock;
import com.jalralor.showcase.ui1.exhibitor.ExhibitorDisplaySetup;
import com.jalralor.showcase.webservices.type.ImageWebservices;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExhibitorDetailActivity extends DetailActivity {
    /**
     * Intent extra key whose value onCreate parses with Gson into selectedExhibitor.
     */
    public static final String EXHIBITOR_JSON = "EXHIBITOR_JSON";
    public static final String EXHIBITOR_KEY_ID = "EXHIBITOR_KEY_ID";

    /**
     * Set in onCreate; getSponsoredSessions reads the show key through this field, while the other
     * query methods call KeyKeeper.getInstance again.
     */
    private KeyKeeper keyKeeper;

    /**
     * Parsed from the intent JSON, then changed in place on the worker thread by
     * updateExhibitorRecord; every query here keys on its key id.
     */
    Exhibitor selectedExhibitor;
    String exhibitorJson;
    /**
     * Group key to booth label map, loaded once in onCreate and looked up for each row in
     * getSubExhibitorsFromDb.
     */
    private Map<String,String> customBoothLabels;
    /**
     * Its isExcludeTBD flag decides whether sub-exhibitors with an empty booth number are kept;
     * the getter below exposes it.
     */
    ExhibitorDisplaySetup exhibitorDisplaySetup;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stays visible from here until the worker thread's UI callback dismisses it.
        CustomLoadingBlock loadingBlock = findViewById(R.id.detail_activity_loading_block);
        // Final reference so the anonymous Runnable can pass this activity to the analytics call.
        final Activity activity = this;
        keyKeeper = KeyKeeper.getInstance(getApplicationContext());

        exhibitorJson = getIntent().getStringExtra(EXHIBITOR_JSON);
        selectedExhibitor = new Gson().fromJson(exhibitorJson, Exhibitor.class);
        // Read before the worker thread starts, so the map is in place by the time
        // getSubExhibitorsFromDb runs.
        customBoothLabels = new CustomBoothLabels(getApplicationContext()).get();
        exhibitorDisplaySetup = new ExhibitorDisplaySetup(this);

        //Start the loading block
        loadingBlock.setVisibility(View.VISIBLE);
        loadingBlock.show(this);


        // Database reads run off the main thread; the fragment is added only after they finish, so
        // it is created after selectedExhibitor has been enriched.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Must come before the UI callback, because it sets the directory key that
                // getSurveys and getAllBoothStaffs check.
                parseExhibitorData();

                AnalyticTrackFunction.execute(activity, selectedExhibitor.getKeyId(),"",1);

                // View visibility and fragment transactions must happen on the main thread, so the
                // rest is posted back with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override

                    public void run() {

                        loadingBlock.dismiss();
                        loadingBlock.setVisibility(View.GONE);

                        ExhibitorDetailFragment fragment = new ExhibitorDetailFragment();
                        // On recreation the fragment manager restores the earlier fragment, so
                        // adding only when savedInstanceState is null avoids a second copy.
                        // commitAllowingStateLoss avoids the IllegalStateException that commit()
                        // throws if the activity's state was saved while the worker ran.
                        if (savedInstanceState == null) {
                            getSupportFragmentManager().beginTransaction()
                                    .add(R.id.fragment_container, fragment).commitAllowingStateLoss();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button behaves like the back button.
        if(item.getItemId()==android.R.id.home) {
            onBackPressed();
        }

        // Still delegates to the superclass, which supplies the returned value.
        return super.onOptionsItemSelected(item);
    }

    public ExhibitorDisplaySetup getExhibitorDisplaySetup(){
        return exhibitorDisplaySetup;
    }

    /**
     * Fixed order: updateExhibitorRecord first, then the sub-exhibitor query.
     */
    private void parseExhibitorData() {

        updateExhibitorRecord();
        getSubExhibitorsFromDb();

    }



    /**
     * Joins the exhibitor row to its active type 635 directory child for this show. Two left joins
     * pick survey answers whose inventory master has net_code 1001 (logo filename) and 1002
     * (description) for this client, and sup_pick type 260 turns the country code into a title.
     * Because the directory join is an inner join, an exhibitor without an active directory row
     * yields no row and is left unchanged. Ordering by booth_desc.updated descending with limit 1
     * keeps the newest description when several match.
     */
    public void updateExhibitorRecord() {

            String clientId = KeyKeeper.getInstance(this).getClientKey();
            String showKey = KeyKeeper.getInstance(this).getShowKey();

            Address address;
            Contact contact;

            String exhibitorAddressQuery = "select con_parent.key_id, coalesce(directory.company_name,con_parent.company_name) company_name, booth_logo.description logo_filename, cast(con_parent.booth_no as char(25)) primary_booth, booth_desc.description description, " +
                    "directory.key_id directory_key, directory.address1 address1, directory.address2 address2, directory.city city, directory.state state, directory.zip_code zip_code, country.title country, directory.website website, directory.first_name contact_first_name, directory.last_name contact_last_name, directory.email contact_email, directory.phone contact_phone from SHOW_DB.con_parent " +
                    "join SHOW_DB.con_parent directory on directory.parent_key = con_parent.key_id and directory.show_id = ? and directory.type = 635 and directory.active = 1 " +
                    "left join SHOW_DB.sur_detail booth_logo on booth_logo.parent_key = directory.key_id and booth_logo.show_id = ? and booth_logo.active = 1 and booth_logo.inv_dtl_key in " +
                        "(select inv_detail.key_id from SHOW_DB.inv_detail join SHOW_DB.inv_mast on inv_mast.key_id = inv_detail.parent_key and inv_mast.client_id = ? and inv_mast.active = 1 and inv_mast.net_code = 1001 Where inv_detail.client_id = ? and inv_detail.active = 1) " +
                    "left join SHOW_DB.sur_detail as booth_desc on booth_desc.parent_key = directory.key_id and booth_desc.show_id = ? and booth_desc.active = 1 and booth_desc.inv_dtl_key in " +
                        "(select inv_detail.key_id from SHOW_DB.inv_detail join SHOW_DB.inv_mast on inv_mast.key_id = inv_detail.parent_key and inv_mast.client_id = ? and inv_mast.active = 1 and inv_mast.net_code = 1002 Where inv_detail.client_id = ? and inv_detail.active = 1) " +
                    "left join SHOW_DB.sup_pick as country on country.value = directory.country and country.type = 260 " +
                    "Where con_parent.show_id = ? and con_parent.key_id = ? " +
                    "order by booth_desc.updated DESC limit 1 ";

            Cursor addressCursor = null;
        try {
            // The nine arguments follow the placeholders in order: directory show, logo show, two
            // client ids for the logo subquery, description show, two client ids for the
            // description subquery, exhibitor show, exhibitor key id.
            addressCursor = DatabaseHelper.getInstance(getApplicationContext()).db.rawQuery(exhibitorAddressQuery, new String[]{
                    showKey, showKey, clientId, clientId, showKey, clientId, clientId, showKey, selectedExhibitor.getKeyId()});
            // With zero rows nothing below runs, and the exhibitor keeps only what came from the
            // JSON.
            if (addressCursor.getCount() != 0 && addressCursor.moveToFirst()) {


                    // Columns are looked up by the aliases given in the select list, so renaming
                    // an alias in the query breaks these reads.
                    String address1 = addressCursor.getString(addressCursor.getColumnIndex("address1"));
                    String address2 = addressCursor.getString(addressCursor.getColumnIndex("address2"));
                    String city = addressCursor.getString(addressCursor.getColumnIndex("city"));
                    String state = addressCursor.getString(addressCursor.getColumnIndex("state"));
                    String zipCode = addressCursor.getString(addressCursor.getColumnIndex("zip_code"));
                    String country = addressCursor.getString(addressCursor.getColumnIndex("country"));
                    String contactFirstName = addressCursor.getString(addressCursor.getColumnIndex("contact_first_name"));
                    String contactLastName = addressCursor.getString(addressCursor.getColumnIndex("contact_last_name"));
                    String website = addressCursor.getString(addressCursor.getColumnIndex("website"));
                    String contactEmail = addressCursor.getString(addressCursor.getColumnIndex("contact_email"));
                    String contactPhone = addressCursor.getString(addressCursor.getColumnIndex("contact_phone"));
                    String logoFilename = addressCursor.getString(addressCursor.getColumnIndex("logo_filename"));
                    String description = addressCursor.getString(addressCursor.getColumnIndex("description"));
                    String directoryKey = addressCursor.getString(addressCursor.getColumnIndex("directory_key"));


                    // New Address and Contact objects replace any from the JSON as a whole; NULL
                    // columns become null fields.
                    address = new Address();
                    address.setAddress1(address1);
                    address.setAddress2(address2);
                    address.setCity(city);
                    address.setState(state);
                    address.setZipCode(zipCode);
                    address.setCountry(country);

                    contact = new Contact();
                    contact.setFirstName(contactFirstName);
                    contact.setLastName(contactLastName);
                    contact.setEmail(contactEmail);
                    contact.setPhone(contactPhone);

                    // These setters overwrite the JSON values even when the column is NULL, for
                    // example a missing description row.
                    selectedExhibitor.setWebsite(website);
                    selectedExhibitor.setDescription(description);
                    selectedExhibitor.setLogoFile(logoFilename);
                    selectedExhibitor.setDirectoryKey(directoryKey);
                    selectedExhibitor.setAddress(address);
                    selectedExhibitor.setContact(contact);


            }
        }
        catch (Exception e){
            // Failures are only logged; the exhibitor may be partly updated, and onCreate's worker
            // still goes on to add the fragment.
            e.printStackTrace();
        }
        finally {
            // Closing in finally releases the cursor whether the read succeeded or threw.
            if (addressCursor != null) {
                addressCursor.close();
            }
        }


    }

    /**
     * Lists the show's exhibitor survey questions: frm_detail type 670, sub_type 16, not hidden by
     * section_flag8, linked to a non-admin active inventory master, in display order. For each
     * question a second query loads this exhibitor's answers, keyed by directory key and ordered
     * by answer label display_order. Only questions with at least one answer become Survey
     * entries.
     */
    public List<Survey> getSurveys() {

        String showKey = KeyKeeper.getInstance(this).getShowKey();
        List<Survey> surveyList = new ArrayList<>();

        // net_code 1001 and 1002 are skipped; they hold the booth logo and description read in updateExhibitorRecord
        String getSurveysQuery = "select frm_detail.link_key key_id, inv_mast.title question_title, frm_detail.sub_type, inv_mast.net_code from SHOW_DB.frm_detail " +
                "join SHOW_DB.inv_mast on inv_mast.key_id = frm_detail.link_key and inv_mast.show_id = ? and inv_mast.admin_only is null and inv_mast.active = 1 " +
                "where frm_detail.show_id = ? and frm_detail.sub_type = 16 and frm_detail.active = 1 and frm_detail.section_flag8 is not 1 and frm_detail.type = 670 and (inv_mast.net_code not in (1001,1002) or inv_mast.net_code is null) " +
                "Order by frm_detail.display_order";

        // Answers are stored against the directory key that updateExhibitorRecord sets; without it
        // an empty list is returned.
        if(selectedExhibitor.getDirectoryKey() != null && selectedExhibitor.getDirectoryKey().length() > 0) {

            Cursor surveysCursor = null;
            Cursor answersCursor = null;

            try {
                // Both placeholders take the show key, one for inv_mast and one for frm_detail.
                surveysCursor = DatabaseHelper.getInstance(getApplicationContext()).db.rawQuery(getSurveysQuery, new String[]{showKey, showKey});
                if (surveysCursor.getCount() != 0 && surveysCursor.moveToFirst()) {
                    do {

                        List<Survey.Answer> answerList = new ArrayList<>();

                        String question_key = surveysCursor.getString(surveysCursor.getColumnIndex("key_id"));
                        String question_title = surveysCursor.getString(surveysCursor.getColumnIndex("question_title"));

                        // Built and run once per question, so a show with N questions issues N
                        // answer queries.
                        String getSurveysAnswersQuery = "select answer_label.title answer_title, answers.description answer_description, answers.parent_key directory_key, answer_label.parent_key question_key from SHOW_DB.sur_detail as answers " +
                                "join SHOW_DB.inv_detail as answer_label on answer_label.key_id = answers.inv_dtl_key and answer_label.show_id = ? and answer_label.active = 1 and answer_label.parent_key = ? " +
                                "Where answers.show_id = ? and answers.active = 1 and answers.parent_key = ? " +
                                "order by answer_label.display_order";

                        // Arguments in order: show key for the label, question key, show key for
                        // the answers, exhibitor directory key.
                        answersCursor = DatabaseHelper.getInstance(getApplicationContext()).db.rawQuery(getSurveysAnswersQuery, new String[]{
                                showKey, String.valueOf(question_key), showKey, this.selectedExhibitor.getDirectoryKey()});

                        if (answersCursor.getCount() != 0 && answersCursor.moveToFirst()) {
                            do {

                                // getColumnIndexOrThrow throws IllegalArgumentException for a
                                // missing column, which the outer catch turns into an early return
                                // of the surveys gathered so far.
                                String answer_title = answersCursor.getString(answersCursor.getColumnIndexOrThrow("answer_title"));
                                String answer_description = answersCursor.getString(answersCursor.getColumnIndexOrThrow("answer_description"));

                                Survey.Answer answer = new Survey.Answer();
                                answer.setTitle(answer_title);
                                answer.setDescription(answer_description);

                                answerList.add(answer);
                            }
                            while (answersCursor.moveToNext());
                        }
                        // Closed before the next question reopens answersCursor, so only one
                        // answer cursor is open at a time.
                        answersCursor.close();

                        // Example: three questions with answers for only two of them give a list
                        // of two surveys.
                        if (answerList.size() > 0) {
                            Survey survey = new Survey();

                            survey.setTitle(question_title);
                            survey.setAnswerList(answerList);

                            surveyList.add(survey);
                        }
                    }
                    while (surveysCursor.moveToNext());
                }

            }
            catch (Exception e){
                // The list is still returned, holding whatever questions completed before the
                // error.
                e.printStackTrace();
            }
            finally {
                if (surveysCursor != null) {
                    surveysCursor.close();
                }
                // Covers an answer cursor left open when an exception interrupts the loop.
                if (answersCursor != null) {
                    answersCursor.close();
                }
            }
        }
        return surveyList;
    }

    /**
     * Reads active booth staff (type 657, status 3) whose custom_link1 equals this exhibitor's key
     * id. They are sorted by lowercased last name with localized collation, then by first name.
     * Each staff member gets an image URL from ImageWebservices built from the row's parent_key.
     */
    public List<BoothStaff> getAllBoothStaffs() {

        String showKey = KeyKeeper.getInstance(this).getShowKey();
        List<BoothStaff> boothStaffs = new ArrayList<>();
        String getBoothStaffsQuery = "Select con_parent.key_id as com_parent_key_id, con_parent.company_name, " +
                "con_parent.last_name, con_parent.first_name, con_parent.credentials, con_parent.status, " +
                "con_parent.title, con_parent.parent_key " +
                "From SHOW_DB.con_parent " +
                "Where con_parent.show_id = ? " +
                "and con_parent.active = 1 and con_parent.status = 3 and con_parent.type = 657 and con_parent.custom_link1 = ? " +
                "order by lower(con_parent.last_name) COLLATE LOCALIZED , con_parent.first_name ";
        // Show key and exhibitor key id fill the query's two placeholders in that order.
        String[] boothStaffsArgs = new String[]{showKey, selectedExhibitor.getKeyId()};


        // The query runs only when a directory key is present, even though its placeholders use
        // the exhibitor key id.
        if(this.selectedExhibitor != null && this.selectedExhibitor.getDirectoryKey() != null && this.selectedExhibitor.getDirectoryKey().length() > 0) {
            Cursor cursor = null;

            try {
                cursor = DatabaseHelper.getInstance(this).db.rawQuery(getBoothStaffsQuery, boothStaffsArgs);
                if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                    do {
                        String companyName = cursor.getString(cursor.getColumnIndex("company_name"));
                        String lastName = cursor.getString(cursor.getColumnIndex("last_name"));
                        String firstName = cursor.getString(cursor.getColumnIndex("first_name"));
                        String credentials = cursor.getString(cursor.getColumnIndex("credentials"));
                        String jobTitle = cursor.getString(cursor.getColumnIndex("title"));
                        String keyId = cursor.getString(cursor.getColumnIndex("com_parent_key_id"));
                        String imageName = cursor.getString(cursor.getColumnIndex("parent_key"));
                        // Each BoothStaff is created with the owning exhibitor's key id.
                        BoothStaff boothStaff = new BoothStaff(selectedExhibitor.getKeyId());
                        boothStaff.setKeyId(keyId);
                        boothStaff.setFirstName(firstName);
                        boothStaff.setLastName(lastName);
                        boothStaff.setCredentials(credentials);
                        boothStaff.setJobTitle(jobTitle);
                        boothStaff.setCompanyName(companyName);
                        // The parent_key column is stored as the staff member's parent key and is
                        // also the value passed to getCrmImage.
                        boothStaff.setParentKey(imageName);


                        // One getCrmImage call per staff row.
                        String url = ImageWebservices.getInstance(getApplicationContext()).getCrmImage(boothStaff.getParentKey());

                        boothStaff.setImageURL(url);

                        boothStaffs.add(boothStaff);
                    }
                    while (cursor.moveToNext());
                }
            }
            catch (Exception e){
                // Errors are logged, and the staff read before the failure are returned.
                e.printStackTrace();
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return boothStaffs;
    }



    /**
     * Finds the active type 623 entries with status 3 and display_order above 1 whose group_key
     * equals this exhibitor's key id. Each needs an active type 635 child, whose company name is
     * preferred over the entry's own. A left join on booth number to inv_mast supplies the group
     * key used for custom labels, and GROUP BY folds duplicate inventory matches into one row per
     * entry. Results come sorted by company name.
     */
    public List<Exhibitor> getSubExhibitorsFromDb() {
        String showKey = KeyKeeper.getInstance(this).getShowKey();

        List<Exhibitor> exhibitorList = new ArrayList<>();

        String query = "select con_parent.key_id, coalesce(exhibitor.company_name,con_parent.company_name) company_name, inv_mast.group_key, con_parent.booth_no " +
                "from SHOW_DB.con_parent " +
                "join SHOW_DB.con_parent exhibitor on exhibitor.parent_key = con_parent.key_id and exhibitor.show_id = ? and exhibitor.active = 1 and exhibitor.type = 635 " +
                "left join SHOW_DB.inv_mast on (con_parent.booth_no = inv_mast.booth_no and con_parent.type = 623) " +
                "where con_parent.show_id = ? and con_parent.group_key = ? and con_parent.active = 1 and con_parent.type = 623 and con_parent.status = 3 and con_parent.display_order > 1 " +
                "Group by con_parent.key_id, con_parent.parent_key, exhibitor.company_name, con_parent.company_name, con_parent.status, con_parent.booth_no, con_parent.alert_listed " +
                "order by con_parent.company_name";
        // Arguments: show key for the child join, show key for the entry, and this exhibitor's key
        // id as the group key.
        String[] queryArgs = new String[]{showKey, showKey, selectedExhibitor.getKeyId()};

        Cursor exhibitorCursor = null;
        try{
            exhibitorCursor = DatabaseHelper.getInstance(this).db.rawQuery(query, queryArgs);

            if (exhibitorCursor != null) {
                if (exhibitorCursor.getCount() > 0 && exhibitorCursor.moveToFirst()) {
                    do {
                        String key_id = exhibitorCursor.getString(exhibitorCursor.getColumnIndex("key_id"));
                        String company_name = exhibitorCursor.getString(exhibitorCursor.getColumnIndex("company_name"));
                        String booth_no = exhibitorCursor.getString(exhibitorCursor.getColumnIndex("booth_no"));
                        String groupKey = exhibitorCursor.getString(exhibitorCursor.getColumnIndex("group_key"));
                        Exhibitor exhibitor = new Exhibitor();

                        exhibitor.setGroupKey(groupKey);


                        exhibitor.setKeyId(key_id);
                        exhibitor.setName(company_name);
                        exhibitor.setBooth(booth_no);

                        // A null or empty group key, or one missing from the map, leaves the
                        // exhibitor without a custom booth label.
                        if(!TextUtils.isEmpty(groupKey)){
                            if(customBoothLabels.containsKey(groupKey)){
                                exhibitor.setCustomBoothLabel( customBoothLabels.get(groupKey));
                            }
                        }

                        // Example: with isExcludeTBD true, a booth "" is dropped and a booth "A12"
                        // is kept; with it false both are kept.
                        if(this.exhibitorDisplaySetup.isExcludeTBD())
                        {
                            if(exhibitor.getBooth().length() != 0){
                                exhibitorList.add(exhibitor);
                            }
                        }
                        else{
                            exhibitorList.add(exhibitor);
                        }

                    }
                    while (exhibitorCursor.moveToNext());
                }
                exhibitorCursor.close();
            }

        }
        catch (Exception e){
            // Logged only; the sub-exhibitors collected before the error are returned.
            e.printStackTrace();
        }
        finally {

            if (exhibitorCursor != null) {
                exhibitorCursor.close();
            }
        }

        return exhibitorList;
    }


    /**
     * Works in two phases. A query collects the session keys (inv_detail.parent_key) linked to
     * active type 991, sub_type 2 records whose custom_link1 is this exhibitor's key. It sorts
     * them by display order, with a missing order treated as 9999 so those sort last, then by
     * title. Each key is then resolved with SessionObject.findSessionObjectByKeyId.
     */
    public List<SessionObject> getSponsoredSessions() {
        List<String> sessionKeys = new ArrayList<>();
        List<SessionObject> allSessions = new ArrayList<>();
        String getSponsoredSessionsQuery = "select sup_mast.title, sup_mast.key_id,  ifNull(inv_detail.display_order,9999) as adj_display_order, inv_detail.parent_key session_key, sup_mast.description, sup_mast.custom_text2 " +
                "from SHOW_DB.inv_detail join SHOW_DB.sup_mast " +
                " on sup_mast.key_id = inv_detail.link_key and sup_mast.show_id = ? and sup_mast.type = 991 and sup_mast.active = 1 and sup_mast.sub_type = 2 and sup_mast.custom_link1 in (?) " +
                "where inv_detail.show_id = ? and inv_detail.active = 1 and inv_detail.type = 671 and inv_detail.sub_type = 9 order by adj_display_order, sup_mast.title";
        // Arguments: show key for sup_mast, the exhibitor key id as the single value inside in
        // (?), then show key for inv_detail.
        String[] sponsoredSessionsArgs = new String[]{keyKeeper.getShowKey(), selectedExhibitor.getKeyId(), keyKeeper.getShowKey()};
        try {
            Cursor c = DatabaseHelper.getInstance(getApplicationContext()).db.rawQuery(getSponsoredSessionsQuery, sponsoredSessionsArgs);
            if (c.getCount() != 0 && c.moveToFirst()) {
                do {
                    String sessionKey = c.getString(c.getColumnIndex("session_key"));
                    sessionKeys.add(sessionKey);
                } while (c.moveToNext());
            }
            c.close();
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // Sessions are looked up after the cursor is closed, keeping the query's order.
        for(String keyId : sessionKeys){
            SessionObject sessionObject = SessionObject.findSessionObjectByKeyId(getApplicationContext(),keyId);
            // Keys that do not resolve to a session are skipped, so the result can be shorter than
            // sessionKeys.
            if(sessionObject != null){
                allSessions.add(sessionObject);
            }

        }

        return allSessions;
    }


    /**
     * Returns the same instance that the worker thread changed, not a copy.
     */
    public Exhibitor getSelectedExhibitor(){
        return this.selectedExhibitor;
    }

}
