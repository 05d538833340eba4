package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Base of the wheel adapters that show one text per item (only CityArrayWheelAdapter uses it).
 */
public abstract class AbstractWheelTextAdapter {
    protected AbstractWheelTextAdapter(Context context) {
    }

    /**
     * @return the text of the item at index
     */
    public abstract CharSequence getItemText(int index);

    public abstract int getItemsCount();
}
