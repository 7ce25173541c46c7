/*
 * Shows the planner home screen: profile picture, name, a public-profile opt-in checkbox, the
 * earned CE credit total and a list of planner items. Data comes from PlannerHomeDataBroker and
 * from direct queries on the local USER_DB itinerary table, filtered by the current show key. A
 * picture chosen through the profile picture dialog comes back to onActivityResult. There, a
 * background thread crops, scales and rotates it, writes it to a cache file, uploads it with
 * OkHttp, and reloads the picture on the UI thread. Toggling the checkbox updates a local flag
 * with updateDB and then informs the server with apiCall, both on a worker thread.
 */
package com.jalralor.showcase.ui1.planner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.analytsicTrack.AnalyticTrackFunction;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.HomeItem;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.prefiltered.PrefilteredSessionsListActivity;
import com.jalralor.showcase.ui1.dialogs.ProfilePictureDialog;
import com.jalralor.showcase.ui1.home.HomeActivity;
import com.jalralor.showcase.ui1.home.homemenu.adapter.HomeAdapter;
import com.jalralor.showcase.ui1.socialfeed.SecurityTokenRoutine;
import com.jalralor.showcase.utils.TextViewUtilsKt;
import com.jalralor.showcase.webservices.WebServices;
import com.jalralor.showcase.webservices.type.PostMethodCallWebservices;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;

/**
 * Also acts as the adapter's click callback, so a tapped planner row is routed to the host
 * activity.
 */
public class v6MyPlannerHomeFragment extends Fragment implements HomeAdapter.onItemClickCallBack {
    /**
     * Used both as the query path appended to the web services domain and as the method value in
     * the POST body.
     */
    private static final String PUBLIC_PROFILE_API_METHOD = "execute_opt";
    /**
     * Upper bound in pixels for the side of the square profile image before upload.
     */
    private static final int MAX_PIXELS = 1024;

    private Context context;
    private PlannerHomeDataBroker plannerHomeDataBroker;

    // UI Components
    private ImageView profilePicture;
    private ProgressBar profilePictureProgressBar;
    private TextView name;
    private CheckBox makeProfilePublic;
    private TextView totalCeCreditsTV;
    private RecyclerView myPlannerRecyclerView;

