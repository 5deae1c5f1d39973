package businessObjects;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import globals.Globals;

import interfaces.IVoidExecutable;

import ixbevan.Step2Activity;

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
				StoredObjects.putInSharedPreferences(email, "email", sourceActivity.getApplicationContext());
				Globals.logic.getPackageProduct(sourceActivity);
				
				// Give the package product request time to complete
				try {
					Thread.sleep(3000);
				} 
				catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				Intent intent = new Intent(sourceActivity, Step2Activity.class);
				sourceActivity.startActivity(intent);
			}
		} catch (Exception e) {
			Log.e("IXBEVAN", e.toString());
		}
	}
	
	
}
