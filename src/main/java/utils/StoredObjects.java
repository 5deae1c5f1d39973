package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps values between runs in the app's SharedPreferences
 */
public class StoredObjects {

	private static SharedPreferences getPreferences(Context context) {
		
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}
	
	/* A null value removes the key */
	public static void putInSharedPreferences(String value, String key, Context context) {
		
		SharedPreferences.Editor editor = getPreferences(context).edit();
		
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		editor.commit();
	}
	
	/* Returns null when the key is absent */
	public static <T> T getFromPreferences(Class<T> type, String key, Context context) {
		
		return type.cast(getPreferences(context).getAll().get(key));
	}
}
