package com.elrelix.gamecheater;

/**
 * Callback notified when a serial is verified or the trial count changes.
 */
public abstract interface SnCallback
{
  public abstract void onVerified();

  public abstract void onTryCountChanged(int tryCount);
}
