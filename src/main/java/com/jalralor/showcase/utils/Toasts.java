package com.jalralor.showcase.utils;

import android.content.Context;
import android.widget.Toast;

import com.jalralor.showcase.R;

public class Toasts {

    public static void notLoggedIn(Context context) {
        Toast.makeText(context, R.string.please_login, Toast.LENGTH_LONG).show();
    }

    public static void noFeatureAccess(Context context) {
        Toast.makeText(context, R.string.no_feature_access, Toast.LENGTH_LONG).show();
    }
}
