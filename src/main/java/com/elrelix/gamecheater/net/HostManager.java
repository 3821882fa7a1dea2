/*
 * Keeps the active host and bbs URL in static fields that all instances share. The constructor
 * fills them through loadServers, which first applies built-in defaults recovered by decode and
 * then lets a config file under the app's files override them. The static getters build a
 * throwaway instance on first use just to fill those fields. checkServers probes reachability by
 * downloading a check file and reloads the settings when the current host fails. Network probing
 * blocks the calling thread.
 */
package com.elrelix.gamecheater.net;

import android.content.Context;

import com.elrelix.gamecheater.AppUtils;
import com.elrelix.gamecheater.messaging.ConfigFile;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;

public final class HostManager {
	/**
	 * Set as a side effect of any constructor or reload; getHost and getBbsUrl read them, and null
	 * means no load has happened yet.
	 */
	private static String host;
	private static String bbsUrl;
	private Context context;
	/**
	 * Per-instance list of ServerEntry, cleared and rebuilt by every reset or load.
	 */
	private List servers;
	private String hostSection = "host";

	public HostManager(Context context) {
		this.context = context;

		servers = new ArrayList();

		loadServers();
	}
	
	/**
	 * Same scheme as Downloader.decode: it XORs its own table with 160 and uses a key offset of
	 * 108 instead of 28.
	 */
	private static String decode(String encoded) {
        byte[] key2 = null;
        byte[] key = new byte[] {-63, -50, -60, -46, -49, -55, -60, -114, -43, -44, -55, -52, -114, -30, -63, -45, -59, -106, -108};
        
        int i = 0;
        String keyPart = encoded.substring(0, 2);
        String keyPart2 = encoded.substring(encoded.length() - 2);
        
        encoded = keyPart2 + encoded.substring(2, encoded.length() - 2) + keyPart;
        
        for (; i < key.length; i++)
            key[i] = (byte)((int)key[i] ^ 160);
        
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
        byte k = (byte)(tmp + 108);
        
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

	/**
	 * The check is not synchronized, so two first calls racing each other may both load; both
	 * write the same defaults and config values.
	 */
	public static String getHost(Context context) {
		if (host == null) {
			new HostManager(context);
		}
		
		return host;
	}
	
	/**
	 * The check succeeds only when downloadFile returns 200 for the address plus a recovered path,
	 * with the body saved to a recovered local file. Any IOException counts as unreachable.
	 */
	private boolean checkHost(String address) {
		boolean ok = false;
		
		String checkFilePath = AppUtils.getFilePath(context, decode("M=e7vOahpqE1Q2+6sjoK"));
		String checkUrl = address + decode("Qz3Lx8/Jws/L3s/YhcLF2d6Ew8TDM0VzjNhc");
		
		try {
			int code = Downloader.downloadFile(checkUrl, checkFilePath, 0, null);
			
			if (code == HttpStatus.SC_OK) ok = true;
		} catch (IOException e) {
		}
		
		return ok;
	}

	public static String getBbsUrl(Context context) {
		if (host == null) {
			new HostManager(context);
		}
		
		return bbsUrl;
	}
	
	/**
	 * Defaults are applied first, so a missing config file leaves them in place. The file supplies
	 * a server count and entries named "svr_0" up to "svr_{count-1}"; a count of 2 reads svr_0 and
	 * svr_1.
	 */
	private void loadServers() {
		resetDefaults();

		try {
			String pathServers = AppUtils.getFilePath(context, decode("M=drbDZxdnFBQ59qtDcH"));
			
			if (AppUtils.pathExists(pathServers)) {
				ConfigFile config = new ConfigFile(pathServers, true);
				// If the count key is missing or not a number, parseInt throws, and the catch
				// below restores the defaults.
				int svrCount = Integer.parseInt(config.getValue(hostSection, decode("Q=XB7NDdxzQ3wY1F3TwM")));
				String configHost = config.getValue(hostSection, decode("M=jM4drb2N/L0so1MjuXxDzc"));
				String bbs = config.getValue(hostSection, "bbs");
				
				// Null values keep the defaults that resetDefaults just set.
				if (configHost != null) host = configHost;
				if (bbs != null) bbsUrl = bbs;
				
				servers.clear();
				for (int i = 0; i < svrCount; i++) {
					String svrAddress = config.getValue(hostSection, "svr_" + i);
					// A missing svr_i entry still adds a ServerEntry, with a null address.
					servers.add(new ServerEntry(svrAddress));
				}
			}
		} catch (Exception ex) {
			// Resetting here undoes any host or bbs value already taken from a file that then
			// failed partway.
			resetDefaults();
		}
	}
	
	private void resetDefaults() {
		host = decode("==7e2pCFhd3d3YTZwsXfwMPTxd/Sw8uEycXHM0WEj2UkNAwt");
		bbsUrl = decode("czt7fzUgIHh4eCF8Z2B6ZWZ2YHp3Zm4hbGBiQTNnw6Z3");
		servers.clear();
		servers.add(new ServerEntry(decode("wziorObz86urq/KvtLOptrWls6mktb3yv7OxNzDacbtK")));
		servers.add(new ServerEntry(decode("==+Pi8HU1IyMjNWIk5SOkZKClI6DkprVmJSWOEZAhtgsNAk4")));
		servers.add(new ServerEntry(decode("==U1MXtubjY2Nm8yKS40Kyg4LjQ5KCBvIi4sRDWpqb8mNAKT")));
		servers.add(new ServerEntry(decode("Yz2NicPW1o6OjteKkZaMk5CAloyBkJjXmpaUOEQ1bZkY")));
		servers.add(new ServerEntry(decode("U=+vq+H09KysrPWos7SusbKitK6jsrr1uLS2Nka6sjw+czs6")));
		servers.add(new ServerEntry(decode("U=Q0MHpvbzc3N24zKC81Kik5LzU4KSFuIy8tRDSss84hVDKD")));
		servers.add(new ServerEntry(decode("wzv7/7WgoPj4+KH85+D65eb24Pr35u6h7ODiMjNpcK5/")));
		servers.add(new ServerEntry(decode("==Kipuz5+aGhofixt7uztb6zt6KzpPi1uDZBtGFHMwvq")));
	}

	/**
	 * When the current host fails the probe, each listed server is tried in order and the loop
	 * stops at the first that answers. The probes do not assign host, so the host after this call
	 * is whatever loadServers sets.
	 */
	public final void checkServers() {
		if (!checkHost(host)) {
			for (int i = 0; i < servers.size(); i++) {
				ServerEntry entry = (ServerEntry)servers.get(i);
				
				if (checkHost(entry.address)) {
					break;
				}
			}
			
			loadServers();
		}
	}
}
