/*
 * Checks the library's utility classes through their public calls: the version that main prints,
 * shell commands run by PBuilder, image format detection and writing, JSON, keywords and pinyin,
 * digests, ciphers, signatures and Base64, and tag extraction from markup. Each test builds its
 * own input, mostly in the per-test temporary folder, and compares results by value. The static
 * main is not a test itself. roundTripsUnderAnotherDefaultCharset starts it in a child JVM that
 * uses a different default charset, and reads what it printed through PBuilder.
 */
package grapes;

import static org.junit.jupiter.api.Assertions.*;

import grapes.image.Images;
import grapes.pack.JSON;
import grapes.pack.Keyword;
import grapes.pack.Pinyin;
import grapes.secret.Base64;
import grapes.secret.MD5;
import grapes.secret.Secret;
import grapes.tag.Tag;
import grapes.tag.TagHtml;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The version, processes, images, JSON, keywords and pinyin, secrets and HTML tags. */
class LibraryTest {

	/**
	 * JUnit gives every test a fresh temporary folder and deletes it afterwards, so files written
	 * by one test are never seen by another.
	 */
	@TempDir
	Path dir;

	@Test
	void mainPrintsVersion() {
		// The real stream is kept so it can be put back. Without that, every later test would
		// print into the dropped buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Autoflush makes sure everything main printed has reached buf before it is read.
		System.setOut(new PrintStream(buf, true));
		try {
			Grapes.main(new String[0]);
		} finally {
			// Restoring in finally keeps System.out correct even when main throws.
			System.setOut(out);
		}
		// Both checks together mean main prints exactly the version string plus a line end, and
		// that string ends with the release suffix.
		assertTrue(buf.toString().trim().endsWith(" 4.0a(20140505)"), buf.toString());
		assertEquals(buf.toString().trim(), Grapes.getVersion());
	}

	@Test
	void processRunsAndReportsStatus() {
		PBuilder pb = new PBuilder();
		// getInfo returns the command's output without its trailing line end, so "echo hello
		// grapes" yields "hello grapes".
		assertTrue(pb.run("echo hello grapes", dir.toString()));
		assertEquals("hello grapes", pb.getInfo());
		// pwd prints the absolute path of dir, which proves that the folder argument becomes the
		// child's working directory.
		assertTrue(pb.run(new String[] { "pwd" }, dir.toString()));
		assertEquals(dir.toFile().getAbsolutePath(), pb.getInfo());
		// A nonzero exit status makes run return false, yet the output printed before the exit is
		// still kept in getInfo.
		assertFalse(pb.run(new String[] { "sh", "-c", "echo out; exit 3" }));
		assertEquals("out", pb.getInfo());
		// Output that spans several lines is joined with "\n", and no line end follows the last
		// line.
		assertTrue(pb.run(new String[] { "sh", "-c", "echo a; echo b" }));
		assertEquals("a\nb", pb.getInfo());
		// An unknown command makes run return false instead of throwing.
		assertFalse(pb.run("no-such-command-here"));
	}

	@Test
	void addedPathFolderIsSearched() throws Exception {
		Path script = dir.resolve("grapes-hi");
		// The script sits only in the temporary folder, so the shell can find it only through the
		// PATH given below.
		java.nio.file.Files.writeString(script, "#!/bin/sh\necho hi\n");
		// If the script cannot be made executable, the PATH lookup could never run it, so the test
		// stops here.
		assertTrue(script.toFile().setExecutable(true));
		PBuilder pb = new PBuilder();
		// The map sets PATH for the child process to dir alone, and null leaves the working folder
		// unset. The command succeeds only if that environment reaches sh, and on failure the
		// captured output becomes the assertion message.
		assertTrue(pb.run(new String[] { "sh", "-c", "grapes-hi" }, null, Map.of("PATH", dir.toString())), pb.getInfo());
		assertEquals("hi", pb.getInfo());
	}

