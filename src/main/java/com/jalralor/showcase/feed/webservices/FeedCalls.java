/*
 * Sends a user's flag and like actions on feed posts to the feed REST API, and writes like
 * notifications to Firestore. For the API calls, each method puts the post id into a JSON
 * parameter object and sets the path constant and a type on a new AwsCallObj. It hands the object
 * to FeedWebservice.setAwsCallProperties to build the URL and headers, then executes it with
 * AwsAuthentication.CallAwsApi. That order matters because the URL is built only from parameters
 * already set. No result from any of these calls returns to the caller.
 */
package com.jalralor.showcase.feed.webservices;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.jalralor.showcase.feed.obj.Post;
import com.jalralor.showcase.obj.AwsCallObj;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.zz.AwsAuthentication;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedCalls {


    public void makeFlagCall(int position, boolean CALL_FLAG, Activity activity) {

        FeedWebservice feedWebservice;
        AwsCallObj callObj = new AwsCallObj();
        JSONObject jsonObject = new JSONObject();

        try {
            // The position argument is sent as post_id, which FeedWebservice appends to the URL
            // path.
            jsonObject.put("post_id", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callObj.setPath(FeedWebservice.FEED_REPORT);
        // Type is 4 when CALL_FLAG is true and 2 otherwise, and the FEED_REPORT case leaves it
        // unchanged.
        callObj.setType(CALL_FLAG ? 4 : 2);
        callObj.setParameters(jsonObject);
        feedWebservice = new FeedWebservice(activity.getApplicationContext());
        callObj = feedWebservice.setAwsCallProperties(callObj);
        new AwsAuthentication.CallAwsApi(callObj, activity.getApplicationContext()).execute();


    }


    public void makeLikeCall(int position, boolean CALL_LIKE, Activity activity) {

        FeedWebservice feedWebservice;
        AwsCallObj callObj = new AwsCallObj();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("post_id", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callObj.setPath(FeedWebservice.FEED_LIKE);
        // Same type rule as the flag call, keyed on CALL_LIKE, and the FEED_LIKE case also keeps
        // it.
        callObj.setType(CALL_LIKE ? 4 : 2);
        callObj.setParameters(jsonObject);
        feedWebservice = new FeedWebservice(activity);
        callObj = feedWebservice.setAwsCallProperties(callObj);
        new AwsAuthentication.CallAwsApi(callObj, activity.getApplicationContext()).execute();


    }

    /**
     * Adds one auto-id document under <show key>/Show-Feed/Notifications, and success and failure
     * are only logged. The post, its userPosting and that user must be non-null.
     */
    public void sendLikeToFirebase(Context mContext, Post post){

        FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
        KeyKeeper keyKeeper = KeyKeeper.getInstance(mContext);

        Map<String, Object> user = new HashMap<>();

        user.put("commentedBy", post.getUserPosting().getCommentsBy());
        user.put("likeBy", post.getUserPosting().getLikesBy());
        user.put("postID", post.getId());
        user.put("postedBY", post.getUserPosting().getUser().getBadgeId());
        // posterName and userCommenting come from the user stored in KeyKeeper, while postedBY is
        // the post author's badge id.
        user.put("posterName", keyKeeper.getUserFirstName() +" "+ keyKeeper.getUserLastName());
        user.put("type", "like");
        user.put("userCommenting", keyKeeper.getUserBadgeID());


        firebaseFirestore.collection(keyKeeper.getShowKey())
                .document("Show-Feed")
                .collection("Notifications").add(user).addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
            @Override
            public void onSuccess(DocumentReference documentReference) {
                Log.d("commentNotifications1", "DocumentSnapshot written with ID: " + documentReference.getId());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.w("commentNotifications1", "Error adding document", e);
            }
        });
    }


}
