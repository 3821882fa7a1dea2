package com.elrelix.gamecheater.dialog;

import android.content.Context;

import com.elrelix.gamecheater.GameCheatService;
import com.elrelix.gamecheater.cheat.CheatController;

/**
 * Services that editor dialogs take from their owner: context, game data, messages, option and
 * input prompts, and the loading indicator.
 */
public interface EditorHost {

    public abstract Context getContext();

    public abstract CheatController getGameData();

    public abstract void register(EditorTag editortag);

    public abstract void refreshView();

    public abstract void refreshData();

    public abstract void setProgress(int i);

    public abstract void setStatus(int i);

    public abstract AdInfo getSettings();

    public abstract void showMessage(int i);

    /**
     * The callback receives the user's choice as a boolean.
     */
    public abstract void showOptionDialog(int i, String s, String s1, BooleanCallback booleancallback);

    public abstract void showInputDialog(String s, String s1, String s2, BooleanCallback booleancallback);
    
    public abstract void showLoading();
    
    public abstract void hideLoading();
    
    void closeView();
    
    GameCheatService getService();
}
