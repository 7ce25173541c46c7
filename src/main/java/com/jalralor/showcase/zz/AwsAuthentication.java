package com.jalralor.showcase.zz;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.jalralor.showcase.obj.AwsCallObj;
import com.jalralor.showcase.ui1.socialfeed.SecurityTokenRoutine;

import java.lang.ref.WeakReference;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Sends AwsCallObj requests to the AWS API with a Bearer token from SecurityTokenRoutine. */
public class AwsAuthentication {

    public static final String AWS_CALL_FAILED = "AWS_CALL_FAILED";

    private static final OkHttpClient client = new OkHttpClient();

    public interface AwsCallCompleted {
        void AwsCallCompleted(String result);
    }

    /** Sends the call and hands the response body (or AWS_CALL_FAILED) to the callback on the UI thread. */
    public static class CallAwsApiCallback extends AsyncTask<Void, Void, String> {

        private final AwsCallObj awsCallObj;
        private final AwsCallCompleted callback;
        private final WeakReference<Activity> activityWeakReference;

        public CallAwsApiCallback(AwsCallObj awsCallObj, AwsCallCompleted callback, Activity activity) {
            this.awsCallObj = awsCallObj;
            this.callback = callback;
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        protected String doInBackground(Void... voids) {
            Activity activity = activityWeakReference.get();
            if (activity == null) {
                return AWS_CALL_FAILED;
            }
            return call(activity.getApplicationContext(), awsCallObj);
        }

        @Override
        protected void onPostExecute(String result) {
            Activity activity = activityWeakReference.get();
            if (activity != null && !activity.isFinishing()) {
                callback.AwsCallCompleted(result);
            }
        }
    }

    /** Sends the call; the response is not used. */
    public static class CallAwsApi extends AsyncTask<Void, Void, String> {

        private final AwsCallObj awsCallObj;
        private final Context context;

        public CallAwsApi(AwsCallObj awsCallObj, Context context) {
            this.awsCallObj = awsCallObj;
            this.context = context.getApplicationContext();
        }

        @Override
        protected String doInBackground(Void... voids) {
            return call(context, awsCallObj);
        }
    }

    private static String call(Context context, AwsCallObj awsCallObj) {
        try {
            String token = new SecurityTokenRoutine(context).findToken();
            RequestBody body = awsCallObj.getType() == AwsCallObj.GET ? null
                    : RequestBody.create(MediaType.parse("application/json"), String.valueOf(awsCallObj.getBodyKeyValues()));
            Request.Builder builder = new Request.Builder().url(awsCallObj.getUrl());
            switch (awsCallObj.getType()) {
                case AwsCallObj.POST:
                    builder.post(body);
                    break;
                case AwsCallObj.PUT:
                    builder.put(body);
                    break;
                case AwsCallObj.DELETE:
                    builder.delete(body);
                    break;
                default:
                    builder.get();
                    break;
            }
            if (awsCallObj.getHeaders() != null) {
                for (Map.Entry<String, String> header : awsCallObj.getHeaders().entrySet()) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
            if (!TextUtils.isEmpty(token)) {
                builder.header("Authorization", "Bearer " + token);
            }
            try (Response response = client.newCall(builder.build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    return AWS_CALL_FAILED;
                }
                return response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return AWS_CALL_FAILED;
        }
    }
}
