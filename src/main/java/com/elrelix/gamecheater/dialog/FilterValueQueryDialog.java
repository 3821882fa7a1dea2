/*
 * Dialog that narrows an earlier search. On OK it filters by direction when the bigger or smaller
 * box is checked, or otherwise searches again for a typed integer. Any other button asks whether
 * to cancel the filtered search, and a yes arriving in onResult sets the host state to 0. The view
 * fields are assigned in createView and read both by onButtonClicked and by FilterCheckListener,
 * so they stay null until createView has run.
 */
package com.elrelix.gamecheater.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.elrelix.gamecheater.AppUtils;
import com.elrelix.gamecheater.R;
import com.elrelix.gamecheater.messaging.KeyboardUtil;

public final class FilterValueQueryDialog extends BaseDialog implements BooleanCallback {

    EditText queryEdit;
    CheckBox biggerCheck;
    CheckBox smallerCheck;

    /**
     * One listener serves both boxes and tells them apart by comparing the source button.
     */
    private CompoundButton.OnCheckedChangeListener checkListener = new FilterCheckListener(this);

    public FilterValueQueryDialog(Context context, DialogCloseListener listener, EditorHost host) {
        super(context, listener, host);
    }

    @Override
    public final void onResult(boolean confirmed) {
        if (confirmed) {
            host.setState(0);
        }
    }

    public final void open() {
        showDialog();
    }

    @Override
    protected final void onButtonClicked(int which) {
        // The keyboard is hidden for every button, before the branch is chosen.
        KeyboardUtil.hideKeyboard(context, queryEdit.getWindowToken());

        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (biggerCheck.isChecked() || smallerCheck.isChecked()) {
                host.showLoading();
                // FilterCheckListener allows only one box to be checked, so true here means
                // "bigger" and false means "smaller".
                host.getCheatController().filterByDirection(biggerCheck.isChecked());
                return;
            }

            String valueStr = queryEdit.getText().toString();
            // Empty input closes nothing and starts no work, and no loading indicator is shown.
            if (valueStr.length() == 0) {
                return;
            }

            int value;
            try {
                // Text such as "12a", or a number beyond the int range, throws here. The click is
                // then ignored silently.
                value = Integer.parseInt(valueStr);
            } catch (NumberFormatException ignored) {
                return;
            }
            host.showLoading();
            host.getCheatController().searchValue(value);
            return;
        }

        // Non-positive buttons do not cancel directly. They raise a yes/no question with this
        // dialog as the callback, and the answer arrives in onResult.
        String yesStr = AppUtils.getResString(host.getContext(), R.string.yes);
        String noStr = AppUtils.getResString(host.getContext(), R.string.no);
        host.showOptionDialog(R.string.cancel_filt_search_confirm, yesStr, noStr, this);
    }

    @Override
    protected final View createView() {
        View root = LayoutInflater.from(context).inflate(R.layout.normal_search_filt_value_query_dialog, null);
        queryEdit = (EditText) root.findViewById(R.id.value_query_edit_text);
        biggerCheck = (CheckBox) root.findViewById(R.id.value_bigger_chk);
        smallerCheck = (CheckBox) root.findViewById(R.id.value_smaller_chk);

        biggerCheck.setOnCheckedChangeListener(checkListener);
        smallerCheck.setOnCheckedChangeListener(checkListener);
        return root;
    }

    @Override
    protected final String positiveLabel() {
        return AppUtils.getResString(context, R.string.ok);
    }

    @Override
    protected final String negativeLabel() {
        return AppUtils.getResString(context, R.string.cancel);
    }
}
