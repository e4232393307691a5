/*
 * Stores objects under string keys together with the time they were added and how often they were
 * read, keeping them in a concurrent map, in one serialized file per key, or both. With M only the
 * map is used, with HD only files, with MHD both. getKey builds keys as source, method and a
 * parameter hash joined by underscores, so remove(source, method) can drop a whole group by key
 * prefix. Every write passes through store, and getData checks the age and read limits, raises the
 * read count and stores the entry back.
 */
package grapes.cache;

import grapes.Dates;
import grapes.Files;
import grapes.Grapes;
import grapes.secret.MD5;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Cache {

	public enum CacheGenre {
		M, HD, MHD
	}

	private static Cache instance = null;

	private CacheGenre cacheGenre = CacheGenre.M;

	// Disk entries live in path/mediaDir/fileName.
	private String path = System.getProperty("java.io.tmpdir");
	private String mediaDir = "cache";
	private String fileName = "data";

	// 0 means no limit.
	private long maxTime = 0;
	private int maxCount = 0;

	// key => {data, time added, times read}; on disk each entry is this array, serialized.
	private Map<String, Object[]> datas = new ConcurrentHashMap<String, Object[]>();

	/**
	 * The shared instance keeps every default: memory only, no age or read limit, the temp
	 * directory as root.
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
		this(cacheGenre, null, null, null);
	}

	public Cache(CacheGenre cacheGenre, String fileName) {
		this(cacheGenre, fileName, null, null);
	}

	/**
	 * Null or empty arguments leave the matching default in place.
	 */
	public Cache(CacheGenre cacheGenre, String fileName, String path, String mediaDir) {
		if (cacheGenre != null) {
			this.cacheGenre = cacheGenre;
		}
		if (Grapes.isNotEmpty(fileName)) {
			this.fileName = fileName;
		}
		if (Grapes.isNotEmpty(path)) {
			this.path = path;
		}
		if (Grapes.isNotEmpty(mediaDir)) {
			this.mediaDir = mediaDir;
		}
	}

	public Cache maxTime(long maxTime) {
		this.maxTime = maxTime;
		return this;
	}

	public Cache maxCount(int maxCount) {
		this.maxCount = maxCount;
		return this;
	}

	/**
	 * For source "user", method "find" and some parameters the key is "user_find_" plus 16
	 * characters of the digest; a null source gives "cache", and null parameters leave the hash
	 * off.
	 */
	public static String getKey(String source, String method, Object[] parameters) {

		StringBuffer keybuf = new StringBuffer();

		if (Grapes.isNotEmpty(source)) {

			keybuf.append(source);

		} else {

			keybuf.append("cache");
		}

		if (Grapes.isNotEmpty(method)) {

			keybuf.append("_").append(method);
		}

		if (Grapes.isNotEmpty(parameters)) {

			// Only characters 8 to 23 of the digest string are kept, so equal parameter lists
			// always give the same suffix.
			keybuf.append("_").append(MD5.encrypt(Grapes.unsplit(parameters)).substring(8, 24));
		}

		return keybuf.toString();
	}

	public String getKeyFile(String source, String method, Object[] parameters) {
		return getKeyFile(getKey(source, method, parameters));
	}

	public String getKeyFile(String key) {
		return Files.format(path + "/" + mediaDir + "/" + fileName + "/" + key);
	}

	public void remove(String key) {
		datas.remove(key);
		if (cacheGenre != CacheGenre.M) {
			Files.delete(getKeyFile(key));
		}
	}

	public void removeAll() {
		datas.clear();
		if (cacheGenre != CacheGenre.M) {
			// An empty key makes getKeyFile name the folder that holds every entry file of this
			// cache.
			Files.clear(getKeyFile(""));
		}
	}

	/**
	 * Removes every entry whose key starts with getKey(source, method, null).
	 */
	public void remove(String source, String method) {
		String prefix = getKey(source, method, null);
		for (String key : datas.keySet()) {
			if (key.startsWith(prefix)) {
				remove(key);
			}
		}
		// Files are scanned as well, since HD entries never reach the map; file names are the keys
		// themselves.
		String[] files = cacheGenre == CacheGenre.M ? null : Files.getList(getKeyFile(""));
		if (files != null) {
			for (String key : files) {
				if (key.startsWith(prefix)) {
					remove(key);
				}
			}
		}
	}

	/**
	 * An older entry under the same key is replaced.
	 */
	public void addData(String key, Object obj) {
		store(key, new Object[] { obj, Dates.getTimeMillis(), 0 });
	}

	/**
	 * An entry older than maxTime milliseconds, or already read maxCount times, is removed and
	 * null returned; 0 means no limit.
	 */
	public Object getData(String key, long maxTime, int maxCount) {
		// HD skips the map because store never fills it for that genre.
		Object[] entry = cacheGenre == CacheGenre.HD ? null : datas.get(key);
		if (entry == null && cacheGenre != CacheGenre.M) {
			// A miss in memory that the disk holds is read from there and kept in memory again.
			entry = (Object[]) Files.unserialize(getKeyFile(key));
		}
		if (entry == null) {
			return null;
		}
		int count = (Integer) entry[2];
		// With maxCount 3 a new entry (count 0) is returned three times, and the fourth call finds
		// count 3 and removes it.
		if ((maxTime > 0 && Dates.getTimeMillis() - (Long) entry[1] > maxTime) || (maxCount > 0 && count >= maxCount)) {
			remove(key);
			return null;
		}
		entry[2] = count + 1;
		// Storing again keeps the raised count in the file and puts an entry read from disk back
		// into the map.
		store(key, entry);
		return entry[0];
	}

	public Object getData(String key) {
		return getData(key, this.maxTime, this.maxCount);
	}

	public Object getData(String source, String method, Object[] parameters, long maxTime, int maxCount) {
		return getData(getKey(source, method, parameters), maxTime, maxCount);
	}

	public Object getData(String source, String method, Object[] parameters) {
		return getData(getKey(source, method, parameters));
	}

	private void store(String key, Object[] entry) {
		if (cacheGenre != CacheGenre.HD) {
			datas.put(key, entry);
		}
		if (cacheGenre != CacheGenre.M) {
			Files.serialize(getKeyFile(key), entry);
		}
	}
}
