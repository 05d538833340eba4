package com.github.jdsjlzx.interfaces;

/**
 * Stand-in for LRecyclerView's OnLoadMoreListener: called when the list is scrolled to its last
 * row and the next page should be loaded.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
