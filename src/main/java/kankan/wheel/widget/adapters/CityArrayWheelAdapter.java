/*
 * Supplies city names, by index, from a list of City objects to a wheel widget.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

import java.util.List;

/**
 * Wheel adapter showing the names of a list of cities.
 *
 */
public class CityArrayWheelAdapter extends AbstractWheelTextAdapter {
	
	private List<City> items;

	public CityArrayWheelAdapter(Context context, List<City> items) {
		super(context);
		this.items = items;
	}
	
	@Override
	public CharSequence getItemText(int index) {
		// Out-of-range indexes return null rather than throwing. The count is read straight from
		// the list size, so changes to the list show up on the next call.
		if (index >= 0 && index < items.size()) {
			City item = items.get(index);
			return item.cityName;
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}
	
}
