package com.jalralor.showcase.setup;

import android.content.Context;

/**
 * Whether the email button is offered on exhibitor (type 1) or speaker (type 2) details;
 * the mobile setup turns it off with "hide_exhibitor_email" / "hide_speaker_email".
 */
public class EmailFeatureSetup {

    private final boolean emailFunction;

    public EmailFeatureSetup(Context context, int type) {
        // Any type other than 1 checks the speaker flag.
        String flag = type == 1 ? "hide_exhibitor_email" : "hide_speaker_email";
        // With no setup row or a failed read, email stays on.
        emailFunction = !new MobileSetup(context).hasThisSetup(flag);
    }

    public boolean hasEmailFunction() {
        return emailFunction;
    }
}
