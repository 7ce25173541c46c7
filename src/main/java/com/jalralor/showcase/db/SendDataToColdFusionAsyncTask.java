/*
 * Sends one SQL statement to the cloud server on a background thread, after stripping its alias.
 */
package com.jalralor.showcase.db;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.jalralor.showcase.utils.CloudUtilsHelper;
import com.jalralor.showcase.webservices.Server;

import java.lang.ref.WeakReference;

public class SendDataToColdFusionAsyncTask extends AsyncTask<String, String, Boolean> {


    /**
     * Weak so a pending task does not keep the Context alive; get() can yield null, which is
     * passed on to cloudCommunicate.
     */
    private WeakReference<Context> contextWeakReference;
    private String queryRemovedAlias;

    public SendDataToColdFusionAsyncTask(String query, Context context) {
        super();
        // The alias is removed here, on the constructing thread, before execute.
        queryRemovedAlias = CloudUtilsHelper.removedAlias(query);
        contextWeakReference = new WeakReference<Context>(context);
    }

    @Override
    protected Boolean doInBackground(String... params) {

        Server server = new Server();
        String str = null;

        try {
            str = server.cloudCommunicate(contextWeakReference.get(), queryRemovedAlias);
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (str != null) {
            if(!TextUtils.isEmpty(str) && !str.contains("GOOD")) {
                str.contains("duplicate");
            }
        }


        // The result is always null, whatever the server replied.
        return null;
        }


}
