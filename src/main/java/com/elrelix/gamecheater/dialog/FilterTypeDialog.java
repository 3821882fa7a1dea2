/*
 * Offers the comparison filters for a search and tracks whether a filter has already been applied.
 * FilterButtonClickListener dismisses the dialog and routes each button: comparisons go to the
 * CheatController, finish calls applyFilter, and cancel asks the host to confirm, with the answer
 * returning through onResult. The filtered flag decides whether createView shows cancel or finish,
 * and it is also passed to takeSnapshot.
 */
package com.elrelix.gamecheater.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.elrelix.gamecheater.AppUtils;
import com.elrelix.gamecheater.R;
import com.elrelix.gamecheater.cheat.CheatController;

/**
 * 筛选处理菜单
 *
 */
public final class FilterTypeDialog extends BaseDialog implements BooleanCallback {
    Button bigButton;
    Button smallButton;
    Button equalButton;
    Button notEqualButton;
    Button cancelButton;
    Button finishButton;

    /**
     * Called only for the negative button.
     */
    private CancelCallback cancelCallback;

    /**
     * False until the first applyFilter call; nothing in this class sets it back to false.
     */
    private boolean filtered;

    public FilterTypeDialog(Context context, DialogCloseListener closeListener, EditorHost host, CancelCallback cancelCallback) {
        super(context, closeListener, host);
        this.cancelCallback = cancelCallback;
    }

    private View.OnClickListener buttonClickListener = new FilterButtonClickListener(this);

    /**
     * Receives the answer to the cancel confirmation. Declining leaves everything unchanged.
     */
    @Override
    public final void onResult(boolean confirmed) {
        if (confirmed) {
            host.getCheatController().reset();
            host.setState(0);
        }
    }

    /**
     * Traces: (true, false) from the finish button sets state 0 and calls refreshView without
     * touching the item list. (true, true) sets state 0 and reloads the items. (false, any)
     * reloads the items without changing the state.
     */
    public final void applyFilter(boolean searchFlag, boolean isSearch) {
        // The first call passes false and every later call passes true, because filtered is set
        // only after this line.
        host.getCheatController().takeSnapshot(filtered);
        filtered = true;

        boolean updateFlag = !searchFlag;

        if (searchFlag) {
            host.setState(0);
            if (isSearch) {
                updateFlag = true;
            } else {
                host.refreshView();
            }
        }

        if (updateFlag) {
            CheatController ctrl = host.getCheatController();
            ctrl.requestMemoryItems();
            // Selects the last item, for example index 4 of a five-item list. An empty list gives
            // -1, which skips selection and refresh.
            int currentIndex = ctrl.getMemoryItems().size() - 1;

            if (currentIndex >= 0) {
                host.setSelectedIndex(currentIndex);
                host.refreshData();
            }
        }
    }

    public final void showFilterDialog() {
        showDialog();
    }

    @Override
    protected final void onButtonClicked(int which) {
        // The positive button has no action here, although clicking it still closes the dialog.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            cancelCallback.onCancel();
        }
    }

    @Override
    protected final View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.blur_filt_type_dialog, null);
        bigButton = (Button) view.findViewById(R.id.blur_big_btn);    // 大于原值
        smallButton = (Button) view.findViewById(R.id.blur_small_btn);  // 小于
        equalButton = (Button) view.findViewById(R.id.blur_equal_btn);  // 等于
        notEqualButton = (Button) view.findViewById(R.id.blur_not_equal_btn);  // 不等于
        cancelButton = (Button) view.findViewById(R.id.blur_cancel_btn);  // 撤销
        finishButton = (Button) view.findViewById(R.id.blur_finish_btn);  // 筛选完成

        bigButton.setOnClickListener(buttonClickListener);
        smallButton.setOnClickListener(buttonClickListener);
        equalButton.setOnClickListener(buttonClickListener);
        notEqualButton.setOnClickListener(buttonClickListener);
        cancelButton.setOnClickListener(buttonClickListener);
        finishButton.setOnClickListener(buttonClickListener);

        // Before any filter only cancel is shown; afterwards only finish is shown.
        if (filtered)
            cancelButton.setVisibility(View.GONE);
        else
            finishButton.setVisibility(View.GONE);
        return view;
    }

    @Override
    protected final String positiveLabel() {
        return titleWithGame();
    }

    @Override
    protected final String negativeLabel() {
        return AppUtils.getResString(context, R.string.filt_value);
    }
}
