/*
 * Offers two ways to use HTTP. The static helpers block: downloadFile streams a body to disk
 * through a temporary file, and fetch buffers a body into a DownloadResult. A Downloader instance
 * instead runs a DownloadTask and passes its outcome to the caller's listener. The instance is
 * both the Handler and the listener given to the task, so asynchronous results come back as
 * messages through handleMessage on the Handler's thread, while synchronous ones pass through the
 * onSuccess and onFailure relays. The constructor sets async to true and no shown code changes it,
 * so start always runs the task on a new thread.
 */
package com.elrelix.gamecheater.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elrelix.gamecheater.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public final class Downloader extends Handler implements DownloadListener {
	private boolean async;
	private Context context;
	private DownloadListener listener;
	private DownloadTask task;
	private Thread thread;
	private boolean ready;
	
	/**
	 * The implicit Handler() super call binds to the constructing thread's Looper, so the object
	 * must be created on a thread that has one.
	 */
	public Downloader(Context context, DownloadListener listener) {
		this.ready = false;
		
		this.context = context;
		this.async = true; // 异步

		this.listener = listener;
	}

	/**
	 * Only flags the current task, which is the one the latest start created; the request itself
	 * continues, and its result is then routed to onFailure.
	 */
	public final void cancel() {
		if (async && task != null) task.cancel();
	}

	//----------------------------------------------------------
	// Global
	//----------------------------------------------------------
	public static int downloadFile(String url, String filePath, int fileSize, DownloadListener listener) throws IOException {
		// Returns the HTTP status of the response. It returns 200 at once when
		// AppUtils.fileHasSize accepts the existing file, and 999 when the listener cancels
		// mid-stream; IOExceptions propagate after the streams are closed.
		int code = 0;
		
		if (AppUtils.fileHasSize(filePath, fileSize)) return HttpStatus.SC_OK;
		
		HttpClient client = HttpClientProvider.getClient();
		HttpGet request = new HttpGet(url);
		HttpResponse response = null;
		InputStream is = null;
		FileOutputStream fos = null;
		
		try {
			response = client.execute(request);
			code = response.getStatusLine().getStatusCode();
			
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
			// The body always goes to filePath plus ".tmp", and only a 200 moves it over filePath,
			// so an error body or a cancelled partial download never replaces the target.
			String tmpFilePath = filePath + ".tmp";

			AppUtils.ensureParentDirectory(tmpFilePath);
			
			Header header = response.getFirstHeader(decode("00S1r761r/aXvrW8r7NCRs1H3qmL"));
			// The total comes from a header whose name decode recovers; a missing header gives 0,
			// which onProgress receives unchanged.
			int length = header != null ? Integer.parseInt(header.getValue()) : 0;
			int lengthRead = 0;
			fos = new FileOutputStream(tmpFilePath);
			byte[] buffer = new byte[2048];
			
			while (true) {
				// Polled before every read, so a cancel takes effect within one 2048-byte chunk.
				// For a 5000-byte body, onProgress receives 2048, then 4096, then 5000.
				if (listener != null && listener.isCancelled()) {
					code = 999;
					break;
				}
				
				int numRead = is.read(buffer);
			
				// read returns -1 at end of stream; a 0-byte read also ends the loop.
				if (numRead <= 0) break;
				
				fos.write(buffer, 0, numRead);
				lengthRead += numRead;
				
				if (listener != null) listener.onProgress(lengthRead, length);
			}

			// Closed before the move so the temporary file is complete on disk; the finally block
			// closes again on the exception path.
			fos.close();
			is.close();
			
			if (code == HttpStatus.SC_OK) AppUtils.moveFile(tmpFilePath, filePath);
		} finally {
			if (fos != null) fos.close();
			if (is != null) is.close();
		}

		return code;
	}
	
	/**
	 * Buffers the whole body in memory whatever the status, so the caller must check statusCode.
	 * The charset name is recovered by decode, and IOExceptions propagate.
	 */
	public static DownloadResult fetch(String url) throws IOException {
		HttpClient client = HttpClientProvider.getClient();
		HttpGet request = new HttpGet(url);
		HttpResponse response = null;
		DownloadResult result = new DownloadResult();
		InputStream is = null;
		
		try {
			response = client.execute(request);
			result.statusCode = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			
			while (true) {
				int numRead = is.read(buffer);
			
				if (numRead <= 0) break;
				
				baos.write(buffer, 0, numRead);
			}
			
			result.body = baos.toString(decode("g0+txtNDRsOOryvr"));
			baos.close();
			is.close();
		} finally {
			if (is != null) is.close();
		}
		
		return result;
	}
	
	/**
	 * Recovers a string in four steps. First it swaps the first two and last two characters of the
	 * input. Next, XOR with 103 turns the byte table into a class name, and a six-character method
	 * name is built from its characters 2, 16, "c" and 4, with the first two repeated. That method
	 * is then invoked statically with the swapped string and 0 to get bytes. Finally a trailer is
	 * stripped and the rest is XORed with a one-byte key.
	 */
	private static String decode(String encoded) {
        byte[] key2 = null;
        byte[] key = new byte[] {6, 9, 3, 21, 8, 14, 3, 73, 18, 19, 14, 11, 73, 37, 6, 20, 2, 81, 83};
        
        int i = 0;
        String keyPart = encoded.substring(0, 2);
        String keyPart2 = encoded.substring(encoded.length() - 2);
        
        // For example, "ABxyzCD" becomes "CDxyzAB".
        encoded = keyPart2 + encoded.substring(2, encoded.length() - 2) + keyPart;
        
        for (; i < key.length; i++)
            key[i] = (byte)((int)key[i] ^ 103);
        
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
        // The last byte is a digit d, and d further bytes before it are dropped. For 20 bytes
        // ending in '3', len = 20 - 1 - 3 = 16; bytes 14 and 15 are hex digits, so "1a" gives 26
        // and k = 54, and bytes 0 to 13 XORed with 54 form the result.
        int len = i - 1 - Integer.parseInt(String.valueOf((char)key2[i - 1]));
        keyPart = String.valueOf((char)key2[len - 2]);
        keyPart2 = String.valueOf((char)key2[len - 1]);
        
        int tmp = Integer.parseInt(keyPart + keyPart2, 16);
        byte k = (byte)(tmp + 28);
        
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

	//----------------------------------------------------------
	// Public methods
	//----------------------------------------------------------
	// DownloadListener implementation
	@Override
	public final void onProgress(int loaded, int total) {
		// These relays forward to the caller's listener; with a null listener the events are
		// dropped.
		if (listener != null) listener.onProgress(loaded, total);
	}
	
	@Override
	public final void onSuccess(String text) {
		if (listener != null) listener.onSuccess(text);
	}
	
	@Override
	public final void onFailure(String text) {
		if (listener != null) listener.onFailure(text);
	}

	@Override
	public final boolean isCancelled() {
		// Reports false when there is no listener.
		return listener != null && listener.isCancelled();
	}

	/**
	 * Each call replaces task, so cancel reaches only the newest task. When async, run executes on
	 * a new thread and results come back through handleMessage; otherwise run executes on the
	 * caller's thread and results go through the relays.
	 */
	public final void start(String url) {
		task = new DownloadTask(url, this, this, async);
		
		if (async) {
			thread = new Thread(task);
			
			thread.start();
		} else {
			task.run();
		}
	}
	
	//----------------------------------------------------------
	//  Handling asynchronous events
	//----------------------------------------------------------
	@Override
	public final void handleMessage(Message msg) {
		// DownloadTask.dispatch sets only one of the two keys, so exactly one callback fires, on
		// the Handler's Looper thread.
		if (listener != null) {
			String ok = AppUtils.getBundleString(msg.getData(), "ok");
			String err = AppUtils.getBundleString(msg.getData(), "err");
			
			if (ok != null) listener.onSuccess(ok);
			if (err != null) listener.onFailure(err);
		}
	}
}
