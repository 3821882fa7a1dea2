/*
 * Holds an EditorHost in a package-visible field and can be used as an EditorTag.
 */
package com.elrelix.gamecheater.dialog;

public final class OwnerAwareHolder implements EditorTag {
    EditorHost owner;

    public OwnerAwareHolder(EditorHost owner) {
        this.owner = owner;
    }
}
