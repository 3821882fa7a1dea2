package com.elrelix.gamecheater.dialog;

import com.elrelix.gamecheater.controls.ActionListener;

final class EditorControlListener implements ActionListener {
    final CheatMenuController editor;

    EditorControlListener(CheatMenuController editor) {
        this.editor = editor;
    }

    @Override
    public final void onAction(int type, int position) {
        // type selects the action kind and position is the row it applies to.
        if (type == 0) {
            if (editor.menuType == 4) {
                editor.selectedIndex = position;
                editor.cheatEngine.toggleLock(editor.selectedIndex);
                editor.refreshData();
                return;
            } else if (editor.menuType == 5) {
                editor.selectedValueIndex = position;
                if (editor.rowAdDialog == null) {
                    // The ad dialog is created on first use and reused after that. setResultCode
                    // passes the code straight to adResultListener.
                    editor.rowAdDialog = new AdDialog(editor.context, editor.adResultListener, editor, editor);
                }
                editor.rowAdDialog.setResultCode(1);
            }
        } else if (type == 1) {
            if (editor.menuType == 4) {
                editor.selectedIndex = position;
                CheatMenuController.unlockForRemoval(editor, editor.selectedIndex);
                // With results present, the row is removed and the dialogs stay open.
                // Otherwise the search is dropped and the dialogs are dismissed.
                if (editor.hasResults) {
                    CheatMenuController.removeRow(editor, editor.selectedIndex);
                    return;
                } else {
                    CheatMenuController.dropSearch(editor);
                }
            } else if (editor.menuType == 5) {
                editor.selectedValueIndex = position;
                CheatMenuController.confirmCombine(editor, editor.selectedIndex, editor.selectedValueIndex);
                return;
            }
        } else if (type == 2) {
            if (editor.rowAdDialog == null) {
                editor.rowAdDialog = new AdDialog(editor.context, editor.adResultListener, editor, editor);
            }
            editor.rowAdDialog.setResultCode(0);
        }
        // Only one dialog closes, and the main menu takes priority over the sub menu.
        if (editor.menuDialog != null) {
            editor.menuDialog.dismiss();
        } else if (editor.subMenuDialog != null) {
            editor.subMenuDialog.dismiss();
        }
    }
}
