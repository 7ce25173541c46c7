/*
 * Base for the detail-screen buttons. Subclasses fill the image-resource and label fields that
 * getPicture and getLabel return, and isLoggedIn asks a User built from the stored context.
 */
package com.jalralor.showcase.detailbuttongroup;

import android.content.Context;

import com.jalralor.showcase.persistent.User;

public class CustomButton {

    private Context context;


    /**
     * Drawable resource id; it stays 0 unless a subclass sets it.
     */
    protected int defaltImage;
    protected String label;

    public CustomButton(Context context) {
        this.context = context;
    }

    public boolean isLoggedIn() {
        // A new User is constructed on every call.
        User user = new User(context);
        return user.isLoggedIn();
    }

    public int getPicture() {
        return defaltImage;
    }

    public String getLabel() {
        return label;
    }



}
