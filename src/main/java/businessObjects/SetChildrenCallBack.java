/*
 * Merges the children returned by the server into the cached relatives list and refreshes
 * PictureListActivity. Gson parses the reply as a list of User; a parse failure is logged and
 * leaves the cached list as it was.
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

import objects.User;

import ixbevan.PictureListActivity;

public class SetChildrenCallBack implements IVoidExecutable<String> {
	
	PictureListActivity pictureListActivity;
	
	public SetChildrenCallBack(PictureListActivity pictureListActivity)
	{
		this.pictureListActivity = pictureListActivity;
	}
	
	@Override
	public void Execute(String information) {
		
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		 
		List<User> usersList = null;
		
		try {
			usersList = gson.fromJson(information, 
		    			  new TypeToken<List<User>>(){}.getType());
		      
		}
		catch(Exception e){
			  Log.e("Alex", e.toString());
		}
		
		// The cached list is changed in place, so every holder of "relativesList" sees the added
		// children.
		ArrayList<User> relativesList = (ArrayList<User>)Globals.Cache.get("relativesList");
		
		if(usersList != null && usersList.size() != 0){
			for(User user : usersList){
				// Entries without an id are skipped and never join the relatives list.
				if(user.getId() != null)
					relativesList.add(user);
			}	
		}
		
		// Runs even when parsing failed or returned nothing, so the screen is always refreshed.
		pictureListActivity.BindRelatives();
	}
}
