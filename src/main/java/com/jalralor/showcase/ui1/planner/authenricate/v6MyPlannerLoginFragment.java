/*
 * Presents a sign-in dialog for the show planner: it fills the welcome text, sign-up link and show
 * banner from stored configuration, checks the email and password fields, and hands them to
 * LoginRoutineAsync. On a good login it runs a MessagingAsyncTask, then either returns RESULT_OK
 * to the calling activity or starts a show download through ShowListingDataBroker. The
 * forgot-password link first looks up an external reset URL in the local database on a background
 * task, opening it in a browser if found, or otherwise asks for an email and calls the reset web
 * service on a plain thread. The activity field, set on attach or create, is shared by the
 * dialogs, lookups and callbacks, and the view fields exist only after onCreateView, so signIn and
 * login depend on it having run.
 */
package com.jalralor.showcase.ui1.planner.authenricate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.jalralor.showcase.R;
import com.jalralor.showcase.constant.Defines;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.events.Event;
import com.jalralor.showcase.messaging.MessagingAsyncTask;
import com.jalralor.showcase.parent.DetailDialogFragment;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.ui1.dialogs.DownloadingAlertDialog;
import com.jalralor.showcase.ui1.splash.ShowListingDataBroker;
import com.jalralor.showcase.utils.InternetHelper;
import com.jalralor.showcase.utils.JsonUtil;
import com.jalralor.showcase.utils.KeyboardUtilsKt;
import com.jalralor.showcase.utils.WebViewHelper;
import com.jalralor.showcase.webservices.Server;
import com.jalralor.showcase.webservices.type.TextWebservices;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Objects;

public class v6MyPlannerLoginFragment extends DetailDialogFragment {

    /**
     * Trimmed length of the email text, sampled only when the password field gains focus;
     * passwordTextLength below is the counterpart sampled when the email field gains focus.
     */
    private int emailTextLength;
    private int passwordTextLength;
    /**
     * Set once a field first gains focus, so the empty-field hint for that field is shown only
     * after the user has visited it.
     */
    private boolean emailFieldClicked = false;
    private boolean passwordFieldClicked = false;
    private TextInputLayout emailField;
    private TextInputLayout passwordField;
    private MaterialButton signInButton;
    private TextView registration;
    private TextInputEditText emailEditText;
    private TextInputEditText passwordEditText;
    private ProgressBar progressBar;
    /**
     * Rebuilt by createForgotPasswordDialog each time the database has no reset URL, and shown
     * straight after.
     */
    private AlertDialog.Builder forgotPasswordAlertBuilder;
    /**
     * Created once per view and reused for every sign-in attempt; dismissed on a login error or
     * when the messaging task completes.
     */
    private AlertDialog downloadDialog;
    private Activity activity;
    /**
     * Show found in the bundled JSON by show key; null closes this dialog and later makes a good
     * login finish the activity instead of downloading a show.
     */
    private Event event;

    @Override
    public void onAttach(@NonNull Context context) {
        // A non-activity context leaves the activity field null until onCreate falls back to
        // getActivity.
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (activity == null) activity = getActivity();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_v6_my_planner_login, container, false);

        ImageView showBanner = view.findViewById(R.id.logo_tv);

        emailField = view.findViewById(R.id.email_field);
        passwordField = view.findViewById(R.id.password_field);
        signInButton = view.findViewById(R.id.sign_in_button);
        TextView welcomeMessage = view.findViewById(R.id.welcome_message_tv);
        TextView forgotPassword = view.findViewById(R.id.forgot_password_tv);
        registration = view.findViewById(R.id.register_tv);

        emailEditText = view.findViewById(R.id.email_field_et);
        passwordEditText = view.findViewById(R.id.password_field_et);

        progressBar = view.findViewById(R.id.my_planner_login_progress_bar);

        PlannerAuthenticateDataBroker dataBroker = new PlannerAuthenticateDataBroker(activity);

        // Linkify turns any web addresses, emails or phone numbers in the welcome text into
        // tappable links.
        if (!TextUtils.isEmpty(dataBroker.getHeaderWelcomeText())) {
            welcomeMessage.setText(dataBroker.getHeaderWelcomeText());
            Linkify.addLinks(welcomeMessage, Linkify.ALL);
        }

        // The sign-up link is only offered inside the planner activity, unless hidden by the show configuration.
        if (activity instanceof v6MyPlannerActivity && !dataBroker.isHideSignUpButton()) {
            registration.setText(Html.fromHtml("Don't have an account? <b>Sign Up</b>"));
            registration.setContentDescription("Don't have an account? click here to sign up");
        } else {
            registration.setVisibility(View.GONE);
        }

