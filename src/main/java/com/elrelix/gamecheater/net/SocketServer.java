/*
 * Listens on a fixed TCP port on all interfaces and returns each client it accepts as a
 * SocketConnection.
 */
package com.elrelix.gamecheater.net;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public final class SocketServer {
	private ServerSocket serverSocket;

	//6667
	public SocketServer() throws IOException {
		StringBuilder portBuilder = new StringBuilder();
		
		portBuilder.append(6).append(6).append(6).append(7);
		
		serverSocket = new ServerSocket(Integer.parseInt(portBuilder.toString()));
	}
	
	public final SocketConnection accept() throws IOException {
		// Blocks until a client connects; closing the server from another thread ends the wait
		// with a SocketException.
		Socket socket = serverSocket.accept();
		
		return new SocketConnection(socket);
	}
	
	public final void close() throws IOException {
		serverSocket.close();
	}
}
