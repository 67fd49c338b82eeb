// Stand-in for the game platform's server and for Facebook's Graph "/me" (a game's server and a sign-in
// service, not rebuilt): a plain HTTPS server on this machine, port 443, answering from what it is sent.
// The SDK's URLs stay as they are; a hosts file given with -Djdk.net.hosts.file points platform.example
// and graph.facebook.com here, and the key store named by -Dplatform.server.keystore (made at build time,
// also the client's trust store) holds its key pair.
package com.dorrenia.server;

import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class PlatformServer implements HttpHandler {

	private static PlatformServer running;

	private volatile String appKey;
	private volatile String appSecret;
	/** Users by Facebook id. */
	private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
	/** Events tracked so far, by code. */
	private final Map<String, Integer> tickets = new HashMap<String, Integer>();
	/** Requests received so far, by path. */
	private final Map<String, Integer> requests = new HashMap<String, Integer>();

	/** Starts the server once; later calls give it the app's key pair it checks requests against. */
	public static synchronized PlatformServer start(String appKey, String appSecret) throws Exception {
		if (running == null) {
			String keyStoreFile = System.getProperty("platform.server.keystore");
			char[] password = System.getProperty("platform.server.password", "changeit").toCharArray();
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(keyStoreFile)) {
				keyStore.load(in, password);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keyStore, password);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);

			HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(context));
			running = new PlatformServer();
			server.createContext("/", running);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		running.appKey = appKey;
		running.appSecret = appSecret;
		return running;
	}

	/** How many requests the server has received on the given path. */
	public synchronized int requestCount(String path) {
		Integer count = requests.get(path);
		return count == null ? 0 : count;
	}

	@Override
	public void handle(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			synchronized (this) {
				requests.put(path, requestCount(path) + 1);
			}
			Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
			if ("/me".equals(path))
				form = parseForm(exchange.getRequestURI().getRawQuery());
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			answer(exchange, path, form, auth);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			exchange.close();
		}
	}

	private void answer(HttpExchange exchange, String path, Map<String, String> form, String auth) throws Exception {
		if ("/me".equals(path)) {
			String token = form.get("access_token");
			if (token == null || token.isEmpty()) {
				send(exchange, 400, new JSONObject().put("error", "An access token is required"));
				return;
			}
			// Any non-empty token is accepted here and the id is the token's hash with the sign
			// bit masked off, unlike Facebook's Graph API, which checks the token and returns the
			// id of the account it belongs to.
			send(exchange, 200, new JSONObject().put("id", Integer.toString(token.hashCode() & 0x7fffffff))
					.put("email", token + "@facebook.example").put("first_name", token).put("last_name", "Player"));
			return;
		}
		boolean trackEvent = "/api/v2/track-event".equals(path);
		if (!(trackEvent ? isUserToken(auth) : appToken().equals(auth))) {
			send(exchange, 422, new JSONObject().put("message", "Invalid credentials"));
			return;
		}
		if (trackEvent) {
			String code = form.get("code");
			if (code == null || code.isEmpty()) {
				send(exchange, 404, "Event not found");
				return;
			}
			int count;
			synchronized (this) {
				count = (tickets.containsKey(code) ? tickets.get(code) : 0) + 1;
				tickets.put(code, count);
			}
			send(exchange, 200, new JSONObject().put("message", "Event " + code + " tracked").put("tickets", count));
		} else if ("/api/v2/user".equals(path)) {
			JSONObject user = new JSONObject();
			synchronized (this) {
				user.put("id", Integer.toString(users.size() + 1));
				user.put("username", (form.get("firstName") + form.get("lastName")).toLowerCase());
				user.put("email", form.get("email"));
				user.put("facebookID", form.get("facebookID"));
				user.put("firstName", form.get("firstName"));
				user.put("lastName", form.get("lastName"));
				user.put("signupType", form.get("signupType"));
				users.put(form.get("facebookID"), user);
			}
			send(exchange, 200, user);
		} else if ("/api/v2/login-facebook".equals(path)) {
			JSONObject user;
			synchronized (this) {
				user = users.get(form.get("facebookID"));
			}
			if (user == null)
				send(exchange, 404, "User not found");
			else
				send(exchange, 200, new JSONObject().put("id", user.get("id")).put("username", user.get("username")));
		} else if ("/api/v2/instant/reward".equals(path)) {
			send(exchange, 200, new JSONObject().put("url",
					"https://platform.example/sdk/reward/modal?deviceId=" + form.get("deviceId")));
		} else if ("/api/v2/integration/verify".equals(path)) {
			send(exchange, 200, new JSONObject().put("success", true).put("url",
					"https://platform.example/sdk/subscription?deviceId=" + form.get("deviceId")));
		} else {
			send(exchange, 404, "Not found");
		}
	}

	private String appToken() {
		return Base64.encodeToString(appKey.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/** base64(appKey:userId) + ":" + sha256(appSecret:userId), for any user id the token names. */
	private boolean isUserToken(String auth) throws Exception {
		int colon = auth == null ? -1 : auth.indexOf(':');
		if (colon < 0)
			return false;
		String credentials = new String(Base64.decode(auth.substring(0, colon), Base64.DEFAULT), StandardCharsets.UTF_8);
		if (!credentials.startsWith(appKey + ":"))
			return false;
		String userId = credentials.substring(appKey.length() + 1);
		return sha256Hex(appSecret + ":" + userId).equals(auth.substring(colon + 1));
	}

	private static String sha256Hex(String data) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8)))
			hex.append(String.format("%02x", b));
		return hex.toString();
	}

	private static Map<String, String> parseForm(String body) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		if (body == null || body.isEmpty())
			return form;
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return form;
	}

	private static String readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toString("UTF-8");
	}

	private static void send(HttpExchange exchange, int status, Object body) throws Exception {
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type",
				body instanceof JSONObject ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
