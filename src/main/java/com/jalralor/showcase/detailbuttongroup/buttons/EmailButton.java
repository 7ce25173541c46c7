/*
 * Lets a signed-in user send a message to a speaker or exhibitor through the server and reports
 * the outcome in dialogs. A click opens a text input dialog prefilled with the receiver's name;
 * its callback starts SendMailAsyncTask, which shows a loading dialog on the UI thread, sends the
 * message and logs analytics in the background, then hands a ResponseFromInternet back to pick the
 * success or error dialog. The loading, success and error dialogs are built once in the
 * constructor and reused on every send.
 */
package com.jalralor.showcase.detailbuttongroup.buttons;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.jalralor.showcase.R;
import com.jalralor.showcase.analytsicTrack.AnalyticTrackFunction;
import com.jalralor.showcase.detailbuttongroup.CustomButton;
import com.jalralor.showcase.obj.Exhibitor;
import com.jalralor.showcase.obj.Speaker;
import com.jalralor.showcase.ui1.dialogs.CustomSignInAlertDialog;
import com.jalralor.showcase.ui1.dialogs.CustomTextInputDialog;
import com.jalralor.showcase.webservices.Server;

import java.lang.ref.WeakReference;

public class EmailButton extends CustomButton implements CustomTextInputDialog.onButtonClickCallBack {
    private final String receiverFirstName, receiverLastName;
    private final Object object;
    private final Activity activity;
    private AlertDialog textBoxDialog;
    private final AlertDialog positiveResultDialog, negativeResultDialog;
    /**
     * Created once and not cancelable, so only the after-call lambda dismisses it.
     */
    private final ProgressDialog loadingDialog;
    /**
     * Keeps its last value between clicks; it is replaced only when both receiver names are
     * non-null.
     */
    private String name = "";


    public EmailButton(Activity activity, Object object, String receiverFirstName, String receiverLastName) {
        super(activity.getApplicationContext());
        this.activity = activity;
        this.object = object;
        this.receiverFirstName = receiverFirstName;
        this.receiverLastName = receiverLastName;
        this.defaltImage = R.drawable.email;
        this.label = "Email";
        loadingDialog = createLoadingDialog();
        positiveResultDialog = createPositiveDialog();
        negativeResultDialog = createNegativeDialog();
    }

    public void onButtonClick() {
        if (!isLoggedIn()) {
            new CustomSignInAlertDialog(activity, activity.getApplicationContext()).build().show();
            return;
        }

        if (receiverFirstName != null && receiverLastName != null) {
            name = receiverFirstName + " " + receiverLastName;
        }

        CustomTextInputDialog dialog = new CustomTextInputDialog(activity, "", 200, name);
        dialog.setOnButtonClickCallBack(this);
        textBoxDialog = dialog.build();
        textBoxDialog.show();
    }

    /**
     * Both result dialogs are non-cancelable and close only through their OK button.
     */
    private AlertDialog createNegativeDialog() {
        AlertDialog.Builder alb = new AlertDialog.Builder(activity);
        alb.setTitle("Error")
                .setCancelable(false)
                .setNegativeButton("OK", (dialogInterface, i) -> dialogInterface.dismiss());
        alb.setMessage("Request cannot be completed. Please try again later");
        return alb.create();
    }


    private AlertDialog createPositiveDialog() {
        AlertDialog.Builder alb = new AlertDialog.Builder(activity);
        alb.setTitle("Mail Sent")
                .setMessage("Email Has Been Sent")
                .setCancelable(false)
                .setNegativeButton("OK", (dialogInterface, i) -> dialogInterface.dismiss());
        return alb.create();
    }

    private ProgressDialog createLoadingDialog() {
        ProgressDialog loadingDialog = new ProgressDialog(activity);
        loadingDialog.setMessage("Sending Mail");
        loadingDialog.setCancelable(false);
        return loadingDialog;
    }

