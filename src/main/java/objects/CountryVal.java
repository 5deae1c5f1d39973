/*
 * Holds an id and its display value, as listed in the country lists.
 */
package objects;

public class CountryVal {

	private String Id;
	private String Value;
	
	public CountryVal(CountryVal countryVal) {
		
		this.Id = countryVal.Id;
		this.Value = countryVal.Value;
	}
	
	public String getId() {
		
		return Id;
	}
	
	public String getValue() {
		
		return Value;
	}
	
	@Override
	public String toString() {
		
		// Returns the value so that a plain list or adapter shows the display text, such as
		// "Select Country".
		return Value;
	}
}
