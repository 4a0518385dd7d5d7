/*
 * Stand-in for the game portal's OAuth server (https://oauth.game-portal.example/), which the SDK
 * posts its url-encoded forms to. It is not a rebuild of that server: a plain in-memory stand-in
 * whose answers are computed from the posted form, written from what the SDK sends and reads.
 *
 * An HTTPS server on port 443 of the loopback address that the portal's host name resolves to
 * (127.0.0.1 by the build's hosts file), started in-process by start(); the host name reaches it
 * through settings alone (-Djdk.net.hosts.file, -Djavax.net.ssl.trustStore).
 * System properties:
 * - portal.keystore: JKS holding the server key (alias portal, passwords changeit); read at start.
 * - portal.maintenance: notice text; while set and not empty, deviceinfo.html answers msgId 1511
 *   with it. Read per request.
 * - portal.accounts: "user:pass,user2:pass2", the accounts login_check.html accepts. Read per
 *   request.
 * Third-party tokens: "fb:<appId>:<user>" stands for Facebook user <user>,
 * "google:<account>:<anything>" for Google account <account>.
 */
package portal;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class PortalServer {

	private static final class Account {
		final String name; // null for a guest
		final String code;
		String lastDevice;
		String boundTo; // a guest's Facebook or Google user, once bound

		Account(String name, String code) {
			this.name = name;
			this.code = code;
		}
	}

	/** Keys: "guest:&lt;uuid&gt;", "portal:&lt;user&gt;", "fb:&lt;user&gt;", "google:&lt;account&gt;". */
	private static final Map<String, Account> byKey = new HashMap<>();
	private static final Map<String, Account> byCode = new HashMap<>();
	private static final Map<String, Account> byValidKey = new HashMap<>();
	private static final SecureRandom random = new SecureRandom();
	/** Holds the HttpServer across class loaders (each Robolectric sandbox loads its own copy of this class). */
	private static final String SHARED = "portal.server.instance";
	private static HttpServer server;

	private PortalServer() {
	}

	/** Starts the server once; later calls (also from another sandbox's copy) only take over its handler. */
	public static synchronized void start() {
		if (server != null && server == System.getProperties().get(SHARED)) return;
		Object shared = System.getProperties().get(SHARED);
		if (shared instanceof HttpServer) {
			server = (HttpServer) shared;
			server.removeContext("/");
			server.createContext("/", PortalServer::serve);
			return;
		}
		Exception[] failure = new Exception[1];
		// Created from a daemon thread, so the server's dispatcher thread is a daemon as well.
		Thread starter = new Thread(() -> {
			try {
				server = create();
			} catch (Exception e) {
				failure[0] = e;
			}
		}, "portal-start");
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (server == null) throw new IllegalStateException("portal stand-in did not start", failure[0]);
		System.getProperties().put(SHARED, server);
	}

	private static HttpServer create() throws Exception {
		String path = System.getProperty("portal.keystore");
		if (path == null) throw new IllegalStateException("system property portal.keystore is not set");
		char[] pass = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(path)) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(ks, pass);
		// Robolectric's Conscrypt mode breaks a server context from the JDK's own provider.
		SSLContext tls = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
		tls.init(kmf.getKeyManagers(), null, null);
		InetAddress host = InetAddress.getByName("oauth.game-portal.example");
		HttpsServer s = HttpsServer.create(new InetSocketAddress(host, 443), 50);
		s.setHttpsConfigurator(new HttpsConfigurator(tls));
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "portal");
			t.setDaemon(true);
			return t;
		}));
		s.createContext("/", PortalServer::serve);
		s.start();
		return s;
	}

	/** Stops the server, so the portal does not answer until the next {@link #start()}. */
	public static synchronized void stop() {
		Object shared = System.getProperties().remove(SHARED);
		if (shared instanceof HttpServer) ((HttpServer) shared).stop(0);
		server = null;
	}

	/** Forgets every account, code and pending device key. */
	public static synchronized void reset() {
		byKey.clear();
		byCode.clear();
		byValidKey.clear();
	}

	private static void serve(HttpExchange ex) throws IOException {
		try (ex) {
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			int at = type.toLowerCase().indexOf("charset=");
			String charset = at < 0 ? "UTF-8" : type.substring(at + 8).trim();
			Map<String, String> form = new HashMap<>();
			for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1).split("&")) {
				if (pair.isEmpty()) continue;
				int eq = pair.indexOf('=');
				form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
			}
			String page = ex.getRequestURI().getPath().replaceFirst("^/+", "");
			Map<String, Object> reply = answer(page, form);
			byte[] body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders("404".equals(reply.get("msgId")) ? 404 : 200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	static synchronized Map<String, Object> answer(String page, Map<String, String> f) {
		String device = f.getOrDefault("device", "");
		switch (page) {
		case "deviceinfo.html": {
			String notice = System.getProperty("portal.maintenance", "");
			if (!notice.isEmpty()) return error("1511", notice);
			if (f.getOrDefault("device_id", "").isEmpty() || f.getOrDefault("platform", "").isEmpty())
				return error("1405", "missing device id or platform");
			return ok();
		}
		case "login_sdkguest.html": {
			String uuid = f.getOrDefault("password", "");
			if (uuid.isEmpty()) return error("1405", "missing device id");
			return login(account("guest:" + uuid, null), device, false);
		}
		case "login_check.html": {
			String user = f.getOrDefault("username", ""), pass = f.get("password");
			for (String entry : System.getProperty("portal.accounts", "").split(",")) {
				int colon = entry.indexOf(':');
				if (colon > 0 && entry.substring(0, colon).trim().equals(user) && entry.substring(colon + 1).trim().equals(pass))
					return login(account("portal:" + user, user), device, true);
			}
			return error("1401", "wrong username or password");
		}
		case "fb_guest.html":
		case "google_guest.html": {
			String key = tokenKey(f.get("access_token"));
			if (key == null || !page.startsWith(key.substring(0, key.indexOf(':')) + "_")) return error("1402", "invalid access token");
			return login(account(key, key.substring(key.indexOf(':') + 1)), device, true);
		}
		case "login_sdkrelogin_json.html": {
			Account a = byCode.get(f.getOrDefault("key", ""));
			return a == null ? error("1403", "unknown login key") : login(a, device, true);
		}
		case "login_code.html": {
			Account a = byValidKey.remove(f.getOrDefault("valid_code", ""));
			if (a == null) return error("1404", "unknown device code");
			return login(a, device, false);
		}
		case "guestbinding_checkbinding.html": {
			Account a = byCode.get(f.getOrDefault("uid", ""));
			if (a == null) return error("8", "unknown uid");
			if (a.name == null && a.boundTo == null) return error("1002", "guest not bound");
			return ok("username", a.name != null ? a.name : a.boundTo);
		}
		case "guestbinding.html": {
			Account guest = byCode.get(f.getOrDefault("uid", ""));
			if (guest == null) return error("8", "unknown uid");
			String key = tokenKey(f.get("access_token"));
			if (key == null) return error("1402", "invalid access token");
			String user = key.substring(key.indexOf(':') + 1);
			Account owner = byKey.get(key);
			if (guest.name != null || (guest.boundTo != null && !guest.boundTo.equals(user)) || (owner != null && owner != guest))
				return error("1003", "account already bound");
			guest.boundTo = user;
			byKey.put(key, guest);
			return ok("username", user);
		}
		default:
			return error("404", "unknown page " + page);
		}
	}

	/** "fb:&lt;appId&gt;:&lt;user&gt;" gives "fb:&lt;user&gt;"; "google:&lt;account&gt;:&lt;any&gt;" gives "google:&lt;account&gt;"; else null. */
	static String tokenKey(String token) {
		String[] p = token == null ? new String[0] : token.split(":", 3);
		if (p.length < 3) return null;
		String user = "fb".equals(p[0]) ? p[2] : "google".equals(p[0]) ? p[1] : "";
		return user.isEmpty() ? null : p[0] + ":" + user;
	}

	private static Account account(String key, String name) {
		return byKey.computeIfAbsent(key, k -> {
			String code;
			do {
				code = String.format("%016x", random.nextLong());
			} while (byCode.containsKey(code));
			Account a = new Account(name, code);
			byCode.put(code, a);
			return a;
		});
	}

	/** Unbound guests are tied to their UUID; any other account signed in elsewhere gets 1411. */
	private static Map<String, Object> login(Account a, String device, boolean checkDevice) {
		boolean unboundGuest = a.name == null && a.boundTo == null;
		if (checkDevice && !unboundGuest && a.lastDevice != null && !a.lastDevice.equals(device)) {
			String validKey = String.format("%016x", random.nextLong());
			byValidKey.put(validKey, a);
			Map<String, Object> other = new LinkedHashMap<>();
			other.put("name", a.lastDevice);
			other.put("validKey", validKey);
			Map<String, Object> r = error("1411", "signed in on another device");
			r.put("device", other);
			return r;
		}
		a.lastDevice = device;
		String name = a.name != null ? a.name : a.boundTo;
		return name == null ? ok("code", a.code) : ok("code", a.code, "username", name);
	}

	private static Map<String, Object> ok(String... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("valid", "true");
		for (int i = 0; i + 1 < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
		return r;
	}

	/** Errors carry no "code": HttpReqTask stores any code it sees, valid or not. */
	private static Map<String, Object> error(String msgId, String msg) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("valid", "false");
		r.put("msgId", msgId);
		r.put("msg", msg);
		return r;
	}
}
