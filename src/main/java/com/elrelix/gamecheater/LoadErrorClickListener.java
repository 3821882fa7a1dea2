/*
 * Handles the load error dialog's button. It resets the serial and config singletons, then asks
 * the activity stack to finish its activities.
 */
package com.elrelix.gamecheater;

import android.content.DialogInterface;

final class LoadErrorClickListener implements DialogInterface.OnClickListener {
    
    final LoadErrorDialog owner;

    LoadErrorClickListener(LoadErrorDialog owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SnManager.reset();
        AppConfig.reset();
        ActivityStack.getInstance().finishAll();
    }
}
