/*
 * Runs the editor's cleanup hook for the dialog that was dismissed, then calls notifyIdle. The
 * main menu check is a separate if, apart from the chain that follows. Within that chain the other
 * dialogs are matched in order, and at most one hook fires. notifyIdle runs after every dismissal,
 * including dialogs that match no check.
 */
package com.elrelix.gamecheater.dialog;

import android.content.DialogInterface;

final class EditorDismissListener implements DialogInterface.OnDismissListener {
    final CheatMenuController editor;

    EditorDismissListener(CheatMenuController editor) {
        this.editor = editor;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (dialog == editor.menuDialog) {
            CheatMenuController.onMenuDismissed(editor);
        }
        if (dialog == editor.subMenuDialog) {
            CheatMenuController.onSubMenuDismissed(editor);
        } else if (dialog == editor.inputDialog) {
            CheatMenuController.onInputDismissed(editor);
        } else if (dialog == editor.textInputDialog) {
            CheatMenuController.onTextInputDismissed(editor);
        } else if (dialog == editor.fuzzyDialog) {
            CheatMenuController.onFuzzyDismissed(editor);
        } else if (dialog == editor.noneFoundDialog) {
            CheatMenuController.onNoneFoundDismissed(editor);
        } else if (dialog == editor.resultDialog) {
            CheatMenuController.onResultDismissed(editor);
        } else if (dialog == editor.blurFilterDialog) {
            CheatMenuController.onBlurFilterDismissed(editor);
        }
        editor.notifyIdle();
    }
}
