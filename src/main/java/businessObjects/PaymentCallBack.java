/*
 * Interprets a payment reply by reading one character after the "result" key. On "1" it marks the
 * user as paid, logs in again with the stored email and password, and opens MenuActivity;
 * otherwise it shows a failure message and calls Step2Activity.FreezeScreen(true).
 */
package businessObjects;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import globals.Globals;

import interfaces.IVoidExecutable;

import ixbevan.MenuActivity;
import ixbevan.Step2Activity;

import utils.StoredObjects;

public class PaymentCallBack implements IVoidExecutable<String>{
	
	private String SUCCESS = "1";
	private Activity activity;
	
	public PaymentCallBack(Activity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void Execute(String information) {
		int loc = information.indexOf("result");
		// Takes the single character seven places after the start of "result"; if the key is
		// missing, loc is -1 and the characters at 6 to 7 are read instead.
		String resultVal = information.substring(loc+7, loc+8);
		
		if(resultVal.equals(SUCCESS)){
			StoredObjects.putInSharedPreferences("true", "paidUser", activity.getApplicationContext());
			// Because "paidUser" is already "true", the login reply will not open MenuActivity
			// itself; that is done below.
			Globals.logic.login(
					StoredObjects.getFromPreferences(String.class,"email", activity.getApplicationContext()), 
					StoredObjects.getFromPreferences(String.class,"password", activity.getApplicationContext()), activity);
			Toast.makeText(activity, "Payment was successful", Toast.LENGTH_LONG).show();
			
			Intent intent = new Intent(activity, MenuActivity.class);
			activity.startActivity(intent);
		}
		else{
			Step2Activity.FreezeScreen(true);
			Toast.makeText(activity, "Payment failed, please check your details and try again", Toast.LENGTH_LONG).show();
		}
	}
}
