// Part of the replacement of the app's API server (stands in for the remote service behind /api/).
package stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** One request as a handler sees it. */
public class Call {
	private final Map<String, String> headers;
	private final byte[] body;
	final Map<String, String> vars = new LinkedHashMap<String, String>();
	private final Map<String, String> query = new LinkedHashMap<String, String>();
	private final Map<String, String> form = new LinkedHashMap<String, String>();
	private String fileName;
	private byte[] file;
	private JsonObject json;
	String message = "";

	/** headers with lower-case names; query without the '?'. */
	Call(String queryString, Map<String, String> headers, byte[] body) {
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
		} else if (type.contains("json")) {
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

	/** Path variable, query parameter, form field or top-level JSON field; null when absent. */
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

	private String header(String name) {
		return headers.get(name.toLowerCase());
	}

	/** Sets the ErrorMsg of a successful answer (Status 0), for the few answers that carry a note. */
	public void message(String msg) {
		message = msg;
	}

	/** The bytes of the first multipart file part, or null. */
	public byte[] file() {
		return file;
	}

	/** The file name of the first multipart file part, or null. */
	public String fileName() {
		return fileName;
	}

	/** LastID paging: up to size of the rows whose id is below LastID (absent or 0: from the top), highest id first. */
	public <T> List<T> afterLastId(List<T> rows, ToIntFunction<T> id, int size) {
		int last = intParam("LastID", 0);
		List<T> page = new ArrayList<T>();
		for (T t : rows) {
			if (last <= 0 || id.applyAsInt(t) < last) {
				page.add(t);
			}
		}
		page.sort(Comparator.comparingInt(id).reversed());
		return page.subList(0, Math.min(size, page.size()));
	}

	/** PageIndex paging (1 when absent): that page of size rows, in the rows' order. */
	public <T> List<T> pageIndex(List<T> rows, int size) {
		int from = (Math.max(1, intParam("PageIndex", 1)) - 1) * size;
		return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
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
			String filename = attribute(head, "filename");
			if (filename != null && file == null) {
				file = content;
				fileName = filename;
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
