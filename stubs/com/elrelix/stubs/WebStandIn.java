package com.elrelix.stubs;

import android.content.Context;

import com.elrelix.gamecheater.net.HostManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands for the app's web services behind HostManager's host, on 127.0.0.1: the licence service
 * (serial verify, trial, code exchange, membership query), the feedback service, the ad service,
 * the update service and the host check. Every request is recorded (method, path, query, body, and
 * the app's Base64 query decoded). It tells the services apart by what it can see: the app writes
 * its query as Base64 of "name=value&..." fields; a "pkg" field is an ad request (answered
 * "ok:text" + "url:link" when an ad is configured for that package, else empty), a "ct" field is
 * feedback (accepted: "ok"), any other Base64 query is a licence request, which is always refused:
 * the trial request (its route names the trial) with "ok$0", no tries granted, the others with "err". GET /update?ver=N answers "versionCode\nfileUrl" for the newest "name-versionCode.apk"
 * in the folder given to it ("0\n" when there is none), and /update/name serves that file. Any
 * other request (such as the app's host check) is answered 200 "ok".
 * Start: java -cp ... com.elrelix.stubs.WebStandIn [port [folder]]
 */
public final class WebStandIn {
	/** One request as it came. */
	public static final class Request {
		public final String method;
		public final String path;
		public final String query;
		public final String body;
		/** The Base64 query decoded, or null when it has none. */
		public final String text;
		public final Map<String, String> fields = new LinkedHashMap<String, String>();

		Request(String method, String path, String query, String body) {
			this.method = method;
			this.path = path;
			this.query = query;
			this.body = body;
			this.text = decodeQuery(query);
			if (text != null) {
				for (String pair : text.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						fields.put(pair.substring(0, eq), urlDecode(pair.substring(eq + 1)));
					}
				}
			}
		}

		public String field(String name) {
			return fields.get(name);
		}

		@Override
		public String toString() {
			return method + " " + path + (query == null ? "" : "?" + query) + (text == null ? "" : " {" + text + "}");
		}
	}

	private static final Pattern PACKAGE_FILE = Pattern.compile(".*-(\\d+)\\.apk");

	private final HttpServer server;
	private final File folder;
	private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
	private final Map<String, String> ads = new ConcurrentHashMap<String, String>();

	private WebStandIn(int port, File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 10);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts on 127.0.0.1 (port 0: any free one), serving update packages from folder. */
	public static WebStandIn start(int port, File folder) throws IOException {
		return new WebStandIn(port, folder);
	}

	/**
	 * For tests and the start command: starts on a free port, with the update folder "web-stand-in"
	 * in the app's cache folder, lets HostManager set up its own state (its bbs address) without a
	 * request, then points HostManager's host at the stand-in.
	 */
	public static WebStandIn startFor(Context context) throws IOException {
		File dir = new File(context.getCacheDir(), "web-stand-in");
		dir.mkdirs();
		WebStandIn web = start(0, dir);
		HostManager.getHost(context);
		web.pointHost();
		return web;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		File dir = new File(args.length > 1 ? args[1] : ".");
		WebStandIn web = start(port, dir);
		System.out.println("web stand-in at " + web.url() + ", update folder " + dir.getAbsolutePath());
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public File folder() {
		return folder;
	}

	/** Sets HostManager's private static host to this stand-in. */
	public void pointHost() {
		try {
			Field host = HostManager.class.getDeclaredField("host");
			host.setAccessible(true);
			host.set(null, url());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The ad the ad service answers for a game's package; a null text removes it. */
	public void setAd(String pkg, String text, String link) {
		if (text == null) {
			ads.remove(pkg);
		} else {
			ads.put(pkg, "ok:" + text + (link == null ? "" : "url:" + link));
		}
	}

	public List<Request> requests() {
		synchronized (requests) {
			return new ArrayList<Request>(requests);
		}
	}

	/** The requests whose decoded query has the named field. */
	public List<Request> requestsWith(String field) {
		List<Request> found = new ArrayList<Request>();
		for (Request r : requests()) {
			if (r.fields.containsKey(field)) {
				found.add(r);
			}
		}
		return found;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Request r = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
				exchange.getRequestURI().getRawQuery(), readAll(exchange.getRequestBody()));
		requests.add(r);
		int status = 200;
		byte[] reply;
		if (r.path.equals("/update")) {
			reply = newestVersion().getBytes(StandardCharsets.UTF_8);
		} else if (r.path.startsWith("/update/")) {
			File file = new File(folder, r.path.substring("/update/".length()));
			if (file.isFile() && PACKAGE_FILE.matcher(file.getName()).matches()) {
				reply = Files.readAllBytes(file.toPath());
			} else {
				status = 404;
				reply = new byte[0];
			}
		} else if (r.text == null) {
			reply = "ok".getBytes(StandardCharsets.UTF_8);
		} else if (r.field("pkg") != null) {
			String ad = ads.get(r.field("pkg"));
			reply = (ad == null ? "" : ad).getBytes(StandardCharsets.UTF_8);
		} else if (r.field("ct") != null) {
			reply = "ok".getBytes(StandardCharsets.UTF_8);
		} else {
			reply = (r.path.contains("try") ? "ok$0" : "err").getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, reply.length); // 0: an empty chunked body
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}

	private String newestVersion() {
		int newest = 0;
		String name = null;
		File[] files = folder == null ? null : folder.listFiles();
		for (File f : files == null ? new File[0] : files) {
			Matcher m = PACKAGE_FILE.matcher(f.getName());
			if (m.matches() && Integer.parseInt(m.group(1)) > newest) {
				newest = Integer.parseInt(m.group(1));
				name = f.getName();
			}
		}
		return newest + "\n" + (name == null ? "" : url() + "/update/" + name);
	}

	private static String decodeQuery(String query) {
		if (query == null) {
			return null;
		}
		for (String part : query.split("&")) {
			int eq = part.indexOf('=');
			for (String candidate : new String[] { part.substring(eq + 1), part }) {
				try {
					String text = new String(Base64.getDecoder().decode(candidate), StandardCharsets.UTF_8);
					if (text.indexOf('=') > 0 && text.chars().allMatch(c -> c >= 0x20 && c != 0xfffd)) {
						return text;
					}
				} catch (IllegalArgumentException notBase64) {
					// not the app's Base64 query
				}
			}
		}
		return null;
	}

	private static String urlDecode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (IllegalArgumentException | IOException e) {
			return value;
		}
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}
}
