/*
 * Reads every active note row from the user database once, when the broker is built, and for each
 * note type joins the rows to the bookmarked items it belongs to, giving the note list and section
 * title for that type. The constructor fills three maps from one cursor pass. getMyNotesByType
 * then loads that type's item list through its own list broker and keeps only items whose key
 * appears in those maps. The maps are never refreshed, so a caller must build a new broker to see
 * changes in the database.
 */
package com.jalralor.showcase.ui1.planner.mynote;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.Attendee;
import com.jalralor.showcase.obj.Exhibitor;
import com.jalralor.showcase.obj.SessionObject;
import com.jalralor.showcase.obj.Speaker;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.ui1.exhibitor.ExhibitorListDataBroker;
import com.jalralor.showcase.ui1.individual.attendee.AttendeeListDataBroker;
import com.jalralor.showcase.ui1.individual.speaker.SpeakerListDataBroker;
import com.jalralor.showcase.ui1.session.SessionListDataBroker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class MyNoteDataBroker {
    private Activity activity;
    /**
     * Item key (the row's link_key) to the note row's key_id; if two rows share a link_key, the
     * later row wins.
     */
    private HashMap<String,String> objectKeyBookMarkKeyHash=new HashMap<>();
    /**
     * Note sub_type to the link keys of all its rows, with duplicates kept; only its key set is
     * read here.
     */
    private HashMap<String,List<String>> typeNoteObjectHash =new HashMap<>();
    /**
     * Note row key_id to its description text, which may be null or empty.
     */
    private HashMap<String,String> databaseKeyNoteHash =new HashMap<>();

    public MyNoteDataBroker(Activity activity){
        this.activity=activity;
        // The application context is passed, so the query does not depend on the activity's
        // lifetime.
        createHashMapFromNoteFromDb(activity.getApplicationContext());
    }

    public List<String> getAllNoteTypes(){
        // HashMap key order is unspecified, so callers get the types in no fixed order.
        Set<String> keys=typeNoteObjectHash.keySet();
        return new ArrayList<>(keys);
    }

    public boolean checkIfNotesExistByType(int typeId){
        // Stored types are strings, so the int is turned into text; typeId 2 is looked up as "2".
        return typeNoteObjectHash.containsKey(String.valueOf(typeId));
    }

    /**
     * Supported type ids are 1, 15, 13, 2, 3 and 12; any other id gives an empty list.
     */
    public List<MyNote> getMyNotesByType(int typeId){
        List<MyNote> myNoteList=new ArrayList<>();
        switch (typeId){
            case 1:{
                SessionListDataBroker sessionListDataBroker = new SessionListDataBroker(activity, 11, true);
                sessionListDataBroker.initializedData();
                for(SessionObject object: sessionListDataBroker.getAllBookMarkSession()){
                    String objKeyId=object.getSessionKeyId();
                    // The lookup uses the map built from rows of all sub types, not just this
                    // typeId.
                    if(objectKeyBookMarkKeyHash.containsKey(objKeyId)){
                        String databaseKeyId=objectKeyBookMarkKeyHash.get(objKeyId);
                        // The type is stored as text, so the view holder parses it back; a session
                        // with no description row gets a null note here and is dropped below.
                        MyNote myNote=new MyNote(object,databaseKeyId,String.valueOf(typeId),object.getSessionTitle(),databaseKeyNoteHash.get(databaseKeyId));
                        myNoteList.add(myNote);
                    }
                }
                break;
            }
            case 15:{
                SessionListDataBroker sessionListDataBroker = new SessionListDataBroker(activity, 46, true);
                sessionListDataBroker.initializedData();
                for(SessionObject object: sessionListDataBroker.getAllBookMarkSession()){
                    String objKeyId=object.getSessionKeyId();
                    if(objectKeyBookMarkKeyHash.containsKey(objKeyId)){
                        String databaseKeyId=objectKeyBookMarkKeyHash.get(objKeyId);
                        MyNote myNote=new MyNote(object,databaseKeyId,String.valueOf(typeId),object.getSessionTitle(),databaseKeyNoteHash.get(databaseKeyId));
                        myNoteList.add(myNote);
                    }
                }
                break;
            }
            case 13:{
                SessionListDataBroker sessionListDataBroker = new SessionListDataBroker(activity, 47, true);
                sessionListDataBroker.initializedData();
                for(SessionObject object: sessionListDataBroker.getAllBookMarkSession()){
                    String objKeyId=object.getSessionKeyId();
                    if(objectKeyBookMarkKeyHash.containsKey(objKeyId)){
                        String databaseKeyId=objectKeyBookMarkKeyHash.get(objKeyId);
                        MyNote myNote=new MyNote(object,databaseKeyId,String.valueOf(typeId),object.getSessionTitle(),databaseKeyNoteHash.get(databaseKeyId));
                        myNoteList.add(myNote);
                    }
                }
                break;
            }
            case 2:{
                ExhibitorListDataBroker exhibitorListDataBroker=new ExhibitorListDataBroker(activity,true);
                exhibitorListDataBroker.initializedRawExhibitorData();
                for(Exhibitor obj: exhibitorListDataBroker.getRawExhibitorList()){
                    String objKeyId=obj.getKeyId();
                    if(objectKeyBookMarkKeyHash.containsKey(objKeyId)){
                        String databaseKeyId=objectKeyBookMarkKeyHash.get(objKeyId);
                        MyNote myNote=new MyNote(obj,databaseKeyId,String.valueOf(typeId),obj.getName(),databaseKeyNoteHash.get(databaseKeyId));
                        myNoteList.add(myNote);
                    }
                }
                break;
            }
            case 3:{
                SpeakerListDataBroker speakerListDataBroker = new SpeakerListDataBroker(activity, true);
                speakerListDataBroker.initialSpeakerList();
                for(Speaker obj: speakerListDataBroker.getRawSpeakerList()){
                    String objKeyId=obj.getKeyId();
                    if(objectKeyBookMarkKeyHash.containsKey(objKeyId)){
                        String databaseKeyId=objectKeyBookMarkKeyHash.get(objKeyId);
                        // Speaker and attendee titles are first and last name joined by one space,
                        // for example "Ann" and "Lee" give "Ann Lee".
                        MyNote myNote=new MyNote(obj,databaseKeyId,String.valueOf(typeId),obj.getFirstName()+" "+obj.getLastName(),databaseKeyNoteHash.get(databaseKeyId));
                        myNoteList.add(myNote);
                    }
                }
                break;
            }
            case 12:{
                AttendeeListDataBroker attendeeListDataBroker = new AttendeeListDataBroker(activity, true);
                attendeeListDataBroker.initialAttendeeList(999,"","");
                for(Attendee obj: attendeeListDataBroker.getRawAttendeeList()){
                    String objKeyId=obj.getKeyId();
                    if(objectKeyBookMarkKeyHash.containsKey(objKeyId)){
                        String databaseKeyId=objectKeyBookMarkKeyHash.get(objKeyId);
                        MyNote myNote=new MyNote(obj,databaseKeyId,String.valueOf(typeId),obj.getFirstName()+" "+obj.getLastName(),databaseKeyNoteHash.get(databaseKeyId));
                        myNoteList.add(myNote);
                    }
                }
                break;
            }
        }
        // Blank notes are gathered into a second list and removed afterwards, because removing
        // from myNoteList inside its own for-each would throw ConcurrentModificationException.
        List<MyNote> removeNoteList=new ArrayList<>();
        for(MyNote myNote: myNoteList){
            if(myNote.getNote()==null||myNote.getNote().length()==0){
                removeNoteList.add(myNote);
            }
        }
        // MyNote does not override equals, so removeAll matches by identity and removes exactly
        // the collected objects.
        myNoteList.removeAll(removeNoteList);
        return myNoteList;
    }

    private void createHashMapFromNoteFromDb(Context context){
        // Filled as locals and copied to the fields only at the end, so the fields are replaced
        // whole rather than changed row by row.
        HashMap<String,String> objectKeyBookMarkKeyHash=new HashMap<>();
        HashMap<String,List<String>> typeNoteObjectHash =new HashMap<>();
        HashMap<String,String> databaseKeyNoteHash =new HashMap<>();

        Cursor cursor=null;
        try{
            String query= QueryLibrary.UserDb.with(context).findAllActiveNotesRecords();
            cursor=DatabaseHelper.getInstance(context).db.rawQuery(query, null);
            // An empty result leaves all three maps empty, so getAllNoteTypes returns an empty
            // list.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    String objKeyId=cursor.getString(cursor.getColumnIndex("link_key"));
                    String databaseKeyId=cursor.getString(cursor.getColumnIndex("key_id"));
                    String type=cursor.getString(cursor.getColumnIndex("sub_type"));
                    String note=cursor.getString(cursor.getColumnIndex("description"));
                    // Whether the type is new or already seen, the row's link key is appended to
                    // that type's list; for example two rows of sub_type "2" give the list of both
                    // keys.
                    if(typeNoteObjectHash.containsKey(type)){
                        List<String> temp=new ArrayList<>();
                        temp.add(objKeyId);
                        if(typeNoteObjectHash.get(type)==null){
                            typeNoteObjectHash.put(type,temp);
                        }else{
                            typeNoteObjectHash.get(type).addAll(temp);
                        }
                    } else{
                        List<String> temp=new ArrayList<>();
                        temp.add(objKeyId);
                        typeNoteObjectHash.put(type,temp);
                    }
                    // Each row writes both lookups, linking item key to row key and row key to
                    // note text.
                    objectKeyBookMarkKeyHash.put(objKeyId,databaseKeyId);
                    databaseKeyNoteHash.put(databaseKeyId,note);
                } while (cursor.moveToNext());
            }
        }catch(Exception e){
            // Any failure is only printed, and whatever rows were read before it stay in the maps.
            e.printStackTrace();
        }
        finally{
            //Make sure to close the cursor
            if(cursor!=null){
                cursor.close();
            }
        }
        // Runs after the finally block, so even after an error the fields receive the partly
        // filled maps.
        this.objectKeyBookMarkKeyHash = objectKeyBookMarkKeyHash;
        this.typeNoteObjectHash = typeNoteObjectHash;
        this.databaseKeyNoteHash = databaseKeyNoteHash;
    }

    public String getSectionTitleByType(int typeId){
        switch (typeId){
            case 1:
                return "My Sessions";
            case 15:
                return "My Meeting";
            case 2:
                return "My Exhibitor";
            case 12:
                return "My Attendee";
            case 3:
                return "My Speaker";
            case 13:
                return "My Poster Sessions";
        }
        // Any type without a case here gets the fixed title "Unknown".
        return "Unknown";
    }
}
