/*
 * Services the editor dialogs need from their host. These are the context and cheat controller,
 * view and data refresh, state and selection updates, game info, messages and yes/no dialogs, the
 * loading indicator, closing the view and access to the game service.
 */
package com.elrelix.gamecheater.dialog;

import android.content.Context;

import com.elrelix.gamecheater.GameCheatService;
import com.elrelix.gamecheater.cheat.CheatController;

public interface EditorHost {

    Context getContext();

    CheatController getCheatController();

    void showTimescaleDialog(EditorTag tag);

    void refreshView();

    void refreshData();

    void setState(int state);

    void setSelectedIndex(int index);

    GameInfo getGameInfo();

    void showMessage(int resId);

    void showOptionDialog(int msgId, String yes, String no, BooleanCallback callback);

    void showConfirmDialog(String message, String yes, String no, BooleanCallback callback);
    
    void showLoading();
    
    void hideLoading();
    
    void closeView();
    
    GameCheatService getService();
}
