package businessObjects;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import globals.Globals;

import interfaces.IVoidExecutable;

import ixbevan.Step1Activity;

import utils.StoredObjects;

public class RegistraionCallBack implements IVoidExecutable<String> {

	private Activity sourceActivity;
	private String email;
	
	public RegistraionCallBack(String emailVal, Activity activity){
		sourceActivity = activity;
		email = emailVal;
	}

	@Override
	public void Execute(String information) {

		try {
			String accountId = information.substring(0,information.indexOf(","));
			String password = information.substring(information.indexOf("Number")+7,information.length());
			
			if (!accountId.equals("")) {
				Toast.makeText(sourceActivity, "The registration process has been successfully completed", Toast.LENGTH_LONG).show();

				StoredObjects.putInSharedPreferences("true", "step1", sourceActivity.getApplicationContext());
				StoredObjects.putInSharedPreferences(accountId, "accountId", sourceActivity.getApplicationContext());
				StoredObjects.putInSharedPreferences(password, "password", sourceActivity.getApplicationContext());
				// Stored plain, as login stores it: login encodes it for the URL
				StoredObjects.putInSharedPreferences(Uri.decode(email), "email", sourceActivity.getApplicationContext());
				// Step2Activity opens when the package products have come (GetPackageProductCallBack)
				Globals.logic.getPackageProduct(sourceActivity);
				return;
			}
		} catch (Exception e) {
			Log.e("IXBEVAN", e.toString());
		}
		// No account came back: the user is told and can send the form again
		Toast.makeText(sourceActivity, "Registration failed, please try again later", Toast.LENGTH_LONG).show();
		((Step1Activity) sourceActivity).FreezeScreen(true);
	}
	
	
}
