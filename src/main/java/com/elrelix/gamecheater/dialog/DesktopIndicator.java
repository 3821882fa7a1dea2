/*
 * Shows a small square floating icon over other apps through the window manager and lets the user
 * drag it. The constructor inflates the layout, wraps it in an OverlayHolder, fixes the starting
 * LayoutParams and attaches a DragListener. No window is added until updatePosition is first
 * called. After that, moveTo and updatePosition reuse the same params object, hide removes the
 * overlay, and restart removes it and adds it again after a pause.
 */
package com.elrelix.gamecheater.dialog;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.elrelix.gamecheater.AppUtils;
import com.elrelix.gamecheater.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;

/**
 * 桌面图标
 *
 */
public final class DesktopIndicator {

    private Context context;
    /**
     * Wraps the system WindowManager to add, update and remove the indicator overlay.
     */
    private OverlayWindowManager windowManager;
    private OverlayHolder indicatorView;
    int mode;
    private DesktopIndicator previous;
    /**
     * Shared with drag handling; moveTo writes x and y here before each window update.
     */
    WindowManager.LayoutParams params;
    /**
     * Set through setListener; stays null until then.
     */
    TapCallback listener;

    public final void setListener(TapCallback listener) {
        this.listener = listener;
    }

    public DesktopIndicator(Context context){
        this.context = context;
        mode = 1;
        previous = null;
        View view = LayoutInflater.from(this.context).inflate(R.layout.destop_indicator, null);
        // The service name passed to getSystemService is decoded at run time.
        WindowManager windowManager = (WindowManager) this.context.getSystemService(unscrambleText("U=65s7igODPB0tJ64DoL"));

        // previous was set to null just above, so x is 20 and y is 100. The other branch would
        // place this icon to the right of an earlier one.
        int x = previous == null ? 20 : previous.params.x + previous.params.width;
        int y = previous == null ? 100 : previous.params.y;
        // FLAG_NOT_FOCUSABLE keeps key input with the app underneath. The transparent format lets
        // the icon's background show without an opaque box.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                9999, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // Width and height both come from getIndicatorSizePx, so the icon is square.
        params.width = AppUtils.getIndicatorSizePx(context);
        params.height = AppUtils.getIndicatorSizePx(context);
        params.x = x;
        params.y = y;
        this.params = params;

        // touchListener is declared lower in the class, but field initializers run before the
        // constructor body, so it is already set here.
        view.setOnTouchListener(touchListener);
        this.indicatorView = new OverlayHolder(view);
        this.windowManager = new OverlayWindowManager(windowManager);
    }

    // 拖动时移动图标到新位置
    final void moveTo(int x, int y) {
        // x and y are offsets from the top-left corner because gravity is LEFT | TOP.
        params.x = x;
        params.y = y;
        updatePosition();
    }

    public final boolean isVisible() {
        // False both before the first updatePosition and after hide.
        return indicatorView != null && indicatorView.isAttached();
    }

    public final void hide() {
        // Does nothing when the icon is not attached.
        if (indicatorView.isAttached()) windowManager.removeOverlay(indicatorView);
    }

    /**
     * Adds the overlay on the first call or after hide; otherwise moves it to the coordinates in
     * params.
     */
    public final void updatePosition() {
        if (indicatorView.isAttached()) {
            windowManager.updateOverlay(indicatorView, params);
        } else {
            windowManager.addOverlay(indicatorView, params);
        }
    }

    /**
     * Blocks the calling thread for one second between removal and re-adding. An interruption only
     * shortens the wait.
     */
    public final void restart() {
        if (indicatorView.isAttached()) {
            hide();
        }
        try {
            Thread.sleep(1000L);
        } catch (Exception ignored) {
        }
        updatePosition();
    }

    /**
     * Uses the same scheme as the other unscrambleText helpers: swap the outer character pairs,
     * build a class name from the table XORed with 86, call the named method reflectively, then
     * XOR the payload with the hex key plus 84.
     */
    private static String unscrambleText(String obfuscated) {
        byte[] kw = new byte[]{55, 56, 50, 36, 57, 63, 50, 120, 35, 34, 63, 58, 120, 20, 55, 37, 51, 96, 98};
        String prefix = obfuscated.substring(0, 2);
        String suffix = obfuscated.substring(obfuscated.length() - 2);
        String combined = new StringBuilder(String.valueOf(suffix)).
                append(obfuscated.substring(2, obfuscated.length() - 2)).
                append(prefix).toString();

        for (int i = 0; i < 19; i++) {
            int val = kw[i];
            kw[i] = (byte) (val ^ 86);
        }
        String className = new String(kw);
        // 从类名中取字符拼出解码方法名
        String head = new StringBuilder(className.substring(2, 3)).
                append(className.substring(16, 17)).toString();
        String methodName = new StringBuilder(head).
                append("c").
                append(className.substring(4, 5)).
                append(head).toString();

        kw = null;
        try {
            Class clz = Class.forName(className);
            java.lang.reflect.Method method2 = clz.getDeclaredMethod(methodName,
                    new Class[]{String.class, Integer.TYPE});
            Object res = method2.invoke(clz, new Object[]{combined,
                    Integer.valueOf(0)});
            kw = (byte[]) res;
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
        int length = kw.length;

        // 末尾记录填充长度，其前两个十六进制字符为异或密钥
        String lastbyte = String.valueOf((char) kw[length - 1]);
        int code = Integer.parseInt(lastbyte);
        int decodelen = length - 1 - code;
        char code1 = (char) kw[decodelen - 2];
        char code2 = (char) kw[decodelen - 1];
        String code3 = String.valueOf(code1) + String.valueOf(code2);
        int key = Integer.parseInt(code3, 16);
        // For example, hex "10" gives 16 + 84 = 100.
        key += 84;
        key = (byte) key;

        String value = "";
        byte[] rawSource = new byte[decodelen - 2];
        for (int i = 0; i < decodelen - 2; i++) {
            int b = (byte) (kw[i] ^ key);
            rawSource[i] = (byte) b;
        }
        try {
            value = new String(rawSource, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * One DragListener per indicator, and it receives this instance.
     */
    private View.OnTouchListener touchListener = new DragListener(this);

    public final void showMainLogo() {
        // Only the background image changes; the window size stays as set from getIndicatorSizePx.
        indicatorView.getView().setBackgroundResource(R.drawable.main_logo);
    }

    /**
     * Like showMainLogo, this changes only the background, whether or not the overlay is attached.
     */
    public final void showCameraLogo() {
        indicatorView.getView().setBackgroundResource(R.drawable.camera_logo);
    }
}
