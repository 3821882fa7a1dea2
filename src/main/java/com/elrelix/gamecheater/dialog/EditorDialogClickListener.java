package com.elrelix.gamecheater.dialog;

import android.content.DialogInterface;

import com.elrelix.gamecheater.AppUtils;
import com.elrelix.gamecheater.R;
import com.elrelix.gamecheater.messaging.KeyboardUtil;

final class EditorDialogClickListener implements android.content.DialogInterface.OnClickListener {
    
    final CheatMenuController editor;

    EditorDialogClickListener(CheatMenuController editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int value) {
        // Dispatches on the identity of the dialog that was clicked, so each dialog field must
        // hold the live instance.
        if (dialoginterface == editor.inputDialog) {
            if (value == DialogInterface.BUTTON1) {
                KeyboardUtil.hideKeyboard(editor.context, editor.valueEdit.getWindowToken());
                String s = editor.valueEdit.getText().toString();
                // Empty or non-integer input is dropped without a message, and no query runs.
                if (s == null || s.length() == 0) {
                    return;
                }
                int j=0;
                try {
                    j = Integer.parseInt(s);
                } catch (NumberFormatException e) {
                    return;
                }
                // Query types map as follows: 1 exact, 2 greater, 3 less, 5 between, 8 changed.
                // Any other type cancels the query.
                switch (editor.queryType) {
                case 1:
                    CheatMenuController.queryExactValue(editor, j);
                    return;

                case 2:
                    CheatMenuController.queryGreater(editor, j);
                    return;

                case 3:
                    CheatMenuController.queryLess(editor, j);
                    return;

                case 5:
                    CheatMenuController.queryBetween(editor, j);
                    return;
                case 8:
                    CheatMenuController.queryChanged(editor, j);
                    return;
                default:
                    CheatMenuController.cancelQuery(editor);
                    return;
                }
            } else if (editor.queryType == 1) {
                KeyboardUtil.hideKeyboard(editor.context, editor.valueEdit.getWindowToken());
                editor.addrPicker.confirmCancel();
                return;
            }
        } else if (dialoginterface == editor.textInputDialog) {
                if (value == DialogInterface.BUTTON1) {
                    KeyboardUtil.hideKeyboard(editor.context, editor.valueEdit.getWindowToken());
                    String s = editor.valueEdit.getText().toString();
                    if (s == null || s.length() == 0) {
                        return;
                    }
                    // Type 6 searches by name and type 7 by text. Any other type cancels the text
                    // query.
                    if (editor.queryType == 6) {
                        CheatMenuController.queryByName(editor, s);
                    } else if (editor.queryType == 7) {
                        CheatMenuController.queryByText(editor, s);
                    } else {
                        CheatMenuController.cancelTextQuery(editor);
                    }
                    return;
                } else if (editor.queryType == 7) {
                    KeyboardUtil.hideKeyboard(editor.context, editor.valueEdit.getWindowToken());
                    // The picker is created here on first use.
                    if (editor.addrPicker == null) {
                        editor.addrPicker = new SearchValueQueryDialog(editor.context, editor, editor);
                    }
                    editor.addrPicker.confirmCancel();
                    return;
                }
        } else if (dialoginterface == editor.fuzzyDialog) {
            boolean flag = false;
            // Only the positive button (-1) turns fuzzy mode on. Every other button turns it off.
            if (value == -1) {
                flag = true;
            }
            CheatMenuController.setFuzzyEnabled(editor, flag);
            return;
        } else if (dialoginterface == editor.resultDialog) {
            // Result types 1 and 6 run action 2 on the positive button.
            if (editor.resultType == 1) {
                if (value == -1) {
                    CheatMenuController.applyResultAction(editor, 2);
                    return;
                }
            } else if (editor.resultType == 5) {
                // Type 5 asks for a force-edit confirmation when the button is not the positive
                // one.
                if (value != -1) {
                    String s1 = AppUtils.getResString(editor.context, R.string.yes);
                    String s2 = AppUtils.getResString(editor.context, R.string.no);
                    String s3 = AppUtils.getResString(editor.context, R.string.force_edit_confirm);
                    CheatMenuController.showForceEditConfirm(editor, s3, s1, s2);
                    return;
                }
            } else if (editor.resultType == 6) {
                if (value == -1) {
                    CheatMenuController.applyResultAction(editor, 2);
                    return;
                }
            } else if (editor.resultType == 2) {
                if (value == -1) {
                    // Force mode 3 clears both edit flags. Every other mode sets both.
                    if (editor.forceMode == 3) {
                        CheatMenuController.applyEditMode(editor, false, false);
                        return;
                    } else {
                        CheatMenuController.applyEditMode(editor, true, true);
                        return;
                    }
                }
            } else if (editor.resultType == 4) {
                if (value == -1) {
                    CheatMenuController.applyResultEdit(editor);
                    return;
                }
            } else if (editor.resultType == 100) {
                // Type 100 forwards both outcomes to the callback, with true for the positive
                // button.
                if (value == -1) {
                        editor.callback.onResult(true);
                } else {
                        editor.callback.onResult(false);
                }
            }
        } else if (dialoginterface == editor.blurFilterDialog) {
                if (value == -1) {
                    CheatMenuController.onBlurFilterConfirmed(editor);
                    return;
                }
        } else {
                // Clicks on the main and sub menus are handled by the item listener.
                if (dialoginterface == editor.subMenuDialog) {
                    return;
                }
                if (dialoginterface == editor.menuDialog) {
                    return;
                }
        }
    }

}
