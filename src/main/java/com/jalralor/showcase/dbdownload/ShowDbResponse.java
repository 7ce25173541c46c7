/*
 * Carries the local show database path from SetupShowAsyncTask; null means there is no database
 * file on the device.
 */
package com.jalralor.showcase.dbdownload;

public class ShowDbResponse extends AsyncRespond {
    String showDbPath;

    public ShowDbResponse() {
    }

    public String getShowDbPath() {
        return showDbPath;
    }

    public void setShowDbPath(String showDbPath) {
        this.showDbPath = showDbPath;
    }
}
