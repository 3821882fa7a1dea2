/*
 * Reads ad text and a url from a config file in app storage and returns them as an AdContent. It
 * returns null when the file is absent or reading throws IOException. The file name is kept as an
 * encoded constant, turned back into text by decryptString and resolved against the context by
 * AppUtils.getFilePath.
 */
package com.elrelix.gamecheater.dialog;

import android.content.Context;

import com.elrelix.gamecheater.AppUtils;
import com.elrelix.gamecheater.messaging.ConfigFile;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class AdContentLoader {
    Context context;

    public AdContentLoader(Context context) {
        this.context = context;
    }

    // Decodes an obfuscated string constant.
    private static String decryptString(String s) {
        // Stays null unless the reflected call below succeeds; the trailer parsing after the try
        // block reads it directly.
        byte[] output = null;
        byte[] nameBytes = new byte[]{30, 17, 27, 13, 16, 22, 27, 81, 10, 11, 22, 19, 81, 61, 30, 12, 26, 73, 75};
        // Rotates the input by moving its last two chars to the front and its first two to the
        // end, so "abcdef" becomes "efcdab". Input shorter than four chars makes substring throw.
        String head = s.substring(0, 2);
        String tail = s.substring(s.length() - 2);
        String combined = new StringBuilder(String.valueOf(tail)).append(s.substring(2, s.length() - 2)).append(head).toString();

        // Unmasks all 19 table bytes in place with XOR 127; the result is the name of the class
        // loaded below.
        for (int i = 0; i < 19; i++) {
            nameBytes[i] = (byte) (nameBytes[i] ^ 127);
        }

        String className = new String(nameBytes);
        // The method name is built from chars at fixed positions of that class name plus a literal
        // "c", with prefix used twice: prefix + "c" + one char + prefix.
        String part = className.substring(2, 3);
        String prefix = new StringBuilder(String.valueOf(part)).append(className.substring(16, 17)).toString();
        String middle = new StringBuilder(String.valueOf(prefix)).append("c").toString();
        String partial = new StringBuilder(String.valueOf(middle)).append(className.substring(4, 5)).toString();
        String methodName = new StringBuilder(String.valueOf(partial)).append(prefix).toString();

        // Looks up a method taking (String, int) and calls it with the rotated text and 0; its
        // byte[] result holds a payload followed by a trailer.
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

        // Trailer layout: the last byte is an ASCII digit n counting filler bytes before it, the
        // two bytes ahead of those are hex digits of the key, and everything earlier is payload.
        // For len 10 and a last char '3', start is 9 - 3 = 6, the hex chars sit at 4 and 5, and
        // the payload is bytes 0..3.
        int len = output.length;
        int n = Integer.parseInt(String.valueOf((char) output[len - 1]));
        int start = (len - 1) - n;
        char a = (char) output[start - 2];
        char b = (char) output[start - 1];
        int val = Integer.parseInt(new StringBuilder(String.valueOf(String.valueOf(a))).append(String.valueOf(b)).toString(), 16);
        // The key is the hex value plus 67, wrapped to a byte; hex "1f" is 31, giving 98.
        byte key = (byte) ((byte) val + 67);
        byte[] decoded = new byte[start - 2];

        for (int idx = 0; idx < decoded.length; idx++) {
            decoded[idx] = (byte) (output[idx] ^ key);
        }

        // UTF-8 is always supported on the Java platform, so the empty-string fallback is not
        // expected to run.
        try {
            return new String(decoded, "UTF-8");
        } catch (UnsupportedEncodingException e6) {
            e6.printStackTrace();
            return "";
        }
    }

    public final AdContent loadAdContent() {
        AdContent adContent = null;
        try {
            String path = AppUtils.getFilePath(this.context, decryptString("o07H1f7AxY/Iz8g1RYKorj0s"));
            // A missing file gives null, not an AdContent with empty fields.
            if (AppUtils.pathExists(path)) {
                ConfigFile config = new ConfigFile(path, true);
                String text = config.getValue("ad", "txt");
                String url = config.getValue("ad", "url");
                adContent = new AdContent();
                adContent.text = text;
                adContent.url = url;
            }
        } catch (IOException e) {
        }
        return adContent;
    }
}
