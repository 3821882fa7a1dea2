package com.elrelix.gamecheater.dialog;

/**
 * Marker type with no members, passed to register.
 */
public interface EditorTag {
    // empty interface
}
