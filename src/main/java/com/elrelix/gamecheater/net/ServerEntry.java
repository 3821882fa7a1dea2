/*
 * One candidate address in HostManager's fallback list; the address is null when a config entry is
 * missing.
 */
package com.elrelix.gamecheater.net;

final class ServerEntry {
	public String address;
	
	public ServerEntry(String address) {
		this.address = address;
	}
}
