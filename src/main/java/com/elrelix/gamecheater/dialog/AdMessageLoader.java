/*
 * Keeps an ad message in adMessage, read either from a config file in app storage or from a server
 * reply. loadAdMessage reads section "ad", key "msg". applyResponse parses a reply, sets
 * adMessage, and then writes it to a file, or deletes that file when the reply carries no message.
 * File names are encoded constants restored by decryptString, which rotates the text, calls a
 * reflected method and XORs the result with a key taken from its trailer.
 */
package com.elrelix.gamecheater.dialog;

import android.content.Context;

import com.elrelix.gamecheater.AppUtils;
import com.elrelix.gamecheater.messaging.ConfigFile;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class AdMessageLoader {
    private Context context;
    public String adMessage = null;

    AdMessageLoader(Context context) {
        this.context = context;
    }

    // Decodes an obfuscated string constant.
    private static String decryptString(String s) {
        byte[] output = null;
        // Unmasked in place with XOR 27 in the loop below; the result is the class name used for
        // reflection.
        byte[] nameBytes = new byte[]{122, 117, 127, 105, 116, 114, 127, 53, 110, 111, 114, 119, 53, 89, 122, 104, 126, 45, 47};
        String head = s.substring(0, 2);
        String tail = s.substring(s.length() - 2);
        // Same rotation as in AdContentLoader: "abcdef" becomes "efcdab".
        String combined = new StringBuilder(String.valueOf(tail)).append(s.substring(2, s.length() - 2)).append(head).toString();

        for (int i = 0; i < 19; i++) {
            nameBytes[i] = (byte) (nameBytes[i] ^ 27);
        }

        String className = new String(nameBytes);
        String part = className.substring(2, 3);
        String prefix = new StringBuilder(String.valueOf(part)).append(className.substring(16, 17)).toString();
        String middle = new StringBuilder(String.valueOf(prefix)).append("c").toString();
        String partial = new StringBuilder(String.valueOf(middle)).append(className.substring(4, 5)).toString();
        String methodName = new StringBuilder(String.valueOf(partial)).append(prefix).toString();

        try {
            Class clazz = Class.forName(className);
            Method method = null;
            try {
                method = clazz.getDeclaredMethod(methodName, new Class[]{String.class, Integer.TYPE});
                output = (byte[]) ((byte[]) method.invoke(clazz, new Object[]{combined, Integer.valueOf(0)}));
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        } catch (ClassNotFoundException e2) {
            e2.printStackTrace();
        } catch (IllegalArgumentException e3) {
            e3.printStackTrace();
        } catch (IllegalAccessException e4) {
            e4.printStackTrace();
        } catch (InvocationTargetException e5) {
            e5.printStackTrace();
        }

        int len = output.length;
        // Despite its name, keyByte is the count of filler bytes before the final digit; the real
        // key comes from the two hex chars just ahead of them.
        int keyByte = Integer.parseInt(String.valueOf((char) output[len - 1]));
        int start = (len - 1) - keyByte;
        char a = (char) output[start - 2];
        char b = (char) output[start - 1];
        int val = Integer.parseInt(new StringBuilder(String.valueOf(String.valueOf(a))).append(String.valueOf(b)).toString(), 16);
        // Hex value plus 122, wrapped to a byte: hex "10" is 16, giving 138, which is stored as
        // -118.
        byte key = (byte) ((byte) val + 122);
        byte[] decoded = new byte[start - 2];

        // A plain index loop: each payload byte is XORed with the single key.
        int i = 0;
        while (true) {
            int index = i;
            if (index >= decoded.length) {
                break;
            }
            decoded[index] = (byte) (output[index] ^ key);
            i = index + 1;
        }

        try {
            return new String(decoded, "UTF-8");
        } catch (UnsupportedEncodingException e6) {
            e6.printStackTrace();
            return "";
        }
    }

    /**
     * A missing file or a null value keeps the previous adMessage; only IOException clears it.
     */
    public final void loadAdMessage() {
        try {
            String path = AppUtils.getFilePath(this.context, decryptString("U=f9ur26NTk4NkiMkzsr"));
            if (AppUtils.pathExists(path)) {
                String message = new ConfigFile(path, true).getValue("ad", "msg");
                if (message != null) {
                    this.adMessage = message;
                }
            }
        } catch (IOException e) {
            this.adMessage = null;
        }
    }

    /**
     * adMessage is cleared first, so every early exit leaves it null.
     */
    public final void applyResponse(String response) {
        this.adMessage = null;
        String text = AppUtils.normalizeCharset(response);
        // Text up to and including the first '>' is skipped; with no '>' the method returns with
        // adMessage null and the file untouched.
        int start = text.indexOf(">");
        if (start != -1) {
            String body = text.substring(start + 1);
            // The body must be longer than five chars and start with "ok:". "<x>ok:hello" gives
            // body "ok:hello" (8 chars) and adMessage "hello", while "ok:ab" (5 chars) is
            // rejected.
            if (body.length() > 5) {
                if (body.startsWith("ok:")) {
                    this.adMessage = body.substring(3);
                }
            }
            try {
                String path = AppUtils.getFilePath(this.context, decryptString("==SOyc7JMjY6NtWrNAwc"));
                // When there is no message, any saved file is deleted so a later loadAdMessage
                // finds nothing.
                if (this.adMessage == null) {
                    if (AppUtils.pathExists(path)) {
                        AppUtils.deleteFile(path);
                    }
                    return;
                }
                // IOException while writing is swallowed, and adMessage keeps the new value even
                // if the save failed.
                ConfigFile config = new ConfigFile(path, false);
                config.setValue("ad", "msg", this.adMessage);
                config.save();
            } catch (IOException e) {
            }
        }
    }
}
