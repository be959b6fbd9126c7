package com.solroria.app.xlistview;

/**
 * Paging state of a list: start is the page number (1 = first), end the page size.
 */
public class PageRecorder {

	public int start = 1;
	public int end = 10;

	public void reset() {
		start = 1;
	}

	public int nextStart() {
		// Pre-increments, so the first call returns 2, the page after the first.
		return ++start;
	}

	public int nextEnd() {
		return end;
	}

	public boolean isFirstPage() {
		return start == 1;
	}
}
