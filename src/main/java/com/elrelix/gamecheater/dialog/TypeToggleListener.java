/*
 * Cycles a MemoryValueEditor's type c → i → f → d → c on each click of its change-type link,
 * stores the choice as typeOverride and redraws with refresh. Because typeCode prefers the
 * override, each step starts from the type currently shown.
 */
package com.elrelix.gamecheater.dialog;

import android.view.View;

final class TypeToggleListener implements View.OnClickListener {

    final MemoryValueEditor editor;

    TypeToggleListener(MemoryValueEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        // Clicks from any other view are ignored.
        if (view != this.editor.changeTypeLink) {
            return;
        }

        char t = this.editor.typeCode().charAt(0);
        if (t == 'c') {
            this.editor.typeOverride = "i";
        } else if (t == 'i') {
            this.editor.typeOverride = "f";
        } else if (t == 'f') {
            this.editor.typeOverride = "d";
        } else if (t == 'd') {
            this.editor.typeOverride = "c";
        }

        this.editor.refresh();
    }
}
