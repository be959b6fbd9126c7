/*
 * Declares one callback through which an implementer receives the currently selected BaseFragment.
 */
package com.solroria.app.base;

public abstract interface BackHandledInterface {
	public abstract void setSelectedFragment(BaseFragment selectedFragment);
}
