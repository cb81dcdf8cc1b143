/*
 * Implementers report whether their content may be pulled down or pulled up right now.
 */
package com.pribevan.ui.view.pulltorefresh;

public interface Pullable {

	public boolean canPullDown();

	public boolean canPullUp();
}
