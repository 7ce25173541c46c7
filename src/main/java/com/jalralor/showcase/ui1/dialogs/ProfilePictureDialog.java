/*
 * Lets the user get a profile picture from the camera or the gallery. Each tap first requests the
 * runtime permission through RxPermissions, and only when it is granted starts the matching intent
 * with request code TAKE_PICTURE or PICK_PHOTO. The result goes to the fragment when one is given,
 * otherwise to the activity, so that one must handle onActivityResult for these codes. A denied
 * permission does nothing, and the dialog stays open and cannot be cancelled, so the caller must
 * dismiss it.
 */
package com.jalralor.showcase.ui1.dialogs;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jalralor.showcase.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class ProfilePictureDialog {
    /**
     * Request codes that tell the camera result apart from the gallery result in onActivityResult.
     */
    public static final int TAKE_PICTURE = 0;
    public static final int PICK_PHOTO = 1;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;

    /**
     * activity must be a FragmentActivity because of the RxPermissions cast below; fragment may be
     * null.
     */
    public ProfilePictureDialog(Activity activity, Context appContext, Fragment fragment) {
        builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.custom_dialog_profile_picture, null);

        getBuilder().setView(view);
        
        // Built here in the constructor, not inside the click handlers, so both taps share one
        // permission requester for this activity.
        RxPermissions rxPermissions = new RxPermissions((FragmentActivity) activity);

        RelativeLayout camera = view.findViewById(R.id.camera_relative_layout);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rxPermissions
                        .request(Manifest.permission.CAMERA)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                // Starts the capture only when the camera permission has been
                                // granted.
                                if (granted) {
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    if(fragment == null) {
                                        activity.startActivityForResult(intent, TAKE_PICTURE);
                                    } else {
                                        fragment.startActivityForResult(intent, TAKE_PICTURE);
                                    }

                                }
                            }
                        });
            }
        });


        RelativeLayout gallery = view.findViewById(R.id.gallery_relative_layout);
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rxPermissions
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if(granted){
                                    // Opens a picker over images in shared external storage, once
                                    // the read permission has been granted.
                                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    if(fragment == null) {
                                        activity.startActivityForResult(intent, PICK_PHOTO);
                                    } else {
                                        fragment.startActivityForResult(intent, PICK_PHOTO);
                                    }
                                }
                            }
                        });
            }
        });

    }

    public AlertDialog.Builder getBuilder() {
        return builder;
    }

    public AlertDialog build() {
        dialog = builder.create();
        dialog.setCancelable(false);
        return dialog;
    }

    public void dismiss() {
        this.dialog.dismiss();
    }
}
