/*
 * Dispatches list item taps on the editor's menuType. 0 runs main actions, 1 picks an edit mode, 2
 * the search menu, 3 slow motion for item 0, 4 results, 5 locks and 6 increments. For types 0 to 3
 * and unknown types, the menu that owns the tapped list is dismissed afterwards. Types 4 to 6
 * return early and leave their dialog open, so their handlers decide when it closes.
 */
package com.elrelix.gamecheater.dialog;

import android.view.View;
import android.widget.AdapterView;

final class EditorItemClickListener implements AdapterView.OnItemClickListener {
    final CheatMenuController editor;

    EditorItemClickListener(CheatMenuController editor) {
        this.editor = editor;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (editor.menuType) {
        default:
            break;
        case 0:
            editor.handleMainAction(position);
            break;
        case 1:
            CheatMenuController.onEditModeSelected(editor, position);
            break;
        case 2:
            editor.onSearchMenuSelected(position);
            break;
        case 3:
            if (position == 0) {
                // Choosing item 0 opens the slow motion dialog for a holder.
                OwnerAwareHolder holder = new OwnerAwareHolder(editor);
                holder.owner.showTimescaleDialog(holder);
            }
            break;
        case 4:
            CheatMenuController.onResultSelected(editor, position);
            return;
        case 5:
            CheatMenuController.onLockSelected(editor, position);
            return;
        case 6:
            CheatMenuController.onIncSelected(editor, position);
            return;
        }
        // Matching by list identity dismisses only the dialog that holds the tapped list.
        if (parent == editor.mainListView && editor.menuDialog != null) {
            editor.menuDialog.dismiss();
        } else if (parent == editor.subListView && editor.subMenuDialog != null) {
            editor.subMenuDialog.dismiss();
        }
    }
}
