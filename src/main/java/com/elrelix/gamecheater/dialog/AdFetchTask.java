/*
 * Runs a background request for an ad for one package name and reports the result to an AdListener
 * on the main thread. fetchAd builds a query from the package name and an eight-character slice of
 * the MD5 of the reversed name, downloads the reply, and parses an ad text and an optional link
 * from it. A non-null ad is also written to a local config file under the "ad" section.
 * onPostExecute reads the ad and failed fields that fetchAd set on the worker thread, and calls
 * exactly one listener method.
 */
package com.elrelix.gamecheater.dialog;

import android.content.Context;
import android.os.AsyncTask;

import com.elrelix.gamecheater.AppUtils;
import com.elrelix.gamecheater.messaging.ConfigFile;
import com.elrelix.gamecheater.messaging.Md5Util;
import com.elrelix.gamecheater.net.DownloadResult;
import com.elrelix.gamecheater.net.Downloader;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;

/**
 * 向服务器查询广告内容并写入本地缓存
 *
 */
final class AdFetchTask extends AsyncTask {
    /**
     * Written by fetchAd on the worker thread and read in onPostExecute; stays null when the reply
     * has neither marker.
     */
    private AdContent ad;
    private Context context;
    private AdListener listener;
    /**
     * Set only when an IOException reaches the outer catch in fetchAd, which includes any non-200
     * status.
     */
    private boolean failed;

    public AdFetchTask(Context context, AdListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // The first parameter must be the package name, since fetchAd reads params[0]. The
        // task always returns null; the outcome is carried by ad and failed.
        return fetchAd((String[])params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // failed is set only when an IOException escapes fetchAd. Otherwise onAdLoaded runs,
        // and ad may be null.
        if (failed)
            listener.onAdFailed();
        else
            listener.onAdLoaded(ad);
    }

    /**
     * Returns null on every path, because the results travel through the ad and failed fields. A
     * failure while saving the cache is swallowed and does not mark the task as failed.
     */
    private String fetchAd(String... params) {
        try {
            String pkg = params[0];
            String querySuffix = unscrambleText("M=VPQUhHUlNUQxtCMM/WtTAF");
            // The hash input is the package name reversed, so "a.b" becomes "b.a". Characters 8 to
            // 15 of its digest string end the query.
            String reversedPkg = new StringBuilder().append(pkg).reverse().toString();
            String pkgHash = Md5Util.md5(reversedPkg).substring(8, 16);

            String query = "pkg=" + pkg + querySuffix + pkgHash;

            String configPath = AppUtils.getConfigPath(context);
            // The request URL is the config path, followed by a decoded path segment, followed by
            // the query as encoded by AppUtils.buildEncodedQuery.
            String url = configPath + unscrambleText("Q=o7IhQqLxQ/IjtlOyM7dDsqOSomdkQ1O6gnsTZC") + AppUtils.buildEncodedQuery(context, query);
            DownloadResult resp = Downloader.fetch(url);
            if (resp.statusCode == HttpURLConnection.HTTP_OK) {
                String data = resp.body;
                String prefix = "ok:";
                // The text starts after the first "ok:". When that is absent, a second decoded
                // marker is tried, and prefix is updated so that the marker's own length is
                // skipped.
                int pos = data.indexOf(prefix);
                if (pos == -1) {
                    prefix = unscrambleText("U=ExLDF5Q0STxl2rlzJj");
                    pos = data.indexOf(prefix);
                }
                if (pos == -1) {
                    ad = null;
                } else {
                    // Worked example: for the body "ok:Hiurl:abc", pos is 0 and urlPos is 5, so
                    // text is "Hi" and link is "abc". With no "url:", the text runs to the end and
                    // link stays null.
                    int urlPos = data.indexOf("url:");
                    if (urlPos == -1) urlPos = data.length();
                    AdContent parsed = new AdContent();

                    String text = data.substring(pos + prefix.length(), urlPos);
                    String link = null;
                    if (urlPos != data.length())
                        link = data.substring(urlPos + "url:".length());
                    parsed.text = text;
                    parsed.url = link;

                    ad = parsed;
                }
            } else {
                // A non-200 status becomes an IOException carrying the status code, so it lands in
                // the outer catch and sets failed.
                throw new IOException(unscrambleText("M=+Pi9uJnoiLlJWIntuIj5qPjojbmJSfnsE4NYY/ijk4") + resp.statusCode);
            }


            // 缓存中的广告内容与新内容不同时才写入缓存
            AdContent fresh = ad;
            // The cache check runs after ad is assigned, so onPostExecute still gets the new ad if
            // saving fails.
            AdContentLoader loader = new AdContentLoader(context);
            AdContent cached = loader.loadAdContent();
            // Any difference triggers a write, including a missing cached ad; no ad leaves the cache.
            if (fresh != null && (cached == null || cached.text != fresh.text || cached.url != fresh.url || (cached.text != null && cached.text.compareTo(fresh.text) != 0) || (cached.url != null && cached.url.compareTo(fresh.url) != 0))) {
                // 最新广告缓存
                try {
                    ConfigFile cf = new ConfigFile(AppUtils.getFilePath(loader.context, unscrambleText("==1EVn1DRgxLTEtBQ8x8a7EgNQUU")), false);
                    cf.setValue("ad", "txt", fresh.text);
                    cf.setValue("ad", "url", fresh.url);
                    cf.save();
                } catch (IOException ignored) {
                }
            }

        } catch (IOException e) {
            failed = true;
        }
        return null;
    }

    /**
     * Decodes a packed string. The first and last two characters swap places, so "ABxyzCD" becomes
     * "CDxyzAB". The byte table XORed with 136 gives a class name. A static method of that class
     * is called reflectively with the swapped text and 0, and it must return a byte array. The
     * tail of that array is then parsed as described below.
     */
    private static String unscrambleText(String obfuscated) {
        byte[] kw = new byte[]{-23, -26, -20, -6, -25, -31, -20, -90, -3, -4, -31, -28, -90, -54, -23, -5, -19, -66, -68};
        String prefix = obfuscated.substring(0, 2);
        String suffix = obfuscated.substring(obfuscated.length() - 2);
        String combined = new StringBuilder(String.valueOf(suffix)).
                append(obfuscated.substring(2, obfuscated.length() - 2)).
                append(prefix).toString();

        for (int i = 0; i < 19; i++) {
            int val = kw[i];
            kw[i] = (byte) (val ^ 136);
        }
        String className = new String(kw);
        // 从类名中取字符拼出解码方法名
        String head = new StringBuilder(className.substring(2, 3)).
                append(className.substring(16, 17)).toString();
        // The method name is head, then "c", then one more character of the class name, then head
        // again, so it is five characters long.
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
        // Worked example: if the last byte is the digit '3' and the array has 20 bytes, decodelen
        // is 16. The key comes from the hex characters at indices 14 and 15, and bytes 0 to 13
        // form the payload.
        int code = Integer.parseInt(lastbyte);
        int decodelen = length - 1 - code;
        char code1 = (char) kw[decodelen - 2];
        char code2 = (char) kw[decodelen - 1];
        String code3 = String.valueOf(code1) + String.valueOf(code2);
        int key = Integer.parseInt(code3, 16);
        // For hex "1f" the key is 31 + 118 = 149, which narrows to the byte -107.
        key += 118;
        key = (byte) key;

        String value = "";
        byte[] rawSource = new byte[decodelen - 2];
        // Each payload byte is XORed with the key and the result is read as UTF-8. On an encoding
        // error the empty string is returned.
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

}
