package com.org.app.lorvelor.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * Shows a confirm dialog and reports the tapped button to the activity, which must implement
 * AlertDialogListener. The "from" code passed to showAlertDialog comes back with the click, so one
 * activity can tell its dialogs apart.
 */
public class AlertDialogHelper {

    public interface AlertDialogListener {
        void onPositiveClick(int from);

        void onNegativeClick(int from);

        void onNeutralClick(int from);
    }

    private final Activity activity;
    private final AlertDialogListener callback;

    public AlertDialogHelper(Activity activity) {
        this.activity = activity;
        this.callback = (AlertDialogListener) activity;
    }

    /**
     * An empty title shows no title; an empty button text leaves that button out.
     */
    public void showAlertDialog(String title, String message, String positive, String negative, final int from, boolean isCancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(isCancelable);
        if (!TextUtils.isEmpty(positive)) {
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onPositiveClick(from);
                    dialog.dismiss();
                }
            });
        }
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onNegativeClick(from);
                    dialog.dismiss();
                }
            });
        }
        builder.create().show();
    }
}
