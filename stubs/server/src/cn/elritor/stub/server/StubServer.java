// Stand-in for the app's backend server (stubs/server), which cannot be had.
package cn.elritor.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in server (stubs/): a small working replacement for the app's backend, which can't be had.
 * Each job of the app is a POST to BASE_URL + "&lt;name&gt;.php" answered with JSON; this server
 * answers them from the in-memory {@link Store}, seeded from stubs/server/seed.json. Images are
 * served by the one key-to-URL rule: GET BASE_URL + "image.php?ick=&lt;key&gt;&amp;s=&lt;size&gt;".
 * <p>
 * An area of endpoints is one class with {@code static void register(StubServer s)} that calls
 * {@link #add}; {@link #registerAreas} lists the areas.
 */
public class StubServer {

	/** One endpoint: answers a parsed request with a JSONObject or a JSONArray. */
	public interface Endpoint {
		Object answer(Request q) throws Exception;
	}

	public final Store store;
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private HttpServer http;

	public StubServer(Store store) {
		this.store = store;
		registerAreas();
	}

	/** The areas of endpoints, one line each. */
	private void registerAreas() {
		AccountApi.register(this);
		PlaceApi.register(this);
		MovieApi.register(this);
		CollectApi.register(this);
		TrendApi.register(this);
		UserApi.register(this);
		TopicApi.register(this);
		HomeApi.register(this);
	}

	/** Adds the endpoint for "&lt;name&gt;.php". */
	public void add(String name, Endpoint endpoint) {
		endpoints.put(name, endpoint);
	}

	/**
	 * Starts a server with a store seeded from the data file (system property cn.elritor.stub.seed,
	 * default stubs/server/seed.json from the project root), at the host and port of baseUrl.
	 */
	public static StubServer start(String baseUrl) throws Exception {
		URI uri = URI.create(baseUrl);
		StubServer s = new StubServer(new Store(new File(
				System.getProperty("cn.elritor.stub.seed", "stubs/server/seed.json"))));
		s.http = HttpServer.create(new InetSocketAddress(uri.getHost(),
				uri.getPort() < 0 ? 80 : uri.getPort()), 0);
		// The default executor handles one exchange at a time, so the store needs no locking.
		s.http.createContext("/", s::handle);
		s.http.start();
		return s;
	}

	/** Runs the server alone at the address the setting cn.elritor.baseUrl names. */
	public static void main(String[] args) throws Exception {
		String baseUrl = System.getProperty("cn.elritor.baseUrl", "http://127.0.0.1:8765/");
		start(baseUrl);
		System.out.println("Stand-in server at " + baseUrl);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.php$", "");
			Request q = new Request(ex);
			if (name.equals("image")) {
				byte[] image = store.images.get(q.get("ick", ""));
				if (image == null) {
					reply(ex, 404, "text/plain", "no such image");
				} else {
					boolean png = image.length > 1 && image[1] == 'P';
					reply(ex, 200, png ? "image/png" : "image/jpeg", image);
				}
				return;
			}
			Endpoint endpoint = endpoints.get(name);
			if (endpoint == null) {
				reply(ex, 404, "text/plain", "no such endpoint: " + name);
				return;
			}
			reply(ex, 200, "application/json; charset=utf-8", endpoint.answer(q).toString());
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", e.toString());
		}
	}

	private static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
		reply(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
