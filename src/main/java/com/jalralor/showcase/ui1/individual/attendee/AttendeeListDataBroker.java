/*
 * Loads attendee rows from the show database into Attendee objects and arranges them for an
 * alphabetised list screen. A caller first runs initialAttendeeList, which builds a query from
 * either the bookmarked attendee keys or filter keys read from a home item's section text, runs
 * it, and replaces rawAttendeeList with the rows read. getAttendeesWithHeaders then walks that
 * list and appends header items to attendeeListWithHeader, carrying previousFirstChar between
 * calls until resetAttendeeListWithHeaders clears both. lookupAttendeesFromDbByAttendeesKeys is a
 * separate path that runs its own SQL for a given key list and returns a map by key id. Database
 * errors are printed and swallowed, so results can come back empty or partial.
 */
package com.jalralor.showcase.ui1.individual.attendee;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;

import com.jalralor.showcase.bookmark.Bookmark;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.Attendee;
import com.jalralor.showcase.obj.HomeItem;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.utils.StringUtilsKt;
import com.jalralor.showcase.webservices.type.ImageWebservices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class AttendeeListDataBroker {

    private Activity activity;
    /**
     * When true, the initial list query is built only from bookmarked attendee keys, and the key
     * lookup can narrow its results to bookmarks.
     */
    private boolean bookmarkItemOnly;
    private KeyKeeper keyKeeper;

    public final static int ALL_ATTENDEES = 999;

    private List<Attendee> rawAttendeeList = new ArrayList<>();
    /**
     * Package-private and cumulative: each call to getAttendeesWithHeaders appends to it, so it
     * holds only one build after resetAttendeeListWithHeaders has run.
     */
    List<Attendee> attendeeListWithHeader = new ArrayList<>();
    /**
     * Starts as a space so the first attendee opens a new header section, unless its letter is
     * itself a space.
     */
    private char previousFirstChar = ' ';

    public AttendeeListDataBroker( Activity activity, boolean bookmarkItemOnly ){

        this.activity = activity;
        keyKeeper = KeyKeeper.getInstance( activity );
        this.bookmarkItemOnly = bookmarkItemOnly;
    }

    /**
     * Returns the live list, so changes a caller makes show up in later header builds.
     */
    public List<Attendee> getRawAttendeeList(){
        return rawAttendeeList;
    }


    /**
     * Replaces rawAttendeeList rather than adding to it; call this before getAttendeesWithHeaders.
     */
    public void initialAttendeeList( int listType, String sortBy, String ascDesc ){
        getAttendeeListFromDb( listType, sortBy, ascDesc );

    }

    /**
     * Without this, a rebuild would append a second copy of every row, and its first header could
     * be skipped if its letter matched the last one stored.
     */
    public void resetAttendeeListWithHeaders(){
        attendeeListWithHeader.clear();
        previousFirstChar = ' ';
    }

    //adds the raw attendees to attendeeListWithHeader, inserting a header item whenever the first letter changes
    List<Attendee> getAttendeesWithHeaders(String sortBy){

        // Headers come out right only when the raw list is already sorted by the same field as
        // sortBy; otherwise a letter can get more than one header. For example, last names Adams,
        // Allen, Baker give [header A, Adams, Allen, header B, Baker].
        for( Attendee attendee : getRawAttendeeList() ){

            char firstLetter;
            switch(sortBy){
                case "Last Name":
                    // The Last Name and First Name cases need a non-null, non-empty name, because
                    // charAt(0) is read with no check.
                    firstLetter = ( Character.toUpperCase( attendee.getLastName().charAt( 0 )));
                    break;

                case "Company":
                    if( attendee.getCompanyName() != null && attendee.getCompanyName().length() > 0  ){
                        firstLetter = ( Character.toUpperCase( attendee.getCompanyName().charAt( 0 )));
                    } else {
                        // A missing or empty company goes under the "Other" header through the '/'
                        // marker.
                        firstLetter = '/';
                    }
                    break;

                case "First Name":
                    firstLetter = ( Character.toUpperCase( attendee.getFirstName().charAt( 0 )));
                    break;

                default:
                    // An unrecognised sortBy puts every attendee under one "Other" section.
                    firstLetter = '/';
            }

            //need to tag attendee with headerText so it can have alphabet floated to side.
            if( firstLetter == '/'){
                attendee.setHeaderText( "Other" );
            }else {
                attendee.setHeaderText( String.valueOf( firstLetter ));
            }

            // previousFirstChar is stored already upper-cased, so this compares letters
            // case-insensitively. Because the field survives between calls, a build that starts
            // with the same letter as the last one gets no new header.
            if( firstLetter != Character.toUpperCase( previousFirstChar ) ){

                // A header row is an otherwise blank Attendee flagged as a header and holding only
                // the section text.
                Attendee attendeeHeader = new Attendee();

                attendeeHeader.setHeader( true );
                if( firstLetter == '/'){
                    attendeeHeader.setHeaderText( "Other" );
                }else {
                    attendeeHeader.setHeaderText( String.valueOf( firstLetter ));
                }

                attendeeListWithHeader.add( attendeeHeader );
                previousFirstChar = firstLetter;
            }

            attendeeListWithHeader.add( attendee );
        }

        return attendeeListWithHeader;
    }


    /**
     * Returns "" when no home item or key id exists for the fixed net code. Returns null when the
     * query fails or yields no rows. Otherwise returns section_text1 of the last row read, since
     * each row overwrites the one before.
     */
    private String subRoutineFindFilterKeys(){

        HomeItem homeItem = HomeItem.getHomeItemByNetCodeFromDb( activity.getApplicationContext(), 39 );

        if( homeItem == null || homeItem.getKeyId() == null ){
            return "";
        }

        String query = QueryLibrary.ShowDb.with( activity.getApplicationContext() ).findFilterKeysForAttendeeList( homeItem.getKeyId() );

        Cursor cursor = null;
        String filterText = null;

        try{

            cursor = DatabaseHelper.getInstance( activity.getApplicationContext() ).db.rawQuery( query, null );
            if( cursor != null ){
                if( cursor.getCount() > 0 ){
                    if( cursor.moveToFirst() ) {
                        do{

                            filterText = cursor.getString( cursor.getColumnIndex( "section_text1" ));

                        } while( cursor.moveToNext() );
                    }
                }
                cursor.close();
            }

        } catch ( Exception e ){
            e.printStackTrace();

        } finally {
            if( cursor != null ){
                cursor.close();
            }
        }

        return filterText;

    }


    /**
     * Strips quotes and splits on commas, trimming spaces around each comma. For example, "'12',
     * \"34\" ,56" becomes "12, 34 ,56" and then ["12","34","56"].
     */
    private List<String> selfCorrect(String filterKeysCommaDelimited){

            List<String> filters = new ArrayList<>(  );

            if( TextUtils.isEmpty( filterKeysCommaDelimited )){
                // The empty result is a mutable ArrayList, but the comma branch returns a
                // fixed-size Arrays.asList view, so callers should not add to the result.
                return filters; //empty
            }

            //if accidentally applied single or double quotes, clean up the clutter
            filterKeysCommaDelimited = filterKeysCommaDelimited.replace("'","").replace("\"","");

            if( filterKeysCommaDelimited.contains( "," )) {
                // String.split drops trailing empty pieces but keeps leading ones, so "12," gives
                // ["12"] while ",12" gives ["", "12"].
                filters = Arrays.asList( filterKeysCommaDelimited.split( "\\s*,\\s*" ) );
            } else {
                // A single key without a comma is kept as it is, with no trimming.
                filters.add( filterKeysCommaDelimited );
            }

            return filters;

    }


    private void getAttendeeListFromDb(int listType, String sortBy, String ascDesc) {


        List<Attendee> toProfileList = new ArrayList<>();

        String query;

        // In bookmark mode the home-item filter keys are not read at all.
        if( bookmarkItemOnly ){
            HashSet<String> bookmarkedKeys = Bookmark.Attendee.getAllFromDb( activity );
            query = QueryLibrary.ShowDb.with(activity.getApplicationContext())
                    .findAttendeesByKeyIds( bookmarkedKeys, sortBy, ascDesc );
        } else {
            String filterKeysCommaDelimited = subRoutineFindFilterKeys();
            List<String> filterKeys = new ArrayList<>();
            // A null from a failed filter lookup leaves the filter list empty, and an empty string
            // reaches selfCorrect, which also returns an empty list.
            if( filterKeysCommaDelimited != null ){
                filterKeys = selfCorrect( filterKeysCommaDelimited );
            }
            query = QueryLibrary.ShowDb.with(activity.getApplicationContext())
                    .findAttendeeList(filterKeys, listType, sortBy, ascDesc);
        }

            Cursor cursor = null;

            try {

                cursor = DatabaseHelper.getInstance(activity.getApplicationContext()).db.rawQuery(query, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        if (cursor.moveToFirst()) {
                            do {

                                // If a column lookup throws part-way through, the rows read so far
                                // stay in toProfileList.
                                Attendee attendee =  getAttendeeFromDB( cursor );
                                toProfileList.add(attendee);

                            } while (cursor.moveToNext());
                        }

                    } cursor.close();
                }

            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                if (cursor != null)
                    cursor.close();
            }

        // This assignment runs even after a caught failure, so an error replaces any earlier list
        // with an empty or partial one.
        rawAttendeeList = toProfileList;
    }

    /**
     * Reads each column by name from the query's result; the key id comes from the "_id" alias.
     * The image path is fetched per row from ImageWebservices using the parent key, and the badge
     * id comes from order_number.
     */
    private Attendee getAttendeeFromDB(Cursor cursor) {


        String firstName = cursor.getString( cursor.getColumnIndex( "first_name" ));
        String lastName = cursor.getString( cursor.getColumnIndex( "last_name" ));
        String middleName = cursor.getString( cursor.getColumnIndex( "middle_name" ));
        String credentials = cursor.getString( cursor.getColumnIndex( "credentials" ));
        String title = cursor.getString( cursor.getColumnIndex( "title" ));
        String companyName = cursor.getString( cursor.getColumnIndex( "company_name" ));
        String keyId = cursor.getString( cursor.getColumnIndex( "_id" ));
        String parentKey = cursor.getString( cursor.getColumnIndex( "parent_key" ));
        String badgeId = cursor.getString( cursor.getColumnIndex( "order_number" ));


        String sdCardImageUrl = ImageWebservices.getInstance( activity.getApplicationContext() )
                .getCrmImage( parentKey );

        Attendee attendee = new Attendee();
        attendee.setKeyId( keyId );
        attendee.setFirstName( firstName );
        attendee.setMiddleName( middleName );
        attendee.setLastName( lastName );
        attendee.setCredentials( credentials );
        attendee.setImageURL( sdCardImageUrl );
        attendee.setJobTitle( title );
        attendee.setCompanyName( companyName );
        attendee.setParentKey( parentKey );
        attendee.setBadgeId( badgeId );

        return attendee;

    }

    /**
     * Runs an inline query for the given keys in the current show and returns a map from key id to
     * attendee. It returns an empty map when nothing matches or the query fails.
     */
    public HashMap<String, Attendee> lookupAttendeesFromDbByAttendeesKeys( List<String> keyIds ){
        HashMap<String, Attendee> attendeeHash = new HashMap<>();
        HashSet<String> bookmarkedKeys = new HashSet<>();

        // The bookmark set is loaded only in bookmark mode; otherwise it stays empty and the row
        // check below lets every row through.
        if( bookmarkItemOnly )
            bookmarkedKeys = Bookmark.Attendee.getAllFromDb( activity );

        String keyIdsSeperatedByComma = StringUtilsKt.StringListToCsv(keyIds, ",", true);

        // The show key from KeyKeeper is placed directly into the SQL text between single quotes.
        String belongsToShow = " = '"+keyKeeper.getShowKey()+"'";

        String allAttendeeClinicianQuery = "select con_parent.last_name, con_parent.middle_name, " +
                "con_parent.first_name, con_parent.key_id as _id, con_parent.parent_key, " +
                "con_parent.company_name, con_parent.credentials, con_parent.order_number, " +
                "con_parent.title " +
                "from SHOW_DB.con_parent" +
                " where " +
                "con_parent.show_id" + belongsToShow +
                " and " +
                "con_parent.active = 1" +
                " and " +
                "con_parent.type in (605,657)" +
                " and " +
                "con_parent.sub_type in (3,5,7)" +
                " and " +
                "con_parent.last_name is not null" +
                " and " +
                "con_parent.first_name is not null" +
                " and " +
                "con_parent.status = 3" +
                " and " +
                "con_parent.key_id in ("+keyIdsSeperatedByComma+") ";


        Cursor cursor = null;

        try{

            cursor = DatabaseHelper.getInstance( activity.getApplicationContext() ).db.rawQuery( allAttendeeClinicianQuery, null );
            if( cursor != null ){
                if( cursor.getCount() > 0 ){
                    if( cursor.moveToFirst() ) {
                        do{

                            String firstName = cursor.getString( cursor.getColumnIndex( "first_name" ));
                            String lastName = cursor.getString( cursor.getColumnIndex( "last_name" ));
                            String middleName = cursor.getString( cursor.getColumnIndex( "middle_name" ));
                            String credentials = cursor.getString( cursor.getColumnIndex( "credentials" ));
                            String title = cursor.getString( cursor.getColumnIndex( "title" ));
                            String companyName = cursor.getString( cursor.getColumnIndex( "company_name" ));
                            String keyId = cursor.getString( cursor.getColumnIndex( "_id" ));
                            String parentKey = cursor.getString( cursor.getColumnIndex( "parent_key" ));

                            String sdCardImageUrl = ImageWebservices.getInstance( activity.getApplicationContext() )
                                    .getCrmImage( parentKey );


                            // A row is kept when not in bookmark mode, or when no bookmarks exist,
                            // or when its key is bookmarked. With bookmarks {k1} in bookmark mode,
                            // rows k1 and k2 give a map holding only k1; with no bookmarks, both
                            // are kept.
                            if( !bookmarkItemOnly || bookmarkedKeys.size() <=0 || bookmarkedKeys.contains(keyId)){
                                Attendee attendee = new Attendee();
                                attendee.setKeyId( keyId );
                                attendee.setFirstName( firstName );
                                attendee.setMiddleName( middleName );
                                attendee.setLastName( lastName );
                                attendee.setCredentials( credentials );

                                attendee.setJobTitle( title );
                                attendee.setImageURL( sdCardImageUrl );
                                attendee.setCompanyName( companyName );
                                attendee.setParentKey( parentKey );

                                // Rows with a repeated key id overwrite the earlier entry, so each
                                // key appears in the map once.
                                attendeeHash.put( attendee.getKeyId(), attendee );
                            }

                        } while( cursor.moveToNext() );
                    }
                }
                cursor.close();
            }

        } catch ( Exception e ){
            e.printStackTrace();

        } finally {
            if( cursor != null )
                cursor.close();
        }


        return attendeeHash;
    }


}
