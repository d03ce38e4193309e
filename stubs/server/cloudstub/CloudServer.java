// Stand-in for the dash-cam cloud server (can't be had): a small working replacement that answers the
// calls the app makes, for every host name the app uses, with state kept in memory (see Store).
package cloudstub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudServer {

	/** The host name whose address (from the hosts file the JVM uses) the server listens on. */
	public static final String HOST = "www.service-host.example";
	public static final Gson GSON = new Gson();

	private static CloudServer running;

	public final Store store = new Store();
	private final List<Route> routes = new ArrayList<>();
	private final Map<Class<?>, Object> areas = new LinkedHashMap<>();
	private HttpServer server;

	/** One request: its path groups, body, session user (null without a valid JSESSIONID). */
	public static class Req {
		public final String method;
		public final String path;
		public final Matcher m;
		public final byte[] body;
		public final Long userId;
		final Map<String, String> setHeaders = new LinkedHashMap<>();

		Req(String method, String path, Matcher m, byte[] body, Long userId) {
			this.method = method;
			this.path = path;
			this.m = m;
			this.body = body;
			this.userId = userId;
		}

		public String g(int i) {
			return m.group(i);
		}

		public long l(int i) {
			return Long.parseLong(m.group(i));
		}

		public int i(int i) {
			return Integer.parseInt(m.group(i));
		}

		public String text() {
			return new String(body, StandardCharsets.UTF_8);
		}

		public JsonElement json() {
			return JsonParser.parseString(text());
		}

		public <T> T json(Class<T> type) {
			return GSON.fromJson(text(), type);
		}

		public void setCookie(String value) {
			setHeaders.put("Set-Cookie", value);
		}
	}

	/** What a route answers: JSON text or raw bytes with a content type, and a status. */
	public static class Resp {
		final int status;
		final byte[] body;
		final String type;

		Resp(int status, byte[] body, String type) {
			this.status = status;
			this.body = body;
			this.type = type;
		}
	}

	public interface Handler {
		Resp handle(Req req) throws Exception;
	}

	private static class Route {
		final String method;
		final Pattern pattern;
		final boolean needsSession;
		final Handler handler;

		Route(String method, Pattern pattern, boolean needsSession, Handler handler) {
			this.method = method;
			this.pattern = pattern;
			this.needsSession = needsSession;
			this.handler = handler;
		}
	}

	// ---- answers in the shape the app's beans read: success, data, errorMessage ----

	public static Resp ok(Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("success", true);
		m.put("data", data);
		return json(m);
	}

	public static Resp fail(String errorMessage) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("success", false);
		m.put("errorMessage", errorMessage);
		return json(m);
	}

	public static Resp json(Object o) {
		return new Resp(200, GSON.toJson(o).getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
	}

	public static Resp bytes(byte[] b, String type) {
		return new Resp(200, b, type);
	}

	public static Resp notFound() {
		return new Resp(404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
	}

	/** A route on a path below the host (".koala" suffix included in the regex where the app sends it). */
	public CloudServer on(String method, String regex, Handler h) {
		routes.add(new Route(method, Pattern.compile(regex), true, h));
		return this;
	}

	/** A route answered without a session (login, register, check codes, downloads). */
	public CloudServer open(String method, String regex, Handler h) {
		routes.add(new Route(method, Pattern.compile(regex), false, h));
		return this;
	}

	/** The state object an area registered (e.g. the resources area), for areas that use each other. */
	public <T> T area(Class<T> type) {
		return type.cast(areas.get(type));
	}

	public <T> T putArea(T area) {
		areas.put(area.getClass(), area);
		return area;
	}

	public CloudServer() {
		AccountRoutes.register(this);
		for (String area : new String[] { "cloudstub.ProductRoutes", "cloudstub.ResourceRoutes",
				"cloudstub.DrivingRoutes", "cloudstub.PiazzaRoutes", "cloudstub.AlarmRoutes" }) {
			try {
				Class.forName(area).getMethod("register", CloudServer.class).invoke(null, this);
			} catch (ClassNotFoundException e) {
				// that area's calls are not served yet
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Starts one server for this JVM (again after stop()), listening where HOST resolves, port 80. */
	public static synchronized CloudServer start() {
		if (running != null) {
			return running;
		}
		try {
			CloudServer s = new CloudServer();
			InetAddress address = InetAddress.getByName(HOST);
			s.server = HttpServer.create(new InetSocketAddress(address, Integer.getInteger("cloud.port", 80)), 50);
			s.server.setExecutor(Executors.newCachedThreadPool());
			s.server.createContext("/", s::serve);
			s.server.start();
			running = s;
			return s;
		} catch (IOException e) {
			throw new IllegalStateException("cloud stand-in can't listen: " + e, e);
		}
	}

	public static synchronized CloudServer get() {
		return running;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.server.stop(0);
			running = null;
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			byte[] body = readAll(ex.getRequestBody());
			Long userId = store.userOfSession(sessionId(ex.getRequestHeaders().get("Cookie")));
			Resp resp = null;
			Req req = null;
			for (Route r : routes) {
				if (!r.method.equals(ex.getRequestMethod())) {
					continue;
				}
				Matcher m = r.pattern.matcher(path);
				if (m.matches()) {
					req = new Req(ex.getRequestMethod(), path, m, body, userId);
					resp = r.needsSession && userId == null ? fail("sessionTimeout") : r.handler.handle(req);
					break;
				}
			}
			if (resp == null) {
				resp = notFound();
			}
			if (req != null) {
				for (Map.Entry<String, String> h : req.setHeaders.entrySet()) {
					ex.getResponseHeaders().add(h.getKey(), h.getValue());
				}
			}
			ex.getResponseHeaders().set("Content-Type", resp.type);
			ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(resp.body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			byte[] b = ("server error: " + e).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(500, b.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(b);
			}
		}
	}

	private String sessionId(List<String> cookies) {
		if (cookies == null) {
			return null;
		}
		String found = null;
		for (String header : cookies) {
			for (String part : header.split(";")) {
				String p = part.trim();
				if (p.startsWith("JSESSIONID=") && store.userOfSession(p.substring(11)) != null) {
					return p.substring(11);
				}
				if (p.startsWith("JSESSIONID=")) {
					found = p.substring(11);
				}
			}
		}
		return found;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
