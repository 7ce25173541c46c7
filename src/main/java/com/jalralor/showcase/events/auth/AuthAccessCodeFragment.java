/*
 * Dialog that checks a typed access code against the show's expected code. If the code matches, it
 * continues to the show download. The expected code comes from the one-argument constructor, or
 * from the "OBJ" argument when the dialog is created without one. onAttach and onCreate record the
 * activity and the event before the view exists. The submit button and the keyboard's Go action
 * both run the same check. A wrong or empty entry only shows an error on the field and leaves the
 * dialog open.
 */
package com.jalralor.showcase.events.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jalralor.showcase.R;
import com.jalralor.showcase.events.Event;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.ui1.splash.ShowListingDataBroker;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Asks for the show's access code (AUTH_CODE) before the show is downloaded.
 * Arguments: "OBJ" the download function {authCode, accessRight} and "EVENT" the show, both as JSON.
 */
public class AuthAccessCodeFragment extends DialogFragment {

    /**
     * Compared case-insensitively after trimming both sides. If it stays null, every attempt is
     * rejected.
     */
    private String authCode;
    private Event event;
    private Activity activity;
    private TextInputLayout codeField;
    private TextInputEditText codeEditText;

    /**
     * The framework rebuilds fragments through this constructor. Anything passed to the other
     * constructor is therefore lost, which is why onCreate falls back to the arguments.
     */
    public AuthAccessCodeFragment() {
    }

    public AuthAccessCodeFragment(String authCode) {
        this.authCode = authCode;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Covers the case where onAttach received a context that is not an Activity.
        if (activity == null) activity = getActivity();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // If the "EVENT" string is absent, Gson returns null, so event may be null from here
            // on.
            event = new Gson().fromJson(bundle.getString("EVENT"), Event.class);
            // re-created by the fragment manager: the code comes from the arguments
            JsonObject obj = new Gson().fromJson(bundle.getString("OBJ"), JsonObject.class);
            // The arguments only fill the code when the constructor left it empty. A code given
            // directly always wins.
            if (TextUtils.isEmpty(authCode) && obj != null && obj.has("authCode")) {
                authCode = obj.get("authCode").getAsString();
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_v6_auth_access_code, container, false);

        codeField = view.findViewById(R.id.auth_code_field);
        codeEditText = view.findViewById(R.id.auth_code_field_et);
        MaterialButton submitButton = view.findViewById(R.id.auth_submit_mb);
        MaterialButton cancelButton = view.findViewById(R.id.auth_cancel_mb);

        submitButton.setOnClickListener(v -> checkCode());
        cancelButton.setOnClickListener(v -> dismiss());
        codeEditText.setOnEditorActionListener((v, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_GO) {
                checkCode();
            }
            // Returning false does not consume the action, so the keyboard's default handling
            // still runs after the check.
            return false;
        });
        return view;
    }

    private void checkCode() {
        String entered = codeEditText.getText() == null ? "" : codeEditText.getText().toString().trim();
        // Example: expected " Ab12 " and typed "ab12 " both trim to the same letters and pass,
        // ignoring case. An empty entry or a null expected code always fails.
        if (TextUtils.isEmpty(entered) || authCode == null || !entered.equalsIgnoreCase(authCode.trim())) {
            codeField.setError("Incorrect access code");
            return;
        }
        // Clears any earlier error before the dialog closes.
        codeField.setErrorEnabled(false);
        dismiss();

        // the code is right: go on as after the access check, signing in first if the show needs it
        ShowListingDataBroker dataBroker = new ShowListingDataBroker(activity);
        // If the user is already signed in, the login check is skipped and the download starts at
        // once. Otherwise the download runs only when checkLoginAfterAccessCode returns false.
        if (KeyKeeper.getInstance(activity).isUserLoggedIn()
                || !dataBroker.checkLoginAfterAccessCode(activity, event)) {
            dataBroker.downloadShowAfterAccessCheck(activity, event);
        }
    }
}
