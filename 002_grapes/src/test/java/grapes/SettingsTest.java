/*
 * Checks Proper, which reads a properties bundle from the class path, and ProperXML, which reads
 * grouped XML messages by "group.key". Both fill placeholders from arguments and return the key
 * itself when it has no entry. Proper can also change values and save them.
 */
package grapes;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Properties settings and XML messages, then keys of grouped XML entries. */
class SettingsTest {

	@Test
	void propertiesLoadReadSetAndSave(@TempDir Path dir) {
		// "conf/app" resolves to conf/app.properties on the class path.
		Proper proper = new Proper("conf/app");
		// The extra argument fills the placeholder in the stored message.
		assertEquals("Hello grapes", proper.getValue("hello", "grapes"));
		assertEquals("葡萄", proper.getValue("name"));
		// An absent key comes back as itself, not null.
		assertEquals("missing", proper.getValue("missing"));
		assertTrue(proper.setValue("added", "yes"));
		File saved = dir.resolve("saved.properties").toFile();
		assertTrue(proper.save(saved.getPath()));
		assertTrue(Files.readFile(saved).contains("added=yes"));

		// A folder, a wildcard name and a locale select the bundle. For this one setValue returns
		// false.
		Proper localised = new Proper("conf/", "app*", Locale.SIMPLIFIED_CHINESE);
		assertEquals("hello", localised.getValue("hello"));
		assertFalse(localised.setValue("added", "no"));
	}

	@Test
	void saveWithoutPathWritesTheLoadedFile() throws Exception {
		// The resource's real file is located so its bytes can be restored.
		Path file = Path.of(getClass().getResource("/conf/app.properties").toURI());
		byte[] original = java.nio.file.Files.readAllBytes(file);
		// save() with no path overwrites the loaded file. The finally block puts back the original
		// bytes so that other tests see unchanged settings.
		try {
			Proper proper = new Proper("conf/app");
			assertTrue(proper.setValue("saved", "yes"));
			assertTrue(proper.save());
			assertEquals("yes", new Proper("conf/app").getValue("saved"));
		} finally {
			java.nio.file.Files.write(file, original);
		}
	}

	@Test
	void xmlMessagesByGroupAndKey() {
		ProperXML xml = new ProperXML("conf/msg*", Locale.SIMPLIFIED_CHINESE);
		// The Object array fills the placeholder in the group's message.
		assertEquals("你好 葡萄", xml.getValue("global.hello", new Object[] { "葡萄" }));
		assertEquals("再见", xml.getValue("global.bye"));
		// A missing entry gives the full dotted key back.
		assertEquals("global.none", xml.getValue("global.none"));
	}

	@Test
	void eachGroupedEntryKeepsItsOwnKey() {
		// Naming group g2 explicitly must keep a and b as separate keys.
		ProperXML xml = new ProperXML("conf/msg*", null, Locale.SIMPLIFIED_CHINESE, "g2");
		assertEquals("A", xml.getValue("g2.a"));
		assertEquals("B", xml.getValue("g2.b"));
	}
}
