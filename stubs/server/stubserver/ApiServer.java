// Stands in for the app's remote API server: an HTTP proxy on 127.0.0.1 that answers every host the app names
// (https through CONNECT and a self-signed certificate), routes on the path after /api/ and keeps its state in memory.
package stubserver;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Routes every call through one static table. start registers each module's handlers once and
 * loads their state, and connection threads parse HTTP by hand. Paths under /api/ go to dispatch,
 * which runs the first matching handler under LOCK and wraps its result as Status, ErrorMsg and
 * Data. Module state and served files live only in memory until the next reset.
 */
public class ApiServer {
	/** The https hosts the app names (grep "https://" in src/main/java); the certificate covers them. */
	static final String[] HTTPS_HOSTS = { "quiz.example", "exam.example" };
	static final String FILES_BASE = "http://files.quizbank.example/files/";
	static final String STORE_PASSWORD = "changeit";

	/** Every handler runs synchronized on this. */
	public static final Object LOCK = new Object();

	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	private static ApiServer running;
	private static JsonObject data;
	private static final List<Entry> ROUTES = new ArrayList<Entry>();
	private static final Map<String, Served> FILES = new LinkedHashMap<String, Served>();
	private static int nextFileId;
	private static byte[] apk;

	private final ServerSocket server;
	private final SSLContext serverTls;
	private final File trustStore;

	private ApiServer() throws Exception {
		// A temp file name is reused as a fresh folder for the key stores.
		File dir = File.createTempFile("stubserver", "");
		dir.delete();
		dir.mkdirs();
		dir.deleteOnExit();
		File keyStore = new File(dir, "server.p12");
		StringBuilder san = new StringBuilder("SAN=");
		for (String host : HTTPS_HOSTS) {
			san.append(san.length() > 4 ? "," : "").append("dns:").append(host);
		}
		String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
		if (!new File(keytool).exists()) {
			keytool = "keytool";
		}
		// keytool makes a self-signed EC key for the hosts, so clients accept it only through the
		// trust store written below.
		Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stubserver", "-keyalg", "EC", "-groupname",
				"secp256r1", "-dname", "CN=" + HTTPS_HOSTS[0], "-ext", san.toString(), "-validity", "3650",
				"-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", STORE_PASSWORD, "-keypass",
				STORE_PASSWORD).redirectErrorStream(true).start();
		String out = readAll(p.getInputStream());
		if (p.waitFor() != 0) {
			throw new IOException("keytool failed: " + out);
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		FileInputStream in = new FileInputStream(keyStore);
		ks.load(in, STORE_PASSWORD.toCharArray());
		in.close();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, STORE_PASSWORD.toCharArray());
		serverTls = SSLContext.getInstance("TLS");
		serverTls.init(kmf.getKeyManagers(), null, null);

		Certificate cert = ks.getCertificate("stubserver");
		KeyStore ts = KeyStore.getInstance("PKCS12");
		ts.load(null, null);
		ts.setCertificateEntry("stubserver", cert);
		trustStore = new File(dir, "trust.p12");
		java.io.FileOutputStream os = new java.io.FileOutputStream(trustStore);
		ts.store(os, STORE_PASSWORD.toCharArray());
		os.close();
		keyStore.deleteOnExit();
		trustStore.deleteOnExit();

