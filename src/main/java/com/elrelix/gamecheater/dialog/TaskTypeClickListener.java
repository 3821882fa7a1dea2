/*
 * Cycles AddAddrDialog's task type on each tap of its change-type link and redraws the label.
 */
package com.elrelix.gamecheater.dialog;

import android.view.View;

final class TaskTypeClickListener implements View.OnClickListener {
    final AddAddrDialog dialog;

    TaskTypeClickListener(AddAddrDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // 只处理更改类型链接的点击
        if (v == dialog.changeTypeLink) {
            // 更改修改方案
            switch (dialog.taskType.charAt(0)) {
                // The order is c, i, f, d and back to c, so starting from the default "i", three
                // taps reach "c". Any other first letter is left unchanged.
                case 'c': dialog.taskType = "i"; break;
                case 'i': dialog.taskType = "f"; break;
                case 'f': dialog.taskType = "d"; break;
                case 'd': dialog.taskType = "c"; break;
            }
            // Runs even when no case matched, so the label is redrawn from the current value.
            dialog.refreshTaskTypeLabel();
        }
    }
}
