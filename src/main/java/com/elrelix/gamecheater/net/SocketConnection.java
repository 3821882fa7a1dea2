/*
 * Wraps a TCP socket: either one accepted by SocketServer, or one opened here to an address and
 * port assembled from single-digit arguments.
 */
package com.elrelix.gamecheater.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public final class SocketConnection {
	private Socket socket;
	
	private char separator = '.';

	public SocketConnection(int thirdDigit, int firstDigit, int secondDigit, int middleOctet, int portDigit, boolean doNotConnect) throws IOException {
		StringBuilder hostBuilder = new StringBuilder();
		StringBuilder portBuilder = new StringBuilder();
		
		hostBuilder.append(firstDigit).append(secondDigit).append(thirdDigit);
		hostBuilder.append(separator);
		hostBuilder.append(middleOctet).append(separator).append(middleOctet).append(separator).append(firstDigit);
		
		// The port is portDigit repeated four times; 5 gives 5555.
		portBuilder.append(portDigit).append(portDigit).append(portDigit).append(portDigit);

		// With doNotConnect the socket stays null, so isConnected returns false, close does
		// nothing, and the stream getters need a socket.
		if (!doNotConnect) socket = new Socket(hostBuilder.toString(), Integer.parseInt(portBuilder.toString()));
	}
	
	public SocketConnection(Socket socket) {
		this.socket = socket;
	}

	public final InputStream getInputStream() throws IOException {
		return socket.getInputStream();
	}
	
	public final OutputStream getOutputStream() throws IOException {
		return socket.getOutputStream();
	}
	
	public final void close() throws IOException {
		if (socket != null) socket.close();
	}
	
	public final boolean isConnected() {
		// Checks only whether this side has closed the socket; a remote close is not detected
		// here.
		return socket != null && !socket.isClosed();
	}
}
