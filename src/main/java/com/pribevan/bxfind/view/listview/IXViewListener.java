package com.pribevan.bxfind.view.listview;

/**
 * Callbacks of XListView: pulled down to refresh, pulled up (or scrolled to the end) to load more.
 */
public interface IXViewListener {
	void onRefresh();

	void onLoadMore();
}