	@Test
	void imageFormatsAndWriting() throws Exception {
		// An RGB image has no alpha, so it suits JPEG, GIF and BMP.
		BufferedImage opaque = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
		opaque.setRGB(3, 3, 0xff0000);
		// This image carries half alpha at (3,3). It is written as PNG so the read-back at the end
		// can check that alpha survives.
		BufferedImage clear = new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB);
		clear.setRGB(3, 3, 0x80ff0000);
		// Each pair is the name getFormatName must return, followed by the ImageIO writer name.
		// The two differ only for jpg and jpeg.
		String[][] formats = { { "png", "png" }, { "jpg", "jpeg" }, { "gif", "gif" }, { "bmp", "bmp" } };
		for (String[] f : formats) {
			// The ".bin" suffix hides the real type, so getFormatName has to detect the format
			// from the file content.
			File file = dir.resolve("image." + f[0] + ".bin").toFile();
			assertTrue(ImageIO.write(f[0].equals("png") ? clear : opaque, f[1], file));
			assertEquals(f[0], Images.getFormatName(file));
			// The File and the String path overloads must agree.
			assertEquals(f[0], Images.getFormatName(file.getPath()));
		}
		// A file that does not exist gives null rather than an exception.
		assertNull(Images.getFormatName(dir.resolve("missing.png").toFile()));

