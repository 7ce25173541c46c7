/*
 * Downloads the user's poll archive as poll.zip into the current show folder, using a URL built
 * from the keys in KeyKeeper. A download exception is printed and gives a null path. commit only
 * logs and sends nothing.
 */
package com.jalralor.showcase.dbdownload.Sync;

import android.content.Context;
import android.util.Log;

import com.jalralor.showcase.persistent.Folder;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.Download;

import java.io.File;

public class PollingSync{
    private Context context;

    public PollingSync(Context context){
        this.context = context;
    }

   /**
    * Returns null when Download throws; otherwise it returns whatever downloadFile returns.
    */
   public String downloadPollingFile(){
       String syncUrl = syncPolling();
       Log.d("poll URL", syncUrl + " <");
       File outputFolder = new File(Folder.getInstance(context).getCurrentShowFolder());
       String path = null;
       try {
          path = Download.downloadFile(syncUrl, outputFolder, "poll" + ".zip", "poll");
       } catch (Exception e) {
         e.printStackTrace();
       }
       return path;
    }

    /**
     * Only logs the class name; no commit request reaches the server.
     */
    public void commit(){
        Log.d("Commit was not decieded", this.getClass().getSimpleName());
    }

    private String syncPolling() {
        KeyKeeper keyKeeper = KeyKeeper.getInstance(this.context);
        return SyncUtils.getUrlPreFix() +
               "get_user_polls" +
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
}
