/*
 * Holds an EditorHost in a package-visible field for code in this package.
 */
package com.elrelix.gamecheater.dialog;

public final class OwnerHolder {
    EditorHost owner;

    public OwnerHolder(EditorHost owner) {
        this.owner = owner;
    }
}
