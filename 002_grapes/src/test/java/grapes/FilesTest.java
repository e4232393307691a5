/*
 * Runs the grapes Files helpers in a fresh JUnit temporary directory for each test. The main test
 * covers writing and appending text, reading lines, serialization, attributes, copying, renaming,
 * moving, listing with sort and paging, zipping, unzipping and deleting. Later tests fix edge
 * rules: paging ranges, a zip made by the jar tool with directory entries, and that unzip leaves
 * no open descriptor for the archive. The last test checks that a failed move or a locked file
 * leaves the content untouched.
 */
package grapes;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Reading, writing, copying, moving and zipping files, then listing, paging and unzip rules. */
class FilesTest {

	/**
	 * JUnit injects a new directory for each test and removes it afterwards.
	 */
	@TempDir
	Path dir;

	private String path(String name) {
		return dir.resolve(name).toString();
	}

	private static List<Object> names(List<Map<String, Object>> list) {
		List<Object> names = new ArrayList<>();
		for (Map<String, Object> m : list)
			names.add(m.get("name"));
		return names;
	}

	@Test
	void readWriteSerializeListCopyMoveZip() {
		assertTrue(Files.writeFile(path("a.txt"), "葡萄\nline2"));
		assertTrue(Files.writeFile(path("a.txt"), "\nline3", true));
		assertEquals("葡萄\nline2\nline3", Files.readFile(path("a.txt")));
		assertEquals(List.of("葡萄", "line2", "line3"), Files.readFileList(path("a.txt"), "UTF-8"));
		assertTrue(Files.serialize(path("obj.ser"), new ArrayList<>(List.of("x", 1))));
		assertEquals(List.of("x", 1), Files.unserialize(path("obj.ser")));

		Map<String, Object> attr = Files.getAttr(path("a.txt"));
		assertEquals(true, attr.get("isFile"));
		assertEquals("txt", attr.get("exte"));
		// 18 bytes: the two Chinese characters take 6 bytes in UTF-8, and each of the two
		// newline-plus-line parts takes 6 more.
		assertEquals(18L, Files.getFileSize(path("a.txt")));
		// The unit m means 1024 × 1024, so 2m is 2 × 1,048,576 = 2,097,152.
		assertEquals(2097152L, Files.getFileSizeByte("2m"));

		assertNotNull(Files.createFolder(path("sub/deep")));
		assertTrue(Files.copyFile(path("a.txt"), path("sub/b.txt")));
		assertTrue(Files.rename(path("sub/b.txt"), "c.txt"));
		assertTrue(Files.move(path("sub/c.txt"), path("sub/deep/c.txt")));
		assertTrue(new File(path("sub/deep/c.txt")).isFile());
		// The folder sub is listed before a.txt even though it sorts later by name, so folders
		// come first.
		assertEquals(List.of("sub", "a.txt", "obj.ser"), names(Files.getFileList(dir.toString(), "*", "name asc", 0, 0)));
		// The txt filter keeps the folder and a.txt and drops obj.ser.
		assertEquals(List.of("sub", "a.txt"), names(Files.getFileList(dir.toString(), "txt", 0L, "all", "name asc", 0, 0)));

		assertTrue(Files.zip(path("sub"), path("sub.zip")));
		assertTrue(Files.unzip(path("sub.zip"), path("out")));
		assertEquals("葡萄\nline2\nline3", Files.readFile(path("out/sub/deep/c.txt")));
		assertTrue(Files.delete(path("sub")));
		assertFalse(new File(path("sub")).exists());
	}

	@Test
	void listingWithoutTimeFilterAndOneItemPages() {
		for (String n : new String[] { "a.txt", "b.txt", "c.txt" })
			Files.writeFile(path(n), n);
		assertEquals(3, Files.getFileList(dir.toString(), "*").size());
		// Arguments (2, 2) give only the second item and (2, 3) give the second and third, so they
		// act as an inclusive 1-based range. (0, 0) gives everything.
		assertEquals(List.of("b.txt"), names(Files.getFileList(dir.toString(), "*", "name asc", 2, 2)));
		assertEquals(List.of("b.txt", "c.txt"), names(Files.getFileList(dir.toString(), "*", "name asc", 2, 3)));
		assertEquals(3, Files.getFileList(dir.toString(), "*", "name asc", 0, 0).size());
	}

	@Test
	void directoryEntriesOfAnOrdinaryZipBecomeFolders() throws Exception {
		File logs = dir.resolve("logs").toFile();
		logs.mkdir();
		Files.writeFile(new File(logs, "a.txt"), "log");
		// Uses the jar tool from the PATH with cfM, meaning no manifest. The archive holds a
		// directory entry for logs/ as well as the file.
		Process jar = new ProcessBuilder("jar", "cfM", "x.zip", "logs").directory(dir.toFile()).start();
		assertEquals(0, jar.waitFor());
		assertTrue(Files.unzip(path("x.zip"), path("out")));
		assertTrue(new File(path("out/logs")).isDirectory());
		assertEquals("log", Files.readFile(path("out/logs/a.txt")));
		// Each descriptor link under /proc/self/fd (Linux) is resolved and compared with the
		// archive path.
		try (java.util.stream.Stream<Path> fds = java.nio.file.Files.list(Path.of("/proc/self/fd"))) {
			assertFalse(fds.anyMatch(fd -> path("x.zip").equals(String.valueOf(readLink(fd)))), "x.zip is still open");
		}
	}

	private static Path readLink(Path link) {
		// Links that cannot be read give null, which never matches a path.
		try {
			return java.nio.file.Files.readSymbolicLink(link);
		} catch (Exception e) {
			return null;
		}
	}

	@Test
	void failedMoveKeepsTheSourceAndALockedFileIsNotWritten() throws Exception {
		Files.writeFile(path("keep.txt"), "keep");
		Files.writeFile(path("plain"), "a file, not a folder");
		// The target's parent is a regular file, so the move fails and the source is expected to
		// stay intact.
		assertFalse(Files.move(path("keep.txt"), path("plain/keep.txt")));
		assertEquals("keep", Files.readFile(path("keep.txt")));
		Files.createFolder(path("folder"));
		Files.writeFile(path("folder/f.txt"), "f");
		assertFalse(Files.move(path("folder"), path("plain/folder")));
		assertEquals("f", Files.readFile(path("folder/f.txt")));

		// While this channel holds the file lock, an appending writeFile is expected to return
		// false and leave the content as "keep".
		try (java.nio.channels.FileChannel channel = java.nio.channels.FileChannel.open(dir.resolve("keep.txt"),
				java.nio.file.StandardOpenOption.WRITE); java.nio.channels.FileLock lock = channel.lock()) {
			assertFalse(Files.writeFile(new File(path("keep.txt")), "more", "", true));
		}
		assertEquals("keep", Files.readFile(path("keep.txt")));
	}
}
