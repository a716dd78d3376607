/*
 * A dialog fragment for editing one text value. newInstance stores the title, the starting text
 * and an int flag in the arguments bundle. onCreateDialog builds an AlertDialog around a bare
 * EditText, and OK passes the title, the trimmed text and the flag to the host activity. The host
 * must implement OnLoginInputListener, or the cast on OK throws ClassCastException. Cancel only
 * closes the dialog.
 */
package com.vallavel.szca.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.vallavel.ivhffh.szca.and.R;

/**
 * 修改单项用户信息的对话框，确定后把结果交给 Activity 的 OnLoginInputListener
 */
public class UserInfoUpdate extends DialogFragment {
    private static final String TITLE = "title";
    private static final String TEXT = "text";
    private static final String FLAG = "flag";

    public interface OnLoginInputListener {
        void onLoginInputComplete(String title, String editText, int flag);
    }

    /**
     * The values travel in arguments rather than fields, so they survive when the framework
     * recreates the fragment after a configuration change.
     */
    public static UserInfoUpdate newInstance(String title, String text, int flag) {
        UserInfoUpdate fragment = new UserInfoUpdate();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(TEXT, text);
        args.putInt(FLAG, flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String title = getArguments().getString(TITLE);
        // The flag is handed back unchanged, so the host can tell which field was edited. getInt
        // gives 0 when the flag is absent.
        final int flag = getArguments().getInt(FLAG);
        final EditText editText = new EditText(getActivity());
        editText.setText(getArguments().getString(TEXT));
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(editText)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((OnLoginInputListener) getActivity()).onLoginInputComplete(title,
                                editText.getText().toString().trim(), flag);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
