/*
 * Runs screenshot capture mode for the current game. startCapture sets host state 6, turns on the
 * service's capture mode and starts a TickTimer whose onTick ends capture once another app comes
 * to the front. takeShot asks the cheat controller to write a shot to screenshotPath and plays a
 * shutter sound. onScreenshotTaken then scales and rotates the shot into savePath in the
 * background and shows the result dialog. The saving flag blocks new shots while a save is marked
 * in progress, and stopCapture reverses each step of startCapture.
 */
package com.elrelix.gamecheater.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elrelix.gamecheater.AppUtils;
import com.elrelix.gamecheater.R;
import com.elrelix.gamecheater.messaging.BitmapSaveTask;
import com.elrelix.gamecheater.messaging.CopyTask;
import com.elrelix.gamecheater.messaging.TickListener;
import com.elrelix.gamecheater.messaging.TickTimer;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;

public final class ScreenshotDialog extends BaseDialog implements BooleanCallback, TickListener {

    /**
     * While true, takeShot refuses to take a new shot and shows saving_wait instead.
     */
    boolean saving;
    /**
     * Set when the user opens the picture viewer. The next takeShot then reopens the result dialog
     * instead of capturing, and onTick allows one other app in front.
     */
    boolean waitingContinue;
    TextView shareWeiboLink;
    TextView saveAsLink;
    TextView viewPicLink;
    /**
     * Input path for BitmapSaveTask and the target path passed to takeScreenshot.
     */
    private String screenshotPath = decrypt("s0ituK3jqK24reOvo6HiuK+rraGp4qutoamvpKmtuKm+46qloKm/462ur+K8oqs3RoeJYD46");
    /**
     * Field initializers run after super(...) returns, so this reads context as BaseDialog's
     * constructor left it.
     */
    String savePath = AppUtils.getStoragePath(context, decrypt("U=B8UEANU01ERDYycz3QNDRE"));
    /**
     * -1 means no viewer app has been recorded yet for the current waiting period.
     */
    int lastId;
    private TickTimer foregroundWatch;
    private View.OnClickListener clickListener = new ScreenshotClickListener(this);

    public ScreenshotDialog(Context context, DialogCloseListener listener, EditorHost host) {
        super(context, listener, host);
    }

    /**
     * The timer is nulled after stopping, so a later startCapture creates a fresh one. A second
     * call finds the timer already null and only repeats the flag and state resets.
     */
    final void stopCapture() {
        waitingContinue = false;
        host.setState(0);
        host.getService().setCaptureMode(false);
        if (foregroundWatch != null) {
            foregroundWatch.stop();
            foregroundWatch = null;
        }
    }

    @Override
    public final void onResult(boolean confirmed) {
        // A confirm answer (continue) leaves capture running. Any other answer ends it.
        if (confirmed) {
            return;
        }
        stopCapture();
    }

    @Override
    public final void onTick() {
        // With no game's info, gameId stays -2 for the comparisons below.
        int gameId = -2;
        int foregroundId = host.getCheatController().getForegroundId();
        GameInfo info = host.getGameInfo();
        if (info != null) {
            gameId = info.appId;
        }
        // Take the game id 10 with the viewer at 42. A tick seeing 42 records lastId 42 and hides
        // the indicator. A tick seeing 10 shows the indicator again. A tick seeing 99 stops
        // capture. When not waiting, any foreground id other than the game's stops capture,
        // including every case without game info.
        if (waitingContinue) {
            if (gameId == foregroundId) {
                host.getService().showIndicator();
            } else {
                if (this.lastId == -1) {
                    lastId = foregroundId;
                }
                if (lastId == foregroundId) {
                    host.getService().hideIndicator();
                } else {
                    stopCapture();
                }
            }
        } else if (gameId != foregroundId) {
            stopCapture();
        }
    }

    public final void startCapture() {
        host.setState(6);
        host.getService().setCaptureMode(true);
        // The timer is created only if none exists, so repeated startCapture calls do not stack
        // timers.
        if (foregroundWatch == null) {
            foregroundWatch = new TickTimer(this);
        }
    }

