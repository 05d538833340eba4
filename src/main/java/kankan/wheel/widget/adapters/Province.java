/*
 * Plain data holder for one province's ID, name and first letter.
 */
package kankan.wheel.widget.adapters;

public class Province{
	
	public String provinceID;
	public String provinceName;
	public String firstLetter;
	
}
