/*
 * Stand-in for LRecyclerView's OnNetWorkErrorListener: called when the network-error footer is
 * clicked, to load again.
 */
package com.github.jdsjlzx.interfaces;

public interface OnNetWorkErrorListener {
    void reload();
}
