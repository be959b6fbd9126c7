/*
 * Orders Timebean records by numeric day, largest first; for example, "10" sorts before "3"
 * because 10 - 3 = 7.
 */
package com.solroria.app.sign;

import com.solroria.app.bean.Timebean;

import java.util.Comparator;

public class SortComparator implements Comparator {

	@Override public int compare(final Object lhs, final Object rhs) {
		Timebean first = (Timebean) lhs;
		Timebean second = (Timebean) rhs;
		return Integer.valueOf(second.day) - Integer.valueOf(first.day);
	}
}
