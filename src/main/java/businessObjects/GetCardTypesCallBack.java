/*
 * Extracts the list of credit card types from a server reply and caches it under "creditCards".
 * Execute trims the text to the part between the "Rows" marker and callBackConstant before Gson
 * parses it as a list of CreditCard.
 */
package businessObjects;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import globals.Globals;

import interfaces.IVoidExecutable;

import java.util.ArrayList;
import java.util.List;

import objects.CreditCard;

public class GetCardTypesCallBack implements IVoidExecutable<String> {
	@Override
	public void Execute(String information) {
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		 
		try {
		      information = information.substring(information.indexOf("Rows")+6);
		      information = information.substring(0,information.indexOf(Globals.ConstantsUrls.callBackConstant)-3);
		      ArrayList<CreditCard> cardsList = gson.fromJson(information,
		    			  new TypeToken<List<CreditCard>>(){}.getType());
		      
		      Globals.Cache.put("creditCards",cardsList);
		    }
		    catch(Exception e){
		    	  // A malformed reply only logs here, so readers of "creditCards" may find no
		    	  // entry.
		    	  Log.e("IXBEVAN", e.toString());
		}
	}
}
