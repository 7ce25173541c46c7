/*
 * Shows the result of scanning a gaming QR code. The scanned JSON comes in the fragment arguments
 * under "STAMP", and the screen closes itself when that argument is missing. A worker thread
 * parses and checks the code, posts the points through GamingRoutine.postPoints, and then hands
 * every view change and dialog back to the UI thread.
 */
package com.jalralor.showcase.gaming;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalralor.showcase.R;
import com.jalralor.showcase.ui1.dialogs.CustomErrorDialog;
import com.jalralor.showcase.ui1.gaming.GamingRoutine;
import com.jalralor.showcase.utils.InternetHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class LeadingBoardScanResultFragment extends Fragment {

    public final static String ARGS_STAMP = "STAMP";
    private Activity activity;
    private String stamp;
    private TextView resultTextView, activityNameTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leading_board_scan_animation, container, false);
        // The activity stored here is used by onViewCreated, the close button and the worker
        // thread.
        activity = getActivity();

        resultTextView = view.findViewById(R.id.resultTextView);
        activityNameTextView = view.findViewById(R.id.activity_nameTextView);

        Button closeScanResultButton = view.findViewById(R.id.close_scan_result_button);
        closeScanResultButton.setOnClickListener(view1 -> activity.onBackPressed());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A missing argument or a null stamp closes the screen at once through a back press.
        if (getArguments() != null && getArguments().getString(ARGS_STAMP, null) != null) {
            stamp = getArguments().getString(ARGS_STAMP, null);
            newPostStampCode();
        } else {
            activity.onBackPressed();
        }
    }

    public void newPostStampCode() {
        // Without internet, only an error dialog is shown, and nothing is posted.
        if (!InternetHelper.isInternetAccessible(activity)) {
            new CustomErrorDialog(activity, "Error", "No internet connectivity detected. Please make sure you have internet access and try again").show();
            return;
        }

        new Thread(() -> {
            String gaming_id, link_key, type, sub_type, points, description;
            try {
                // getString throws for any missing key, so a code without all six keys shows
                // "Wrong QR code".
                JSONObject codeData = new JSONObject(stamp);
                link_key = codeData.getString("link_key");
                type = codeData.getString("type");
                sub_type = codeData.getString("sub_type");
                points = codeData.getString("points");
                gaming_id = codeData.getString("gaming_id");
                description = codeData.getString("description");
            } catch (JSONException e) {
                e.printStackTrace();
                activity.runOnUiThread(() -> new CustomErrorDialog(activity, "Error", "Wrong QR code").show());
                return;
            }

            // link_key is left out of this check because an empty link_key falls back to gaming_id
            // below.
            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(sub_type) ||
                    TextUtils.isEmpty(points) || TextUtils.isEmpty(gaming_id) || TextUtils.isEmpty(description)) {
                activity.runOnUiThread(() -> new CustomErrorDialog(activity, "Error", "Unable to scan QR code").show());
                return;
            }

            activity.runOnUiThread(() -> activityNameTextView.setText(description));

            link_key = !TextUtils.isEmpty(link_key) ? link_key : gaming_id;//if link_key is empty use gaming_id

            // A blocking network call, which is why it runs on this worker thread and not on the
            // UI thread.
            String result = GamingRoutine.postPoints(activity, link_key, type, sub_type, points, gaming_id);

            activity.runOnUiThread(() -> {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // If "success" is false, the result text stays unchanged; a missing
                        // "points_already_earned" throws and is only logged.
                        if (jsonObject.getBoolean("success")) {
                            if (jsonObject.getBoolean("points_already_earned")) {
                                resultTextView.setTextColor(Color.RED);
                                resultTextView.setText("You have already earned points for this QR code");
                            } else {
                                resultTextView.setTextColor(Color.parseColor("#00BD4D"));
                                // Shows the points taken from the QR code, not from the server
                                // reply: "10" is shown as "+10".
                                resultTextView.setText("+" + points);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    resultTextView.setText("There is an error, please try again later...");
                }
            });
        }).start();
    }
}
