/*
 * Stand-in for LRecyclerView's OnRefreshListener: called when a pull-to-refresh starts.
 */
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
