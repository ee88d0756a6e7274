package com.dalleria.m.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalleria.m.R;

/**
 * Shows and closes the loading dialog that the web screens show while a page loads.
 */
public class DialogUtils {

    /** Shows a dialog with a spinner and the message, and returns it. */
    public static Dialog createLoadingDialog(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        TextView tvLoading = view.findViewById(R.id.tv_loading);
        tvLoading.setText(msg);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    /** Dismisses the dialog; does nothing for null or for a dialog that is not showing. */
    public static void closeDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
