/*
 * Wraps the private "MESSAGING" SharedPreferences file, with a getter and setter for each of two
 * string settings.
 */
package com.jalralor.showcase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

// Persists messaging settings (conversation mute and time display) in shared preferences
public class MessagingValues {

    private Context context;
    private SharedPreferences sharedPreferences;
    private static final String CONVERSATIONS_MUTE_SETTINGS = "CONVERSATIONS_MUTE_SETTINGS";
    private static final String CONVERSATIONS_TIME_DISPLAY_SETTINGS = "CONVERSATIONS_TIME_DISPLAY_SETTINGS";

    /**
     * This constructor leaves sharedPreferences null, so only instances made with a Context can
     * use the accessors.
     */
    public MessagingValues(){}

    public MessagingValues(Context context){
        this.context = context;
        sharedPreferences = context.getSharedPreferences("MESSAGING", Context.MODE_PRIVATE);
    }

    public String getConversationsMuteSettings(){
        // Returns an empty string when the setting was never written.
        return sharedPreferences.getString(CONVERSATIONS_MUTE_SETTINGS,"");
    }
    public void setConversationsMuteSettings(String value){
        // apply() writes to disk in the background, but later reads see the new value straight
        // away.
        sharedPreferences.edit().putString(CONVERSATIONS_MUTE_SETTINGS, value).apply();
    }
    public String getConversationsTimeDisplaySettings(){
        return sharedPreferences.getString(CONVERSATIONS_TIME_DISPLAY_SETTINGS,"");
    }
    public void setConversationsTimeDisplaySettings(String value){
        sharedPreferences.edit().putString(CONVERSATIONS_TIME_DISPLAY_SETTINGS, value).apply();
    }



}
