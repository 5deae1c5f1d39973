/*
 * Handles clicks on the menu bar buttons by starting a screen from the activity it was built with.
 * Two buttons open app screens, one opens a share chooser with a text invitation, and one opens
 * the terms address in a viewer. Clicks from any other view id are ignored.
 */
package utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import globals.Globals;

import ixbevan.LoginActivity;
import ixbevan.WhoWeAreActivity;
import ixbevan.app.R;

/**
 * The click listener of the menu bar that every screen shows
 */
public class MenuBarListener implements View.OnClickListener {

	private Activity activity;
	
	public MenuBarListener(Activity activity) {
		
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		// The activity is used both as the intent context and to start the screen, so it must
		// still be live when a button is clicked.
		switch (v.getId()) {
			case R.id.btn_who_we_are:
				activity.startActivity(new Intent(activity, WhoWeAreActivity.class));
				break;
			case R.id.btn_login:
				activity.startActivity(new Intent(activity, LoginActivity.class));
				break;
			case R.id.btn_tell_a_friend:
				// A plain-text send intent wrapped in a chooser, so the user picks the app that
				// shares it.
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_TEXT, "Join me on Ixbevan, the easy way to apply for your family.");
				activity.startActivity(Intent.createChooser(share, "Tell a friend"));
				break;
			case R.id.btn_terms:
				// Opens the terms address in whatever app handles a view intent for it.
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Globals.ConstantsUrls.termsUrl)));
				break;
		}
	}
}
