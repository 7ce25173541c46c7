/*
 * Speaker-screen subclass of DetailDisplaySetup. Both overrides only delegate to the parent, so
 * the session and sub-session labels come unchanged from DetailDisplaySetup built with the given
 * context.
 */
package com.jalralor.showcase.ui1.individual.speaker.detail;

import android.content.Context;

import com.jalralor.showcase.setup.DetailDisplaySetup;

public class SpeakerLabelDisplaySetup extends DetailDisplaySetup {
    public SpeakerLabelDisplaySetup(Context context) {
        super(context);
    }

    @Override
    public String getSessionsLabel() {
        return super.getSessionsLabel();
    }

    @Override
    public String getSubSessionsLabel() {
        return super.getSubSessionsLabel();
    }
}
