/*
 * Callback pair for an ad request: one for failure, one carrying the loaded AdContent.
 */
package com.elrelix.gamecheater.dialog;

public interface AdListener {
    void onAdFailed();

    void onAdLoaded(AdContent adContent);
}
