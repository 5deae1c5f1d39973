/*
 * Handles a login reply: a parsed user list means success, anything else means failure. On success
 * the relatives list is cached and the main user's id becomes "accountId"; the stored "paidUser"
 * flag, read before parsing, decides whether to open MenuActivity, or on failure whether to clear
 * the stored flags and return to LoginActivity.
 */
package businessObjects;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import globals.Globals;

import interfaces.IVoidExecutable;

import java.util.List;

import objects.User;

import ixbevan.LoginActivity;
import ixbevan.MenuActivity;

import utils.StoredObjects;

public class LoginCallBack implements IVoidExecutable<String> {

	private Activity sourceActivity;

	public LoginCallBack(Activity activity){
		sourceActivity = activity;
	}

	@Override
	public void Execute(String information) {

		Gson gson = new GsonBuilder().setPrettyPrinting().create();

		List<User> users = null;
		// Read before parsing so both branches judge the flag as it stood when the reply arrived.
		String isPaidUser = StoredObjects.getFromPreferences(String.class, "paidUser", sourceActivity.getApplicationContext());
		
		try {
			users = gson.fromJson(information,
					new TypeToken<List<User>>() {
					}.getType());
		} catch (Exception e) {
			Log.e("IXBEVAN", e.toString());
		}

		if (users != null) {
			Globals.Cache.put("relativesList", users);
			Globals.Cache.put("relativesListCached", "true");
			
			// Every user is checked, so if several carry MAIN_USER_TYPE the last one's id is kept.
			for (User user : users) {
				if (user.getType().equals(User.MAIN_USER_TYPE))
					Globals.Cache.put("accountId", user.getId());
			}
			
			// The menu opens only when no "paidUser" flag is stored yet; PaymentCallBack sets the
			// flag before calling login, so that path does its own navigation instead.
			if(isPaidUser == null){
				StoredObjects.putInSharedPreferences("true", "paidUser", sourceActivity.getApplicationContext());
				Intent intent = new Intent(sourceActivity, MenuActivity.class);
				sourceActivity.startActivity(intent);
			}
		}
		else{
			// A stored flag means the saved account could not log in, so "paidUser" and "step1"
			// are cleared and the user goes back to LoginActivity.
			if(isPaidUser != null){
				Toast.makeText(sourceActivity, "Can not login to the application at the moment", Toast.LENGTH_LONG).show();
				
				StoredObjects.putInSharedPreferences(null, "paidUser", sourceActivity.getApplicationContext());
				StoredObjects.putInSharedPreferences(null, "step1", sourceActivity.getApplicationContext());
				Intent intent = new Intent(sourceActivity, LoginActivity.class);
				sourceActivity.startActivity(intent);
			}
			else{
				Toast.makeText(sourceActivity, "Email or password incorrect", Toast.LENGTH_LONG).show();
				LoginActivity.restartActivity(sourceActivity);
			}
		}
	}
}
