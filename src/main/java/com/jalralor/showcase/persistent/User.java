package com.jalralor.showcase.persistent;

import android.content.Context;

/**
 * The app's user, as kept by KeyKeeper.
 */
public class User {

    private final KeyKeeper keyKeeper;

    public User(Context context) {
        keyKeeper = KeyKeeper.getInstance(context);
    }

    public boolean isLoggedIn() {
        // Delegates to KeyKeeper, so the answer reflects the stored keys at call time.
        return keyKeeper.isUserLoggedIn();
    }
}
