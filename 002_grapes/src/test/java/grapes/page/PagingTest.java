/*
 * Tests FilePage, which lists a folder's files matching a pattern, sorted and filtered by
 * modification time, into a Pager one page at a time. It also tests the HTML page bar and
 * next-block link that Pager builds from its page name, page count and current page. Totals must
 * apply the same time filter as the listed results.
 */
package grapes.page;

import static org.junit.jupiter.api.Assertions.*;

import grapes.Files;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A folder's files page by page, then the counting and link rules of the page bar. */
class PagingTest {

	@TempDir
	Path dir;

	/**
	 * The helper sets page name, size and number, then lists every file in dir sorted by name
	 * ascending, using the given time and mode.
	 */
	private Pager page(int size, int number, long time, String mode) {
		FilePage filePage = new FilePage();
		filePage.setPager("list.jsp", size, number);
		return filePage.getResults(dir.toString(), "*", time, mode, "name asc");
	}

	/**
	 * Each result is a Map whose "name" entry holds the file name.
	 */
	private static String name(List<?> results, int i) {
		return (String) ((Map<?, ?>) results.get(i)).get("name");
	}

	@Test
	void folderPageByPageWithWorkingLinks() {
		for (String n : new String[] { "a", "b", "c", "d", "e" })
			Files.writeFile(dir.resolve(n + ".txt").toString(), n);
		// There are 5 files at 2 per page, so 3 pages in all, and page 2 holds c.txt and d.txt.
		Pager pager = page(2, 2, 0, "all");
		assertEquals(5, pager.getTotalCount());
		assertEquals(3, pager.getPageCount());
		assertEquals(2, pager.getResults().size());
		assertEquals("c.txt", name(pager.getResults(), 0));
		String bar = pager.getPageBar1();
		assertTrue(bar.contains("<a href=\"list.jsp?page=1\">1</a>"), bar);
		assertTrue(bar.contains("<span class=\"active\">2</span>"), bar);
		assertTrue(bar.contains("<a href=\"list.jsp?page=3\">尾页</a>"), bar);

		// Page 3 of size 2 holds only e.txt.
		List<?> last = page(2, 3, 0, "all").getResults();
		assertEquals(1, last.size());
		assertEquals("e.txt", name(last, 0));
		// At size 1, page 4 holds the fourth file by name, d.txt.
		List<?> single = page(1, 4, 0, "all").getResults();
		assertEquals(1, single.size());
		assertEquals("d.txt", name(single, 0));
	}

	@Test
	void countUsesThePageFilters() {
		long now = System.currentTimeMillis();
		for (int i = 0; i < 6; i++) {
			File f = dir.resolve("f" + i + ".txt").toFile();
			Files.writeFile(f, "x");
			// Three files get an hour-old time and three get the current time.
			f.setLastModified(i < 3 ? now - 3600000L : now);
		}
		// "after" a time one minute ago keeps only the three newer files, and the total counts
		// those three as well.
		Pager pager = page(10, 1, now - 60000L, "after");
		assertEquals(3, pager.getTotalCount());
		assertEquals(3, pager.getResults().size());
	}

	/**
	 * The helper builds a Pager with no results, to test the page bar alone.
	 */
	private static Pager pages(int count, int number) {
		Pager pager = new Pager();
		pager.setPageName("list.jsp");
		pager.setPageCount(count);
		pager.setPageNumber(number);
		return pager;
	}

	@Test
	void nextBlockLinkStaysWithinThePages() {
		// With 10 pages there is no later block, so no link to page 11 appears and the next-block
		// URL is a do-nothing script link.
		assertFalse(pages(10, 1).getPageBar1().contains("page=11"));
		assertEquals("javascript:void(0);", pages(10, 1).getListNextURL());
		// Page 15 of 20 is already in the last block, so no next-block link is shown.
		assertFalse(pages(20, 15).getPageBar1().contains("后10页"));
		// Page 1 of 25 has a next block that starts at page 11.
		assertEquals("list.jsp?page=11", pages(25, 1).getListNextURL());
		assertTrue(pages(25, 1).getPageBar1().contains("<a href=\"list.jsp?page=11\">后10页</a>"));
	}
}
