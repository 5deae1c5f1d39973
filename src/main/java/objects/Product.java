/*
 * Package product read from JSON. toString shows text, two spaces, a euro sign and priceShow, for
 * example "Basic  €9.99".
 */
package objects;

public class Product {
	
	String id;
	String Package;
	String text;
	String price;
	String priceShow;
	String StandardPrice;
	String StandardPriceShow;
	String discountPercent;
	String date_from;
	String date_to;
	String defaultPackage;
	String packageid;
	
	@Override
	public String toString() {
		
		return text + "  " + "\u20ac" + priceShow;
	}
	
	public String getDefaultPackage() {
		
		return defaultPackage;
	}
	
	public String getPackage() {
		
		return Package;
	}
}
