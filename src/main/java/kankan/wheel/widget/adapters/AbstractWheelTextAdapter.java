package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Base of the wheel adapters that show one text per item (only CityArrayWheelAdapter uses it).
 */
public abstract class AbstractWheelTextAdapter {
    protected Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * @return the text of the item at index
     */
    public abstract CharSequence getItemText(int index);

    public abstract int getItemsCount();
}
