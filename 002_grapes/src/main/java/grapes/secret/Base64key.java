package grapes.secret;

import grapes.Grapes;

import java.io.UnsupportedEncodingException;

/**
 * 带密匙的 Base64 加密解密: the value's bytes mixed with the key's (XOR, key repeated), written
 * with Base64. An empty key falls back to Secret.KEYGEN.
 */
public class Base64key {

	public static String encrypt(String value, String key) {
		if (Grapes.isEmpty(value)) {
			return null;
		}
		try {
			return Base64.encrypt(mix(value.getBytes(Grapes.CHARSET), key));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String decrypt(String value, String key) {
		if (Grapes.isEmpty(value)) {
			return null;
		}
		try {
			return new String(mix(Base64.decrypt(value.toCharArray()), key), Grapes.CHARSET);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static byte[] mix(byte[] data, String key) throws UnsupportedEncodingException {
		byte[] keys = (Grapes.isEmpty(key) ? Secret.KEYGEN : key).getBytes(Grapes.CHARSET);
		for (int i = 0; i < data.length; i++) {
			data[i] ^= keys[i % keys.length];
		}
		return data;
	}
}
