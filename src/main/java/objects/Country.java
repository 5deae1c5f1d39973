/*
 * Country read from JSON; Id holds two parts split by a hyphen.
 */
package objects;

public class Country {

	private String Id;
	private String CountryName;
	
	public String getName() {
		
		return CountryName;
	}
	
	public String getId() {
		
		// Id "44-GB" gives "44", and getCountryCode gives "GB"; an Id without a hyphen throws
		// here.
		return Id.substring(0, Id.indexOf("-"));
	}
	
	public String getCountryCode() {
		
		return Id.substring(Id.indexOf("-") + 1, Id.length());
	}
	
	public String getPhoneSelectedCountryCode() {
		
		return Id.substring(0, Id.indexOf("-"));
	}
	
	@Override
	public String toString() {
		
		return CountryName;
	}
}
