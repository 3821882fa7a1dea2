/*
 * Keeps a reference to an editor host and sets an active flag to true when constructed.
 */
package com.elrelix.gamecheater.dialog;

public final class ActiveOwnerHolder {
    private EditorHost owner;
    private boolean active;

    public ActiveOwnerHolder(EditorHost owner) {
        this.owner = owner;
        active = true;
    }
}