        String showKey = KeyKeeper.getInstance(activity.getApplicationContext()).getShowKey();

        // Client builds and container builds keep their show lists in different JSON files; both
        // are searched with the same show key.
        if (Defines.isClientApps()) {
            event = JsonUtil.getShowById(activity, "clientShowsJSON.txt", showKey);
        } else {
            event = JsonUtil.getShowById(activity, "containerShowsJSON.txt", showKey);
        }

        if (event != null) {
            String bannerUri = event.getImageUrl(activity);
            // The banner is cropped to 250 by 250 pixels, with a placeholder drawn until the image
            // loads.
            Picasso.get()
                    .load(bannerUri)
                    .resize(250, 250)
                    .centerCrop()
                    .placeholder(R.drawable.image_placeholder)
                    .into(showBanner);
        } else {
            // Without a show there is nothing to sign in to, so the error appears over the
            // activity and this dialog is dismissed, though the view is still wired up and
            // returned below.
            new AlertDialog.Builder(activity)
                    .setTitle("Error")
                    .setMessage("Unable to download the show")
                    .setPositiveButton(android.R.string.ok, null)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCancelable(true)
                    .show();
            dismiss();
        }

        downloadDialog = new DownloadingAlertDialog(activity, "loading...").build();

        registrationListener();
        emailFieldListener();
        passwordFieldListener();

        signInButton.setOnClickListener(v -> signIn());

