/*
 * An edit dialog for a file name that strips path-unsafe characters as the user types and returns
 * the text through a callback on confirm. Call setName after construction to fill and focus the
 * field. The confirm button stays enabled only while the field is non-empty.
 */
package com.dravelor.recordingvideo.supervideoeditor.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.ui.ToastHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RenameDialog extends RecDialog {

    public interface NameCallback {
        void onNameEntered(String name);
    }

    private NameCallback nameCallback;
    private EditText nameInput;

    public RenameDialog(@NonNull Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_input_name, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setupInput(view);
        setContentPanelView(view);
        // The text passed on has already been cleaned by the watcher. The dialog closes whether or
        // not a callback was set.
        setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(nameCallback != null){
                    nameCallback.onNameEntered(nameInput.getText().toString());
                }
                dismiss();
            }
        });
        setNegativeButton(R.string.cancel, null);
        setCanceledOnTouchOutside(true);
    }

    private String sanitizeName(String name){
        // Matches backslash, slash, colon, asterisk, question mark, angle brackets, pipe and
        // double quote. For example, "clip:1?" becomes "clip1".
        String pattern = "[\\\\/:*?<>|\"]";
        Pattern forbiddenPattern = Pattern.compile(pattern);
        Matcher matcher = forbiddenPattern.matcher(name);
        return matcher.replaceAll("");
    }

    private void setupInput(View view) {
        nameInput = view.findViewById(R.id.et_name);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Replacing the text re-enters this method, but the second pass sees clean text and
            // stops. The cursor is then moved to the end, because setText resets it.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.equals(sanitizeName(s.toString()),s.toString())) {
                    final String forbiddenChar = "* \\ / \" : ? | < >";
                    ToastHelper.showToast(getContext().getString(R.string.filter_filename, forbiddenChar));
                    nameInput.setText(sanitizeName(s.toString()));
                    nameInput.setSelection(nameInput.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the positive button held by RecDialog, so an empty name cannot be
                // confirmed.
                mPositiveBtn.setEnabled(s.toString().length() > 0);
            }
        });
        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Requests the soft keyboard whenever the field gains focus while the dialog has a
                // window.
                if (hasFocus && getWindow() != null) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
    }

    public void setNameCallback(NameCallback nameCallback) {
        this.nameCallback = nameCallback;
    }

    /**
     * Selecting all the text lets the first keystroke replace the suggested name.
     */
    public void setName(String name) {
        nameInput.setText(name);
        nameInput.setFocusable(true);
        nameInput.setFocusableInTouchMode(true);
        nameInput.requestFocus();
        nameInput.selectAll();
    }
}
