/*
 * Speaker extends IndividualObject with a Twitter user name and can open the speaker detail
 * screen, passing its key and a JSON copy of itself.
 */
package com.jalralor.showcase.obj;

import android.app.Activity;
import android.content.Intent;

import com.jalralor.showcase.ui1.individual.speaker.detail.SpeakerDetailActivity;
import com.google.gson.Gson;

public class Speaker extends IndividualObject {

    String twitterUserName;
    public static final String SPEAKER = "SPEAKER";

    public String getTwitterUserName() {
        return twitterUserName;
    }

    public void setTwitterUserName(String twitterUserName) {
        this.twitterUserName = twitterUserName;
    }

    /**
     * The extras carry the whole object serialized by Gson, plus getKeyId from IndividualObject.
     */
    public void openDetailActivity(final Activity activity) {
        Intent intent = new Intent(activity, SpeakerDetailActivity.class);
        intent.putExtra("SPEAKER_JSON", new Gson().toJson(this));
        intent.putExtra("EXTRA_ACTION_BAR_LABEL", "Speaker profile");
        intent.putExtra("SPEAKER_KEY_ID", getKeyId());
        activity.startActivity(intent);
    }
}
