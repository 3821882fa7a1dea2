/*
 * Handles the three links in the screenshot result dialog: share the saved shot, copy it under a
 * time-stamped name, or open it in a viewer, with each branch dismissing the dialog first. Save-as
 * sets the dialog's saving flag, which SaveCallback clears, and shows a confirm dialog whose
 * answer goes to ScreenshotDialog.onResult. Viewing sets waitingContinue and resets lastId, so
 * ScreenshotDialog.onTick tolerates leaving the game while the viewer is open. Several strings are
 * produced at run time by decrypt.
 */
package com.elrelix.gamecheater.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elrelix.gamecheater.AppUtils;
import com.elrelix.gamecheater.GameCheaterActivity;
import com.elrelix.gamecheater.GameCheaterApplication;
import com.elrelix.gamecheater.R;
import com.elrelix.gamecheater.messaging.CopyTask;
import com.elrelix.gamecheater.messaging.ShareIntents;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;
import java.util.Date;

final class ScreenshotClickListener implements View.OnClickListener {

    final ScreenshotDialog owner;

    ScreenshotClickListener(ScreenshotDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (view == owner.shareWeiboLink) {
            // Capture stops before sharing. The share text uses the game's name, or the
            // generic game name when there is no game's info.
            owner.dialog.dismiss();
            owner.stopCapture();
            GameInfo info = owner.host.getGameInfo();
            ShareIntents.shareViaWeibo(GameCheaterApplication.getInstance().getContext(),
                    AppUtils.getResString(owner.context, R.string.screenshot_share_1) + (info != null ? info.suffix : AppUtils.getResString(owner.context, R.string.this_game)) + AppUtils.getResString(owner.context, R.string.screenshot_share_2), owner.savePath);
            return;
        }

        if (view == owner.saveAsLink) {
            // saving is set before the copy starts, so a takeShot during the copy only shows the
            // saving_wait message.
            owner.saving = true;
            owner.dialog.dismiss();
            GameCheaterActivity activity = (GameCheaterActivity) GameCheaterApplication.getInstance().getCurrentActivity();
            CopyTask copyTask = new CopyTask(activity, new SaveCallback(this));
            StringBuilder builder = new StringBuilder(decrypt("==yAiI6FiIyZiJ/CQUJFtadNNAio"));
            Date date = Calendar.getInstance().getTime();
            // Date.getYear counts years from 1900 and getMonth is zero-based, hence the +1900 and
            // +1. The six fields are passed as year, month, day, hour, minute, second.
            builder.append(String.format(decrypt("I1nNndzJy53cycudptzJy53cycud3MnLnUI3W3J4t03M"), date.getYear() + 1900, date.getMonth() + 1, date.getDate(), date.getHours(), date.getMinutes(), date.getSeconds()));
            builder.append(".png");
            String newPath = AppUtils.getStoragePath(owner.context, builder.toString());
            // The copy source is savePath, the file ScreenshotDialog wrote. The copy runs in the
            // background.
            copyTask.execute(owner.savePath, newPath);
            // The message is shown immediately, before the copy finishes. A failed copy is
            // reported separately by SaveCallback.
            String message = AppUtils.getResString(owner.context, R.string.save_done) + newPath;
            // The positive label continues capture and the negative label ends it.
            // ScreenshotDialog.onResult stops capture on any answer other than confirm.
            owner.host.showConfirmDialog(message, owner.positiveLabel(), owner.negativeLabel(), owner);
            return;
        }

        if (view == owner.viewPicLink) {
            owner.dialog.dismiss();
            owner.waitingContinue = true;
            // With waitingContinue set and lastId at -1, onTick records the next non-game
            // foreground app, taken to be the viewer, and keeps capture running while the game or
            // that app is in front.
            owner.lastId = -1;
            Context curActivity = (GameCheaterActivity) GameCheaterApplication.getInstance().getCurrentActivity();
            File file = new File(owner.savePath);
            Intent intent = new Intent();
            intent.setAction(decrypt("==MJHwIECUMEAxkIAxlDDA4ZBAIDQzskKDoyQl1HVMCANQDA"));
            // The intent's action and MIME type both come from decrypt, and the data is a file Uri
            // for savePath.
            intent.setDataAndType(Uri.fromFile(file), decrypt("==MfGRtRVDNDcEhrMwFx"));
            curActivity.startActivity(intent);
        }
    }

