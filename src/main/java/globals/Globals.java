/*
 * Holds process-wide static state: one shared Logic and one Utils instance, a string-keyed Cache
 * that screens read and write, and constant endpoint strings. InitInstance creates the single
 * Globals object at most once. Its constructor seeds the cache with an empty relatives list and
 * the "relativesListCached" flag set to "false", so code reading those keys should run after
 * InitInstance.
 */
package globals;

import android.content.Context;

import bll.Logic;

import java.util.ArrayList;
import java.util.Hashtable;

import objects.User;

import utils.Utils;

/**
 * Globals class represents a global variable
 * Every part of the program can access every field/method in this class
 * 
 * Globals class contains global Objects 
 * logic Object contains the logical code
 */
public class Globals {

	/**
	 * Set only by InitInstance; once it is non-null, later calls skip the constructor and the
	 * cache is not reseeded.
	 */
	private static Globals globals;
	
	/* Static object logic */
	public static Logic logic = new Logic();
	
	/* Static object Utils */
	public static Utils utils = new Utils();
	
	/**
	 * Hashtable synchronizes each single put or get and rejects null keys and values. Values are
	 * untyped, so readers must cast back to the stored type, for example Country[] under
	 * "countries".
	 */
	public static Hashtable<String, Object> Cache = new Hashtable<String, Object>();
	
	public static class Services {
	}
	
	public static class ConstantsUrls {
		
		/**
		 * Appended as the callback query value in the card-type and country URLs below; the
		 * countries variant adds one more query parameter.
		 */
		public static String callBackConstant = "jQuery15108902707203067204_1415793630313";
		public static String callBackConstantCountries = callBackConstant + "&_=1416324032371";
		
		public static String UploadMainIxbevanPictureUrl = "https://api.service.example/mobileapi/upload/UploadMainPicture";
		public static String UploadSpouseIxbevanPictureUrl = "https://api.service.example/mobileapi/upload/UploadSpousePicture";
		public static String UploadChildIxbevanPictureUrl = "https://api.service.example/mobileapi/upload/UploadChildPicture";
		
		/**
		 * These prefixes end in "accountId=" (and loginUrl in "?"), so callers append the query
		 * value themselves.
		 */
		public static String GetSpouseAddonUrl = "https://api.service.example/mobileapi/Info/GetSpouseAddonId?accountId=";
		public static String GetChildrenAddonUrl = "https://api.service.example/mobileapi/Info/GetChildrenAddonIds?accountId=";
		
		public static String loginUrl = "https://api.service.example/mobileapi/Info/Login?";
		
		public static String registrationUrl = "https://service.example/newacc.aspx?";
		
		public static String termsUrl = "http://service.example/terms.aspx";
		
		public static String getInstantPackageProductsUrl = "https://api.service.example/Shop/GetInstantPackageProducts/?accountid=";
		public static String getCardTypesUrl = "https://api.service.example/shop/getcardtypes?callback="+ callBackConstant;
		public static String getBillingCountries = "https://api.service.example/countries/GetCountryByParam/?IdType=1&listType=2&callback="+ callBackConstant;
		public static String getCanadaData = "https://api.service.example/countries/GetCountryByParam/?IdType=2&listType=1&callback="+ callBackConstantCountries;
    	public static String getUsaData = "https://api.service.example/countries/GetCountryByParam/?IdType=2&listType=0&callback="+ callBackConstantCountries;
    	
		public static String paymentUrl = "https://apipayments.service.example/api/pay";
	}
	
	/**
	 * Constructor 
	 */
	private Globals() {

		// The flag is a string, not a boolean; LauncherActivity later puts the string "true" under
		// the same key.
		Cache.put("relativesList", new ArrayList<User>());
		Cache.put("relativesListCached", "false");
	}
	
	/**
	 * Init instance
	 * @param c
	 */
	public static void InitInstance(Context c) {
		
		// Second and later calls do nothing, so the cache seeding runs only once per process.
		if (globals == null) {
			globals = new Globals();
		}
	}
}