		// Port 0 lets the system pick a free port; only loopback can connect.
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				acceptLoop();
			}
		}, "stubserver-accept");
		t.setDaemon(true);
		t.start();
	}

	/** Starts the server once per JVM; later calls return the running one. */
	public static synchronized ApiServer start() {
		if (running == null) {
			if (ROUTES.isEmpty()) {
				AccountApi.register();
				HomeApi.register();
				QuestionApi.register();
				ExamApi.register();
				NoteApi.register();
			}
			reset();
			try {
				running = new ApiServer();
			} catch (Exception e) {
				throw new IllegalStateException("stubserver: cannot start", e);
			}
		}
		return running;
	}

	public int port() {
		return server.getLocalPort();
	}

	/** Starts the server if needed and points this JVM's http and https traffic at it. */
	public static void useFromThisJvm() {
		ApiServer s = start();
		String port = String.valueOf(s.port());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", port);
		System.setProperty("http.nonProxyHosts", "");
		System.setProperty("javax.net.ssl.trustStore", s.trustStore.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		// the trust store properties are read only when the default SSLContext is first made, so set it as well
		try {
			KeyStore ts = KeyStore.getInstance("PKCS12");
			FileInputStream in = new FileInputStream(s.trustStore);
			ts.load(in, STORE_PASSWORD.toCharArray());
			in.close();
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(ts);
			SSLContext client = SSLContext.getInstance("TLS");
			client.init(null, tmf.getTrustManagers(), null);
			SSLContext.setDefault(client);
			HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws Exception {
		ApiServer s = start();
		System.out.println("stubserver listening on 127.0.0.1:" + s.port());
		System.out.println("JVM settings: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port()
				+ " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + s.port() + " -Dhttp.nonProxyHosts="
				+ " -Djavax.net.ssl.trustStore=" + s.trustStore.getPath() + " -Djavax.net.ssl.trustStorePassword="
				+ STORE_PASSWORD + " -Djavax.net.ssl.trustStoreType=PKCS12");
		System.out.println("try: curl -x http://127.0.0.1:" + s.port() + " http://api.example/api/VersionInfo");
		System.out.println("     curl -k -x http://127.0.0.1:" + s.port() + " https://quiz.example/api/aboutus");
		synchronized (ApiServer.class) {
			ApiServer.class.wait();
		}
	}

	/** Reloads the seed data and every module's state from it. */
	public static void reset() {
		synchronized (LOCK) {
			data = null;
			FILES.clear();
			nextFileId = 1;
			apk = makeApk();
			AccountApi.reset();
			HomeApi.reset();
			QuestionApi.reset();
			ExamApi.reset();
			NoteApi.reset();
		}
	}

	/** The seed: stubs/server/data.json (paths are relative to the project folder). */
	public static JsonObject data() {
		synchronized (LOCK) {
			if (data == null) {
				File file = new File("stubs/server/data.json");
				try (InputStream in = new FileInputStream(file)) {
					data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
				} catch (IOException e) {
					throw new IllegalStateException("stubserver: cannot read seed data " + file.getAbsolutePath(), e);
				}
			}
			return data;
		}
	}

	/** Keeps a drawn image to hand out as PNG and returns its URL. */
	static String servePng(BufferedImage image, String fileName) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return serve(out.toByteArray(), fileName, "image/png");
	}

	/** Keeps a file to hand out and returns its URL. */
	public static String serve(byte[] content, String fileName, String contentType) {
		synchronized (LOCK) {
			String id = String.valueOf(nextFileId++);
			String name = fileName.replaceAll("[^A-Za-z0-9._-]", "_");
			FILES.put(id, new Served(content, contentType));
			return FILES_BASE + id + "/" + name;
		}
	}

	/** Registers a handler: method GET/POST/PUT/DELETE; pattern segments may hold {name} (also after a literal prefix). */
	public static void on(String method, String pattern, Route r) {
		synchronized (LOCK) {
			ROUTES.add(new Entry(method, pattern, r));
		}
	}

	// ---- routing ----

	private static final class Entry {
		final String method;
		final Pattern regex;
		final List<String> names = new ArrayList<String>();
		final Route route;

		Entry(String method, String pattern, Route route) {
			this.method = method;
			this.route = route;
			StringBuilder re = new StringBuilder();
			Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(pattern);
			int last = 0;
			while (m.find()) {
				// Example: RandomCode/{for}/To/{mobile} becomes quoted RandomCode/, a group,
				// quoted /To/ and a group, with names for and mobile; matching ignores case.
				re.append(Pattern.quote(pattern.substring(last, m.start()))).append("([^/]+)");
				names.add(m.group(1));
				last = m.end();
			}
			re.append(Pattern.quote(pattern.substring(last)));
			regex = Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE);
		}
	}

	private static final class Served {
		final byte[] content;
		final String type;

		Served(byte[] content, String type) {
			this.content = content;
			this.type = type;
		}
	}

	private static String trimSlashes(String s) {
		s = s.trim().replaceAll("/+", "/");
		while (s.startsWith("/")) {
			s = s.substring(1);
		}
		while (s.endsWith("/")) {
			s = s.substring(0, s.length() - 1);
		}
		return s;
	}

	/** Answers one API call: the envelope as JSON text. */
	static String dispatch(String method, String path, String query, Map<String, String> headers, byte[] body) {
		JsonObject answer = new JsonObject();
		try {
			synchronized (LOCK) {
				Entry route = null;
				Matcher match = null;
				// The first route registered that matches wins, so registration order decides
				// overlaps.
				for (Entry e : ROUTES) {
					match = e.regex.matcher(path);
					if (e.method.equals(method) && match.matches()) {
						route = e;
						break;
					}
				}
				if (route == null) {
					System.err.println("[stubserver] unknown route: " + method + " /api/" + path);
					throw new Refusal("接口不存在：" + method + " " + path);
				}
				Call c = new Call(query, headers, body);
				for (int i = 0; i < route.names.size(); i++) {
					c.vars.put(route.names.get(i), match.group(i + 1));
				}
				Object result = route.route.handle(c);
				answer.addProperty("Status", 0);
				answer.addProperty("ErrorMsg", c.message);
				answer.add("Data", result == null ? JsonNull.INSTANCE
						: result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
			}
		} catch (Refusal r) {
			// Refusals and unexpected runtime errors both come back as Status 1 with HTTP 200, so
			// the client sees them only in the envelope.
			answer = refusal(r.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			answer = refusal("服务器内部错误：" + e);
		}
		return GSON.toJson(answer);
	}

	private static JsonObject refusal(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("Status", 1);
		o.addProperty("ErrorMsg", msg);
		o.add("Data", JsonNull.INSTANCE);
		return o;
	}

	// ---- HTTP ----

	private void acceptLoop() {
		while (true) {
			try {
				final Socket s = server.accept();
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						connection(s);
					}
				}, "stubserver-connection");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void connection(Socket s) {
		try {
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				String line = readLine(in);
				if (line == null) {
					break;
				}
				if (line.isEmpty()) {
					continue;
				}
				int a = line.indexOf(' ');
				int b = line.lastIndexOf(' ');
				if (a < 0 || b <= a) {
					break;
				}
				String method = line.substring(0, a).toUpperCase();
				String target = line.substring(a + 1, b).trim();
				Map<String, String> headers = new LinkedHashMap<String, String>();
				String h;
				while ((h = readLine(in)) != null && !h.isEmpty()) {
					int colon = h.indexOf(':');
					if (colon > 0) {
						headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
					}
				}
				if (method.equals("CONNECT")) {
					out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
					out.flush();
					String host = target.contains(":") ? target.substring(0, target.lastIndexOf(':')) : target;
					// After CONNECT the same socket is wrapped in server-side TLS, and the loop
					// goes on reading the tunnelled requests from it.
					SSLSocket tls = (SSLSocket) serverTls.getSocketFactory().createSocket(s, host, s.getPort(), true);
					tls.setUseClientMode(false);
					tls.startHandshake();
					s = tls;
					in = new BufferedInputStream(tls.getInputStream());
					out = tls.getOutputStream();
					continue;
				}
				String length = headers.get("content-length");
				byte[] body = readN(in, length == null ? 0 : Integer.parseInt(length.trim()));
				respond(out, method, target, headers, body);
				if ("close".equalsIgnoreCase(headers.get("connection"))) {
					break;
				}
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			try {
				s.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}

	private static void respond(OutputStream out, String method, String target, Map<String, String> headers, byte[] body)
			throws IOException {
		String path = target;
		if (path.matches("(?i)^[a-z]+://.*")) {
			int slash = path.indexOf('/', path.indexOf("://") + 3);
			path = slash < 0 ? "/" : path.substring(slash);
		}
		String query = "";
		int q = path.indexOf('?');
		if (q >= 0) {
			query = path.substring(q + 1);
			path = path.substring(0, q);
		}
		// Escaping a plus as %2B first keeps it a plus through Call.decode.
		path = trimSlashes(Call.decode(path.replace("+", "%2B")));
		int status = 200;
		String type;
		byte[] content;
		if (path.regionMatches(true, 0, "api/", 0, 4) || path.equalsIgnoreCase("api")) {
			type = "application/json; charset=utf-8";
			content = dispatch(method, trimSlashes(path.substring(3)), query, headers, body).getBytes(StandardCharsets.UTF_8);
		} else {
			Served f = null;
			synchronized (LOCK) {
				if (path.equalsIgnoreCase("app/QuizBankApp.apk")) {
					f = new Served(apk, "application/vnd.android.package-archive");
				} else if (path.startsWith("files/")) {
					// For files/7/x.png the id is 7; the name after it is not checked.
					f = FILES.get(path.split("/")[1]);
				}
			}
			if (f != null) {
				type = f.type;
				content = f.content;
			} else {
				status = 404;
				type = "text/plain; charset=utf-8";
				content = ("not found: /" + path).getBytes(StandardCharsets.UTF_8);
				System.err.println("[stubserver] not found: " + method + " " + target);
			}
		}
		String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
				+ "\r\nContent-Length: " + content.length + "\r\nConnection: keep-alive\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		out.write(content);
		out.flush();
	}

	private static byte[] readN(InputStream in, int n) throws IOException {
		byte[] b = new byte[n];
		int off = 0;
		while (off < n) {
			int r = in.read(b, off, n - off);
			if (r < 0) {
				throw new IOException("eof in body");
			}
			off += r;
		}
		return b;
	}

	/** One line (CRLF or LF), decoded as UTF-8; null at end of stream. */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') {
			buf.write(c);
		}
		// A last line without a newline is still returned; null comes only when no byte was read.
		if (c < 0 && buf.size() == 0) {
			return null;
		}
		String s = new String(buf.toByteArray(), StandardCharsets.UTF_8);
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		return new String(buf.toByteArray(), StandardCharsets.UTF_8);
	}

	/** The update package handed out at /app/QuizBankApp.apk: a small zip made at start. */
	private static byte[] makeApk() {
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(buf);
			zip.putNextEntry(new ZipEntry("README.txt"));
			zip.write(("Update package handed out by the replacement API server; made " + new java.util.Date() + "\n")
					.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
			zip.close();
			return buf.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
