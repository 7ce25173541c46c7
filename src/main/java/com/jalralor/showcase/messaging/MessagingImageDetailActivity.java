/*
 * Full-screen viewer for a message image passed in the MESSAGE_IMAGE extra as a Base64 string. The
 * string is decoded to bytes and Glide loads them as a bitmap; the close icon acts like the back
 * button.
 */
package com.jalralor.showcase.messaging;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.jalralor.showcase.R;

public class MessagingImageDetailActivity extends AppCompatActivity {

    public static final String MESSAGE_IMAGE = "MESSAGE_IMAGE";
    public static final String POST = "POST";

    ImageView imageViewMessage, imageViewClose;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messaging_image_detail_activity);
        imageViewMessage = findViewById(R.id.imageView_message);
        imageViewClose = findViewById(R.id.imageView_close);

        // Without the extra the screen opens with an empty image view.
        if(getIntent().hasExtra(MESSAGE_IMAGE)){
            // Base64.decode throws IllegalArgumentException if the string is not valid Base64.
            byte[] imageFileAsBytes = Base64.decode(getIntent().getStringExtra(MESSAGE_IMAGE), Base64.DEFAULT);
            Glide.with(this).asBitmap().load(imageFileAsBytes).into(imageViewMessage);

        }

        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing goes through the normal back handling, so it behaves like the system
                // back button.
                onBackPressed();
            }
        });
    }








    @Override
    public void onStop() {
        super.onStop();
    }





}
