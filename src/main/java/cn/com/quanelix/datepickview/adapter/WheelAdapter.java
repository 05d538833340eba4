package cn.com.quanelix.datepickview.adapter;

/**
 * Supplies wheel items by index, and indexOf maps an item back to its index.
 */
public interface WheelAdapter<T> {

	/**
	 * 返回滚轮数据总数
	 *
	 * @return the count of wheel items
	 */
	int getItemsCount();

	/**
	 * 返回对应项的数据
	 *
	 * @param index the item index
	 * @return the wheel item text
	 */
	T getItem(int index);

	/**
	 * 返回对应数据的索引号
	 *
	 * @param o
	 * @return the index of the item
	 */
	int indexOf(T o);

}
