/*
 * Builds request URLs for the show and user image archives from the keys in KeyKeeper. It
 * downloads each zip into the current show folder or the current user folder and returns the path
 * that Download.downloadFile gives back. The separate commit methods report each kind back through
 * SyncUtils.commit, and the caller decides when to call them.
 */
package com.jalralor.showcase.dbdownload.Sync;

import android.content.Context;

import com.jalralor.showcase.persistent.Folder;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.Download;

import java.io.File;

public class ImagesSync {
    private Context context;

    public ImagesSync(Context context)
    {
        this.context = context;
    }

    /**
     * Saves the archive as show_images.zip in the current show folder; the URL is rebuilt on each
     * call, so it may go to a different randomly chosen report host.
     */
    public String getShowImages(){
        String path = Download.downloadFile(syncShowImage(), new File(Folder.getInstance(context).getCurrentShowFolder()), "show_images.zip", "show_images");
        return path;
    }

    public String getUserImages(){
        String path = Download.downloadFile(syncUserImage(), new File(Folder.getInstance(context).getCurrentUserFolder()), "user_images.zip", "user_images");
        return path;
    }

    /**
     * The URL is the random host prefix, then the method name, then the key parameters; only this
     * show-image URL carries OS_TYPE=ANDROID.
     */
    private String syncShowImage() {
        KeyKeeper keyKeeper = KeyKeeper.getInstance(this.context);
        return SyncUtils.getUrlPreFix() +
               "sync_show_images" +
               "&SHOWKEY=" +
               keyKeeper.getShowKey() +
               "&CLIENT_KEY=" +
               keyKeeper.getClientKey() +
               "&USER_KEY=" +
               keyKeeper.getUserKey() +
               "&DEVICE_KEY=" +
               keyKeeper.getDeviceID() +
               "&APPLICATION_KEY=" +
               keyKeeper.getApplicationKey() +
               "&CODE_VERSION=1.0&DB_VERSION=1.0&OS_TYPE=ANDROID";
    }

    private String syncUserImage() {
        KeyKeeper keyKeeper = KeyKeeper.getInstance(this.context);
        return SyncUtils.getUrlPreFix() +
               "sync_user_images" +
               "&SHOWKEY=" +
               keyKeeper.getShowKey() +
               "&CLIENT_KEY=" +
               keyKeeper.getClientKey() +
               "&USER_KEY=" +
               keyKeeper.getUserKey() +
               "&DEVICE_KEY=" +
               keyKeeper.getDeviceID() +
               "&APPLICATION_KEY=" +
               keyKeeper.getApplicationKey() +
               "&CODE_VERSION=1.0&DB_VERSION=1.0";
    }

    /**
     * Commits are separate calls, so a download does not tell the server anything until the caller
     * invokes these.
     */
    public void commitShowImage(){SyncUtils.commit(context,SyncUtils.COMMIT_SHOW_IMAGES);}

    public void commitUserImage(){SyncUtils.commit(context,SyncUtils.COMMIT_USER_IMAGES);}

}
