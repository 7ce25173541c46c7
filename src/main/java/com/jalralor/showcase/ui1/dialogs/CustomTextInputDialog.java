/*
 * Shows a text-entry dialog in one of three modes chosen by inputType (NOTE, EMAIL or
 * SPEAKER_QUESTION) and reports the entered text and the checkbox state to the registered
 * onButtonClickCallBack. The constructor inflates the layout, sets the labels and buttons for the
 * mode and wires the listeners, and build() must run next to create the AlertDialog that dismiss()
 * closes. A cancel tap that would lose input opens a CustomCancelDialog with this object as its
 * yes/no listener, and onYesNoClick then reports, restores or closes. In NOTE mode the stored note
 * is URL-decoded into oldString, which is the baseline for change detection and the value reported
 * on a "0" choice.
 */
package com.jalralor.showcase.ui1.dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.DrawableCompat;

import com.jalralor.showcase.R;
import com.jalralor.showcase.bookmark.Bookmark;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.utils.ColorUtilsKt;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Objects;

public class CustomTextInputDialog implements CustomCancelDialog.onYesNoCallBack{
    /**
     * Mode codes held in inputType; the same code is passed to CustomCancelDialog and comes back
     * as the first argument of onYesNoClick.
     */
    public static final int NOTE = 100;
    public static final int EMAIL = 200;
    public static final int SPEAKER_QUESTION = 300;
    private int inputType;

    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    /**
     * The confirmation dialog built from cd; both are created again on each cancel tap that needs
     * confirmation.
     */
    private AlertDialog ad;
    private CustomCancelDialog cd;
    private TextInputEditText textInputEditText;
    private CheckBox checkBox;
    private MaterialButton button;
    private MaterialButton grayButton;
    private onButtonClickCallBack onButtonClickCallBack;
    /**
     * Decoded note loaded in NOTE mode; the cancel button compares the current text against it,
     * and onYesNoClick reports it when the user picks 0.
     */
    private String oldString;

    public void setOnButtonClickCallBack(CustomTextInputDialog.onButtonClickCallBack onButtonClickCallBack) {
        this.onButtonClickCallBack = onButtonClickCallBack;
    }

    public interface onButtonClickCallBack{
        void onDialogButtonClick(String string, boolean checkBoxBoolean);
    }


    /**
     * dbKey is read only in NOTE mode and speakerName only in the EMAIL title. The listeners call
     * onButtonClickCallBack directly, so it must be set before the user can tap a button or
     * cancel.
     */
    public CustomTextInputDialog(Activity activity, String dbKey, int inputType, String speakerName) {
        this.inputType = inputType;
        Context appContext = activity.getApplicationContext();

        builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_text_input, null);

        textInputEditText = view.findViewById(R.id.note_edit_text);

        final TextView textView = view.findViewById(R.id.text_view_dialog);



        MaterialButton cancelButton = view.findViewById(R.id.cancel_button_input_dialog);

        // Handed to each CustomCancelDialog as its yes/no listener, so the user's choice comes
        // back to onYesNoClick.
        CustomTextInputDialog ctid = this;
        cancelButton.setOnClickListener(v-> {

            // NOTE asks for confirmation only when the text differs from the loaded note; for
            // example, with oldString "abc" and unchanged text "abc" the dialog closes at once.
            if(inputType == NOTE) {
                if (!oldString.equals(textInputEditText.getText().toString())) {
                    cd = new CustomCancelDialog(activity, inputType);
                    cd.setOnYesNoClickCallBack(ctid);
                    ad = cd.build();

                    ad.show();
                }
                else{
                    dismiss();

                }
            }
            else if(inputType == EMAIL || inputType == SPEAKER_QUESTION){
                if(textInputEditText.getText().toString().length() > 0){
                    cd = new CustomCancelDialog(activity, inputType);
                    cd.setOnYesNoClickCallBack(ctid);
                    ad = cd.build();

                    ad.show();
                }
                else{
                    dismiss();
                }

            }
        });

        checkBox = view.findViewById(R.id.checkbox_input_dialog);

