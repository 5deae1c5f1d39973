/*
 * Reacts to a picture upload reply by flagging the selected relative on success, showing a short
 * message either way and reopening PictureListActivity.
 */
package businessObjects;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import globals.Globals;

import interfaces.IVoidExecutable;

import objects.User;

import ixbevan.PictureListActivity;

public class UploadPictureCallBack implements IVoidExecutable<String> {
	
	private Activity activity;
	private final String SUCCESS = "Successful Uploading";
	
	public UploadPictureCallBack(Activity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void Execute(String information) {
		// The whole reply must equal the success text, ignoring only letter case; any extra text
		// counts as failure.
		if(information.equalsIgnoreCase(SUCCESS)){
			// Only a photo the service took marks the relative as done
			((User) Globals.Cache.get("selectedRelative")).setImageUrl("true");
			Toast.makeText(activity, "Image has been successfully saved", Toast.LENGTH_SHORT).show();
		}
		else{
			Toast.makeText(activity, "Unable to upload your picture at the moment, please try again later",  Toast.LENGTH_SHORT).show();
		}

		// PictureListActivity is started after both outcomes, so the list shows the updated flag
		// or lets the user try again.
		Intent intent = new Intent(activity, PictureListActivity.class);
		activity.startActivity(intent);
	}
}
