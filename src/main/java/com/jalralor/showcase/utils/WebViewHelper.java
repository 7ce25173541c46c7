/*
 * Opens a link in the app's in-app browser screen. It first checks that the link is not empty and
 * that InternetHelper reports access. It then passes the link through Domain.prefixHTTPS and wraps
 * document links in an embedded viewer URL. The result and an optional title go as Intent extras
 * to InAppWebBrowserActivity.
 */
package com.jalralor.showcase.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalralor.showcase.ui1.webbrowser.InAppWebBrowserActivity;

public class WebViewHelper {


    private static final String EXTENSION_PDF = "pdf";
    private static final String EXTENSION_PPT = "ppt";
    private static final String EXTENSION_PPS = "pps";



    /**
     * Returns at once for null or empty data. When InternetHelper.isInternetAccessible returns
     * false, it only shows a short toast.
     */
    public static void openWithBrowser(Activity activity, String title, String data)
    {

        if(TextUtils.isEmpty(data))
        {
            return;
        }


        if (InternetHelper.isInternetAccessible(activity))
        {
            Intent intent = new Intent(activity, InAppWebBrowserActivity.class);

            String tempData = Domain.prefixHTTPS(data);

            // Lowercasing lets "PDF" match. The ppt rule uses contains, so "pptx" also matches,
            // while pdf and pps need an exact match.
            if(checkExtension(tempData).toLowerCase().equals(EXTENSION_PDF)
                    || checkExtension(tempData).toLowerCase().equals(EXTENSION_PPS)
                    || checkExtension(tempData).toLowerCase().contains(EXTENSION_PPT))
            {
                tempData = appendGoogleViewer(tempData);
            }

            if(!TextUtils.isEmpty(title))
                intent.putExtra("TITLE", title);

            intent.putExtra("DATA", tempData);


            // The activity is started from the application context, which is not an Activity, so
            // the new-task flag is required.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.getApplicationContext().startActivity(intent);

        }
        else
        {
            Toast.makeText(activity, "Internet is required for this action ", Toast.LENGTH_SHORT).show();
        }

    }

    public static void openWithBrowser(Activity activity, String data)
    {
        openWithBrowser(activity, null, data);
    }

    private static String appendGoogleViewer(String input)
    {
        return "http://drive.google.com/viewerng/viewer?embedded=true&url=" + input;
    }

    private static String checkExtension(String input)
    {
        String output ;

        String regex = "\\.";

        String[] strArray = input.split("[?#]")[0].split(regex);

        output = strArray[strArray.length-1];

        return output;

    }
}
