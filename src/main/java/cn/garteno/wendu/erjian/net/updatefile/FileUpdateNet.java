/*
 * Builds a multipart/form-data body by hand over HttpURLConnection: every text field, then every
 * file, then the closing boundary, and returns the reply as a ResponseEntity. Any exception is
 * logged and turned into an empty ResponseEntity, so a caller gets an empty string rather than an
 * exception.
 */
package cn.garteno.wendu.erjian.net.updatefile;

import cn.garteno.wendu.erjian.util.UserSPF;
import cn.zy.log.ZYLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends text fields and files as one multipart/form-data POST, on the caller's thread, with the
 * app's usual headers (UserID, ProductID, Versions).
 */
public class FileUpdateNet {

	public ResponseEntity form(String url, Map<String, String> params, Map<String, File> files) {
		// The current time in milliseconds makes the boundary differ from call to call.
		String boundary = "----WenDu" + System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			// If building the URL or opening the connection throws, conn stays null and the
			// finally block skips disconnect.
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			conn.setRequestProperty("UserID", UserSPF.getInstance().getUserId());
			conn.setRequestProperty("ProductID", "2");
			conn.setRequestProperty("Versions", "2");
			OutputStream out = conn.getOutputStream();
			// Text parts come first; each is dashes and the boundary, a Content-Disposition line,
			// a blank line, the value, then CRLF.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
			}
			for (Map.Entry<String, File> entry : files.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"; filename=\"" + entry.getValue().getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				// Each file's stream is closed in finally even if the copy fails, before the
				// exception reaches the outer catch.
				InputStream in = new FileInputStream(entry.getValue());
				try {
					copy(in, out);
				} finally {
					in.close();
				}
				// The CRLF ends the file's bytes so the next boundary starts on its own line.
				out.write("\r\n".getBytes("UTF-8"));
			}
			// The trailing dashes after the boundary end the body; the output is closed before
			// getInputStream reads the reply.
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();

			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try {
				copy(in, body);
			} finally {
				in.close();
			}
			return new ResponseEntity(body.toByteArray());
		} catch (Exception e) {
			ZYLog.e("upload " + url, e);
			return new ResponseEntity(new byte[0]);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		// Copies in 8 KB chunks until read returns -1; the streams are not closed here, so the
		// caller keeps ownership.
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
