/*
 * Supplies the shared show-and-dismiss cycle for the app's alert dialogs. Subclasses override
 * createView, positiveLabel, negativeLabel, onButtonClicked, onDismissed and hasCustomTitle, and
 * showDialog calls them to build an AlertDialog. showDialog also fills the header from the host's
 * GameInfo, shows the dialog as a system alert window and sizes it to the display. Clicks and
 * dismissal come back through DialogButtonListener and DialogDismissListener, which act only on
 * the dialog currently stored here.
 */
package com.elrelix.gamecheater.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrelix.gamecheater.AppUtils;
import com.elrelix.gamecheater.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;

/**
 * 对话框的基类
 *
 */
public class BaseDialog {
    protected Context context;
    protected DialogCloseListener closeListener;
    /**
     * Non-null from showDialog until dismissal. Both listeners compare events against it, so
     * events from an older dialog are ignored.
     */
    protected AlertDialog dialog;
    protected EditorHost host;
    /**
     * Both listeners are created once per instance and reused by every showDialog call.
     */
    private DialogInterface.OnClickListener buttonListener = new DialogButtonListener(this);
    private DialogInterface.OnDismissListener dismissListener = new DialogDismissListener(this);

    public BaseDialog(Context context, DialogCloseListener closeListener, EditorHost host) {
        this.context = context;
        this.closeListener = closeListener;
        this.host = host;
    }

    /**
     * True until DialogDismissListener clears the field after dismissal.
     */
    public final boolean isShowing() {
        return dialog != null;
    }

    /**
     * Swaps the outer character pairs and builds a class and method name from the table XORed with
     * 96. It calls that method reflectively, then XORs the payload with a key read as two hex
     * characters before the padding, plus 47.
     */
    private static String unscrambleText(String obfuscated) {
        byte[] kw = new byte[]{1, 14, 4, 18, 15, 9, 4, 78, 21, 20, 9, 12, 78, 34, 1, 19, 5, 86, 84};
        String prefix = obfuscated.substring(0, 2);
        String suffix = obfuscated.substring(obfuscated.length() - 2);
        String combined = new StringBuilder(String.valueOf(suffix)).
                append(obfuscated.substring(2, obfuscated.length() - 2)).
                append(prefix).toString();

        for (int i = 0; i < 19; i++) {
            int val = kw[i];
            kw[i] = (byte) (val ^ 96);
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
        // Worked example: hex "0a" gives 10 + 47 = 57, which fits in a byte unchanged.
        key += 47;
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
     * Receives DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE; the default does nothing.
     */
    protected void onButtonClicked(int which) {
    }

    /**
     * Returning null gives a dialog with no custom view and skips the header setup.
     */
    protected View createView() {
        return null;
    }

    /**
     * A null label means no positive button is added.
     */
    protected String positiveLabel() {
        return null;
    }

    protected void onDismissed() {
    }

    /**
     * Tries the dialog header id first, then the menu header id; returns null when the view has
     * neither.
     */
    protected ImageView findIconView(View view) {
        ImageView iv = (ImageView) view.findViewById(R.id.dlg_title_icon);
        if (iv == null)
            iv = (ImageView) view.findViewById(R.id.game_cheat_menu_title_icon);
        return iv;
    }

    protected TextView findTitleView(View view) {
        TextView tv = (TextView) view.findViewById(R.id.dlg_title_txt);
        if (tv == null)
            tv = (TextView) view.findViewById(R.id.game_cheat_menu_title_txt);
        return tv;
    }

    protected String negativeLabel() {
        return null;
    }

    /**
     * Builds the view and buttons, creates and shows the dialog, then resizes it and attaches the
     * dismiss listener. dialog is assigned before show, so events from this dialog already match
     * the listeners' check.
     */
    protected void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View view = createView();
        if (view != null) {
            ImageView icon = findIconView(view);
            TextView title = findTitleView(view);
            GameInfo info = host.getGameInfo();

            // The header is changed only with an enabled GameInfo and both header views present.
            // hasCustomTitle keeps the layout's own title text.
            if (info != null && info.enabled && icon != null && title != null) {
                icon.setImageDrawable(info.icon);
                if (!hasCustomTitle()){
                    title.setText(info.suffix);
                }
            }
        }

        builder.setView(view);

        // Each label hook is called twice, so an override should return the same value both times.
        if (positiveLabel() != null) {
            builder.setPositiveButton(positiveLabel(), buttonListener);
        }
        if (negativeLabel() != null) {
            builder.setNegativeButton(negativeLabel(), buttonListener);
        }
        dialog = builder.create();

        // The system alert window type lets the dialog appear above other apps without an activity
        // context.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        WindowManager manager = (WindowManager) context.getSystemService(unscrambleText("U=+YkpmBQzelxaIiQDgZ"));
        Display display = manager.getDefaultDisplay();  //得到设备的宽度
        // Worked example: a 1080x1920 portrait display gives a width of 1080. A 1920x1080
        // landscape display gives 1920 * 0.7 = 1344.
        if (display.getHeight() > display.getWidth()) {
            lp.width = display.getWidth();
        } else {
            lp.width = (int) (display.getWidth() * 0.7F);
        }
        dialog.getWindow().setAttributes(lp);

        // Outside touches do not close the dialog; the buttons or a cancel do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(dismissListener);
    }

    protected final String titleWithGame() {
        // For example, a label "Back" plus suffix " Space Game" gives "Back Space Game". Without
        // the game's info, only the label is returned.
        String title = AppUtils.getResString(context, R.string.return_app);
        GameInfo info = host.getGameInfo();
        if (info != null) title += info.suffix;
        return title;
    }

    /**
     * Subclasses return true to keep the layout's title text; the game icon is still set.
     */
    protected boolean hasCustomTitle() {
        return false;
    }
}
