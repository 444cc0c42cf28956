// Part of the replacement of the app's API server (stands in for the remote service behind /api/).
package stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** One request as a handler sees it. */
public class Call {
	private final String method;
	private final String path;
	private final Map<String, String> headers;
	private final byte[] body;
	final Map<String, String> vars = new LinkedHashMap<String, String>();
	private final Map<String, String> query = new LinkedHashMap<String, String>();
	private final Map<String, String> form = new LinkedHashMap<String, String>();
	private final Map<String, String> fileNames = new LinkedHashMap<String, String>();
	private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	private JsonObject json;
	String message = "";

	/** headers with lower-case names; query without the '?'. */
	Call(String method, String path, String queryString, Map<String, String> headers, byte[] body) {
		this.method = method;
		this.path = path;
		this.headers = headers;
		this.body = body;
		parseForm(queryString, query);
		String type = header("Content-Type") == null ? "" : header("Content-Type").toLowerCase();
		String text = new String(body, StandardCharsets.UTF_8).trim();
		if (body.length == 0) {
			return;
		}
		if (type.contains("multipart/form-data")) {
			parseMultipart(type);
		} else if (type.contains("json") || text.startsWith("{")) {
			try {
				JsonElement e = JsonParser.parseString(text);
				if (e.isJsonObject()) {
					json = e.getAsJsonObject();
				}
			} catch (RuntimeException e) {
				json = null;
			}
		} else {
			parseForm(text, form);
		}
	}

	public String method() {
		return method;
	}

	/** The path after /api/, without the query. */
	public String path() {
		return path;
	}

	/** Path variable, query parameter, form field, multipart text field or top-level JSON field; null when absent. */
	public String param(String name) {
		if (vars.containsKey(name)) {
			return vars.get(name);
		}
		if (query.containsKey(name)) {
			return query.get(name);
		}
		if (form.containsKey(name)) {
			return form.get(name);
		}
		if (json != null && json.has(name)) {
			JsonElement e = json.get(name);
			if (e.isJsonNull()) {
				return null;
			}
			return e.isJsonPrimitive() ? e.getAsString() : e.toString();
		}
		return null;
	}

	public int intParam(String name, int dflt) {
		String v = param(name);
		try {
			return v == null ? dflt : Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/** The JSON body, or null. */
	public JsonObject json() {
		return json;
	}

	/** The UserID header; 0 when absent or not a number. */
	public long user() {
		String v = header("UserID");
		try {
			return v == null ? 0 : Long.parseLong(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String header(String name) {
		return headers.get(name.toLowerCase());
	}

	/** Sets the ErrorMsg of a successful answer (Status 0), for the few answers that carry a note. */
	public void message(String msg) {
		message = msg;
	}

	public byte[] body() {
		return body;
	}

	/** The bytes of a multipart file part; field null means the first file part. */
	public byte[] file(String field) {
		return files.get(field == null ? firstFile() : field);
	}

	/** The file name of a multipart file part; field null means the first file part. */
	public String fileName(String field) {
		return fileNames.get(field == null ? firstFile() : field);
	}

	private String firstFile() {
		return files.isEmpty() ? null : files.keySet().iterator().next();
	}

	private static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq));
			String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
			if (!into.containsKey(k)) {
				into.put(k, v);
			}
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	private void parseMultipart(String type) {
		int b = type.indexOf("boundary=");
		if (b < 0) {
			return;
		}
		String boundary = header("Content-Type").substring(b + 9).split(";")[0].trim();
		if (boundary.startsWith("\"")) {
			boundary = boundary.substring(1, boundary.length() - 1);
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start = skipLine(start);
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int end = next;
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			}
			byte[] content = new byte[Math.max(0, end - (headEnd + 4))];
			System.arraycopy(body, headEnd + 4, content, 0, content.length);
			String name = attribute(head, "name");
			String fileName = attribute(head, "filename");
			if (name != null) {
				if (fileName != null) {
					files.put(name, content);
					fileNames.put(name, fileName);
				} else if (!form.containsKey(name)) {
					form.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private int skipLine(int i) {
		while (i < body.length && body[i] != '\n') {
			i++;
		}
		return i + 1;
	}

	/** name="value" in a part's Content-Disposition. */
	private static String attribute(String head, String attr) {
		for (String line : head.split("\r\n")) {
			if (!line.toLowerCase().startsWith("content-disposition")) {
				continue;
			}
			for (String piece : line.split(";")) {
				piece = piece.trim();
				if (piece.startsWith(attr + "=")) {
					String v = piece.substring(attr.length() + 1);
					return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
				}
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
