/*
 * Plain data holder for one city's ID, name and first letter.
 */
package kankan.wheel.widget.adapters;

public class City{
	
	public String cityID;
	public String cityName;
	public String firstLetter;
	
}
