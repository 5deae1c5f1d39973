package businessObjects;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import globals.Globals;

import interfaces.IVoidExecutable;

import java.util.ArrayList;
import java.util.List;

import objects.Product;

public class GetPackageProductCallBack implements IVoidExecutable<String> {
	private Activity sourceActivity;
	
	public GetPackageProductCallBack(Activity activity){
		sourceActivity = activity;
	}
	
	@Override
	public void Execute(String information) {
		information = information.substring(information.indexOf("Rows") + 6);
		information = information.substring(0,information.indexOf("Rows") - 4);
		
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		 
		try {
		      ArrayList<Product> packageList = gson.fromJson(information,
		    			  new TypeToken<List<Product>>(){}.getType());
		      
		      Globals.Cache.put("productList",packageList);
		    }
		    catch(Exception e){
		    	  Log.e("IXBEVAN", e.toString());
		}
	}
}