        // Only question mode shows the checkbox, pre-checked; the other modes still pass its
        // isChecked() value to the callback.
        if(inputType == SPEAKER_QUESTION) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(true);
            checkBox.setText("Display Name");
        }

        button = view.findViewById(R.id.button_input_dialog);
        grayButton = view.findViewById(R.id.gray_button_input_dialog);

        // Wrapping and mutating gives this button its own drawable state, so the tint does not
        // spread to other views sharing the same background.
        Drawable drawable = DrawableCompat.wrap(button.getBackground());
        drawable.mutate();
        DrawableCompat.setTint(drawable,Theme.getInstance(appContext).getThemeColorTop());
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        Drawable drawable1 = DrawableCompat.wrap(grayButton.getBackground());
        drawable1.mutate();
        DrawableCompat.setTint(drawable1, Color.GRAY);
        drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());



        // Picks a text colour that contrasts with the theme colour used to tint the main button.
        if(ColorUtilsKt.isColorDark(Theme.getInstance(appContext).getThemeColorTop())){
            this.button.setTextColor(Color.WHITE);
        }
        else{
            this.button.setTextColor(Color.BLACK);
        }
        if(inputType == NOTE) {

            String note = Bookmark.findNotedFromDbByDbKeyId(activity.getApplicationContext(), dbKey);

            // If decoding fails, for example on a stray "%" not followed by two hex digits, the
            // raw stored note is used; "a%20b" decodes to "a b".
            try {
                oldString = URLDecoder.decode(note, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
                oldString = note;
            }
            textInputEditText.setText(oldString);
            textView.setText("Note");
            button.setText("Save");
            cancelButton.setText("Return");
            button.setVisibility(View.VISIBLE);
            button.setEnabled(true);
            // NOTE starts with the active Save button, because an existing note may be saved as
            // is.
            grayButton.setVisibility(View.GONE);
        }

        else if(inputType == EMAIL){
            textView.setText("Send an email to: "+ speakerName);
            button.setText("Send");
            grayButton.setText("Send");
            // Email and question modes start with the gray placeholder button; the text watcher
            // below swaps in the enabled button once text exists.
            button.setVisibility(View.GONE);
            button.setEnabled(false);
            grayButton.setVisibility(View.VISIBLE);

        }
        else if(inputType == SPEAKER_QUESTION){
            textView.setText("Ask Question");
            button.setText("Submit");
            grayButton.setText("Submit");
            button.setVisibility(View.GONE);
            button.setEnabled(false);
            grayButton.setVisibility(View.VISIBLE);
        }


        // Puts the cursor at the end of any preloaded text, such as the decoded note.
        textInputEditText.setSelection(Objects.requireNonNull(textInputEditText.getText()).length());

        textInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing the first character hides the gray button and shows the enabled one, and
                // deleting the last character swaps them back; NOTE mode keeps its buttons
                // unchanged.
                if(inputType == EMAIL || inputType == SPEAKER_QUESTION) {
                    if (textInputEditText.getText().toString().length() == 0) {
                        button.setVisibility(View.GONE);
                        button.setEnabled(false);
                        grayButton.setVisibility(View.VISIBLE);
                    } else {
                        button.setVisibility(View.VISIBLE);
                        button.setEnabled(true);
                        grayButton.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if(ColorUtilsKt.isColorDark(Theme.getInstance(appContext).getThemeColorTop())){
            this.button.setTextColor(Color.WHITE);
        }

        // Sends the current text, or "" when the field is empty, together with the checkbox state;
        // the dialog stays open unless the caller closes it.
        this.button.setOnClickListener(v -> {

            String s = "";

            if (!TextUtils.isEmpty(textInputEditText.getText())) {
                s = textInputEditText.getText().toString();
            }
            onButtonClickCallBack.onDialogButtonClick(s, checkBox.isChecked());
        });



        getBuilder().setView(view);
    }

    public AlertDialog.Builder getBuilder() {
        return builder;
    }

    /**
     * Has to be called before dismiss(), which uses the dialog field set here. NOTE dialogs can be
     * cancelled with back or an outside tap, and EMAIL dialogs cannot.
     */
    public AlertDialog build(){
        dialog = builder.create();

        if(inputType == NOTE){
            dialog.setCancelable(true);
        }
        else if(inputType == EMAIL){
            dialog.setCancelable(false);
        }

        // In NOTE mode a cancel reports the current text, so leaving with back behaves like
        // saving; other modes report nothing on cancel.
        dialog.setOnCancelListener(dialogInterface -> {

            if (inputType == NOTE) {
                String s = "";

                if (!TextUtils.isEmpty(textInputEditText.getText())) {
                    s = textInputEditText.getText().toString();
                }
                onButtonClickCallBack.onDialogButtonClick(s, checkBox.isChecked());
            }
        });

            // Keeps the soft keyboard shown whenever the dialog window is visible.
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        return dialog;
    }

    public void dismiss() {
        this.dialog.dismiss();
    }

    /**
     * The inputType parameter hides the field of the same name. In NOTE, 1 reports the edited text
     * and 0 reports oldString, and both close this dialog and the confirmation. For email and
     * questions, 1 closes both and drops the draft, while 0 closes only the confirmation and keeps
     * the draft for more editing.
     */
    @Override
    public void onYesNoClick(int inputType, int choice) {

            if(inputType == NOTE){
            if (choice == 1) {
                String s = "";

                if (!TextUtils.isEmpty(textInputEditText.getText())) {
                    s = textInputEditText.getText().toString();
                }
                onButtonClickCallBack.onDialogButtonClick(s, checkBox.isChecked());
                dismiss();
                cd.dismiss();
            } else if (choice == 0) {
                onButtonClickCallBack.onDialogButtonClick(oldString, checkBox.isChecked());
                dismiss();
                cd.dismiss();
            }
        }
        else if(inputType == EMAIL || inputType == SPEAKER_QUESTION){

                if(choice == 1){
                    dismiss();
                    cd.dismiss();
                }
                else if (choice == 0){
                    cd.dismiss();
                }
            }
        }
    }
