/*
 * Builds an AlertDialog from a title, message and click listeners and shows it at once, in four
 * overloads that differ only in theme, button labels and button count. Each creates the dialog
 * from a builder, then sets cancelability and buttons on the created dialog before calling show().
 */
package com.org.app.lorvelor.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lorvelor.R;

public class AlertDialogFactory {

    /**
     * Uses the context's default dialog theme, and takes the Yes and No labels from the app's
     * string resources rather than from the caller.
     */
    public static void alertBox(Context context, String title, String message
            , DialogInterface.OnClickListener yesListner
            , DialogInterface.OnClickListener noListner
            , boolean isCancelable) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        AlertDialog alert = builder.create();
        // When false, the back key cannot cancel the dialog, so it closes only through a button.
        alert.setCancelable(isCancelable);
        // The buttons are added to the built dialog, not to the builder. A null listener still
        // shows a button, and clicking it just dismisses the dialog.
        alert.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.txtYes), yesListner);
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.txtNo), noListner);
        alert.show();
    }

    /**
     * Same as the first overload, except the theme resource id is passed to the builder.
     */
    public static void alertBox(Context context, int theme, String title, String message
            , DialogInterface.OnClickListener yesListner
            , DialogInterface.OnClickListener noListner
            , boolean isCancelable) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context ,theme);
        builder.setTitle(title);
        builder.setMessage(message);
        AlertDialog alert = builder.create();
        alert.setCancelable(isCancelable);
        alert.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.txtYes), yesListner);
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.txtNo), noListner);
        alert.show();
    }

    /**
     * Shows only a positive button with caller text. With isCancelable false, that button is the
     * only way to close the dialog.
     */
    public static void alertBox(Context context, String title, String message
            , String positiveText
            , DialogInterface.OnClickListener yesListner
            , boolean isCancelable) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        AlertDialog alert = builder.create();
        alert.setCancelable(isCancelable);
        alert.setButton(AlertDialog.BUTTON_POSITIVE, positiveText, yesListner);
        alert.show();
    }

    /**
     * Both button labels come from the caller instead of the Yes/No string resources.
     */
    public static void alertBox(Context context, String title, String message
            , String positiveText, String negativeText
            , DialogInterface.OnClickListener yesListner
            , DialogInterface.OnClickListener noListner
            , boolean isCancelable) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        AlertDialog alert = builder.create();
        alert.setCancelable(isCancelable);
        alert.setButton(AlertDialog.BUTTON_POSITIVE, positiveText, yesListner);
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, negativeText, noListner);
        alert.show();
    }
}
