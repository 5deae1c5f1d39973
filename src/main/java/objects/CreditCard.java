/*
 * Card type read from JSON; list widgets show its Name.
 */
package objects;

public class CreditCard {

	private String Id;
	private String Name;
	
	@Override
	public String toString() {
		
		return Name;
	}
	
	public String getId() {
		
		return Id;
	}
	
	public String getName() {
		
		return Name;
	}
}
