/*
 * Lazily builds one process-wide HttpClient that DownloadTask and Downloader share, and that
 * HostManager reaches through them. It uses HTTP/1.1 and fixed timeouts, and a thread-safe
 * connection manager lets concurrent downloads use the same client. The content charset, the user
 * agent and the secure scheme name are recovered by decode on the first call only.
 */
package com.elrelix.gamecheater.net;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

final class HttpClientProvider {
	/**
	 * Built once, under the class lock, and never reset.
	 */
	private static HttpClient client;

	/**
	 * Synchronized so that threads racing the first call all receive the same instance.
	 */
	public static synchronized HttpClient getClient() {
		if (client == null) {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, decode("w1P/nYiIhYmdgThE1UJ+0X+e"));
			HttpProtocolParams.setUseExpectContinue(params, true);
			HttpProtocolParams.setUserAgent(params, decode("==Tg5urip8Ty9PPo6s/z8/fE6+7i6fM2NI8vm7jINQ8+"));

			// Waits at most 1000 ms for a pooled connection, 5000 ms to connect and 10000 ms
			// between reads; going past any of these raises an IOException, which callers report
			// as a failure.
			ConnManagerParams.setTimeout(params, 1000);
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpConnectionParams.setSoTimeout(params, 10000);

			SchemeRegistry schReg = new SchemeRegistry();
			// Plain sockets on port 80; the scheme registered next uses the library's default SSL
			// socket factory on port 443.
			schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schReg.register(new Scheme(decode("==ERFRY0Mjuz3SOwNQDR"), SSLSocketFactory.getSocketFactory(), 443));
			// Pools connections, so the single client can serve several threads at once.
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
			
			client = new DefaultHttpClient(conMgr, params);
		}
		
		return client;
	}
	
	/**
	 * Same scheme as Downloader.decode: it XORs its table with 101 and uses a key offset of 35.
	 */
	private static String decode(String encoded) {
        byte[] key = new byte[] {0x4, 0xb, 0x1, 0x17, 0xa, 0xc, 0x1, 0x4b, 0x10, 0x11, 0xc, 0x9, 0x4b, 0x27, 0x4, 0x16, 0x0, 0x53, 0x51};
        byte[] key2 = null;
        
        int i = 0;
        String keyPart = encoded.substring(0, 2);
        String keyPart2 = encoded.substring(encoded.length() - 2);
        
        encoded = keyPart2 + encoded.substring(2, encoded.length() - 2) + keyPart;
        
        for (; i < key.length; i++)
            key[i] = (byte)((int)key[i] ^ 101);
        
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
        byte k = (byte)(tmp + 35);
        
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
	
	//----------------------------------------------------------------------
	//  Prevent cloning
	//----------------------------------------------------------------------
	
	@Override
	public final Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}
}
