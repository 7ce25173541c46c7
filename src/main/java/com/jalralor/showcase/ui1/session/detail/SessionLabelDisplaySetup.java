/*
 * A DetailDisplaySetup subclass whose two label overrides return the parent's values unchanged, so
 * it behaves exactly like its parent.
 */
package com.jalralor.showcase.ui1.session.detail;

import android.content.Context;

import com.jalralor.showcase.setup.DetailDisplaySetup;

public class SessionLabelDisplaySetup extends DetailDisplaySetup {

    public SessionLabelDisplaySetup(Context context) {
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
