package com.elrelix.gamecheater.jni;

/**
 * The holder of the app's native helper; the Java side calls nothing on it but its constructor.
 */
public final class JniHelper {
}
