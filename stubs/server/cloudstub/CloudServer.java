// Stand-in for the dash-cam cloud server (can't be had): a small working replacement that answers the
// calls the app makes, for every host name the app uses, with state kept in memory (see Store).
package cloudstub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudServer {

	/** The host name whose address (from the hosts file the JVM uses) the server listens on. */
	public static final String HOST = "www.service-host.example";
	public static final Gson GSON = new Gson();
	private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

	private static CloudServer running;

	public final Store store = new Store();
	private final List<Route> routes = new ArrayList<>();
	private final Map<Class<?>, Object> areas = new LinkedHashMap<>();
	private ServerSocket server;
	private ExecutorService pool;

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

		/** The parts of a multipart/form-data body by name (the boundary is its first line). */
		public Map<String, byte[]> parts() {
			Map<String, byte[]> parts = new LinkedHashMap<>();
			String text = new String(body, StandardCharsets.ISO_8859_1);
			int eol = text.indexOf("\r\n");
			if (eol < 0) {
				return parts;
			}
			String boundary = "\r\n" + text.substring(0, eol);
			for (int at = eol + 2, next; (next = text.indexOf(boundary, at)) >= 0; at = next + boundary.length() + 2) {
				int headEnd = text.indexOf("\r\n\r\n", at);
				Matcher name = PART_NAME.matcher(text.substring(at, headEnd));
				if (name.find()) {
					parts.put(name.group(1), text.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1));
				}
			}
			return parts;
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
		ProfileRoutes.register(this);
		ProductRoutes.register(this);
		ResourceRoutes.register(this);
		DrivingRoutes.register(this);
		PiazzaRoutes.register(this);
		AlarmRoutes.register(this);
	}

	/** Starts one server for this JVM (again after stop()), listening where HOST resolves, port 80. */
	public static synchronized CloudServer start() {
		if (running != null) {
			return running;
		}
		try {
			CloudServer s = new CloudServer();
			s.server = new ServerSocket();
			s.server.setReuseAddress(true);
			s.server.bind(new InetSocketAddress(InetAddress.getByName(HOST), Integer.getInteger("cloud.port", 80)), 50);
			s.pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "cloud-stand-in");
				t.setDaemon(true);
				return t;
			});
			s.pool.execute(s::acceptLoop);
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
			try {
				running.server.close();
			} catch (IOException e) {
				// already closed
			}
			running.pool.shutdownNow();
			running = null;
		}
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				pool.execute(() -> serve(socket));
			} catch (IOException e) {
				return;
			}
		}
	}

	/** One HTTP/1.1 exchange per connection: request line, headers, a Content-Length or chunked body. */
	private void serve(Socket socket) {
		try (Socket sock = socket) {
			InputStream in = new BufferedInputStream(sock.getInputStream());
			String[] requestLine = readLine(in).split(" ");
			Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
			for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
				int colon = line.indexOf(':');
				headers.computeIfAbsent(line.substring(0, colon).trim(), k -> new ArrayList<>()).add(line.substring(colon + 1).trim());
			}
			byte[] body = readBody(in, headers);
			String method = requestLine[0];
			String path = URI.create(requestLine[1]).getRawPath();
			Long userId = store.userOfSession(sessionId(headers.get("Cookie")));
			Resp resp = null;
			Req req = null;
			try {
				for (Route r : routes) {
					Matcher m = r.pattern.matcher(path);
					if (r.method.equals(method) && m.matches()) {
						req = new Req(method, path, m, body, userId);
						resp = r.needsSession && userId == null ? fail("sessionTimeout") : r.handler.handle(req);
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				resp = new Resp(500, ("server error: " + e).getBytes(StandardCharsets.UTF_8), "text/plain");
			}
			if (resp == null) {
				resp = notFound();
			}
			if (System.getenv("CLOUD_LOG") != null) {
				System.out.println("cloud: " + method + " " + first(headers.get("Host")) + path + " user=" + userId + " -> "
						+ resp.status + " " + (resp.type.startsWith("application/json")
								? new String(resp.body, StandardCharsets.UTF_8) : resp.body.length + " bytes"));
			}
			StringBuilder head = new StringBuilder("HTTP/1.1 " + resp.status + (resp.status == 200 ? " OK" : " Error") + "\r\n");
			head.append("Content-Type: ").append(resp.type).append("\r\n");
			head.append("Content-Length: ").append(resp.body.length).append("\r\n");
			head.append("Connection: close\r\n");
			if (req != null) {
				for (Map.Entry<String, String> h : req.setHeaders.entrySet()) {
					head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
				}
			}
			OutputStream out = sock.getOutputStream();
			out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
			out.write(resp.body);
			out.flush();
		} catch (IOException | RuntimeException e) {
			// the client went away or sent what HTTP doesn't allow
		}
	}

	private static String first(List<String> values) {
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c < 0) {
				throw new IOException("connection closed");
			}
			if (c != '\r') {
				line.write(c);
			}
		}
		return line.toString(StandardCharsets.UTF_8);
	}

	private static byte[] readBody(InputStream in, Map<String, List<String>> headers) throws IOException {
		String length = first(headers.get("Content-Length"));
		if (length != null) {
			return in.readNBytes(Integer.parseInt(length));
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if ("chunked".equalsIgnoreCase(first(headers.get("Transfer-Encoding")))) {
			for (int size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); size > 0;
					size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
				body.write(in.readNBytes(size));
				readLine(in);
			}
			readLine(in);
		}
		return body.toByteArray();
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
}