    @Override
    public void onDialogButtonClick(String message, boolean ok) {
        // Each confirmed message starts a new task; the first lambda runs before the send and the
        // second after it, both on the UI thread.
        new SendMailAsyncTask(activity, object, message, () -> {
            // before web call - start progress dialog
            loadingDialog.show();
        }, (responseFromInternet) -> {
            // after call

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            // On success the input dialog is closed; on failure this code leaves it alone and only
            // shows the error dialog.
            if (responseFromInternet.isResponsePositive()) {
                if (textBoxDialog != null && textBoxDialog.isShowing()) {
                    textBoxDialog.dismiss();
                }
                positiveResultDialog.show();
            } else {
                negativeResultDialog.show();
            }
        }).execute();
    }

    /**
     * The task holds the activity and application context only through weak references.
     */
    private static class SendMailAsyncTask extends AsyncTask<String, String, SendMailAsyncTask.ResponseFromInternet> {

        private final String message;
        private final AsyncBeforeWebCall preDelegate;
        private final AsyncAfterWebCall postDelegate;
        private final WeakReference<Activity> activityWeakReference;
        private final WeakReference<Context> contextWeakReference;
        private final Object object;

        private SendMailAsyncTask(Activity activity, Object object, String message
                , AsyncBeforeWebCall preDelegate, AsyncAfterWebCall asyncResponse) {
            this.activityWeakReference = new WeakReference<>(activity);
            this.contextWeakReference = new WeakReference<>(activity.getApplicationContext());
            this.object = object;
            this.message = message;
            this.preDelegate = preDelegate;
            this.postDelegate = asyncResponse;
        }

        @Override
        protected void onPreExecute() {
            preDelegate.processStart();
            super.onPreExecute();
        }

        @Override
        protected ResponseFromInternet doInBackground(String... params) {
            String email = null, type = null;
            int analyticsType = 0;
            // Picks the recipient key, server type and analytics code from the object's class:
            // Speaker gives SPEAKER and 16, Exhibitor gives EXHIBITOR and 15; any other object
            // leaves both strings null and the code 0, which skips analytics.
            if (this.object instanceof Speaker) {
                email = ((Speaker) this.object).getKeyId();
                type = "SPEAKER";
                analyticsType = 16;
            }
            if (this.object instanceof Exhibitor) {
                email = ((Exhibitor) this.object).getKeyId();
                type = "EXHIBITOR";
                analyticsType = 15;
            }

            String lastServerTime = null;
            try {
                Server server = new Server();
                Context context = contextWeakReference.get();
                // The message goes through sqlEscapeString, which wraps it in single quotes and
                // doubles any quote inside; any exception leaves lastServerTime null, which counts
                // as failure.
                lastServerTime = server.sendEmail(context, email, type, DatabaseUtils.sqlEscapeString(this.message));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // A reply counts as success only if it contains GOOD; only then are the two analytics
            // calls made, both from the background thread.
            if (lastServerTime != null && lastServerTime.contains("GOOD")) {
                if (analyticsType > 0) {
                    new AnalyticTrackFunction(activityWeakReference.get(), email, analyticsType).execute();
                    AnalyticTrackFunction.execute(activityWeakReference.get(), email, "", analyticsType);
                }
            }

            ResponseFromInternet responseFromInternet = new ResponseFromInternet();
            // The same GOOD test sets the result flag; the response text is always the fixed word
            // response.
            responseFromInternet.setResponsePositive(lastServerTime != null && lastServerTime.contains("GOOD"));
            responseFromInternet.setResponse("response");
            return responseFromInternet;
        }


        @Override
        protected void onPostExecute(ResponseFromInternet responseFromInternet) {
            super.onPostExecute(responseFromInternet);
            postDelegate.processFinish(responseFromInternet);
        }

        /**
         * Result holder passed from doInBackground to the after-call delegate.
         */
        private static class ResponseFromInternet {
            String response;
            boolean responsePositive;

            public String getResponse() {
                return response;
            }

            public void setResponse(String response) {
                this.response = response;
            }

            private boolean isResponsePositive() {
                return responsePositive;
            }

            private void setResponsePositive(boolean responsePositive) {
                this.responsePositive = responsePositive;
            }
        }

        /**
         * Callbacks the task runs on the UI thread: processStart from onPreExecute, processFinish
         * from onPostExecute.
         */
        public interface AsyncBeforeWebCall {
            void processStart();
        }

        public interface AsyncAfterWebCall {
            void processFinish(ResponseFromInternet responseFromInternet);
        }
    }
}