    private Activity activity;
    private Fragment fragment;
    /**
     * Set by onActivityResult from the camera extras or the gallery stream, and then replaced at
     * each crop, scale and rotate step.
     */
    private Bitmap bitmap;
    /**
     * Gallery URI, kept so the EXIF orientation step can query the image's file path later in the
     * same background run.
     */
    private Uri selectedImage;
    /**
     * Profile picture dialog, dismissed in onActivityResult once a result arrives.
     */
    private AlertDialog ad;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        // The broker and the stored application context are both derived from the host activity
        // captured just above.
        plannerHomeDataBroker = new PlannerHomeDataBroker(activity);
        this.context = activity.getApplicationContext();
        // Kept so the click lambda can pass this fragment to the dialog as the receiver of the
        // picture result.
        this.fragment = this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to getActivity when onAttach did not receive an Activity.
        if (activity == null)
            activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fragment_v6_planner_home, container, false);
        profilePicture = view.findViewById(R.id.my_planner_profile_picture);
        profilePictureProgressBar = view.findViewById(R.id.profile_picture_image_loading);
        name = view.findViewById(R.id.my_planner_name);
        makeProfilePublic = view.findViewById(R.id.my_planner_check_box);
        totalCeCreditsTV = view.findViewById(R.id.my_planner_total_ce_credits);
        myPlannerRecyclerView = view.findViewById(R.id.rv_my_planner_home);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Load the current picture before wiring clicks, so the image view shows the stored
        // picture or the default face.
        loadProfilePicture();
        profilePicture.setOnClickListener(view1 -> {
            ad = new ProfilePictureDialog(activity, context, fragment).build();
            ad.setCanceledOnTouchOutside(true);
            ad.show();
        });

        profilePicture.setOnClickListener(view1 -> {
            ad = new ProfilePictureDialog(activity, context, fragment).build();
            ad.setCanceledOnTouchOutside(true);
            ad.show();
        });

        // Fills the name view from the broker's full name.
        TextViewUtilsKt.displayIfNotNull(plannerHomeDataBroker.getUserFullName(), name);

        if (plannerHomeDataBroker.isDisplayOptInOptions()) {
            // The broker reports opt-in as an int, and only 1 counts as checked. The checked state
            // is set before the listener is attached, so restoring it does not trigger an update.
            makeProfilePublic.setChecked(plannerHomeDataBroker.isUserOptInForProfilePublic() == 1);
            makeProfilePublic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, final boolean isChecked) {
                    // A thread is needed because apiCall uses a synchronous OkHttp execute, which
                    // Android forbids on the main thread; updateDB also stays off the UI thread
                    // this way.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String action;
                            int flag;
                            if (isChecked) {
                                flag = 1;
                                action = "in";
                            } else {
                                flag = 0;
                                action = "out";
                            }
                            // The local flag is written first, then the server is told; a failed
                            // network call does not roll back the local value.
                            updateDB(flag);
                            apiCall(action);
                        }
                    }).start();
                }
            });
        } else {
            // The checkbox is hidden entirely when opt-in options are not offered.
            makeProfilePublic.setVisibility(View.GONE);
        }

        Cursor c = null;
        // Selects the CE credit of every active itinerary row for the current show; the rows are
        // summed below.
        String query = "select net_itinerary.CE_credits " +
                "from USER_DB.net_itinerary " +
                "where net_itinerary.show_id = '" + KeyKeeper.getInstance(activity.getApplicationContext()).getShowKey() + "' " +
                "and net_itinerary.active = 1";
        double totalCeCredits = 0.0;
        try {
            c = DatabaseHelper.getInstance(Objects.requireNonNull(getActivity()).getApplicationContext()).db.rawQuery(query, null);

            // An empty result leaves the total at 0.0, and an exception is only logged, which also
            // leaves the total at 0.
            if (c.getCount() > 0 && c.moveToFirst()) {
                do {
                    // For example, rows with 1.5 and 2.0 give a total of 3.5, shown as "Earned
                    // credits: 3.5".
                    totalCeCredits += c.getDouble(c.getColumnIndex("CE_credits"));
                } while (c.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in every case, including when the query throws.
            if (c != null)
                c.close();
        }

        // A total of zero hides the credits label, so its click handler cannot be reached.
        if (totalCeCredits == 0) {
            totalCeCreditsTV.setVisibility(View.GONE);
        } else {
            totalCeCreditsTV.setText("Earned credits: " + totalCeCredits);
        }

        totalCeCreditsTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Cursor cur = null;
                ArrayList<String> preFilteredItems = new ArrayList<>();
                // Narrower than the total query: only rows flagged with isConDetailCECredit as the
                // text 'true' and with positive credits supply session keys.
                String query = "select net_itinerary.link_key from USER_DB.net_itinerary where net_itinerary.show_id = '"
                        + KeyKeeper.getInstance(activity.getApplicationContext()).getShowKey() + "' " +
                        "and isConDetailCECredit = 'true' " +
                        "and net_itinerary.active = 1 " +
                        "and ce_credits > 0 ";
                try {
                    cur = DatabaseHelper.getInstance(Objects.requireNonNull(getActivity()).getApplicationContext()).db.rawQuery(query, null);

                    if (cur.getCount() > 0 && cur.moveToFirst()) {
                        do {
                            preFilteredItems.add(cur.getString(cur.getColumnIndex("link_key")));
                        } while (cur.moveToNext());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cur != null)
                        cur.close();
                }
                // The filtered session list opens only when at least one key was found; otherwise
                // the tap does nothing.
                if (preFilteredItems.size() > 0) {
                    PrefilteredSessionsListActivity.startActivityWithSessionKeys(activity, preFilteredItems);
                }
            }
        });

        myPlannerRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Vertical dividers match the linear layout's orientation.
        myPlannerRecyclerView.addItemDecoration(new DividerItemDecoration(myPlannerRecyclerView.getContext(), DividerItemDecoration.VERTICAL));
        HomeAdapter myPlannerAdapter = new HomeAdapter(activity);
        // The callback must be registered before the data arrives, so that every row click reaches
        // onItemClick.
        myPlannerAdapter.setOnItemClickCallBack(this);
        myPlannerRecyclerView.setAdapter(myPlannerAdapter);
        // Rows are loaded synchronously from the local database through the broker.
        myPlannerAdapter.updateData(plannerHomeDataBroker.getMyPlannerHomeItemFromDb());

        // Analytics tracking
        AnalyticTrackFunction.execute(activity, "", "", 9);
    }

    private void loadProfilePicture() {
        // Load profile picture
        if (plannerHomeDataBroker.getProfileImageUrl() == null || plannerHomeDataBroker.getProfileImageUrl().equals("")) {
            Picasso.get()
                    .load(R.drawable.noface01)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .fit()
                    .centerCrop()
                    .into(profilePicture);
        } else {
            Picasso.get().load(plannerHomeDataBroker.getProfileImageUrl())
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .placeholder(R.drawable.noface01)
                    .fit()
                    .centerCrop()
                    .into(profilePicture);
        }
    }

    @Override
    public void onItemClick(HomeItem myPlannerHomeItem) {
        ((HomeActivity) activity).myPlannerNavigate(myPlannerHomeItem.getNetCode(), myPlannerHomeItem.getTitle(), null);
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        // All decoding, file writing and upload setup run off the UI thread; view changes are
        // posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //Having the hard coded bitmap file will let two uploaded photos overwrite each other
                // To ensure resultCode == RESULT_OK
                File file = new File(activity.getApplicationContext().getCacheDir(), "profilePicture.png");
                // Any result other than RESULT_OK, such as a cancelled pick, skips all processing,
                // but the dialog is still dismissed below.
                if (resultCode == Activity.RESULT_OK) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            profilePictureProgressBar.setVisibility(View.VISIBLE);
                        }
                    });
                    // Request code 0 reads a small bitmap from the intent's "data" extra; code 1
                    // decodes the full image from the content URI.
                    if (requestCode == 0) {
                        //From camera
                        bitmap = (Bitmap) Objects.requireNonNull(data.getExtras()).get("data");

                    } else if (requestCode == 1) {
                        //From library
                        selectedImage = data.getData();
                        try {
                            InputStream inputStream = activity.getContentResolver()
                                    .openInputStream(selectedImage);
                            bitmap = BitmapFactory.decodeStream(inputStream);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // Stops when no bitmap could be decoded, before any crop or upload.
                    if (bitmap == null) {
                        return;
                    }

                    //Do center crop first, then resize
                    int centerCropLength = Math.min(bitmap.getWidth(), bitmap.getHeight());
                    // Center crop to a square of the shorter side: a 3000x4000 photo becomes
                    // 3000x3000.
                    bitmap = ThumbnailUtils.extractThumbnail(bitmap, centerCropLength, centerCropLength);

                    //Resize the picture, in case the picture taken has large dimensions
                    Matrix matrix = new Matrix();
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // Only the height is tested, which is enough after the square crop. For
                    // 3000x3000, both scale factors are 1024/3000 ≈ 0.341, which gives 1024x1024;
                    // a 800x800 image keeps scale 1.
                    if (bitmap.getHeight() > MAX_PIXELS) {
                        matrix.postScale((float) MAX_PIXELS / (float) width, (float) MAX_PIXELS / (float) height);
                    } else {
                        matrix.postScale(1, 1);
                    }

                    // Rotation is appended after the scale, so the matrix scales first and then
                    // rotates.
                    if (requestCode == 0) {
                        // Camera pictures are rotated by a fixed 90 degrees
                        matrix.postRotate(90);
                    } else if (requestCode == 1) {
                        // Looks up the image's file path through the MediaStore DATA column,
                        // because ExifInterface is given a file path here.
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};

                        // Get the cursor
                        Cursor cursor = activity.getContentResolver().query(selectedImage,
                                filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String imgDecodableString = cursor.getString(columnIndex);
                        cursor.close();

                        activity.getApplicationContext().getContentResolver().notifyChange(selectedImage, null);
                        // Without a file path the orientation can't be read, so the user is shown
                        // an error dialog and nothing is uploaded.
                        if (TextUtils.isEmpty(imgDecodableString)) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new AlertDialog.Builder(activity)
                                            .setTitle("Error")
                                            .setMessage("Cannot retrieve image. Please try again or take photo with your camera instead")
                                            .setPositiveButton(android.R.string.ok, null)
                                            .setIcon(android.R.drawable.ic_dialog_alert).show();
                                }
                            });
                            return;
                        }
                        File fileWithImage = new File(imgDecodableString);

                        // Get exif info
                        ExifInterface ei = null;
                        try {
                            ei = new ExifInterface(fileWithImage.getAbsolutePath());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // If the tag is missing, the orientation defaults to normal, and no
                        // rotation is added.
                        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);

                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                matrix.postRotate(90);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                matrix.postRotate(180);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                matrix.postRotate(270);
                                break;
                            case ExifInterface.ORIENTATION_NORMAL:
                            default:
                                break;
                        }
                    }

                    // Applies the combined scale and rotation to the whole square; width and
                    // height are the pre-scale sizes read above, so the matrix alone sets the
                    // output size.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                            matrix, false);

                    //Write the picture to a local file
                    try {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // PNG is lossless, so Android ignores the quality argument of 0.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
                        byte[] bitmapData = bos.toByteArray();
                        // Overwrites the same cache file on each upload.
                        FileOutputStream fos = new FileOutputStream(file);
                        fos.write(bitmapData);
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Upload api call
                    OkHttpClient client = new OkHttpClient().newBuilder()
                            .build();
                    // The file is sent as multipart form part "photoFile", with the file path
                    // string as its file name and image/png as its type.
                    RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("photoFile", file.toString(),
                                    RequestBody.create(
                                            MediaType.parse("image/png"), new File(file.getPath())))
                            .build();
                    Request request = new Request.Builder()
                            .url(PostMethodCallWebservices.getInstance(activity.getApplicationContext()).getUploadProfilePic(
                                    KeyKeeper.getInstance(getContext()).getShowKey(),
                                    KeyKeeper.getInstance(getContext()).getUserKey()
                                    ))
                            .method("POST", body)
                            .build();

                    // enqueue runs the callbacks on an OkHttp thread, so every view change inside
                    // them goes through runOnUiThread.
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(@NotNull Call call, @NotNull IOException e) {
                            // A network failure shows a toast and hides the spinner; the old
                            // picture stays in place.
                            displayToastMessage("Failure");
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    profilePictureProgressBar.setVisibility(View.GONE);
                                }
                            });
                        }

                        @Override
                        public void onResponse(@NotNull Call call, @NotNull Response response) {
                            // A non-success HTTP status shows the server's message, but the
                            // picture is still reloaded and the spinner hidden.
                            if (!response.isSuccessful()) {
                                displayToastMessage(response.message());
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Because loadProfilePicture bypasses caches, this shows the
                                    // newly uploaded image when the broker's URL points to it.
                                    loadProfilePicture();
                                    profilePictureProgressBar.setVisibility(View.GONE);
                                }
                            });
                        }
                    });

                }
            }
        }).start();
        // Runs on the UI thread right after the worker starts, so the dialog closes without
        // waiting for processing or upload.
        ad.dismiss();
    }

    private void displayToastMessage(String message) {
        // Posts to the UI thread, because it is called from OkHttp callback threads.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void updateDB(int flag) {
        KeyKeeper keyKeeper = KeyKeeper.getInstance(activity.getApplicationContext());
        // Sets flag_mobile to 1 or 0 and stamps the update time on the active con_parent rows of
        // types 605 and 657 that belong to this user and show.
        String sql = "update con_parent set flag_mobile = " + flag +
                ", updated = '" + new Timestamp(new Date().getTime()) + "' " +
                "where con_parent.parent_key = '" + keyKeeper.getUserKey() + "' " +
                "and con_parent.show_id = '" + keyKeeper.getShowKey() + "' " +
                "and con_parent.type in (605,657) " +
                "and con_parent.active = 1";
        // Writes to the local database only, through the helper's non-cloud executor.
        DatabaseHelper.getInstance(context).dbaExecutorWithoutCloud(sql, true);
    }

    /**
     * Sends the opt-in choice ("in" or "out") to the server as a form-encoded POST; this call
     * blocks, so it must run off the main thread.
     */
    private void apiCall(String action){
        KeyKeeper keyKeeper = KeyKeeper.getInstance(activity.getApplicationContext());

        String apiKey = null;
        try {
            // A failed token lookup is only logged, and the request is still sent with whatever
            // apiKey holds.
            apiKey = new SecurityTokenRoutine(activity.getApplicationContext()).findToken();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        String domainName = WebServices.getInstance(activity.getApplicationContext()).getWebServicesDomainName();
        // Identity keys and version values travel in the URL query, while the method, action and
        // record key travel in the body.
        String urlString = domainName + PUBLIC_PROFILE_API_METHOD +
                "&show_key=" + keyKeeper.getShowKey() +
                "&user_key=" + keyKeeper.getUserKey() +
                "&application_key=" + keyKeeper.getApplicationKey() +
                "&device_key=" + keyKeeper.getDeviceID() +
                "&Db_version=1.0&Code_version=1.1";

        String params = "method=" + PUBLIC_PROFILE_API_METHOD +
                "&action=" + action +
                "&record_key=" + keyKeeper.getUserKey();
        OkHttpClient client = new OkHttpClient().newBuilder().build();
        MediaType mediaType = MediaType.parse("text");
        RequestBody body = RequestBody.create(mediaType, params);
        Request request = new Request.Builder()
                .url(urlString)
                .method("POST", body)
                .addHeader("Authorization", "Bearer " + apiKey)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .build();

        Response response;
        try {
            // The response body is read and discarded, which also closes it; the result is not
            // checked.
            response = client.newCall(request).execute();
            if (response.body() != null) {
                response.body().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
