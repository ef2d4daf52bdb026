// Stand-in for the app's PHP portal back end (ThinkPHP, index.php?s=/Home/Api/<action>, on every host name the app
// uses) and for the Baidu weather API, which cannot be had. The app reaches it through the JVM proxy properties that
// start() sets: plain http straight to an HttpServer, https (wozijin) through a CONNECT relay to an HttpsServer.
// The records live in stubs/portal/data.json and each module's stubs/portal/data/*.json, loaded at start and by reset().
package portal;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class PortalServer {

	static final String DIR = "stubs/portal/";
	private static final char[] STOREPASS = "portal".toCharArray();
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Map<String, Action> ACTIONS = new HashMap<>();
	private static final Map<String, Page> PAGES = new HashMap<>();
	private static final Executor DAEMONS = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "portal-stand-in");
		t.setDaemon(true);
		return t;
	});
	private static JsonObject data;
	private static HttpServer http;
	private static int relayPort;
	private static SSLContext ssl;

	/** Starts the stand-in once, and (each call) points the JVM's proxy settings and default https trust at it. */
	public static synchronized void start() {
		try {
			if (http == null) {
				reset();
				DeviceActions.register();
				AccountActions.register();
				HomeActions.register();
				FundActions.register();
				PolicyActions.register();
				ServiceActions.register();
				InteractActions.register();
				ssl = sslContext();
				HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(ssl));
				http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				for (HttpServer server : new HttpServer[] { http, https }) {
					server.createContext("/", PortalServer::handle);
					server.setExecutor(DAEMONS);
					server.start();
				}
				ServerSocket relay = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
				relayPort = relay.getLocalPort();
				int target = https.getAddress().getPort();
				DAEMONS.execute(() -> relay(relay, target));
			}
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", String.valueOf(relayPort));
			System.setProperty("http.nonProxyHosts", "");
			HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
		} catch (Exception e) {
			throw new IllegalStateException("portal stand-in did not start", e);
		}
	}

	/** Adds (or replaces) the handler of one action name, the last segment of the s parameter. */
	public static synchronized void register(String action, Action a) {
		ACTIONS.put(action, a);
	}

	/** A file the stand-in serves by GET (an APK, an image): its bytes, or null for none; it may set req.raw to the content type. */
	public interface Page {
		byte[] body(Request req);
	}

	/** Serves every GET path that starts with prefix and carries no s parameter. */
	public static synchronized void page(String prefix, Page page) {
		PAGES.put(prefix, page);
	}

	private static synchronized Page page(String path) {
		for (Map.Entry<String, Page> e : PAGES.entrySet()) {
			if (path.startsWith(e.getKey())) {
				return e.getValue();
			}
		}
		return null;
	}

	/** A plain width x height PNG of one colour, for the pictures the stand-in serves. */
	static byte[] png(int width, int height, int rgb) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** The live records; the actions read and change this tree. */
	public static synchronized JsonObject data() {
		return data;
	}

	/** Reloads data.json and each module's data/*.json beside it, dropping every change made since. */
	public static synchronized void reset() {
		data = load(new File(DIR + "data.json"));
		File[] modules = new File(DIR + "data").listFiles();
		if (modules != null) {
			Arrays.sort(modules);
			for (File module : modules) {
				for (Map.Entry<String, JsonElement> e : load(module).entrySet()) {
					data.add(e.getKey(), e.getValue());
				}
			}
		}
	}

	private static JsonObject load(File file) {
		try (InputStream in = new FileInputStream(file)) {
			return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** {"status":"20","info":info} */
	static JsonObject ok(JsonElement info) {
		JsonObject reply = new JsonObject();
		reply.addProperty("status", "20");
		reply.add("info", info);
		return reply;
	}

	static JsonObject ok(String info) {
		return ok(new JsonPrimitive(info));
	}

	/** {"status":"0","info":message}: the app shows the message as a toast */
	static JsonObject error(String message) {
		JsonObject reply = new JsonObject();
		reply.addProperty("status", "0");
		reply.addProperty("info", message);
		return reply;
	}

	/** The top-level list key of the data, created empty when the file has none. */
	static JsonArray records(String key) {
		if (!data.has(key)) {
			data.add(key, new JsonArray());
		}
		return data.getAsJsonArray(key);
	}

	/** The first record of list key whose field equals value, or null. */
	public static JsonObject find(String key, String field, String value) {
		for (JsonElement e : records(key)) {
			if (value != null && value.equals(str(e.getAsJsonObject(), field))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The number of records of list key whose field equals value, as the decimal string the app reads. */
	static String count(String key, String field, String value) {
		int n = 0;
		for (JsonElement e : records(key)) {
			if (value != null && value.equals(str(e.getAsJsonObject(), field))) {
				n++;
			}
		}
		return String.valueOf(n);
	}

	/** A field as text, "" when absent or null. */
	static String str(JsonObject o, String field) {
		JsonElement e = o.get(field);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			Request req = new Request(ex);
			String s = req.params.get("s");
			if (Weather.HOST.equals(req.host)) {
				if (req.path.equals(Weather.PATH)) {
					JsonElement reply;
					synchronized (PortalServer.class) {
						reply = Weather.reply(req.params);
					}
					send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "image/png", Weather.icon(req.path));
				}
			} else if (s != null) {
				String name = s.substring(s.lastIndexOf('/') + 1);
				JsonElement reply;
				synchronized (PortalServer.class) {
					Action action = ACTIONS.get(name);
					reply = action == null ? error("未知的接口：" + name) : action.reply(req.params, req);
				}
				String body = req.raw != null ? req.raw : GSON.toJson(reply);
				send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
			} else if (page(req.path) != null) {
				byte[] body;
				synchronized (PortalServer.class) {
					body = page(req.path).body(req);
				}
				if (body == null) {
					send(ex, 404, "text/plain; charset=utf-8", new byte[0]);
				} else {
					send(ex, 200, req.raw != null ? req.raw : "application/octet-stream", body);
				}
			} else {
				send(ex, 404, "text/plain; charset=utf-8", ("no such page: " + ex.getRequestURI()).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static SSLContext sslContext() throws Exception {
		KeyStore store = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(DIR + "portal.jks")) {
			store.load(in, STOREPASS);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, STOREPASS);
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(store);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
		return context;
	}

	/** Answers each CONNECT with 200 and pipes the tunnel to the HttpsServer, whatever host it names. */
	private static void relay(ServerSocket relay, int target) {
		while (true) {
			try {
				Socket client = relay.accept();
				DAEMONS.execute(() -> tunnel(client, target));
			} catch (IOException e) {
				return;
			}
		}
	}

	private static void tunnel(Socket client, int target) {
		try (Socket c = client; Socket server = new Socket("127.0.0.1", target)) {
			InputStream in = c.getInputStream();
			StringBuilder head = new StringBuilder();
			for (int b; !head.toString().endsWith("\r\n\r\n") && (b = in.read()) != -1;) {
				head.append((char) b);
			}
			if (!head.toString().startsWith("CONNECT ")) {
				return;
			}
			c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			c.getOutputStream().flush();
			DAEMONS.execute(() -> pipe(server, c));
			pipe(c, server);
		} catch (IOException e) {
			// the client or the server closed the tunnel
		}
	}

	private static void pipe(Socket from, Socket to) {
		byte[] buf = new byte[8192];
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
				out.flush();
			}
			to.shutdownOutput();
		} catch (IOException e) {
			// the other side closed
		}
	}
}
