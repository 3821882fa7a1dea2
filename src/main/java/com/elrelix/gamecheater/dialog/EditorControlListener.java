package com.elrelix.gamecheater.dialog;

import com.elrelix.gamecheater.controls.ActionListener;

final class EditorControlListener implements ActionListener {
    final CheatMenuController editor;

    EditorControlListener(CheatMenuController editor) {
        this.editor = editor;
    }

    @Override
    public final void onAction(int i, int j) {
        // i selects the action kind and j is the row it applies to.
        if (i == 0) {
            if (editor.menuType == 4) {
                editor.selectedIndex = j;
                editor.cheatEngine.sendFreeze(editor.selectedIndex);
                editor.refreshData();
                return;
            } else if (editor.menuType == 5) {
                editor.selectedValueIndex = j;
                if (editor.memoryDialog == null) {
                    // The ad dialog is created on first use and reused after that. setResultCode
                    // passes the code straight to cheatCallback.
                    editor.memoryDialog = new AdDialog(editor.context, editor.cheatCallback, editor, editor);
                }
                editor.memoryDialog.setResultCode(1);
            }
        } else if (i == 1) {
            if (editor.menuType == 4) {
                editor.selectedIndex = j;
                CheatMenuController.onFreezeSelected(editor, editor.selectedIndex);
                // With results present, the freeze is confirmed and the dialogs stay open.
                // Otherwise a plain action runs and the dialogs are dismissed.
                if (editor.hasResults) {
                    CheatMenuController.onFreezeConfirmed(editor, editor.selectedIndex);
                    return;
                } else {
                    CheatMenuController.onPlainAction(editor);
                }
            } else if (editor.menuType == 5) {
                editor.selectedValueIndex = j;
                CheatMenuController.confirmCombine(editor, editor.selectedIndex, editor.selectedValueIndex);
                return;
            }
        } else if (i == 2) {
            if (editor.memoryDialog == null) {
                editor.memoryDialog = new AdDialog(editor.context, editor.cheatCallback, editor, editor);
            }
            editor.memoryDialog.setResultCode(0);
        }
        // Only one dialog closes, and the main menu takes priority over the sub menu.
        if (editor.menuDialog != null) {
            editor.menuDialog.dismiss();
        } else if (editor.subMenuDialog != null) {
            editor.subMenuDialog.dismiss();
        }
    }
}