    // Decodes an obfuscated string constant.
    private static String decrypt(String s) {
        // Builds a class name by XOR-ing this byte table with a fixed mask and assembles a method
        // name from pieces of it. It then reflectively calls that static method with the
        // rearranged input and 0, expecting a byte array back.
        byte[] arrayOfByte = new byte[19];
        arrayOfByte[0] = -29;
        arrayOfByte[1] = -20;
        arrayOfByte[2] = -26;
        arrayOfByte[3] = -16;
        arrayOfByte[4] = -19;
        arrayOfByte[5] = -21;
        arrayOfByte[6] = -26;
        arrayOfByte[7] = -84;
        arrayOfByte[8] = -9;
        arrayOfByte[9] = -10;
        arrayOfByte[10] = -21;
        arrayOfByte[11] = -18;
        arrayOfByte[12] = -84;
        arrayOfByte[13] = -64;
        arrayOfByte[14] = -29;
        arrayOfByte[15] = -15;
        arrayOfByte[16] = -25;
        arrayOfByte[17] = -76;
        arrayOfByte[18] = -74;
        for (int i = 0; i < arrayOfByte.length; i++) {
            arrayOfByte[i] = ((byte) (arrayOfByte[i] ^ 0xFFFFFF82));
        }
        String str1 = new String(arrayOfByte);
        String str2 = str1.substring(2, 3);
        String str3 = str2 + str1.substring(16, 17);
        String str4 = str3 + "c";
        String str5 = str4 + str1.substring(4, 5);
        String str6 = str5 + str3;
        String head = s.substring(0, 2);
        String tail = s.substring(s.length() - 2);
        // The first two and last two chars swap places. For example, "abcdef" becomes "efcdab".
        String shuffled = tail + s.substring(2, s.length() - 2) + head;
        byte[] xx = null;
        try {
            // Reflection failures are only printed, and execution continues with xx as it stands.
            xx = (byte[]) Class.forName(str1).getDeclaredMethod(str6, new Class[]{String.class, Integer.TYPE}).invoke(Class.forName(str1), new Object[]{shuffled, Integer.valueOf(0)});
        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
        } catch (IllegalAccessException le) {
            le.printStackTrace();
        } catch (NoSuchMethodException nme) {
            nme.printStackTrace();
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        } catch (InvocationTargetException ite) {
            ite.printStackTrace();
        }
        // The last byte is a digit n, and the payload layout is [data][two hex chars][n filler
        // bytes][n]. For example, "PPPP1aZZ2" (9 bytes) gives index 6 and key chars "1a", so the
        // key is 0x1a + 66 = 92 and the first 4 bytes are XORed with 92.
        int index = xx.length - 1 - Integer.parseInt(String.valueOf((char) xx[(xx.length - 1)]));
        char bb1 = (char) xx[(index - 2)];
        char bb2 = (char) xx[(index - 1)];
        // The byte cast wraps. "ff" gives 255 + 66 = 321, which becomes 65.
        byte bb = (byte) (Integer.parseInt(String.valueOf(bb1) + String.valueOf(bb2), 16) + 66);
        byte[] xxx = new byte[index - 2];
        for (int i = 0; i < xxx.length; i++) {
            xxx[i] = ((byte) (bb ^ xx[i]));
        }
        String xd = "";
        try {
            // If UTF-8 decoding throws its declared exception, the result stays "".
            xd = new String(xxx, "UTF-8");
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        }
        return xd;
    }
}
