/*
 * Runs a one-shot QR scan: it requests the camera permission if needed, launches the system camera
 * app, decodes the returned bitmap with ZXing, and finishes with the text as a result. Permission
 * and camera results come back through onRequestPermissionsResult and onActivityResult, which loop
 * back into takePicture or finish. A missing camera, a refused permission or an unreadable picture
 * keeps the screen open with a message, so the user can retry or cancel.
 */
package com.jalralor.showcase.ui1.barcodescanner;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalralor.showcase.R;
import com.google.android.material.button.MaterialButton;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a QR code from a picture taken with the system camera and returns its text in EXTRA_RESULT.
 */
public class BarcodeScannerActivity extends AppCompatActivity {
    public static final String EXTRA_RESULT = "EXTRA_RESULT";
    /**
     * Request codes that tell the camera result apart from the permission result; they only need
     * to differ from each other within this activity.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final int REQUEST_CAMERA_PERMISSION = 2;

    private TextView messageTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_scanner);

        messageTextView = findViewById(R.id.barcode_scanner_message_tv);
        MaterialButton retryButton = findViewById(R.id.barcode_scanner_retry_mb);
        MaterialButton cancelButton = findViewById(R.id.barcode_scanner_cancel_mb);
        retryButton.setOnClickListener(v -> takePicture());
        cancelButton.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });

        // Only on first creation, so a recreated activity does not launch a second camera while
        // the first result is still due through onActivityResult.
        if (savedInstanceState == null) {
            takePicture();
        }
    }

    private void takePicture() {
        // the app declares CAMERA, so the camera intent needs the permission granted
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_IMAGE_CAPTURE);
        } catch (ActivityNotFoundException e) {
            messageTextView.setText("No camera is available on this device.");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty grantResults array means the request was interrupted, and it is treated
            // like a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePicture();
            } else {
                messageTextView.setText("The camera permission is needed to scan a QR code.");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_IMAGE_CAPTURE) {
            return;
        }
        // Backing out of the camera app cancels the whole scan instead of showing the retry
        // message.
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Without EXTRA_OUTPUT the camera app returns a small bitmap in the "data" extra. A
        // missing intent or extra is handled the same as a picture with no code.
        Bitmap picture = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
        String text = picture == null ? null : decode(picture);
        if (text == null) {
            messageTextView.setText("No QR code was found in the picture. Please try again.");
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, text));
        finish();
    }

    /**
     * @return the text of the QR code in the picture, or null if there is none
     */
    private static String decode(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        // Copies every pixel as an ARGB int, with a row stride equal to the width, for ZXing's
        // luminance source; a 160 by 120 picture gives 19,200 ints.
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER trades speed for a better chance of reading small or blurry pictures.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new QRCodeReader().decode(binaryBitmap, hints).getText();
        } catch (ReaderException e) {
            // ReaderException covers both a picture with no code found and a code that fails to
            // decode or fails its checksum.
            return null;
        }
    }
}
