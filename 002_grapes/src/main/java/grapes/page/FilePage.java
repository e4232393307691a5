/*
 * Pages a filtered file listing. setPager(String, int, int) prepares a Pager in automatic mode
 * with the link base, the page size and the requested page. getResults then counts the matching
 * files, works out the page count, clamps the page number and computes the start and end positions
 * of that page. It then fetches just that slice into the pager. getResults reads the pager field,
 * so one of the setters must run first.
 */
package grapes.page;

import grapes.Files;
import grapes.Grapes;

import java.util.List;

public class FilePage {
	private Pager pager;

	public Pager getPager() {
		return pager;
	}

	public void setPager(Pager pager) {
		this.pager = pager;
	}

	/**
	 * Keeps an existing pager, so its earlier settings survive; a new one is created only when
	 * Grapes.isEmpty reports the field empty.
	 */
	public void setPager(String url, int size, int page) {
		if (Grapes.isEmpty(pager))
			this.pager = new Pager();

		pager.setPageName(url);
		pager.setPageWay(Pager.PageWay.aotu);
		pager.setPageSize(size);
		pager.setPageNumber(page);
	}

	public Pager getResults(String path, String nameFilter, long lastTimeFilter, String typeFilter, String sortRule) {
		// This first query passes 0 and 0 as bounds, and only the size of its list is used, as the
		// total count.
		pager.setTotalCount(Files.getFileList(path, nameFilter, Long.valueOf(lastTimeFilter), typeFilter, sortRule, 0, 0)
				.size());
		// Ceiling division: 45 files at 20 per page give (45 + 19) / 20 = 3 pages. The page size
		// must not be zero, since it is the divisor.
		pager.setPageCount((pager.getTotalCount() + pager.getPageSize() - 1) / pager.getPageSize());

		if (pager.getPageNumber() - 1 < 1)
			pager.setPageNumber(1);
		if (pager.getPageNumber() > pager.getPageCount())
			pager.setPageNumber(pager.getPageCount());

		if (pager.getPageNumber() == 1) {
			pager.setStartPos(0);
			if (pager.getPageSize() > pager.getTotalCount())
				pager.setEndPos(pager.getTotalCount());
			else
				pager.setEndPos(pager.getPageSize());
		} else {
			// Page 3 at size 20 gives positions 40 to 60; the end is then cut to the total, e.g.
			// 45.
			pager.setStartPos(pager.getPageSize() * (pager.getPageNumber() - 1));
			pager.setEndPos(pager.getPageSize() * pager.getPageNumber());
			if (pager.getEndPos() > pager.getTotalCount())
				pager.setEndPos(pager.getTotalCount());
		}

		if (pager.getStartPos() < 0)
			pager.setStartPos(0);
		if (pager.getEndPos() < 0)
			pager.setEndPos(1);

		// Adding 1 turns the zero-based start into the value passed next to endPos, so page 3
		// above passes 41 and 45.
		List<?> res = Files.getFileList(path, nameFilter, Long.valueOf(lastTimeFilter), typeFilter, sortRule,
				pager.getStartPos() + 1, pager.getEndPos());
		pager.setResults(res);

		return pager;
	}

}
