/*
 * Tests Cache in every CacheGenre, built over a temporary folder with the name data and folder
 * cache, so entry files lie under cache/data. It checks storing, reading and removing entries,
 * shows that genre M alone writes no file, and checks expiry after a number of reads or a time
 * span. It also checks removal of all keys that getKey builds for one source and method.
 */
package grapes.cache;

import static org.junit.jupiter.api.Assertions.*;

import grapes.cache.Cache.CacheGenre;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Keeping and reading cached data, then expiry by time and count and removal by source and method. */
class CacheTest {

	@TempDir
	File dir;

	private Cache cache(CacheGenre genre) {
		return new Cache(genre, "data", dir.getPath(), "cache");
	}

	@Test
	void keepReadAndRemoveInEachGenre() {
		for (CacheGenre genre : CacheGenre.values()) {
			Cache cache = cache(genre);
			cache.addData("k", List.of("v", genre.name()));
			assertEquals(List.of("v", genre.name()), cache.getData("k"), genre.name());
			// Every genre except M writes an entry file.
			assertEquals(genre != CacheGenre.M, new File(cache.getKeyFile("k")).isFile(), genre.name());
			cache.remove("k");
			assertNull(cache.getData("k"), genre.name());
			assertFalse(new File(cache.getKeyFile("k")).exists());
		}
		// getInstance always returns the same object, so data added through one call is read
		// through another.
		Cache.getInstance().addData("shared", 1);
		assertSame(Cache.getInstance(), Cache.getInstance());
		assertEquals(1, Cache.getInstance().getData("shared"));

		cache(CacheGenre.HD).addData("user_find_1", "disk");
		assertEquals(new File(dir, "cache/data/user_find_1").getPath(), cache(CacheGenre.HD).getKeyFile("user_find_1"));
		assertEquals("disk", cache(CacheGenre.HD).getData("user_find_1"));
		// The MHD instance never stored this key in memory, so the value comes from disk.
		assertEquals("disk", cache(CacheGenre.MHD).getData("user_find_1"), "a memory miss is read from disk");
		Cache both = cache(CacheGenre.MHD);
		both.addData("x", "y");
		new File(both.getKeyFile("x")).delete();
		// The file is deleted, yet the value still comes from memory, which is checked first.
		assertEquals("y", both.getData("x"), "memory first");
		// removeAll clears memory and disk alike. After it, the HD entry stored earlier reads null
		// too.
		both.removeAll();
		assertNull(both.getData("x"));
		assertNull(cache(CacheGenre.HD).getData("user_find_1"));
	}

	@Test
	void entriesExpireByTimeAndByCount() throws Exception {
		for (CacheGenre genre : CacheGenre.values()) {
			// With maxCount 2, the first two reads succeed and the third returns null.
			Cache cache = cache(genre).maxCount(2);
			cache.addData("k", "v");
			assertEquals("v", cache.getData("k"));
			assertEquals("v", cache.getData("k"));
			assertNull(cache.getData("k"), genre.name());
			cache.addData("k", "again");
			assertEquals("again", cache.getData("k"), "a new entry starts its own count");

			// A count limit of 0 means no count limit here, since "t" is read again and again. The
			// time limit is 50 ms.
			cache.maxCount(0).maxTime(50);
			cache.addData("t", "v");
			assertEquals("v", cache.getData("t"));
			// Explicit limits of 0, 0 read the entry without any limit.
			assertEquals("v", cache.getData("t", 0, 0));
			Thread.sleep(80);
			// 80 ms have passed, so only the default 50 ms limit has run out. The explicit 0, 0
			// read still returns the value.
			assertEquals("v", cache.getData("t", 0, 0), "limits given replace the defaults");
			assertNull(cache.getData("t"), genre.name());
			// The expired default read removed the entry, so even an unlimited read now finds
			// nothing.
			assertNull(cache.getData("t", 0, 0), "expired entries are removed");
		}
	}

	@Test
	void removeBySourceAndMethod() {
		Cache cache = cache(CacheGenre.MHD);
		Object[] params = { "a", 1 };
		// getKey joins source, method and parameters, so the same source and method with other
		// parameters give a different key.
		cache.addData(Cache.getKey("user", "find", params), "found");
		cache.addData(Cache.getKey("user", "list", null), "listed");
		cache.addData(Cache.getKey("shop", "find", params), "shop");
		assertEquals("found", cache.getData("user", "find", params));
		assertNull(cache.getData("user", "find", new Object[] { "b" }));
		cache.remove("user", "find");
		assertNull(cache.getData("user", "find", params));
		assertNull(cache(CacheGenre.HD).getData("user", "find", params));
		assertEquals("listed", cache.getData("user", "list", null));
		assertEquals("shop", cache.getData("shop", "find", params, 0, 0));
	}
}
