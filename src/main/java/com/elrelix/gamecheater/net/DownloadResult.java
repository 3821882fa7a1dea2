/*
 * Holds a fetched response's HTTP status code and body text; 0 and null until Downloader.fetch
 * fills them.
 */
package com.elrelix.gamecheater.net;

public final class DownloadResult {
	public int statusCode;
	public String body;
	
	public DownloadResult() {
		body = null;
		statusCode = 0;
	}
}
