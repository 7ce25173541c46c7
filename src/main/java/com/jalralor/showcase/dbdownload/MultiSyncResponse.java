/*
 * Holds the failure flags that the MultiSync2AsyncTask worker threads set during a sync. Every
 * flag starts false, and each thread sets its own flags: true on failure, and for the image flags
 * false on success.
 */
package com.jalralor.showcase.dbdownload;

public class MultiSyncResponse extends AsyncRespond {
    boolean showDbFailed = false;
    boolean userDbFailed = false;
    boolean showImageDownloadFailed = false;
    boolean userImageDownloadFailed = false;
    boolean pollingFileDownloadFailed = false;


    public boolean isShowDbFailed() {
        return showDbFailed;
    }

    public void setShowDbFailed(boolean showDbFailed) {
        this.showDbFailed = showDbFailed;
    }

    public void setUserDbFailed(boolean userDbFailed) {
        this.userDbFailed = userDbFailed;
    }

    public boolean getUserDbFailed(){
        return userDbFailed;
    }

    public void setShowImageDownloadFailed(boolean showImageDownloadFailed) {
        this.showImageDownloadFailed = showImageDownloadFailed;
    }

    public boolean getShowImageDownloadFailed() {
        return showImageDownloadFailed;
    }

    public void setUserImageDownloadFailed (boolean userImageDownloadFailed) {
        this.userImageDownloadFailed = userImageDownloadFailed;
    }

    public boolean getUserImageDownloadFailed() {
        return userImageDownloadFailed;
    }

    /**
     * True when any database or image flag is set; the polling flag is left out and is read
     * separately through isPollingDownloadFailed.
     */
    public boolean isThereAnError(){
        return showDbFailed || userDbFailed || showImageDownloadFailed || userImageDownloadFailed;
    }

    public void setPollingFileFailed(boolean pollingFileFailed) {
        this.pollingFileDownloadFailed = pollingFileFailed;
    }

    public boolean isPollingDownloadFailed() {
        return this.pollingFileDownloadFailed;
    }
}
