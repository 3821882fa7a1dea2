package com.elrelix.gamecheater;

/**
 * Result codes that NetworkTask posts as "code$text" and ResultHandler and SnManager read.
 */
public final class ErrorCodes {
	public static final int SUCCESS = 0;
	public static final int NOTICE = 1;
	public static final int TOAST = 2;
	public static final int ERROR = 3;
	public static final int NETWORK_ERROR = 4;
	public static final int INVALID_CODE = 5;
	public static final int CODE_USED = 6;
	public static final int IMEI_FORBIDDEN = 7;
	public static final int TRY_LIMIT = 8;
	public static final int VERSION_FORBIDDEN = 9;
	public static final int UNKNOWN = 10;
}
