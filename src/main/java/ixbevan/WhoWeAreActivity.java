/*
 * Shows a page with a menu bar and a back button: the four menu buttons share one MenuBarListener,
 * and the back button closes the activity.
 */
package ixbevan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import ixbevan.app.R;

import utils.MenuBarListener;

public class WhoWeAreActivity extends Activity
{

	private ImageButton backButton;
	private ImageButton buttonMessages;
	private ImageButton buttonTellAFriend;
	private ImageButton buttonTerms;
	private ImageButton buttonWhoWeAre;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		init();
	}
	
	private void init()
	{
		setContentView(R.layout.who_we_are_layout);		

		buttonMessages = (ImageButton) this.findViewById(R.id.btn_login); 
		buttonTellAFriend = (ImageButton) this.findViewById(R.id.btn_tell_a_friend); 
		buttonTerms = (ImageButton) this.findViewById(R.id.btn_terms); 
		buttonWhoWeAre = (ImageButton) this.findViewById(R.id.btn_who_we_are); 
		
		// All four menu buttons share one listener built with this activity.
		View.OnClickListener menuHandler = new MenuBarListener(this);
		buttonMessages.setOnClickListener(menuHandler); 
		buttonTellAFriend.setOnClickListener(menuHandler);
		buttonTerms.setOnClickListener(menuHandler); 
		buttonWhoWeAre.setOnClickListener(menuHandler);
		
		backButton = (ImageButton)this.findViewById(R.id.back_button); 
		backButton.setOnClickListener(handler);
	}
	
	/**
	 * Only the back button is wired to this handler; finish closes the activity and returns to the
	 * one beneath it on the back stack.
	 */
	View.OnClickListener handler = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			if ( v.getId() == R.id.back_button )
			{
				finish();
			}
			
		}
 
	};

}
