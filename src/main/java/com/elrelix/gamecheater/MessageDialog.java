/*
 * Each call to show builds its own instance, which holds the texts and the callback. It inflates
 * the layout, fills in the title and message, and registers that same instance as the listener for
 * both buttons. The selection passed to the callback is set to 0 in the constructor and is not
 * changed anywhere else in the class. So a positive click reports 0 to the callback.
 */
package com.elrelix.gamecheater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Shows a message dialog and notifies the callback when the positive button is clicked.
 */
public final class MessageDialog implements DialogInterface.OnClickListener {

    private SelectionCallback callback;
    private Context context;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private int selection;

    private MessageDialog(Context context, String title, String msg, String positiveTxt, String cancelTxt,
                  SelectionCallback callback) {
        this.context = context;
        selection = 0;
        this.title = title;
        this.message = msg;
        positiveText = positiveTxt;
        negativeText = cancelTxt;
        this.callback = callback;
    }

    public static void show(Context context, String title, String msg, String positiveTxt, String cancelTxt, 
                SelectionCallback callback) {
        
        MessageDialog mdialog = new MessageDialog(context, title, msg, positiveTxt, cancelTxt, callback);
        
        View view = LayoutInflater.from(mdialog.context).inflate(R.layout.message_dialog, null);
        TextView tv = (TextView) view.findViewById(R.id.message_box_title);
        // A null title falls back to the app name resource, so the header is not left blank.
        if (mdialog.title != null) {
            tv.setText(mdialog.title);
        } else {
            tv.setText(AppUtils.getResString(mdialog.context, R.string.app_name));
        }
        tv = (TextView) view.findViewById(R.id.message_txt);
        tv.setText(mdialog.message);

        AlertDialog.Builder builder = new AlertDialog.Builder(mdialog.context);
        builder.setView(view);
        // One listener serves both buttons; onClick tells them apart by the button constant
        // Android passes in.
        builder.setPositiveButton(mdialog.positiveText, mdialog);
        builder.setNegativeButton(mdialog.negativeText, mdialog);

        builder.create().show();
    }

    @Override
    public final void onClick(DialogInterface dialog, int button) {
        // Negative clicks do nothing here.
        if (button == DialogInterface.BUTTON_POSITIVE) {
            callback.onSelected(selection);
        }
    }
}
