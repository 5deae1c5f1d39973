/*
 * Parses the package products from a server reply, caches them under "productList" and, when the
 * caller is Step1Activity, opens Step2Activity. The activity given to the constructor decides
 * whether navigation happens; from any other activity the products are only cached.
 */
package businessObjects;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import globals.Globals;

import interfaces.IVoidExecutable;

import java.util.ArrayList;
import java.util.List;

import objects.Product;

import ixbevan.Step1Activity;
import ixbevan.Step2Activity;

public class GetPackageProductCallBack implements IVoidExecutable<String> {
	private Activity sourceActivity;
	
	public GetPackageProductCallBack(Activity activity){
		sourceActivity = activity;
	}
	
	@Override
	public void Execute(String information) {
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		 
		try {
		      // Start of the array sits six characters past the first "Rows".
		      information = information.substring(information.indexOf("Rows") + 6);
		      // This indexOf finds the next "Rows" in the already cut text, and the array ends
		      // four characters before it, so a reply with only one "Rows" makes substring throw.
		      information = information.substring(0,information.indexOf("Rows") - 4);
		      ArrayList<Product> packageList = gson.fromJson(information,
		    			  new TypeToken<List<Product>>(){}.getType());
		      
		      Globals.Cache.put("productList",packageList);
		      
		      // After registration, payment opens once its packages are cached
		      if (sourceActivity instanceof Step1Activity) {
		    	  Intent intent = new Intent(sourceActivity, Step2Activity.class);
		    	  sourceActivity.startActivity(intent);
		      }
		    }
		    catch(Exception e){
		    	  // On failure nothing is cached and Step2Activity is not opened.
		    	  Log.e("IXBEVAN", e.toString());
		}
	}
}
