/*
 * Keeps one lazily created instance over the "FEED" shared preferences file, used to save and read
 * the screen width in dp that the feed computes.
 */
package com.jalralor.showcase.feed;

import android.content.Context;
import android.content.SharedPreferences;

public class FeedValues {

        private static FeedValues mInstance;
        private SharedPreferences sharedPreferences;
        private static final String SCREEN_WIDTH = "SCREEN_WIDTH";

        private Context c;

        private FeedValues(Context c){
            this.c = c;
            sharedPreferences = c.getSharedPreferences("FEED", Context.MODE_PRIVATE);
        }



        /**
         * @param  ctx   context used to open the preferences
         * @return An instance of the singleton object
         */
        public static FeedValues getInstance(Context ctx){
            // The first caller's context is kept for the whole process; contexts passed later are
            // ignored.
            if(mInstance==null)
                mInstance=new FeedValues(ctx);
            return mInstance;
        }

        public float getScreenWidth() {
            // Returns 0.0 when no width has been saved yet.
            return sharedPreferences.getFloat(SCREEN_WIDTH, 0.0f);
        }

        public void setScreenWidth(float screenWidth) {
            // apply writes to disk in the background while the new value can be read at once.
            sharedPreferences.edit().putFloat(SCREEN_WIDTH, screenWidth).apply();
        }
}
