package grapes.cache;

import grapes.Grapes;
import grapes.secret.MD5;

public class Cache {

	public enum CacheGenre {
		M, HD, MHD
	}

	private static Cache instance = null;

	/**
	 * The single instance is created on the first call and reused after that.
	 */
	public static Cache getInstance() {
		if (instance == null) {
			instance = new Cache();
		}
		return instance;
	}

	private Cache() {
	}

	public Cache(CacheGenre cacheGenre) {

	}

	public Cache(CacheGenre cacheGenre, String fileName) {
	}

	public Cache(CacheGenre cacheGenre, String fileName, String path, String mediaDir) {
	}

	public Cache maxTime(long maxTime) {
		return this;
	}

	public Cache maxCount(int maxCount) {
		return this;
	}

	/**
	 * Equal arguments always give the same key. For example, source "user", method "find" and some
	 * parameters give "user_find_" followed by 16 digest characters.
	 */
	public static String getKey(String source, String method, Object[] parameters) {

		StringBuffer keybuf = new StringBuffer();

		if (Grapes.isNotEmpty(source)) {

			keybuf.append(source);

		} else {

			// With no source, "cache" is used as the key prefix.
			keybuf.append("cache");
		}

		if (Grapes.isNotEmpty(method)) {

			keybuf.append("_").append(method);
		}

		if (Grapes.isNotEmpty(parameters)) {

			// Only characters 8 to 23 of the digest are kept, which is 16 characters.
			keybuf.append("_").append(MD5.encrypt(Grapes.unsplit(parameters)).substring(8, 24));
		}

		return keybuf.toString();
	}

	public String getKeyFile(String source, String method, Object[] parameters) {
		return null;
	}

	public String getKeyFile(String key) {
		return null;
	}

	public void remove(String key) {

	}

	public void removeAll() {

	}

	public void remove(String source, String method) {

	}

	public void addData(String key, Object obj) {

	}

	public Object getData(String key, long maxTime, int maxCount) {
		return null;
	}

	public Object getData(String key) {
		return null;
	}

	public Object getData(String source, String method, Object[] parameters, long maxTime, int maxCount) {
		return null;
	}

	public Object getData(String source, String method, Object[] parameters) {
		return null;
	}
}
