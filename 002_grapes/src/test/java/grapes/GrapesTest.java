/*
 * Pins the Grapes utility class by example. It covers emptiness and number checks, splitting and
 * joining, substrings and searches, case and separator conversion, padding and masking, URL, hex,
 * ASCII and full-width encodings, gzip text, HTML stripping, random values and reflection on bean
 * methods. Later tests fix narrower rules: remove matches text literally, the text null counts as
 * empty, counts limit split and unsplit, keys are renamed in maps and Properties, and which
 * methods getEMethod returns with each flag.
 */
package grapes;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** String helpers, encodings, random values and reflection, then the string rules they rest on. */
class GrapesTest {

	@Test
	void stringHelpers() {
		// Whitespace-only text counts as empty, and so does an empty list.
		assertTrue(Grapes.isEmpty("  "));
		assertTrue(Grapes.isEmpty(new java.util.ArrayList<String>()));
		assertFalse(Grapes.isEmpty("grapes"));
		assertTrue(Grapes.isNumber("123"));
		assertFalse(Grapes.isNumber("12a"));
		// A non-number falls back to the default given, here 5.
		assertEquals(5, Grapes.isInteger("x", 5));
		assertTrue(Grapes.isLong("123456789012"));
		// A second digit of 2 fails, and so do 10 digits.
		assertTrue(Grapes.isMobile("13800138000"));
		assertFalse(Grapes.isMobile("12800138000"));
		assertFalse(Grapes.isMobile("1380013800"));

		assertArrayEquals(new String[] { "a", "b", "c", "d" }, Grapes.split("a,b,c,d"));
		// The nested list is flattened into the join.
		assertEquals("a-b-c", Grapes.unsplit(new Object[] { "a", List.of("b", "c") }, "-"));
		// Chunks of 3; the last chunk holds what is left, here one character.
		assertEquals(Arrays.asList("abc", "def", "g"), Grapes.splitLength("abcdefg", 3));

		// Start index 1, length 3.
		assertEquals("bcd", Grapes.substringMid("abcdef", 1, 3));
		assertEquals("葡...", Grapes.substring("葡萄很甜呀", 4, "..."));
		assertEquals("葡萄", Grapes.substring("葡萄", 3, "", false));
		assertEquals("c", Grapes.substringAfterLast("a.b.c", "."));
		assertArrayEquals(new String[] { "a", "b" }, Grapes.substringsBetween("[a][b]", "[", "]"));

		// The second "c" of "abcabc" is at index 5.
		assertEquals(5, Grapes.ordinalIndexOf("abcabc", "c", 2));
		// The search starts at index 2, so the "bc" at 1 is skipped and the case-insensitive match
		// at 4 is found.
		assertEquals(4, Grapes.indexOfIgnoreCase("abcABC", "Bc", 2));
		assertTrue(Grapes.containsIgnoreCase("ABC", "b"));
		assertEquals(1, Grapes.inArray(new String[] { "x", "y" }, "y"));

		assertEquals("user_name", Grapes.separator("userName", "_"));
		assertEquals("userName", Grapes.unseparator("user_name", "_"));
		assertEquals("AbC", Grapes.swapCase("aBc"));

		// Padded on the right with "0" up to length 3.
		assertEquals("700", Grapes.expand("7", 3, "0"));
		assertEquals("a-b-c", Grapes.replace("a.b.c", ".", "-"));
		// Keeps the first 3 characters and masks the next 4: "138" + "****" + "8000".
		assertEquals("138****8000", Grapes.replaceChar("13800138000", '*', 3, 4));
		assertEquals("1380***8000", Grapes.replaceCharCenter("13800138000", '*', 4));
	}

	@Test
	void encodings() {
		// Space becomes "+", & becomes %26, and the Chinese character becomes three UTF-8 bytes;
		// in GBK below it is two.
		assertEquals("a+b%26%E8%91%A1", Grapes.urlEncode("a b&葡"));
		assertEquals("a b&葡", Grapes.urlDecode("a+b%26%E8%91%A1"));
		assertEquals("%C6%CF", Grapes.urlEncode("葡", "GBK"));
		// Each byte is written as two hex digits, joined with colons.
		assertEquals("41:42", Grapes.byte2Hex("AB".getBytes()));
		assertEquals("AB", new String(Grapes.hex2Byte("41:42")));
		assertEquals("grapes", Grapes.untelex(Grapes.telex("grapes")));
		assertEquals("65,66", Grapes.ascii("AB", ","));
		assertEquals("AB", Grapes.unascii("65,66", ","));
		// ASCII letters, digits and space map to their full-width forms; newline and tab stay as
		// they are.
		assertEquals("ａ１　", Grapes.sbc("a1 "));
		assertEquals("a1 ", Grapes.dbc("ａ１　"));
		assertEquals("ａ\nｂ\tｃ", Grapes.sbc("a\nb\tc"));
		assertEquals("葡萄", Grapes.charset("葡萄", "UTF-8", "UTF-8"));
		String zipped = Grapes.gzip("hello 葡萄");
		assertNotEquals("hello 葡萄", zipped);
		assertEquals("hello 葡萄", Grapes.ungzip(zipped));
		// Tags and the script's content are removed; the expected result also has no space between
		// the words.
		assertEquals("Hithere", Grapes.text("<p>Hi <b>there</b></p><script>x()</script>"));
		assertEquals("a<br/>\nb", Grapes.nrbr("a\nb"));
		// Both <BR> and <br/> become CRLF, whatever their case.
		assertEquals("a\r\nb\r\nc", Grapes.brnr("a<BR>b<br/>c"));
	}

	public static class Bean {
		private String name;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public int size() { return 1; }
		protected String secret() { return "s"; }
	}

