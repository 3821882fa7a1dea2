/*
 * Maps a result code to editor actions. 0 confirms the pending search and 1 applies the value at
 * selectedValueIndex; any other code is ignored.
 */
package com.elrelix.gamecheater.dialog;

final class EditorCallback implements ValueSelectListener {
    final CheatMenuController editor;

    EditorCallback(CheatMenuController editor) {
        this.editor = editor;
    }

    @Override
    public final void onSelected(int resultCode) {
        if (resultCode == 0) {
            CheatMenuController.onSearchConfirmed(editor);
        } else if (resultCode == 1) {
            CheatMenuController.onValueSelected(editor, editor.selectedValueIndex);
        }
    }
}
