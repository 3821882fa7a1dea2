/*
 * Reports a failed serial load. The message is a resource string followed by the exception text in
 * brackets, and its button resets state through LoadErrorClickListener.
 */
package com.elrelix.gamecheater;

import android.content.Context;

import java.io.IOException;

public final class LoadErrorDialog {
    
    private Context context;
    
    public LoadErrorDialog(Context context) {
        this.context = context;
    }
    
    public final void onLoadError(IOException e) {
        String message = AppUtils.getResString(context, R.string.load_sn_err);
        message += "[" + e.toString() + "]";
        AppUtils.showMessageDialog(context, message, new LoadErrorClickListener(this));
    }
}
