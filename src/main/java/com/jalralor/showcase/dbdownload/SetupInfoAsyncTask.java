/*
 * Prepares the default user before any show is chosen. It looks up the server, sets the web
 * service base URLs, captures device info and fetches the default user key, then stores that key
 * in KeyKeeper and uses it as the folder name. Each step stops the run on failure and returns a
 * response that carries only an error message. Start and finish are reported through the AsyncPre
 * and AsyncPost delegates on the UI thread.
 */
package com.jalralor.showcase.dbdownload;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.jalralor.showcase.events.Event;
import com.jalralor.showcase.persistent.Folder;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.webservices.WebServices;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SetupInfoAsyncTask extends AsyncTask<Void, Void, SetupInfoAsyncTask.DefaultUserDbResponse2> {

    public interface AsyncPre {
        void processStart();
    }

    public interface AsyncPost {
        void processFinish(DefaultUserDbResponse2 output);
    }

    private WeakReference<Context> contextWeakReference;
    private AsyncPre preDelegate;
    private AsyncPost postDelegate;

    public SetupInfoAsyncTask(Context context, AsyncPre preDelegate, AsyncPost postDelegate) {
        this.contextWeakReference = new WeakReference<>(context);
        this.preDelegate = preDelegate;
        this.postDelegate = postDelegate;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.preDelegate.processStart();
    }



    @Override
    protected DefaultUserDbResponse2 doInBackground(Void... voids) {
        DefaultUserDbResponse2 response2 = new DefaultUserDbResponse2();

            Context context = contextWeakReference.get();

        /*  get server
         */
            String server = DbDownloadUtils.getServer(context);

            // A null or empty server ends the task early, so no web service URLs are set.
            if(TextUtils.isEmpty(server)) {
                response2.setErrorMessage("Problem getting server url");
                return  response2;
            }

        /*  Set the server and the webservices base url.
         */
            WebServices.getInstance(context).setSever(server);
            // Method names are appended to this base, which ends with "method=".
            WebServices.getInstance(context).setWebServices(server + "/webservices/eshow/mobile_services_ios7.cfc?method=");


        /*  Capture the device info.
         */
            boolean deviceInfoFlag = DbDownloadUtils.captureDeviceInfo(context);
            if(!deviceInfoFlag){
                response2.setErrorMessage("Problem getting device info");
                return response2;
            }

        /* Get the default user key.
         */

            String userKey = DbDownloadUtils.getDefaultUserKey(context);

            if(TextUtils.isEmpty(userKey)) {
                response2.setErrorMessage("Failed getting default user key ");
                return response2;
            }

            /* Set the keys
             */
            KeyKeeper keyKeeper = KeyKeeper.getInstance(context);
            // The same key becomes both the current and the default user key, so the current user
            // starts out as the default one.
            keyKeeper.setUserKey(userKey);
            keyKeeper.setDefaultUserKey(userKey);

        /*  Set the local folder
         *  The user key is used as the folder name.
         */
            Folder folder = Folder.getInstance(context);
            // Both the default and the current user folders are named after the user key.
            folder.setDefaultUserFolder(userKey);
            folder.setCurrentUserFolder(userKey);

        // A successful run always returns an empty, non-null event list; the early error returns
        // leave it null.
        List<Event> eventList = new ArrayList<>();
        response2.setEventList(eventList);

        return response2;
    }


    @Override
    protected void onPostExecute(DefaultUserDbResponse2 defaultUserDbResponse2) {
        // Receives either a response with an error message or one with the empty event list.
        postDelegate.processFinish(defaultUserDbResponse2);
    }

    public static class DefaultUserDbResponse2 extends AsyncRespond {

        public List<Event> eventList;

        public List<Event> getEventList() {
            return eventList;
        }

        public void setEventList(List<Event> eventList) {
            this.eventList = eventList;
        }
    }
}
