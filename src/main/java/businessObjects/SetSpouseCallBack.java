/*
 * Adds a spouse returned by the server to the cached relatives list and rebinds
 * PictureListActivity. The reply is parsed as one User; only one with an id is added.
 */
package businessObjects;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import globals.Globals;

import interfaces.IVoidExecutable;

import java.util.ArrayList;

import objects.User;

import ixbevan.PictureListActivity;

public class SetSpouseCallBack implements IVoidExecutable<String>{
	
	PictureListActivity pictureListActivity;

	public SetSpouseCallBack(PictureListActivity pictureListActivity)
	{
		this.pictureListActivity = pictureListActivity;
	}
	
	@Override
	public void Execute(String information) {
		
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		
		// Not inside a try, so malformed JSON throws to the caller and the rebind below is
		// skipped.
		User user = gson.fromJson(information, User.class);
		
		if(user != null && user.getId() !=null)
		{
			ArrayList<User> relativesList = (ArrayList<User>)Globals.Cache.get("relativesList");
			relativesList.add(user);
		}
		else
		{
			Log.e("IXBEVAN","ERROR SetSpouseCallBack");
		}
		
		// Reached for both an accepted and a rejected spouse.
		pictureListActivity.BindRelatives();
	}
}
