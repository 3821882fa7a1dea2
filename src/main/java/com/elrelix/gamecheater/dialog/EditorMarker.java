package com.elrelix.gamecheater.dialog;

/**
 * Marker interface with no members. Implementing it adds no behaviour.
 */
public interface EditorMarker {
    // empty interface
}