		File jpeg = dir.resolve("out1").toFile();
		// Writing with quality 90 to a path with no suffix still produces a JPEG that reads back
		// at the original 20 by 10 size.
		assertTrue(Images.writeImage(opaque, jpeg, 90));
		assertEquals("jpg", Images.getFormatName(jpeg));
		BufferedImage back = ImageIO.read(jpeg);
		assertEquals(20, back.getWidth());
		assertEquals(10, back.getHeight());
		File small = dir.resolve("out2").toFile();
		BufferedImage noisy = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 64 * 64; i++)
			noisy.setRGB(i % 64, i / 64, i * 2654435761L > 0 ? (int) (i * 2654435761L) : i);
		File big = dir.resolve("out3").toFile();
		assertTrue(Images.writeImage(noisy, small, 10));
		assertTrue(Images.writeImage(noisy, big.getPath(), 100));
		// The same image is written at quality 10 and at quality 100, so the smaller file shows
		// that the quality argument changes the output.
		assertTrue(small.length() < big.length(), "quality reaches the encoder");

		File png = dir.resolve("out4").toFile();
		// Without a quality, writeImage stores this ARGB image as PNG, and the pixel read back
		// still holds alpha 0x80.
		assertTrue(Images.writeImage(clear, png));
		assertEquals("png", Images.getFormatName(png));
		assertEquals(0x80ff0000, ImageIO.read(png).getRGB(3, 3));
		// With an Integer as destination, writeImage returns false instead of throwing.
		assertFalse(Images.writeImage(opaque, Integer.valueOf(1)));
	}

	/**
	 * The bean's public getters and setters are what JSON maps to the name and count properties.
	 */
	public static class Item {
		private String name;
		private int count;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public int getCount() { return count; }
		public void setCount(int count) { this.count = count; }
	}

	@Test
	void jsonKeywordsAndPinyin() {
		Item item = new Item();
		item.setName("葡萄");
		item.setCount(3);
		String json = JSON.toJson(item);
		// The round trip must keep the non-ASCII name and the int unchanged.
		Item back = JSON.toObject(json, Item.class);
		assertEquals("葡萄", back.getName());
		assertEquals(3, back.getCount());
		// The dotted path "lists.name" takes name from each element of the lists array, in order,
		// which gives [a, b].
		assertEquals(Arrays.asList("a", "b"),
				JSON.readValue("{\"lists\":[{\"name\":\"a\"},{\"name\":\"b\"}]}", "lists.name"));
		// For the string "{bad", toJson returns null instead of throwing.
		assertNull(JSON.toJson("{bad"));

		// The result is one string split by the given separator, and the whole compound word must
		// be among its parts.
		String words = Keyword.getKeyword("中华人民共和国成立了", ",");
		assertTrue(Arrays.asList(words.split(",")).contains("中华人民共和国"), words);
		// Empty text gives null, not an empty string.
		assertNull(Keyword.getKeyword("", ","));

		// Chinese syllables are joined without spaces, while the space and ASCII letters pass
		// through unchanged.
		assertEquals("zhongguo abc", Pinyin.getPinyin("中国 abc"));
		// With the flag set, only the first letter of each syllable is kept.
		assertEquals("zg", Pinyin.getPinyin("中国", true));
		// This option set gives upper case with a tone digit after each syllable.
		assertEquals("ZHONG1GUO2", Pinyin.getPinyin("中国", true, true, false, false));
	}

	@Test
	void digestsCiphersSignaturesAndBase64() throws Exception {
		// The digest is upper-case hex, and the second argument picks any MessageDigest algorithm
		// by name.
		assertEquals("900150983CD24FB0D6963F7D28E17F72", MD5.encrypt("abc"));
		assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", MD5.encrypt("abc", "SHA-1"));
		File file = dir.resolve("abc.txt").toFile();
		java.nio.file.Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
		// A file's digest equals the digest of the same bytes given as a string.
		assertEquals("900150983CD24FB0D6963F7D28E17F72", MD5.encrypt(file));
		// A missing file gives null.
		assertNull(MD5.encrypt(dir.resolve("missing.txt").toFile()));

		for (String algorithm : new String[] { "DES", "AES" }) {
			// The same encrypt and decrypt round trip must hold for both algorithm names.
			Secret secret = new Secret(algorithm);
			// getKeygen makes a fresh key for this Secret's algorithm.
			String key = secret.getKeygen();
			String enc = secret.encrypt("秘密 text", key);
			assertNotEquals("秘密 text", enc);
			assertEquals("秘密 text", secret.decrypt(enc, key));
			// A second fresh key must not recover the plaintext, which shows that the key is
			// actually used.
			assertNotEquals("秘密 text", secret.decrypt(enc, secret.getKeygen()));
		}
		Secret des = new Secret();
		// The no-argument Secret still round-trips non-ASCII text when the key is empty.
		assertEquals("秘密 text", des.decrypt(des.encrypt("秘密 text", ""), ""));
		// An empty key signs the same as Secret.KEYGEN, so empty input falls back to that key.
		assertEquals(Secret.getSignature("text", Secret.KEYGEN), Secret.getSignature("text", ""));
		// KEYGEN is hex that decodes to 8 bytes.
		assertEquals(8, Grapes.hex2Byte(Secret.KEYGEN).length);
		String keyFile = dir.resolve("des.key").toString();
		// Two separate Secret objects given the same key-file path return the same key.
		assertEquals(new Secret().getKeygen(keyFile), new Secret().getKeygen(keyFile));

		// RFC 2202 test case 2
		assertEquals("EF:FC:DF:6A:E5:EB:2F:A2:D2:74:16:D5:F1:84:DF:9C:25:9A:7C:79",
				Secret.getSignature("what do ya want for nothing?", "Jefe"));

		// The text mixes ASCII and Chinese, so the encoding charset must be the same both ways.
		String encoded = Base64.encrypt("grapes 葡萄");
		assertEquals("grapes 葡萄", Base64.decrypt(encoded));
		// Empty input gives null rather than an empty encoding.
		assertNull(Base64.encrypt(""));
	}

	/** Round trips of text outside ASCII, run by {@link #roundTripsUnderAnotherDefaultCharset}. */
	public static void main(String[] args) {
		// The parent test expects "true true", one result for Base64 and one for AES, separated by
		// a space.
		Secret aes = new Secret("AES");
		String key = aes.getKeygen();
		System.out.print("Grapes 葡萄".equals(Base64.decrypt(Base64.encrypt("Grapes 葡萄"))) + " "
				+ "Grapes 葡萄".equals(aes.decrypt(aes.encrypt("Grapes 葡萄", key), key)));
	}

	@Test
	void roundTripsUnderAnotherDefaultCharset() {
		PBuilder pb = new PBuilder();
		// The child JVM runs LibraryTest.main with GBK as its default charset and the current
		// class path. Passing shows that Base64 and Secret set their charsets explicitly.
		pb.run(new String[] { System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=GBK", "-cp",
				System.getProperty("java.class.path"), LibraryTest.class.getName() });
		// run's return value is ignored, and only the printed output decides the test.
		assertEquals("true true", pb.getInfo());
	}

	@Test
	void pairedAndSelfClosingTags() {
		// The markup puts an unrelated tag first and mixes double- and single-quoted attributes.
		String html = "<p>x</p><a href=\"/one\" class='c'>One</a> <a href=\"/two\">Two</a>";
		// Paired tags of the given name come back in document order.
		List<Tag> links = TagHtml.getBodyTag(html, "a");
		assertEquals(2, links.size());
		assertEquals("One", links.get(0).getBody());
		Map<String, String> attrs = links.get(0).getAttribute();
		assertEquals("/one", attrs.get("href"));
		assertEquals("c", attrs.get("class"));
		// The third argument keeps only tags whose text contains that attribute string.
		assertEquals(1, TagHtml.getBodyTag(html, "a", "href=\"/two\"").size());

		// Self-closing tags of any name are returned when no name is given.
		List<Tag> simple = TagHtml.getSimpleTag("<img src=\"i.png\" alt=\"pic\"/> <input name='q'/>");
		assertEquals(2, simple.size());
		assertEquals("img", simple.get(0).getName());
		assertEquals("pic", simple.get(0).getAttribute().get("alt"));
		assertEquals("q", simple.get(1).getAttribute().get("name"));
		// A tag counts as simple only when it ends in "/>".
		assertTrue(TagHtml.isSimpleTag("<br/>"));
		assertFalse(TagHtml.isSimpleTag("<br>"));
		// Empty input gives null, not an empty list.
		assertNull(TagHtml.getBodyTag(""));
	}

	@Test
	void tagNameEndsAtAWordAndAttributesAtTheEndTag() {
		// "<pre>" must not match the name "p", so the name has to end at a word boundary.
		List<Tag> p = TagHtml.getBodyTag("<pre>code</pre><p>para</p>", "p");
		assertEquals(1, p.size());
		assertEquals("para", p.get(0).getBody());
		// Attributes are read only within the img tag itself, and not from the earlier paired p
		// tag.
		List<Tag> img = TagHtml.getSimpleTag("<p>Hi</p><img src=\"a.png\"/>");
		assertEquals(1, img.size());
		assertEquals("img", img.get(0).getName());
		assertEquals("a.png", img.get(0).getAttribute().get("src"));
		// A name filter skips the hr and keeps the input.
		List<Tag> input = TagHtml.getSimpleTag("<hr/><input name='q'/>", "input");
		assertEquals(1, input.size());
		assertEquals("q", input.get(0).getAttribute().get("name"));
		// The tag delimiters are given as regex fragments, so the brackets are escaped.
		List<Tag> custom = TagHtml.getBodyTag("[b x='1']bold[/b][br/]", "b", "\\[", "\\]");
		assertEquals("bold", custom.get(0).getBody());
		assertEquals("1", custom.get(0).getAttribute().get("x"));
		// A null name keeps every self-closing tag under the custom delimiters, and the first one
		// found is br.
		assertEquals("br", TagHtml.getSimpleTag("[b x='1']bold[/b][br/]", null, "\\[", "\\]").get(0).getName());
	}
}
