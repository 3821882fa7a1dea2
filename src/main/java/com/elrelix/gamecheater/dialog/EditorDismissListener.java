package com.elrelix.gamecheater.dialog;

import android.content.DialogInterface;

final class EditorDismissListener implements DialogInterface.OnDismissListener {
    final CheatMenuController editor;

    EditorDismissListener(CheatMenuController editor) {
        this.editor = editor;
    }

    @Override
    public final void onDismiss(DialogInterface dialoginterface) {
        // This is a separate check, so the chain below is still tested.
        if (dialoginterface == editor.menuDialog) {
            CheatMenuController.onMenuDismissed(editor);
        }
        if (dialoginterface == editor.subMenuDialog) {
            CheatMenuController.onSubMenuDismissed(editor);
        } else if (dialoginterface == editor.inputDialog) {
            CheatMenuController.onInputDismissed(editor);
        } else if (dialoginterface == editor.textInputDialog) {
            CheatMenuController.onTextInputDismissed(editor);
        } else if (dialoginterface == editor.fuzzyDialog) {
            CheatMenuController.onFuzzyDismissed(editor);
        } else if (dialoginterface == editor.filterDialog) {
            CheatMenuController.onFilterDismissed(editor);
        } else if (dialoginterface == editor.resultDialog) {
            CheatMenuController.onResultDismissed(editor);
        } else if (dialoginterface == editor.blurFilterDialog) {
            CheatMenuController.onBlurFilterDismissed(editor);
        }
        // Runs after every dismissal, including dialogs that match none of the fields.
        editor.notifyIdle();
    }
}
