/*
 * Shows a toast whose text sits in a custom inflated layout. The overloads take a string resource
 * or a plain message, and a given context or the application context, and all delegate to the
 * three-argument method, which builds and shows the toast.
 */
package com.dravelor.recordingvideo.supervideoeditor.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dravelor.recordingvideo.supervideoeditor.BaseApplication;
import com.dravelor.recordingvideo.supervideoeditor.R;

public class ToastHelper {
    public static void showToast(int resid) {
        showToast(BaseApplication.getContext(), BaseApplication.getContext().getString(resid), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resid) {
        showToast(context, context.getString(resid), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg, int duration) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, because the toast itself hosts the view.
        View v = inflater.inflate(R.layout.rec_toast_layout, null);
        TextView toastMsg = (TextView) v.findViewById(R.id.rec_toast_msg);
        toastMsg.setText(msg);
        Toast toast = new Toast(context);
        toast.setView(v);
        // The other overloads always pass Toast.LENGTH_SHORT.
        toast.setDuration(duration);
        toast.show();
    }

    public static void showToast(String msg) {
        showToast(BaseApplication.getContext(), msg, Toast.LENGTH_SHORT);
    }


}
