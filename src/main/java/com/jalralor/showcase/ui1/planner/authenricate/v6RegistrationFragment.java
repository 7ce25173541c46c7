/*
 * Runs the sign-up form of the planner. signUp trims and checks the fields in order and marks only
 * the first one that fails; it then checks internet access. createAccount URL-encodes the values
 * into the sign-up URL, shows the progress bar and calls the server on a background thread.
 * errorOf turns the JSON reply into an error text or null, and back on the UI thread a null hands
 * the email and password to v6MyPlannerActivity.login.
 */
package com.jalralor.showcase.ui1.planner.authenricate;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.jalralor.showcase.R;
import com.jalralor.showcase.utils.InternetHelper;
import com.jalralor.showcase.webservices.Server;
import com.jalralor.showcase.webservices.type.TextWebservices;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Objects;

/**
 * Sign-up screen of the planner: creates the account with the signUp web service, then signs in with it
 * through v6MyPlannerActivity.login.
 */
public class v6RegistrationFragment extends Fragment {

    /**
     * Host activity from onAttach; it is the owner of dialogs and the thread used to post results
     * back to the UI.
     */
    private Activity activity;
    private TextInputLayout firstNameField;
    private TextInputLayout lastNameField;
    private TextInputLayout emailField;
    private TextInputLayout passwordField;
    private TextInputLayout confirmPasswordField;
    private MaterialButton signUpButton;
    private ProgressBar progressBar;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_v6_registration, container, false);

        firstNameField = view.findViewById(R.id.first_name_field);
        lastNameField = view.findViewById(R.id.last_name_field);
        emailField = view.findViewById(R.id.registration_email_field);
        passwordField = view.findViewById(R.id.registration_password_field);
        confirmPasswordField = view.findViewById(R.id.confirm_password_field);
        signUpButton = view.findViewById(R.id.sign_up_button);
        progressBar = view.findViewById(R.id.registration_progress_bar);

        signUpButton.setOnClickListener(v -> signUp());
        return view;
    }

    private void signUp() {
        // Names and email are trimmed, but the password is read as typed, so its spaces are kept;
        // only the emptiness check ignores them.
        String firstName = textOf(firstNameField);
        String lastName = textOf(lastNameField);
        String email = textOf(emailField);
        String password = Objects.requireNonNull(passwordField.getEditText()).getText().toString();

        // Earlier errors are cleared first, so after this run only the field that fails now shows
        // one.
        firstNameField.setErrorEnabled(false);
        lastNameField.setErrorEnabled(false);
        emailField.setErrorEnabled(false);
        passwordField.setErrorEnabled(false);
        confirmPasswordField.setErrorEnabled(false);

        // The checks stop at the first failure; with an empty last name and a bad email, only the
        // last name error shows.
        if (firstName.isEmpty()) {
            firstNameField.setError("First name cannot be empty");
        } else if (lastName.isEmpty()) {
            lastNameField.setError("Last name cannot be empty");
        } else if (!email.contains("@")) {
            emailField.setError("Enter valid email");
        } else if (password.trim().isEmpty()) {
            passwordField.setError("Password field cannot be empty");
        } else if (!password.equals(Objects.requireNonNull(confirmPasswordField.getEditText()).getText().toString())) {
            confirmPasswordField.setError("Passwords do not match");
        } else if (!InternetHelper.isInternetAccessible(activity)) {
            showMessage("Error", "No internet connectivity detected. Please make sure you have internet access and try again");
        } else {
            createAccount(firstName, lastName, email, password);
        }
    }

    private void createAccount(String firstName, String lastName, String email, String password) {
        // Each value is URL-encoded before it goes into the URL, so "a b@c" becomes "a+b%40c".
        String url = TextWebservices.getInstance(activity.getApplicationContext())
                .getMyPlannerSignUpUrl(encode(email), encode(password), encode(firstName), encode(lastName));
        // The spinner is shown and the button disabled so the request cannot be sent twice while
        // it runs.
        progressBar.setVisibility(View.VISIBLE);
        signUpButton.setEnabled(false);

        new Thread(() -> {
            String response = null;
            try {
                // On an IOException the response stays null, and errorOf turns that into the
                // no-response message.
                response = new Server().run(url);
            } catch (IOException e) {
                e.printStackTrace();
            }
            String error = errorOf(response);
            activity.runOnUiThread(() -> {
                // The fragment may be detached by the time the reply arrives, and then its views
                // and dialogs are left alone.
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                signUpButton.setEnabled(true);
                if (error != null) {
                    showMessage("Sign Up Failed", error);
                } else if (activity instanceof v6MyPlannerActivity) {
                    ((v6MyPlannerActivity) activity).login(email, password);
                }
            });
        }).start();
    }

    // The server answers like user_login: MESSAGE_ID 20 when the account was created, else an ERROR_MESSAGE
    private static String errorOf(String response) {
        // A null or empty reply counts as no response.
        if (TextUtils.isEmpty(response)) {
            return "No response from the server, please try again later";
        }
        try {
            // Malformed JSON, or a literal null that Gson maps to a null object, makes a call
            // below throw, and that ends in "Invalid response".
            LoginRoutineAsync.LoginMessageResponse message = new Gson().fromJson(response, LoginRoutineAsync.LoginMessageResponse.class);
            if (message.getMessageId() == LoginRoutineAsync.LoginMessageResponse.GOOD_CODE) {
                return null;
            }
            // Any other message id shows the server's error text, or "Unknown Error" when that
            // text is empty.
            return TextUtils.isEmpty(message.getErrorMessage()) ? "Unknown Error" : message.getErrorMessage();
        } catch (Exception e) {
            return "Invalid response";
        }
    }

    private static String textOf(TextInputLayout field) {
        // Throws when the layout holds no EditText.
        return Objects.requireNonNull(field.getEditText()).getText().toString().trim();
    }

    private static String encode(String value) {
        try {
            // Every Java platform must support UTF-8, so the fallback to the raw value is not
            // expected to run.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private void showMessage(String title, String message) {
        // The OK button only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
