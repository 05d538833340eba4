/*
 * Callback that receives an object when something is dismissed.
 */
package cn.com.quanelix.datepickview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
