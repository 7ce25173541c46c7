/*
 * Screen that requests the gaming info endpoint and shows the "description" HTML from the response
 * in a WebView.
 */
package com.jalralor.showcase.gaming;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalralor.showcase.R;
import com.jalralor.showcase.obj.AwsCallObj;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.zz.AwsAuthentication;

import org.json.JSONException;
import org.json.JSONObject;

public class GamingWebview extends AppCompatActivity {

    /**
     * Placeholder HTML that is replaced by the response's description once the call succeeds.
     */
    String description = "<html><body><h1>Empty...</h1></body></html>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        AwsCallObj awsCallObj = new AwsCallObj();
        awsCallObj.setPath(GamingWebservice.GAMING_INFO);
        // setAwsCallProperties sets the type to 1 for GAMING_INFO, so this value does not reach
        // the call.
        awsCallObj.setType(2);

        GamingWebservice gamingWebservice = new GamingWebservice(getApplicationContext());
        AwsCallObj awsCallObjFinal = gamingWebservice.setAwsCallProperties(awsCallObj);

        new AwsAuthentication.CallAwsApiCallback(awsCallObjFinal, new AwsAuthentication.AwsCallCompleted() {
            @Override
            public void AwsCallCompleted(String responseData) {
                try {
                    // A response that is not JSON or has no "description" is caught below, and
                    // nothing is loaded into the view.
                    JSONObject obj = new JSONObject(responseData);
                    description = obj.getString("description");
                    WebView webView = findViewById(R.id.activity_webview);
                    webView.loadDataWithBaseURL("", description, "text/html", "UTF-8", "");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, this).execute();


        Theme mTheme = Theme.getInstance(getApplicationContext());
        // The status bar color is set right after the request starts, without waiting for the
        // response, and only on API 21 and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mTheme.getThemeColorTop());
        }
    }
}
