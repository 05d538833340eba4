/*
 * Callback that receives the index of a selected item.
 */
package cn.com.quanelix.datepickview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