    @Override
    protected final void onButtonClicked(int which) {
        // Only the negative button ends capture. The positive button keeps capture mode on for the
        // next shot.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            stopCapture();
        }
    }

    public final void onScreenshotTaken(boolean ok) {
        if (!ok) {
            host.showMessage(R.string.screen_shot_err);
            stopCapture();
            return;
        }

        boolean landscape = host.getService().isLandscape();
        // A landscape shot is halved and rotated 270 degrees. A portrait shot keeps scale 1.0 and
        // no rotation.
        float scale = landscape ? 0.5f : 1.0f;
        float rotate = landscape ? 270.f : 0.f;

        // saving is raised and CopyTask paused before the background save begins.
        this.saving = true;
        CopyTask.setPaused(true);
        new BitmapSaveTask(scale, rotate, new ScreenShotCallbackImpl(this)).execute(
                this.screenshotPath, this.savePath);
        // The result dialog opens immediately, while the bitmap save may still be running.
        showDialog();
    }

    @Override
    protected final View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.screenshot_result_dialog, null);
        shareWeiboLink = (TextView) view.findViewById(R.id.share_weibo_link);
        shareWeiboLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        shareWeiboLink.setOnClickListener(clickListener);
        saveAsLink = (TextView) view.findViewById(R.id.save_as_link);
        saveAsLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        saveAsLink.setOnClickListener(clickListener);
        viewPicLink = (TextView) view.findViewById(R.id.view_pic_link);
        viewPicLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        viewPicLink.setOnClickListener(clickListener);
        return view;
    }

    @Override
    protected final String positiveLabel() {
        return AppUtils.getResString(context, R.string.continue_screenshot);
    }

    @Override
    protected final String negativeLabel() {
        return AppUtils.getResString(context, R.string.shutdown_screenshot);
    }

    public final void takeShot() {
        // The checks run in order: a pending save blocks the shot, and then a return from the
        // viewer only reopens the dialog.
        if (this.saving) {
            host.showMessage(R.string.saving_wait);
            return;
        }

        if (this.waitingContinue) {
            this.waitingContinue = false;
            showDialog();
            return;
        }

        boolean ok = this.host.getCheatController().takeScreenshot(this.screenshotPath);
        MediaPlayer player = MediaPlayer.create(context, R.raw.camera_click);
        player.setOnCompletionListener(new CompletionListener(this));
        player.start();
        // A failed capture still plays the sound. onScreenshotTaken then shows screen_shot_err and
        // stops capture.
        onScreenshotTaken(ok);
    }

    // Decodes an obfuscated string constant.
    private static String decrypt(String s) {
        // Uses the same scheme as ScreenshotClickListener.decrypt, but with its own byte table and
        // mask. It adds 77 instead of 66 when deriving the XOR key.
        byte[] arrayOfByte = new byte[19];
        arrayOfByte[0] = 13;
        arrayOfByte[1] = 2;
        arrayOfByte[2] = 8;
        arrayOfByte[3] = 30;
        arrayOfByte[4] = 3;
        arrayOfByte[5] = 5;
        arrayOfByte[6] = 8;
        arrayOfByte[7] = 66;
        arrayOfByte[8] = 25;
        arrayOfByte[9] = 24;
        arrayOfByte[10] = 5;
        arrayOfByte[11] = 0;
        arrayOfByte[12] = 66;
        arrayOfByte[13] = 46;
        arrayOfByte[14] = 13;
        arrayOfByte[15] = 31;
        arrayOfByte[16] = 9;
        arrayOfByte[17] = 90;
        arrayOfByte[18] = 88;
        for (int i = 0; i < arrayOfByte.length; i++) {
            arrayOfByte[i] = ((byte) (arrayOfByte[i] ^ 0x6C));
        }
        String str1 = new String(arrayOfByte);
        String str2 = str1.substring(2, 3);
        String str3 = str2 + str1.substring(16, 17);
        String str4 = str3 + "c";
        String str5 = str4 + str1.substring(4, 5);
        String str6 = str5 + str3;
        String head = s.substring(0, 2);
        String tail = s.substring(s.length() - 2);
        String shuffled = tail + s.substring(2, s.length() - 2) + head;
        byte[] xx = null;
        try {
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
        int index = xx.length - 1 - Integer.parseInt(String.valueOf((char) xx[(xx.length - 1)]));
        char bb1 = (char) xx[(index - 2)];
        char bb2 = (char) xx[(index - 1)];
        byte bb = (byte) (Integer.parseInt(String.valueOf(bb1) + String.valueOf(bb2), 16) + 77);
        byte[] xxx = new byte[index - 2];
        for (int i = 0; i < xxx.length; i++) {
            xxx[i] = ((byte) (bb ^ xx[i]));
        }
        String xd = "";
        try {
            xd = new String(xxx, "UTF-8");
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        }
        return xd;
    }
}
