/*
 * Stand-in for LRecyclerView's OnLoadMoreListener: called when the list is scrolled to its last
 * row and the next page should be loaded.
 */
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
