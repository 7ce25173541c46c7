package com.jalralor.showcase.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.webservices.Server;
import com.jalralor.showcase.webservices.type.TextWebservices;

import java.io.IOException;

/** Gets the device's push-notification token and registers it with the server for the current show. */
public class NotificationTokenUtils {

    public interface TokenReceived {
        /** Called on a background thread with a non-empty token. */
        void onToken(String token);
    }

    public static class FireBase {
        public static class NotificationToken {
            public static void GetToken(Activity activity, TokenReceived tokenReceived) {
                Context context = activity.getApplicationContext();
                new Thread(() -> {
                    String token = new DeviceHelper(context).getRegistrationId();
                    if (!TextUtils.isEmpty(token)) {
                        tokenReceived.onToken(token);
                    }
                }).start();
            }
        }
    }

    public static class ColdFusion {
        public static class AddTokenToColdFusion implements TokenReceived {
            private final Context context;

            public AddTokenToColdFusion(Activity activity) {
                context = activity.getApplicationContext();
            }

            @Override
            public void onToken(String token) {
                String url = TextWebservices.getInstance(context).getTokenUrl(token, KeyKeeper.getInstance(context).getShowKey());
                try {
                    new Server().run(url);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
