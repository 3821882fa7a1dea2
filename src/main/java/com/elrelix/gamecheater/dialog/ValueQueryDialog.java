/*
 * Dialog with a number field and a checkbox, prefilled by setInitialValues, which then shows it.
 * On the positive button it hides the keyboard and reports the parsed number, an empty flag and
 * the checkbox state to the listener given to the constructor.
 */
package com.elrelix.gamecheater.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elrelix.gamecheater.R;
import com.elrelix.gamecheater.AppUtils;
import com.elrelix.gamecheater.messaging.KeyboardUtil;

/**
 * Asks for an integer and a checkbox flag. ValueConfirmListener is called only when the positive
 * button is pressed and the text parses.
 */
public final class ValueQueryDialog extends BaseDialog {
    private CheckBox checkBox;
    private String initialValue;
    private boolean initialChecked;
    private ValueConfirmListener listener;
    private TextView valueEdit;

    public ValueQueryDialog(Context context, DialogCloseListener closeListener, EditorHost host, ValueConfirmListener listener) {
        super(context, closeListener, host);
        this.listener = listener;
    }

    /**
     * Values are stored before showDialog so createView can copy them into the new widgets.
     */
    public final void setInitialValues(String value, boolean checked) {
        this.initialValue = value;
        this.initialChecked = checked;
        showDialog();
    }

    @Override
    protected final void onButtonClicked(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The keyboard is hidden before parsing, so it goes away even when the input is
            // rejected.
            KeyboardUtil.hideKeyboard(this.context, this.valueEdit.getWindowToken());
            String input = this.valueEdit.getText().toString();
            int value = 0;
            // Blank input reports value 0 with empty true, letting the listener tell a blank field
            // from a typed "0".
            boolean empty = input.length() == 0;
            if (!empty) {
                try {
                    // Non-numeric or out-of-range text such as "abc" or "3000000000" returns
                    // without calling the listener.
                    value = Integer.parseInt(input);
                } catch (NumberFormatException e) {
                    return;
                }
            }
            boolean checked = this.checkBox.isChecked();
            this.listener.onValueConfirmed(value, empty, checked);
        }
    }

    @Override
    protected final String positiveLabel() {
        return AppUtils.getResString(this.context, R.string.ok);
    }

    @Override
    protected final String negativeLabel() {
        return AppUtils.getResString(this.context, R.string.cancel);
    }

    @Override
    protected final View createView() {
        View inflated = LayoutInflater.from(this.context).inflate(R.layout.task_value_query_dialog, null);
        this.valueEdit = (TextView) inflated.findViewById(R.id.value_query_edit_text);
        this.checkBox = (CheckBox) inflated.findViewById(R.id.value_query_chk);
        this.valueEdit.setText(this.initialValue);
        this.checkBox.setChecked(this.initialChecked);
        return inflated;
    }
}
