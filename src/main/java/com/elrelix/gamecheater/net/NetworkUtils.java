/*
 * Reports whether the device has an active network that is marked available. It looks up the
 * connectivity system service by a name that decode recovers.
 */
package com.elrelix.gamecheater.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class NetworkUtils {
	/**
	 * Recovers a string in four steps. First it swaps the first two and last two characters of the
	 * input. Next, XOR with 148 turns the byte table into a class name, and a method name is built
	 * from its characters 2, 16, "c" and 4, with the first two repeated. That method is then
	 * invoked statically with the swapped string and 0. Finally the trailer is removed and the
	 * rest is XORed. For 18 bytes ending in '2', len = 15; the hex digits "0f" give 15 + 122 =
	 * 137, which the byte cast turns into k = -119, and bytes 0 to 12 are XORed with k.
	 */
	private static String decode(String encoded) {
        byte[] key2 = null;
        byte[] key = new byte[] {-11, -6, -16, -26, -5, -3, -16, -70, -31, -32, -3, -8, -70, -42, -11, -25, -15, -94, -96};
        
        int i = 0;
        String keyPart = encoded.substring(0, 2);
        String keyPart2 = encoded.substring(encoded.length() - 2);
        
        encoded = keyPart2 + encoded.substring(2, encoded.length() - 2) + keyPart;
        
        for (; i < key.length; i++)
            key[i] = (byte)((int)key[i] ^ 148);
        
        String className = new String(key);
        keyPart = className.substring(2, 3);
        keyPart = keyPart + className.substring(16, 17);
        keyPart = keyPart + "c";
        keyPart = keyPart + className.substring(4, 5);
        keyPart = keyPart + keyPart.substring(0, 2);
        
        try {
            Class class1 = Class.forName(className);
            Method method = class1.getDeclaredMethod(keyPart, new Class[] {java.lang.String.class, Integer.TYPE});
            key2 = (byte[])method.invoke(class1, new Object[] {encoded, Integer.valueOf(0)});
        } catch (ClassNotFoundException classnotfoundexception) {
            classnotfoundexception.printStackTrace();
        } catch (IllegalAccessException illegalaccessexception) {
            illegalaccessexception.printStackTrace();
        } catch (NoSuchMethodException nosuchmethodexception) {
            nosuchmethodexception.printStackTrace();
        } catch (IllegalArgumentException illegalargumentexception) {
            illegalargumentexception.printStackTrace();
        } catch (InvocationTargetException invocationtargetexception) {
            invocationtargetexception.printStackTrace();
        }
        
        i = key2.length;
        int len = i - 1 - Integer.parseInt(String.valueOf((char)key2[i - 1]));
        keyPart = String.valueOf((char)key2[len - 2]);
        keyPart2 = String.valueOf((char)key2[len - 1]);
        
        int tmp = Integer.parseInt(keyPart + keyPart2, 16);
        byte k = (byte)(tmp + 122);
        
        String resultStr = "";
        int n = len - 2;
        key = new byte[n];
        for (i = 0; i < n; i++)
            key[i] = (byte)((int)key2[i] ^ k);
        
		try {
			resultStr = new String(key, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        
        return resultStr;
	}

	public static boolean isNetworkAvailable(Context context) {
		// A null service is handled below and gives false.
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(decode("==BRUVpcS1ZJVktGQzU3ImqnNAXF"));
		boolean available = false;
		
		if (cm != null) {
			// Null when there is no default network.
			NetworkInfo ni = cm.getActiveNetworkInfo();
			
			// isAvailable asks whether a connection is possible, not whether one is established.
			if (ni != null && ni.isAvailable()) {
				available = true;
			}
		}
		
		return available;
	}
}
