/*
 * One click listener shared by the editor's dialogs. It identifies the dialog that fired by
 * comparing it with the editor's dialog fields, then dispatches on the editor's queryType,
 * resultType or editMode. For numeric queries the input is parsed first; empty or non-integer text
 * returns with no action, and the dialog closes as Android button clicks normally do. Button
 * clicks on the two menu dialogs and on unmatched buttons do nothing.
 */
package com.elrelix.gamecheater.dialog;

import android.content.DialogInterface;

import com.elrelix.gamecheater.AppUtils;
import com.elrelix.gamecheater.R;
import com.elrelix.gamecheater.messaging.KeyboardUtil;

final class EditorDialogClickListener implements DialogInterface.OnClickListener {
    
    final CheatMenuController editor;

    EditorDialogClickListener(CheatMenuController editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (dialog == editor.inputDialog) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // The keyboard is hidden before the text is read, on every positive click, even
                // when the input is then rejected.
                KeyboardUtil.hideKeyboard(editor.context, editor.valueEdit.getWindowToken());
                String input = editor.valueEdit.getText().toString();
                if (input.length() == 0) {
                    return;
                }
                int number;
                // Values outside int range, such as 3000000000, fail to parse and are dropped
                // without a message.
                try {
                    number = Integer.parseInt(input);
                } catch (NumberFormatException e) {
                    return;
                }
                // queryType picks the comparison: 1 exact, 2 greater, 3 less, 5 between, 8
                // changed. Any other type cancels the query.
                switch (editor.queryType) {
                case 1:
                    CheatMenuController.queryExactValue(editor, number);
                    return;

                case 2:
                    CheatMenuController.queryGreater(editor, number);
                    return;

                case 3:
                    CheatMenuController.queryLess(editor, number);
                    return;

                case 5:
                    CheatMenuController.queryBetween(editor, number);
                    return;
                case 8:
                    CheatMenuController.queryChanged(editor, number);
                    return;
                default:
                    CheatMenuController.cancelQuery(editor);
                    return;
                }
            } else if (editor.queryType == 1) {
                KeyboardUtil.hideKeyboard(editor.context, editor.valueEdit.getWindowToken());
                editor.searchDialog.confirmCancel();
                return;
            }
        } else if (dialog == editor.textInputDialog) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    KeyboardUtil.hideKeyboard(editor.context, editor.valueEdit.getWindowToken());
                    String input = editor.valueEdit.getText().toString();
                    if (input.length() == 0) {
                        return;
                    }
                    // Type 6 searches by address and type 7 by text. Any other type cancels the text
                    // query.
                    if (editor.queryType == 6) {
                        CheatMenuController.queryByAddress(editor, input);
                    } else if (editor.queryType == 7) {
                        CheatMenuController.queryByText(editor, input);
                    } else {
                        CheatMenuController.cancelTextQuery(editor);
                    }
                    return;
                } else if (editor.queryType == 7) {
                    KeyboardUtil.hideKeyboard(editor.context, editor.valueEdit.getWindowToken());
                    // The search dialog is created here on first use.
                    if (editor.searchDialog == null) {
                        editor.searchDialog = new SearchValueQueryDialog(editor.context, editor, editor);
                    }
                    editor.searchDialog.confirmCancel();
                    return;
                }
        } else if (dialog == editor.fuzzyDialog) {
            // Only the positive button turns fuzzy mode on. Every other button turns it off.
            CheatMenuController.setFuzzyEnabled(editor, which == DialogInterface.BUTTON_POSITIVE);
            return;
        } else if (dialog == editor.resultDialog) {
            // resultType decides what each button means; types 1 and 6 both apply result action 2
            // on the positive button.
            if (editor.resultType == 1) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    CheatMenuController.applyResultAction(editor, 2);
                    return;
                }
            } else if (editor.resultType == 5) {
                // Type 5 acts on the non-positive button: it opens a yes/no confirmation for a
                // forced edit, while the positive button does nothing here.
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    String yes = AppUtils.getResString(editor.context, R.string.yes);
                    String no = AppUtils.getResString(editor.context, R.string.no);
                    String message = AppUtils.getResString(editor.context, R.string.force_edit_confirm);
                    CheatMenuController.showForceEditConfirm(editor, message, yes, no);
                    return;
                }
            } else if (editor.resultType == 6) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    CheatMenuController.applyResultAction(editor, 2);
                    return;
                }
            } else if (editor.resultType == 2) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Edit mode 3 clears both edit flags. Every other mode sets both.
                    if (editor.editMode == 3) {
                        CheatMenuController.applyForceEdit(editor, false, false);
                        return;
                    } else {
                        CheatMenuController.applyForceEdit(editor, true, true);
                        return;
                    }
                }
            } else if (editor.resultType == 4) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    CheatMenuController.applyResultEdit(editor);
                    return;
                }
            } else if (editor.resultType == 100) {
                // Type 100 forwards every button to the stored callback, so a negative click also
                // gets an answer, as false.
                editor.callback.onResult(which == DialogInterface.BUTTON_POSITIVE);
            }
        } else if (dialog == editor.blurFilterDialog) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    CheatMenuController.onBlurFilterConfirmed(editor);
                    return;
                }
        } else {
                // Button clicks on the sub menu and main menu dialogs are ignored.
                if (dialog == editor.subMenuDialog) {
                    return;
                }
                if (dialog == editor.menuDialog) {
                    return;
                }
        }
    }

}
