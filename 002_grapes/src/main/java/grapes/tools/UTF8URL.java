/*
 * Wraps URLEncoder and URLDecoder, with a null charset meaning UTF-8. An unknown charset name
 * prints the stack trace and yields null instead of throwing.
 */
package grapes.tools;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * URL 编码解码, UTF-8 when no charset is given
 */
public class UTF8URL {

	public static String encode(String str, String charset) {
		try {
			return URLEncoder.encode(str, charset == null ? "UTF-8" : charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String decode(String str, String charset) {
		try {
			return URLDecoder.decode(str, charset == null ? "UTF-8" : charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
}
