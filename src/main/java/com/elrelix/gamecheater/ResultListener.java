/*
 * Callbacks ResultHandler uses: a payload for success or notice, otherwise a bare code.
 */
package com.elrelix.gamecheater;

public interface ResultListener {

	void onCode(int code);

	void onSuccess2(String version2);

	void onNotice(String notice);
}
