package com.github.jdsjlzx.interfaces;

/**
 * Stand-in for LRecyclerView's OnNetWorkErrorListener: called when the network-error footer is
 * clicked, to load again.
 */
public interface OnNetWorkErrorListener {
    void reload();
}
