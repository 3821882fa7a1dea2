package com.elrelix.stubs;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * Stands for the device side of the game engine: on a phone a root helper reads and writes the
 * memory of the game in front and listens on 127.0.0.1:6666 for cheat.CheatController (whose top
 * comment gives the line protocol). Here it plays the device with one game process whose memory
 * words it holds, loaded from a file: first line "id package label", then "address word" lines
 * (address "0x" and hex digits, word decimal). It tells the game in front, reads and writes words,
 * keeps the time scale it was set to, writes a plain PNG picture for a screenshot, and connects back
 * to 127.0.0.1:6667 to report words the game changes (setWord).
 * Start: java -cp ... com.elrelix.stubs.EngineStandIn memory.txt
 */
public final class EngineStandIn {
	private final ServerSocket server;
	private final List<Socket> sockets = new ArrayList<Socket>();
	private final String game;
	private final Map<Integer, Integer> memory = new TreeMap<Integer, Integer>(Integer::compareUnsigned);
	private boolean foreground = true;
	private int timeScale = 10;
	private boolean compat;
	private PrintWriter events;

	private EngineStandIn(File file) throws IOException {
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		game = lines.get(0).trim();
		for (String line : lines.subList(1, lines.size())) {
			String[] part = line.trim().split("\\s+");
			if (part.length == 2) {
				memory.put((int) Long.parseLong(part[0].substring(2), 16), Integer.parseInt(part[1]));
			}
		}
		server = new ServerSocket(6666, 5, InetAddress.getByName("127.0.0.1"));
		new Thread(this::acceptLoop, "engine-stand-in").start();
	}

	public static EngineStandIn start(File memoryFile) throws IOException {
		return new EngineStandIn(memoryFile);
	}

	public static void main(String[] args) throws IOException {
		start(new File(args[0]));
		System.out.println("engine stand-in on 127.0.0.1:6666 playing " + args[0]);
	}

	private void acceptLoop() {
		try {
			while (true) {
				final Socket socket = server.accept();
				synchronized (this) {
					sockets.add(socket);
				}
				new Thread(() -> serve(socket)).start();
			}
		} catch (IOException e) {
			// stopped
		}
	}

	private void serve(Socket socket) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			String line;
			while ((line = in.readLine()) != null) {
				String reply;
				try {
					reply = answer(line.split(" ", 3));
				} catch (IOException | RuntimeException e) {
					reply = "ERR";
				}
				out.println(reply);
			}
		} catch (IOException e) {
			// the controller went away
		}
	}

	private synchronized String answer(String[] request) throws IOException {
		switch (request[0]) {
		case "WATCH":
			Socket back = new Socket("127.0.0.1", 6667);
			sockets.add(back);
			events = new PrintWriter(back.getOutputStream(), true);
			return "OK";
		case "FG":
			return foreground ? game : "NONE";
		case "DUMP":
			StringBuilder dump = new StringBuilder().append(memory.size());
			for (Map.Entry<Integer, Integer> word : memory.entrySet()) {
				dump.append('\n').append(hex(word.getKey())).append(' ').append(word.getValue());
			}
			return dump.toString();
		case "READ":
			return String.valueOf(getWord(address(request[1])));
		case "WRITE":
			memory.put(address(request[1]), Integer.parseInt(request[2]));
			return "OK";
		case "SPEED":
			timeScale = Integer.parseInt(request[1]);
			compat = request[2].equals("1");
			return "OK";
		case "SHOT":
			BufferedImage picture = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < 48; y++) {
				for (int x = 0; x < 64; x++) {
					picture.setRGB(x, y, (y < 24 ? Color.GREEN : Color.BLUE).getRGB());
				}
			}
			File file = new File(request[1] + (request.length > 2 ? " " + request[2] : ""));
			file.getAbsoluteFile().getParentFile().mkdirs();
			ImageIO.write(picture, "png", file);
			return "OK";
		default:
			return "ERR";
		}
	}

	/** The game changes a word of its memory. */
	public synchronized void setWord(int address, int word) {
		memory.put(address, word);
		if (events != null) {
			events.println("CHANGED " + hex(address) + " " + word);
		}
	}

	public synchronized int getWord(int address) {
		Integer word = memory.get(address);
		return word == null ? 0 : word;
	}

	/** False: no game in front (the home screen). */
	public synchronized void setForeground(boolean inFront) {
		foreground = inFront;
	}

	public synchronized int getTimeScale() {
		return timeScale;
	}

	public synchronized boolean isCompat() {
		return compat;
	}

	public void stop() throws IOException {
		server.close();
		synchronized (this) {
			for (Socket socket : sockets) {
				socket.close();
			}
		}
	}

	private static String hex(int address) {
		return String.format("0x%08x", address);
	}

	private static int address(String text) {
		return (int) Long.parseLong(text.substring(2), 16);
	}
}
