/*
 * Shows a signature question as a drawing pad with a clear button. The answer is stored as a
 * single entry whose title holds the signature as Base64 PNG text, keyed by the question's first
 * answer option. A prior answer is decoded back into the pad, and each finished stroke re-encodes
 * the whole pad and reports the answer through the callback. Clearing wipes the pad and reports
 * null for the question key.
 */
package com.jalralor.showcase.ui1.polling;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.jalralor.showcase.R;
import com.jalralor.showcase.parent.BottomNavLinkedFragment;
import com.google.android.material.button.MaterialButton;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class PollingSignatureFragment extends BottomNavLinkedFragment {


    private final PollingQuestion pollQuestion;
    private final String pollId;
    private TextView title;
    private MaterialButton clearButton;
    private SignaturePad signaturePad;
    private PollingUserAnswer pollingUserAnswer;
    NextButtonCallback nextButtonCallback;

    public PollingSignatureFragment(String pollId, PollingQuestion pollQuestion, PollingUserAnswer pollingUserAnswer, NextButtonCallback nextButtonCallback) {
        this.pollId = pollId;
        this.pollQuestion = pollQuestion;
        this.pollingUserAnswer = pollingUserAnswer;
        this.nextButtonCallback = nextButtonCallback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_polling_signature, container, false);

        title = view.findViewById(R.id.polling_signature_title);
        signaturePad = view.findViewById(R.id.polling_signature_pad);
        clearButton = view.findViewById(R.id.polling_clear_button);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        title.setText(pollQuestion.getQuestionTitle());

        if(pollingUserAnswer == null) {
            pollingUserAnswer = new PollingUserAnswer(getContext(), pollId, pollQuestion.getQuestionKey());
        } else if(pollingUserAnswer.getUserAnswers().size() > 0) { // already have an answer
            String base64Sig = pollingUserAnswer.getUserAnswers().get(0).getAnswerTitle();
            byte[] decodedString = Base64.decode(base64Sig.substring(base64Sig.indexOf(",")+1), Base64.DEFAULT);
            Bitmap bitmapSig = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            signaturePad.setSignatureBitmap(bitmapSig);


        }

        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {

            }

            @Override
            public void onSigned() {
                // The whole pad is taken each time, so the stored answer reflects everything drawn
                // so far, not only the latest stroke.
                Bitmap bitmap = signaturePad.getSignatureBitmap();
                if(bitmap != null) {
                    if(!bitmap.toString().equals("")){
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality argument of 100 does not change the
                        // output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                        byte[] bytesImage = byteArrayOutputStream.toByteArray();

                        int timestamp = (int) (new Date().getTime() / 1000);
                        pollingUserAnswer.setTimestamp(timestamp);

                        // Uses the first option's key when it exists and is non-empty, otherwise
                        // an empty string; the end screen accepts every option key of a signature
                        // question.
                        String answerKey = pollQuestion.getAnswerOptions().size() > 0 && !TextUtils.isEmpty(pollQuestion.getAnswerOptions().get(0).getAnswerKey()) ? pollQuestion.getAnswerOptions().get(0).getAnswerKey() : "";

                        // Base64.DEFAULT inserts line breaks into long output, and the restore
                        // step above decodes with the same flag.
                        PollingUserAnswer.UserAnswer userAnswer = new PollingUserAnswer.UserAnswer(answerKey, Base64.encodeToString(bytesImage, Base64.DEFAULT));

                        List<PollingUserAnswer.UserAnswer> userAnswers = new ArrayList<>();
                        userAnswers.add(userAnswer);
                        pollingUserAnswer.setUserAnswers(userAnswers);
                        nextButtonCallback.updateAnswer(pollQuestion.getQuestionKey(), pollingUserAnswer);
                    }
                }
            }

            @Override
            public void onClear() {
            }
        });

        clearButton.setOnClickListener(v -> {
            signaturePad.clear();
            // Reports null in place of an answer for this question key; the local answer object
            // keeps its last entries.
            nextButtonCallback.updateAnswer(pollQuestion.getQuestionKey(), null);
        });
    }
}
