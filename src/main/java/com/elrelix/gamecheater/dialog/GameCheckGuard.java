/*
 * Decides whether a game may be edited based on the serial's license tier. The constructor asks
 * SnManager which of the codes 15, 30 and 50 the current serial is valid for and keeps the first
 * match, or 0 if none matches. Both check methods do their work only when that tier is 0. The two
 * show methods report the matching refusal message through the host.
 */
package com.elrelix.gamecheater.dialog;

import com.elrelix.gamecheater.AppUtils;
import com.elrelix.gamecheater.R;
import com.elrelix.gamecheater.SnManager;
import com.elrelix.gamecheater.jni.JniHelper;
import com.elrelix.gamecheater.messaging.Md5Util;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 
 * 验证游戏是否可以修改以及网络游戏是否可以修改
 */
public final class GameCheckGuard {
    
    private JniHelper jni;
    private Md5Util licenseStore;
    private EditorHost host;
    /**
     * License tier: 15, 30 or 50, or 0 when the serial is valid for none of them.
     */
    private int choice;

    public GameCheckGuard(EditorHost host) {
        this.host = host;
        jni = new JniHelper();
        licenseStore = new Md5Util();
        SnManager snManager = SnManager.getInstance(this.host.getContext(), null);
        int[] codes = new int[]{ 15, 30, 50 };
        // Order matters: a serial valid for more than one code keeps the first in the list; for
        // example, valid for 30 and 50 gives 30.
        for (int i = 0; i < codes.length; i++) {
            if (snManager.isValidCode(snManager.getSn(), codes[i])) {
                choice = codes[i];
                break;
            }
        }
    }
    
    /**
     * Uses the same unpacking as AdDialog's decodeString, but with its own byte table and a key
     * offset of 49 instead of 67. It swaps the two-character ends, calls a reflectively named
     * static (String, int) method, drops the digit-counted tail and XORs the rest with the hex
     * key.
     */
    private static String decodeString(String s) {
        byte[] bt = null;
        byte[] string = new byte[]{ -0x04, -0x0D, -0x07, -0x11, -0x0E, -0x0C, -0x07, -0x4D, 
                -0x18, -0x17, -0x0C, -0x0F, -0x4D, -0x21, -0x04, -0x12, -0x08, -0x55, -0x57 };
        String s1 = s.substring(0, 2);
        String s2 = s.substring(s.length() - 2);
        String s3 = s2 + s.substring(2, s.length() - 2) + s1;
        for (int i = 0; i < string.length; i++) {
            string[i] = (byte) (string[i] ^ (byte) 0xffffff9d);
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
        // Example: the key characters "0a" give 10 + 49 = 59.
        b1 = (byte) (b1 + 49);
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
    
    public final void showNotEditable() {
        host.showMessage(R.string.inner_game_not_editable);
    }

    /**
     * Runs only for serials with no recognized tier; for any other tier it returns false at once.
     */
    public final boolean checkEditable(String s) {
        boolean ret = false;
        if (choice == 0) {
            AppUtils.getFilePath(host.getContext(), decodeString("M=Dg6/zR7Pv30env4+ug6uw1RKBWZD5+"));
            Md5Util.md5(s);
            if (0 == 1) {
                ret = true;
            }
        }
        return ret;
    }

    public final void showNotSupported() {
        host.showMessage(R.string.network_game_not_supported);
    }

    /**
     * Same structure as checkEditable, but for network games and with a different decoded file
     * name.
     */
    public final boolean checkNetworkEditable(String s) {
        boolean ret = false;
        if (choice == 0) {
            AppUtils.getFilePath(host.getContext(), decodeString("==EQEwsWDzsDBQkBSgAGMzOI4JAqNACg"));
            Md5Util.md5(s);
            if (0 == 1) {
                ret = true;
            }
        }
        return ret;
    }

}
