package com.elrelix.gamecheater.dialog;

import android.view.View;
import android.widget.AdapterView;

final class EditorItemClickListener implements AdapterView.OnItemClickListener {
    final CheatMenuController editor;

    EditorItemClickListener(CheatMenuController editor) {
        this.editor = editor;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int value, long l) {
        // Menu types 4 to 6 return early and leave their dialog open. All other types, unknown
        // ones included, fall through to the dismiss step.
        switch (editor.menuType) {
        default:
            break;
        case 0:
            editor.handleMainAction(value);
            break;
        case 1:
            CheatMenuController.onEditModeSelected(editor, value);
            break;
        case 2:
            editor.onMainMenuSelected(value);
            break;
        case 3:
            if (value == 0) {
                // Choosing item 0 registers a holder with the controller.
                OwnerAwareHolder holder = new OwnerAwareHolder(editor);
                holder.owner.register(holder);
            }
            break;
        case 4:
            CheatMenuController.onQuerySelected(editor, value);
            return;
        case 5:
            CheatMenuController.onLockSelected(editor, value);
            return;
        case 6:
            CheatMenuController.onIncSelected(editor, value);
            return;
        }
        // Dismisses only the dialog that owns the clicked list.
        if (adapterview == editor.mainListView && editor.menuDialog != null) {
            editor.menuDialog.dismiss();
        } else if (adapterview == editor.subListView && editor.subMenuDialog != null) {
            editor.subMenuDialog.dismiss();
        }
    }
}
