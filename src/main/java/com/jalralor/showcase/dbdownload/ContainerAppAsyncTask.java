/*
 * Runs a background task that returns a new, empty ContainerAppResponse. The pre delegate is
 * called on the UI thread before the work starts, and the post delegate receives the response on
 * the UI thread afterwards. The context is held only through a weak reference.
 */
package com.jalralor.showcase.dbdownload;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public class ContainerAppAsyncTask extends
        AsyncTask<Void, Void, ContainerAppResponse> {
    public interface AsyncPre {
        void processStart();
    }

    public interface AsyncPost {
        void processFinish(ContainerAppResponse asyncRespond);
    }

    private WeakReference<Context> contextWeakReference;
    private AsyncPre preDelegate;
    private AsyncPost postDelegate;

    public ContainerAppAsyncTask(Context context, AsyncPre preDelegate, AsyncPost postDelegate) {
        this.contextWeakReference = new WeakReference<>(context);
        this.preDelegate = preDelegate;
        this.postDelegate = postDelegate;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        preDelegate.processStart();

    }

    @Override
    protected ContainerAppResponse doInBackground(Void... params) {
        ContainerAppResponse containerAppResponse = new ContainerAppResponse();

        return containerAppResponse;
    }

    @Override
    protected void onPostExecute(ContainerAppResponse containerAppResponse) {
        // Neither delegate is null-checked, so both must be non-null when the task is built.
        postDelegate.processFinish(containerAppResponse);
    }
}
