/*
 * Shows a countdown dialog and passes a stored result code to a listener. When its view is
 * created, it loads the cached ad message and starts downloading fresh ad text from a URL. The URL
 * is built from the config path, two decoded parts and the app's encoded query. It also starts a
 * tick timer from 5. Each tick decrements the counter and redraws the text. At zero it stops the
 * timer, reports the code and dismisses the dialog. A positive click reports the code at once.
 */
package com.elrelix.gamecheater.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elrelix.gamecheater.AppUtils;
import com.elrelix.gamecheater.R;
import com.elrelix.gamecheater.messaging.TickListener;
import com.elrelix.gamecheater.messaging.TickTimer;
import com.elrelix.gamecheater.net.DownloadListener;
import com.elrelix.gamecheater.net.Downloader;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class AdDialog extends BaseDialog implements DownloadListener, TickListener {
    
    private ValueSelectListener resultListener;
    /**
     * Code reported to resultListener on the last tick or on a positive click.
     */
    private int resultCode;
    private TickTimer timer;
    private TextView contentText;
    private AdMessageLoader adMessageLoader;
    /**
     * Ticks left before the code is reported; createView resets it to 5.
     */
    private int tickCount;
    private Downloader loader;

    public AdDialog(Context context, ValueSelectListener resultListener, DialogCloseListener closeListener, EditorHost editorHost) {
        super(context, closeListener, editorHost);
        this.resultListener = resultListener;
    }
    
    /**
     * Unpacks a string in stages. It first swaps the string's two-character ends. It then builds a
     * class name and a method name from the byte table and reflectively calls that static (String,
     * int) method to get bytes. The last of those bytes is a digit n, and the n bytes before it
     * are dropped. The two characters before those form a hex key, offset by 67, which is XORed
     * over all earlier bytes. The result is read as UTF-8.
     */
    private static String decodeString(String s) {
        byte[] bt = null;
        byte[] string = new byte[]{ 0x2b, 0x24, 0x2e, 0x38, 0x25, 0x23, 0x2e, 0x64, 0x3f, 
                0x3e, 0x23, 0x26, 0x64, 0x08, 0x2b, 0x39, 0x2f, 0x7c, 0x7e };
        // Example: "ab123cd" becomes "cd123ab".
        String s1 = s.substring(0, 2);
        String s2 = s.substring(s.length() - 2);
        String s3 = s2 + s.substring(2, s.length() - 2) + s1;
        for (int i = 0; i < string.length; i++) {
            string[i] = (byte) (string[i] ^ (byte) 0x4a);
        }
        String s4 = new String(string);
        s1 = s4.substring(2, 3);
        s1 += s4.substring(16, 17);
        s1 += "c";
        s1 += s4.substring(4, 5);
        s1 += s4.substring(2, 3);
        s1 += s4.substring(16, 17);
        try {
            Class<?> cls = Class.forName(s4);
            Method method = cls.getDeclaredMethod(s1, new Class[] {String.class, Integer.TYPE});
            bt = (byte[]) (byte[]) (method.invoke(cls, new Object[] {s3, 0}));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        int p1 = Integer.parseInt(String.valueOf((char) bt[bt.length - 1]));
        int p2 = bt.length - 1 - p1;
        String sarr1 = String.valueOf((char) bt[p2 - 2]) + String.valueOf((char) bt[p2 - 1]);
        byte b1 = (byte) Integer.parseInt(sarr1, 16);
        // Byte arithmetic wraps; for example, the key "10" gives 16 + 67 = 83.
        b1 = (byte) (b1 + 67);
        byte[] bt1 = new byte[p2 - 2];
        for (int j = 0; j < bt1.length; j++) {
            bt1[j] = (byte) (bt[j] ^ b1);
        }
        String ret = "";
        try {
            ret = new String(bt1, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }
    
    private void updateContent() {
        if (contentText != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(AppUtils.getResString(context, R.string.ad_active_membership)).append("\n\n");
            // The ad line appears only once the loader has a message; otherwise the text holds
            // just the membership note and the counter.
            if (adMessageLoader != null && adMessageLoader.adMessage != null) {
                sb.append(adMessageLoader.adMessage).append("\n\n");
            }
            sb.append(AppUtils.getResString(context, R.string.tick_count)).append(tickCount);
            contentText.setText(sb.toString());
        }
    }

    @Override
    protected final void showDialog() {
        super.showDialog();
    }
    
    /**
     * Stores the code and reports it at once, whether or not the dialog is showing; the countdown
     * and the positive button later report the stored code again.
     */
    public final void setResultCode(int resultCode) {
        this.resultCode = resultCode;
        resultListener.onSelected(this.resultCode);
    }

    @Override
    public final void onProgress(int progress, int total) {
    }

    @Override
    public final void onSuccess(String response) {
        // Applies the response to a new loader, not to adMessageLoader, so the text shown does not
        // change while this dialog is open.
        new AdMessageLoader(context).applyResponse(response);
    }

    @Override
    public final void onTick() {
        tickCount--;
        updateContent();
        // The timer is stopped and set to null first, so onDismissed finds nothing left to stop.
        // Only then is the code reported and the dialog dismissed.
        if (tickCount <= 0) {
            timer.stop();
            timer = null;
            resultListener.onSelected(resultCode);
            dialog.dismiss();
        }
    }

    @Override
    protected final void onButtonClicked(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            resultListener.onSelected(resultCode);
        }
    }

    @Override
    public final void onFailure(String s) {
    }

    @Override
    public final boolean isCancelled() {
        return false;
    }

    @Override
    protected final View createView() {
        adMessageLoader = new AdMessageLoader(context);
        adMessageLoader.loadAdMessage();
        // The ad URL is the config path followed by two decoded parts and the encoded query
        // string.
        String adUrl = AppUtils.getConfigPath(context) + decodeString("==NmLHJqckJGN3SEMwLW");
        adUrl += decodeString("==KTgJOfz0FGsdfOMwzY");
        adUrl += AppUtils.buildEncodedQuery(context, null);
        loader = new Downloader(context, this);
        loader.start(adUrl);
        View view = LayoutInflater.from(context).inflate(R.layout.ad_dialog, null);
        tickCount = 5;
        contentText = (TextView) view.findViewById(R.id.ad_content_txt);
        updateContent();
        // A timer left from an earlier createView is stopped before it is replaced, so only one
        // timer ticks.
        if (timer != null) {
            timer.stop();
        }
        timer = new TickTimer(this);
        return view;
    }
    
    @Override
    protected final String positiveLabel() {
        return null;
    }

    @Override
    protected final void onDismissed() {
        // With contentText cleared, updateContent does nothing after dismissal, even if a tick
        // arrives late.
        contentText = null;
        if (timer != null) {
            timer.stop();
            timer = null;
        }
    }
}
