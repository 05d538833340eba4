package com.github.jdsjlzx.interfaces;

/**
 * Stand-in for LRecyclerView's OnRefreshListener: called when a pull-to-refresh starts.
 */
public interface OnRefreshListener {
    void onRefresh();
}
