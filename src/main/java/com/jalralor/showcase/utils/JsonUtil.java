/*
 * Keeps a copy of a shows JSON payload in app-private files and reads it back as Event objects.
 * saveShowJson writes the text and records the save time in the "GLOBAL" shared preferences under
 * a key tied to the file name. retrieveShowsFromSavedJson and getShowById read the file, take its
 * "DATA" array and map it with Gson. The file-name constants link a save to its timestamp key and
 * to later reads.
 */
package com.jalralor.showcase.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalralor.showcase.constant.Defines;
import com.jalralor.showcase.events.Event;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Saves and reads the shows JSON that is used by multiple fragments.
public class JsonUtil {

    /**
     * Preference keys that hold the System.currentTimeMillis() value of the last save of each
     * file.
     */
    public static final String LAST_SYNCED_CONTAINER_SHOWS_JSON = "lastSyncedContainerJson";
    public static final String LAST_SYNCED_CLIENT_SHOWS_JSON = "lastSyncedShowJson";

    /**
     * Private file names; saveShowJson recognises only these two when choosing the timestamp key.
     */
    public static final String CLIENT_SHOWS_JSON_TXT = "clientShowsJSON.txt";
    public static final String CONTAINER_SHOWS_JSON_TXT = "containerShowsJSON.txt";


    /**
     * Looks only at the first character, so leading whitespace gives false. An empty string makes
     * charAt(0) throw StringIndexOutOfBoundsException.
     */
    public static boolean isJsonArray(String json){
        return String.valueOf(json.charAt(0)).equalsIgnoreCase("[");
    }


    /**
     * The timestamp key is chosen from fileName as passed, before the empty-name default below.
     * Any name other than the two constants, blank ones included, leaves the key as an empty
     * string.
     */
    public static void saveShowJson(Activity activity, String json, String fileName){
        String lastSyncedPefName = "";
        if(CLIENT_SHOWS_JSON_TXT.equals(fileName)){
            lastSyncedPefName = LAST_SYNCED_CLIENT_SHOWS_JSON;
        }else if(CONTAINER_SHOWS_JSON_TXT.equals(fileName)) {
            lastSyncedPefName = LAST_SYNCED_CONTAINER_SHOWS_JSON;
        }

        try {
            // An empty or null name is replaced by the file that matches Defines.isClientApps().
            // MODE_PRIVATE replaces any earlier contents of the file.
            if (TextUtils.isEmpty(fileName)){
                if (Defines.isClientApps()){
                    fileName = CLIENT_SHOWS_JSON_TXT;
                }else {
                    fileName = CONTAINER_SHOWS_JSON_TXT;
                }
            }
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(activity.openFileOutput( fileName, Context.MODE_PRIVATE));
            outputStreamWriter.write(json);
            outputStreamWriter.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        // This runs after the catch blocks, so the time is recorded even if the write failed.
        // apply() saves the change asynchronously.
        SharedPreferences mPrefs = activity.getApplication().getSharedPreferences("GLOBAL", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putLong(lastSyncedPefName, System.currentTimeMillis());
        editor.apply();
    }



    /**
     * Lines are joined without separators, which JSON tolerates because newlines only appear as
     * whitespace between tokens. The file must hold an object with a "DATA" array. A missing file
     * or a missing or malformed field is printed and yields an empty list rather than null.
     */
    public static List<Event> retrieveShowsFromSavedJson(Context context, String fileName){
        JSONObject showJsonObj;
        try {
            InputStream inputStream = context.openFileInput(fileName);
            if ( inputStream != null ) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();
                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append(receiveString);
                }
                inputStream.close();
                String ret = stringBuilder.toString();
                showJsonObj = new JSONObject(ret);
                JSONArray dataArray = showJsonObj.getJSONArray("DATA");

                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic ArrayList<Event> type, which
                // Gson needs to build Event elements instead of generic maps.
                Type type = new TypeToken<ArrayList<Event>>() {}.getType();
                List<Event> events = gson.fromJson(dataArray.toString(), type);
                return events;
            }
        }
        catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return  new ArrayList<>();
    }

    /**
     * Accepts text that parses as either a JSON object or a JSON array; false is returned only
     * when both parsers reject it.
     */
    public static boolean isJSONValid(String jsonInString) {
        try {
            new JSONObject(jsonInString);
        } catch (JSONException ex) {
            try {
                new JSONArray(jsonInString);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * The second argument is used as the saved file name. Returns the first event whose show key
     * equals showId, or null when none matches or the file could not be read.
     */
    public static Event getShowById(Activity activity, String json, String showId){
        List<Event> events = retrieveShowsFromSavedJson(activity, json);
        for (Event show : events) {
            if(show.getShowKey().equals(showId)) return show;
        }
        return null;
    }

}
