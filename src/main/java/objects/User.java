/*
 * Serializable person record whose Type holds one of the three codes for main user, spouse or
 * child.
 */
package objects;

import java.io.Serializable;

public class User implements Serializable{

	public static final String MAIN_USER_TYPE = "0";
	public static final String SPOUSE_TYPE = "1";
	public static final String CHILD_TYPE = "2";
	
	private String Type;
	private String AccountId;
	private String FirstName;
	private String LastName;
	/**
	 * Not set by the constructor, so it stays null until setImageUrl is called.
	 */
	private String ImageUrl;
	
	
	
	public User(String id, String name, String lastName, String type) {
		
		this.AccountId = id;
		this.FirstName = name;
		this.LastName = lastName;
		this.Type = type;
	}


	
	public String getId() {
	
		return AccountId;
	}


	
	public String getType() {
	
		return Type;
	}
	
	/**
	 * Returns only the first name; toString does the same.
	 */
	public String getName() {
		
		return FirstName;
	}
	
	public String getLastName() {
		
		return LastName;
	}
	
	@Override
	public String toString() {
		
		return FirstName;
	}
	
	public String getImageUrl() {
		
		return ImageUrl;
	}
	
	public void setImageUrl(String ImageUrl) {
		
		this.ImageUrl = ImageUrl;
	}
}
