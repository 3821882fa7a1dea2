/*
 * Lets the user type a hex memory address and pick a value type, then adds the address to the
 * CheatController's list and selects it. createView pre-fills the field with the first known
 * memory item. The change-type link cycles taskType through TaskTypeClickListener. On the positive
 * button, onButtonClicked checks the text, adds the address, reloads the list and selects its last
 * entry in the host.
 */
package com.elrelix.gamecheater.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrelix.gamecheater.AppUtils;
import com.elrelix.gamecheater.R;
import com.elrelix.gamecheater.cheat.CheatController;
import com.elrelix.gamecheater.cheat.MemoryItem;
import com.elrelix.gamecheater.messaging.KeyboardUtil;

import java.util.List;

public final class AddAddrDialog extends BaseDialog {
    public AddAddrDialog(Context context, DialogCloseListener closeListener, EditorHost host) {
        super(context, closeListener, host);
    }

    private EditText addressField;
    private TextView taskTypeView;
    /**
     * Package-visible so TaskTypeClickListener can match the clicked view against it.
     */
    TextView changeTypeLink;
    /**
     * Holds "c", "i", "f" or "d", and only its first character is read. showAddDialog resets it to
     * "i" before each showing.
     */
    String taskType;


    private View.OnClickListener taskTypeClickListener = new TaskTypeClickListener(this);

    /**
     * Maps the type's first letter to a label and appends the dot tag. taskType must be set before
     * this runs, which showAddDialog does before createView.
     */
    final void refreshTaskTypeLabel() {
        int resId = -1;
        switch (taskType.charAt(0)) {
            case 'c': resId = R.string.task_c; break;
            case 'i': resId = R.string.task_i; break;
            case 'f': resId = R.string.task_f; break;
            case 'd': resId = R.string.task_d; break;
        }
        taskTypeView.setText(AppUtils.getResString(context, resId) + AppUtils.getResString(context, R.string.dot_tag));
    }

    public final void showAddDialog() {
        taskType = "i";
        showDialog();
    }

    @Override
    protected final void onButtonClicked(int which) {
        // The keyboard is hidden for either button.
        KeyboardUtil.hideKeyboard(context, addressField.getWindowToken());
        if (which == DialogInterface.BUTTON_POSITIVE) {
            String addr = addressField.getText().toString();
            // Invalid input only shows a message. The AlertDialog button still closes the dialog,
            // so the user has to reopen it to try again.
            if (!AppUtils.isHexString(addr)) {
                host.showMessage(R.string.addr_value_error);
            } else {
                CheatController ctrl = host.getCheatController();
                ctrl.addAddresses(addr, "1", taskType);

                host.hideLoading();
                // The list is reloaded after adding, and its last entry is selected; with three
                // items the selected index is 2.
                ctrl.requestMemoryItems();
                int currentIndex = ctrl.getMemoryItems().size() - 1;
                host.setSelectedIndex(currentIndex);
                host.refreshData();
            }
        }
    }

    @Override
    protected final View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.add_addr_dialog, null);
        addressField = (EditText) view.findViewById(R.id.mem_addr_txt);
        taskTypeView = (TextView) view.findViewById(R.id.task_type_txt);
        changeTypeLink = (TextView) view.findViewById(R.id.change_addr_task_type_link);

        // 更改类型链接文字添加下划线

        changeTypeLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        changeTypeLink.setOnClickListener(taskTypeClickListener);

        CheatController ctrl = host.getCheatController();
        List<MemoryItem> list = ctrl.getMemoryItems();
        // A null or empty list is requested once before pre-filling. If it is still empty, the
        // field stays blank.
        if (list == null || list.size() == 0) {
            ctrl.requestMemoryItems();
            list = ctrl.getMemoryItems();
        }
        if (list.size() > 0)
            addressField.setText(list.get(0).address);
        refreshTaskTypeLabel();
        return view;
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