	@Test
	void randomAndReflection() {
		// 32 hex digits without hyphens, and 36 characters with them.
		assertTrue(Grapes.uuid().matches("[0-9a-f]{32}"));
		assertTrue(Grapes.uuid(true).matches("[0-9a-f-]{36}"));
		assertNotEquals(Grapes.uuid(), Grapes.uuid());
		assertTrue(Grapes.random(8).matches("[0-9]{8}"));
		assertTrue(Grapes.random("ab", 5).matches("[ab]{5}"));
		// rand is checked 20 times to stay within 3 to 5 inclusive.
		for (int i = 0; i < 20; i++) {
			int r = Grapes.rand(3, 5);
			assertTrue(r >= 3 && r <= 5, "rand " + r);
		}
		// The two picks must be different elements of the source array.
		Set<Object> picked = new HashSet<>(Arrays.asList((Object[]) Grapes.randArray(new String[] { "a", "b", "c" }, 2)));
		assertEquals(2, picked.size());
		assertTrue(Set.of("a", "b", "c").containsAll(picked));
		assertEquals(2, new HashSet<>(Grapes.randList(new java.util.ArrayList<>(List.of(1, 2, 3, 4)), 2)).size());

		Map<String, EMethod> methods = Grapes.getEMethod(Bean.class, false);
		assertTrue(Grapes.getReadMethodName(methods).contains("getName"));
		assertTrue(Grapes.getWriteMethodName(methods).contains("setName"));
		// size is a method that is neither getter nor setter, so it is listed as a function.
		assertTrue(Grapes.getFunMethodName(methods).contains("size"));
	}

	@Test
	void removeTakesTheTextLiterally() {
		// "." is removed as plain text, not as a regular expression.
		assertEquals("123", Grapes.remove("1.2.3", "."));
	}

	@Test
	void nullTextIsEmptyButItsLettersAreNot() {
		// The literal text null counts as empty; other text that only shares its letters does not.
		assertTrue(Grapes.isEmpty("null"));
		assertFalse(Grapes.isEmpty("u"));
		assertFalse(Grapes.isEmpty("lull"));
		assertTrue(Grapes.isNotEmpty("nun"));
		assertEquals("null_value", Grapes.separator("nullValue", "_"));
		assertEquals("nul", Grapes.trim(" nul "));
	}

	@Test
	void whiteSpaceReplacementIsKept() {
		// A space given as the replacement is kept; without one, the separator is simply removed.
		assertEquals("a b", Grapes.fiter("a,b", ",", " "));
		assertEquals("ab", Grapes.fiter("a,b", ","));
	}

	@Test
	void onlyTrueAndFalseAreBooleans() {
		assertFalse(Grapes.isBoolean("hello"));
		// Surrounding spaces and case are ignored. In the two-argument form, non-boolean text
		// gives the default, while "False" still gives false.
		assertTrue(Grapes.isBoolean(" TRUE "));
		assertTrue(Grapes.isBoolean("hello", true));
		assertFalse(Grapes.isBoolean("False", true));
		assertTrue(Grapes.isBoolean(" true", false));
	}

	@Test
	void countKeepsThatManyParts() {
		// The count limits how many parts are kept. A count above the number of parts (9) keeps
		// all of them, and 0 in unsplit means all.
		assertArrayEquals(new String[] { "a", "b" }, Grapes.split("a,b,c,d", 2));
		assertEquals(Arrays.asList("a", "b", "c"), Grapes.splitList("a,b,c,d", 3));
		assertEquals("a,b", Grapes.unsplit(List.of("a", "b", "c", "d"), 2));
		assertEquals("a,b", Grapes.unsplit(new String[] { "a", "b", "c" }, 2));
		Map<String, String> map = new java.util.LinkedHashMap<>();
		map.put("1", "x");
		map.put("2", "y");
		map.put("3", "z");
		assertEquals("x", Grapes.unsplit(map, 1));
		assertArrayEquals(new String[] { "a", "b", "c", "d" }, Grapes.split("a,b,c,d", 9));
		assertEquals("a,b,c,d", Grapes.unsplit(List.of("a", "b", "c", "d"), 0));
	}

	@Test
	void renamedKeysKeepTheRestOfTheKey() {
		// Prefixes match case-insensitively, so "DB." matches "db." and only that prefix is
		// replaced. The ".OLD" suffix likewise becomes ".new" and the inner ".old" stays.
		Map<String, Object> map = Map.of("DB.url", 1, "a.old.OLD", 2);
		assertEquals(Map.of("jdbc.url", 1), Grapes.mapStart(map, "db.", "jdbc."));
		assertEquals(Map.of("a.old.new", 2), Grapes.mapEnd(map, ".old", ".new"));
		// With the flag true, only the final ".old" of "a.old.old" is replaced.
		assertEquals(Map.of("a.old.new", 3), Grapes.mapEnd(Map.of("a.old.old", 3), ".old", ".new", true));
		java.util.Properties props = new java.util.Properties();
		props.putAll(Map.of("DB.url", "1", "a.old.OLD", "2"));
		// Properties are renamed by the same rules.
		assertEquals(Map.of("jdbc.url", "1"), Grapes.properStart(props, "db.", "jdbc."));
		assertEquals(Map.of("a.old.new", "2"), Grapes.properEnd(props, ".old", ".new"));
	}

	public static class Child extends Bean {
		public void extra() {
		}
	}

	@Test
	void objectFormHonoursFlag() {
		Child child = new Child();
		// With false, only Child's own extra is returned; with true, Bean's size and the name
		// property are added as well.
		assertEquals(Set.of("extra"), Grapes.getEMethod(child, false).keySet());
		assertEquals(Set.of("extra", "size", "name"), Grapes.getEMethod(child, true).keySet());
	}
}
