package cn.garteno.wendu.erjian.net.updatefile;

import java.io.UnsupportedEncodingException;

/**
 * The body of an answer, empty when the request failed.
 */
public class ResponseEntity {
	private byte[] mContent;

	public ResponseEntity(byte[] content) {
		mContent = content;
	}

	/**
	 * The body read as UTF-8.
	 */
	public String getContentAsString() {
		try {
			return new String(mContent, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
