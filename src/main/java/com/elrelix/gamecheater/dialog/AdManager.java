package com.elrelix.gamecheater.dialog;

import android.content.Context;

public final class AdManager {
    private Context context;
    private AdListener listener;

    public AdManager(Context context, AdListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Reads the local file again on each call and returns null when there is none.
     */
    public final AdContent fetchAdContent() {
        return new AdContentLoader(this.context).loadAdContent();
    }

    public final void requestAd(String packageName) {
        // Starts a new AdFetchTask on every call, with the package name as its only argument and
        // the listener handed to it.
        new AdFetchTask(this.context, this.listener).execute(new String[]{packageName});
    }
}