        // The keyboard Go action on the password field submits just like the button; returning
        // false lets default editor handling continue.
        passwordEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO) {
                signIn();
            }
            return false;
        });

        forgotPassword.setOnClickListener(v -> {
            if (isInternetAccessible()) {
                // Success means the database lookup did not throw; a null externalUrl means no
                // reset page is configured, so the in-app email prompt is used instead.
                new ForgotPasswordLink(activity, () -> {
                }, (success, externalUrl) -> {
                    if (success) {
                        if (externalUrl != null) {
                            WebViewHelper.openWithBrowser(activity, externalUrl);
                        } else {
                            createForgotPasswordDialog();
                            forgotPasswordAlertBuilder.show();
                        }
                    } else {
                        showUnknownErrorMessage();
                    }
                }
                ).execute();
            }
        });
        return view;
    }

    /**
     * Builds, but does not show, an email prompt; Submit calls the reset web service off the main
     * thread and reports back on the UI thread. Example: if the request throws IOException,
     * jResponse stays empty, which is not GOOD, so the user sees Email Not Found.
     */
    private void createForgotPasswordDialog() {
        forgotPasswordAlertBuilder = new AlertDialog.Builder(activity);
        final EditText edittext = new EditText(activity);
        forgotPasswordAlertBuilder.setTitle("Enter Email");

        forgotPasswordAlertBuilder.setView(edittext);
        edittext.requestFocus();

        forgotPasswordAlertBuilder.setPositiveButton("Submit", ( dialog, whichButton ) -> {
            String forgotPasswordEmail = edittext.getText().toString();
            dialog.dismiss();
            // The progress bar stays visible until the UI-thread callback below hides it after the
            // result dialog is shown.
            progressBar.setVisibility(View.VISIBLE);

            new Thread(() -> {
                Server svr = new Server();
                String url = TextWebservices.getInstance(activity).getMyPlannerForgetPassword(forgotPasswordEmail);
                String jResponse = "";
                try {
                    jResponse = svr.run(url);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final String responseStatus = jResponse;
                activity.runOnUiThread(() -> {
                    android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(activity);
                    // Only the exact body GOOD counts as success; any other text, including an
                    // empty one, shows the not-found dialog.
                    if (responseStatus.contentEquals("GOOD")) {
                        builder1.setTitle("Reset Password Link Sent")
                                .setMessage("A reset password link has been generated and will be sent to you via email. \nYou can then follow that link and select a new password.")
                                .setCancelable(false)
                                .setPositiveButton("OK", ( dialog1, id ) -> dialog1.dismiss());
                    } else {
                        builder1.setTitle("Email Not Found")
                                .setMessage("We can not find your email in our database. Please create a new account")
                                .setCancelable(false)
                                .setPositiveButton("OK", ( dialog12, id ) -> dialog12.cancel());
                    }
                    android.app.AlertDialog alert11 = builder1.create();
                    alert11.show();
                    progressBar.setVisibility(View.GONE);
                });
            }).start();
        });
        forgotPasswordAlertBuilder.setNegativeButton("Cancel", ( dialog, whichButton ) -> dialog.dismiss());
    }

    /**
     * Checks run in order and stop at the first failure, so at most one field error shows.
     * Example: an email of user.example.com is not empty but lacks @, so it gets Enter valid email
     * and the password is not checked. Trimming applies only to the checks; email and password are
     * sent exactly as typed.
     */
    private void signIn() {
        // Clears errors left by a previous attempt before validating again.
        emailField.setErrorEnabled(false);
        passwordField.setErrorEnabled(false);

        if (Objects.requireNonNull(emailField.getEditText()).getText().toString().trim().length() == 0) {
            emailField.setError("Email field cannot be empty");
        } else if (!Objects.requireNonNull(emailField.getEditText()).getText().toString().trim().contains("@")) {
            emailField.setError("Enter valid email");
        } else if (Objects.requireNonNull(passwordField.getEditText()).getText().toString().trim().length() == 0) {
            passwordField.setError("Password field cannot be empty");
        } else {
            if (isInternetAccessible()) {

                // This local shadows the field and is only passed to LoginRoutineAsync; the
                // callbacks below refer to this.activity.
                Activity activity = Objects.requireNonNull(getActivity());

                String showKey = KeyKeeper.getInstance(this.activity).getShowKey();
                String email = emailField.getEditText().getText().toString();
                String password = passwordField.getEditText().getText().toString();

                LoginRoutineAsync.AsyncPre onAsyncPreListener = () -> {
                    // The progress dialog is shown only while the activity can still host windows.
                    if ((!this.activity.isDestroyed() && !this.activity.isFinishing())) {
                        downloadDialog.show();
                    }
                };

                LoginRoutineAsync.AsyncPost onAsyncPostListener = response -> {
                    if (response.hasError()) {
                        if (downloadDialog != null && downloadDialog.isShowing()) {
                            downloadDialog.dismiss();
                        }
                        // The server error message is used as both title and body.
                        new AlertDialog.Builder(this.activity)
                                .setTitle(response.getErrorMessage())
                                .setMessage(response.getErrorMessage())
                                .setPositiveButton(android.R.string.ok, null)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    } else {
                        // A good login runs the messaging task before leaving; the progress dialog
                        // stays up until its completion callback.
                        new MessagingAsyncTask(this.activity.getApplicationContext(),
                                100,
                                () -> {
                                },
                                response1 -> {
                                    KeyboardUtilsKt.hideKeyboardWithoutPopulate(getActivity());
                                    if (downloadDialog != null && downloadDialog.isShowing()) {
                                        downloadDialog.dismiss();
                                    }

                                    // In the planner activity, or when no show was loaded, the
                                    // caller receives RESULT_OK and the activity closes; anywhere
                                    // else the loaded show is downloaded after an access check.
                                    if ((this.activity instanceof v6MyPlannerActivity) || event == null) {
                                        Intent intent = new Intent();
                                        getActivity().setResult(Activity.RESULT_OK, intent);
                                        getActivity().finish();
                                    } else {
                                        new ShowListingDataBroker(getActivity()).downloadShowAfterAccessCheck(getActivity(), event);
                                    }
                                })
                                .execute();
                    }
                };

                new LoginRoutineAsync(activity, showKey, email, password, onAsyncPreListener, onAsyncPostListener).execute();

            }
        }
    }

    /**
     * Opens the registration fragment over the container with a slide-in and adds it to the back
     * stack, so Back returns to this login.
     */
    private void registrationListener() {
        registration.setOnClickListener(v -> {
            v6RegistrationFragment registrationFragment = new v6RegistrationFragment();
            Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.enter_from_right, 0)
                    .add(R.id.fragment_container, registrationFragment)
                    .addToBackStack("Registration Fragment")
                    .commit();
        });
    }

    /**
     * When the email field gains focus its own error is cleared, and an already visited but empty
     * password field gets a hint. Example: tap password, leave it blank, tap email, and Password
     * not entered appears.
     */
    private void emailFieldListener() {
        emailEditText.setOnFocusChangeListener((view, focused) -> {
            if (focused) {
                passwordTextLength = (Objects.requireNonNull(passwordField.getEditText())).getText().toString().trim().length();
                emailField.setErrorEnabled(false);
                if (passwordFieldClicked && passwordTextLength == 0) {
                    passwordField.setError("Password not entered");
                }
                emailFieldClicked = true;
            }
        });
        emailEditText.setOnClickListener(v -> emailField.setErrorEnabled(false));
    }

    /**
     * Mirror of emailFieldListener: focusing the password field flags a visited, empty email field
     * with Email not entered.
     */
    private void passwordFieldListener() {
        passwordEditText.setOnFocusChangeListener((view, focused) -> {
            if (focused) {
                emailTextLength = (Objects.requireNonNull(emailField.getEditText())).getText().toString().trim().length();
                passwordField.setErrorEnabled(false);
                if (emailFieldClicked && emailTextLength == 0) {
                    emailField.setError("Email not entered");
                }
                passwordFieldClicked = true;
            }
        });
        passwordEditText.setOnClickListener(v -> passwordField.setErrorEnabled(false));
    }

    /**
     * Fills both fields and goes through the button's click listener, so the same validation and
     * connectivity check apply; callable only after onCreateView has created the views.
     */
    public void login(String email, String password) {
        emailEditText.setText(email);
        passwordEditText.setText(password);
        signInButton.performClick();
    }

    /**
     * Returning false also shows a connectivity error dialog, so callers can simply stop.
     */
    private boolean isInternetAccessible() {
        if (!InternetHelper.isInternetAccessible(activity)) {
            new AlertDialog.Builder(activity)
                    .setTitle("Error")
                    .setMessage("No internet connectivity detected. Please make sure you have internet access and try again")
                    .setPositiveButton(android.R.string.ok, null)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();

            return false;
        } else {
            return true;
        }
    }

    /**
     * Shown when the reset URL lookup fails, with no detail about the cause.
     */
    private void showUnknownErrorMessage() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
        builder1.setTitle("Error")
                .setMessage("We have a problem, please contact show staff")
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, id) -> dialog.cancel());
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Looks up the reset URL off the main thread; the activity is held weakly so the pending task
     * does not keep it alive.
     */
    private static class ForgotPasswordLink extends AsyncTask<Void, Void, Boolean> {

        private final WeakReference<Activity> activityWeakReference;
        private final AsyncPre asyncPre;
        private final AsyncPost asyncPost;
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs only after the
         * background step returns.
         */
        private String externalUrl = null;

        ForgotPasswordLink(Activity activity, AsyncPre asyncPre, AsyncPost asyncPost) {
            this.activityWeakReference = new WeakReference<>(activity);
            this.asyncPre = asyncPre;
            this.asyncPost = asyncPost;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            asyncPre.processStart();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // True means the lookup ran, even if it found no URL.
                externalUrl = getExternalUrl();
                return true;
            } catch ( Exception e ) {
                e.printStackTrace();
                return false;
            }
        }

        @SuppressLint("Range")
        private String getExternalUrl() {
            String url = null;
            Cursor cursor = null;

            String selectUrl = "SELECT frm_detail.section_text6 as external_url " +
                    "FROM SHOW_DB.frm_detail " +
                    "join SHOW_DB.frm_mast on frm_mast.key_id = frm_detail.parent_key and frm_mast.show_id = '" + KeyKeeper.getInstance(activityWeakReference.get()).getShowKey() + "' and frm_mast.active = 1 " +
                    "and frm_mast.type = 991 " +
                    "WHERE frm_detail.show_id  = '" + KeyKeeper.getInstance(activityWeakReference.get()).getShowKey() + "' and frm_detail.active = 1 and frm_detail.type = 641 and frm_detail.sub_type = 1";

            try {

                DatabaseHelper miniDatabase = DatabaseHelper.getInstance(activityWeakReference.get().getApplicationContext());
                cursor = miniDatabase.db.rawQuery(selectUrl, null);

                if (cursor != null && cursor.getCount() > 0) {

                    if (cursor.moveToFirst()) {
                        do {
                            url = cursor.getString(cursor.getColumnIndex("external_url"));
                        } while (cursor.moveToNext());
                    }
                }

            } catch ( Exception e ) {
                e.printStackTrace();
            } finally {
                // The cursor is closed on every path, including after a query error.
                if (cursor != null) {
                    cursor.close();
                }
            }

            return url;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Runs on the main thread, so the callback can open a browser or dialogs directly.
            asyncPost.processFinish(result, externalUrl);
        }

        public interface AsyncPost {
            public void processFinish(boolean result, String
                    externalUrl);
        }

        public interface AsyncPre {
            public void processStart();
        }
    }
}
