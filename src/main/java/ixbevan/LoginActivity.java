/*
 * Login screen with two buttons: one opens MenuActivity directly, the other opens a popup with
 * email and password fields. Pressing login in the popup shows the progress bar, disables the
 * button and passes the entered values to Globals.logic.login with this activity. progress and
 * buttonLogin are static so that the static restartActivity can reset them after a failed login;
 * they point at the most recently created views. The Back button is ignored.
 */
package ixbevan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import globals.Globals;

import ixbevan.app.R;

/**
 * LoginActivity class represents the login screen of the app
 * 
 * When login is pressed a ProgressBar will appear
 * Also the button will be unclickable, the button will be enabled only when an error 
 * has occurred
 */
public class LoginActivity extends Activity{
	
	private LoginActivity loginActivity = this;
	/**
	 * Static, so restartActivity can reach it without an instance; it refers to the bar of the
	 * last InitControls run.
	 */
	private static ProgressBar progress;
	/**
	 * Reassigned in initRegPopup to the popup's login button, so restartActivity re-enables that
	 * one rather than the layout's button.
	 */
	private static ImageButton buttonLogin;
	private ImageButton regUserBtn;
	private ImageButton newUserBtn;
	private PopupWindow registrationPopupWindow;
	private EditText email;
	private EditText password;
	
	@Override
	public void onBackPressed() {
		// Disable back button
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		InitControls();
	}

	/**
	 * Intializes the screens controls
	 */
	private void InitControls() {
		
		setContentView(R.layout.login);
		
		// The layout's login button gets no listener here; logins go through the popup's button
		// set in initRegPopup.
		buttonLogin = (ImageButton) findViewById(R.id.btn_login);
		regUserBtn = (ImageButton) findViewById(R.id.regUserBtn);
		regUserBtn.setOnClickListener(handler);
		newUserBtn = (ImageButton) findViewById(R.id.newUserBtn);
		newUserBtn.setOnClickListener(handler);
		progress = (ProgressBar) findViewById(R.id.progressBarLogin);
		progress.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Hides the bar again when the screen comes back, for example after a login opened another
		// screen.
		progress.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Shows a login error, hides the progress bar and enables the login button again
	 * @param activity The activity used to show the error message
	 */
	public static void restartActivity(Activity activity) {

		Toast.makeText(activity, "Email or password incorrect", Toast.LENGTH_LONG).show();
		
		progress.setVisibility(View.INVISIBLE);
		
		// Enable button
		buttonLogin.setClickable(true);
	}
	
	/**
	 * Init Registration Pop-up
	 */
	private void initRegPopup() {

		// locateView gives the button's rectangle. With LEFT|TOP gravity, its left and top become
		// the popup's offsets from the window's top-left corner.
		Rect anchorPoints = Globals.utils.locateView(regUserBtn);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.registration_layout, null);
		registrationPopupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		
		registrationPopupWindow.setOutsideTouchable(true);
		registrationPopupWindow.setFocusable(true);
		// Older platform versions need a background drawable before outside touches dismiss a
		// PopupWindow; a blank 1x1 bitmap keeps it invisible.
		registrationPopupWindow.setBackgroundDrawable(new BitmapDrawable(this.getApplicationContext().getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		registrationPopupWindow.showAtLocation((View) findViewById(R.id.regUserBtn), Gravity.LEFT | Gravity.TOP, anchorPoints.left, anchorPoints.top);
		
		buttonLogin = (ImageButton) popupView.findViewById(R.id.btn_login);
		email = (EditText) popupView.findViewById(R.id.email);
		password = (EditText) popupView.findViewById(R.id.password);
		buttonLogin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				progress.setVisibility(View.VISIBLE);
				// Stays unclickable until restartActivity re-enables it after a failed login.
				buttonLogin.setClickable(false);
				// Values are read from both fields through Globals.utils.GetValue; this activity
				// is passed so the login can report back to it.
				Globals.logic.login(Globals.utils.GetValue(email), Globals.utils.GetValue(password), loginActivity);
			}
		});
		
		ImageButton dismissBtn = (ImageButton) popupView.findViewById(R.id.dismissBtn);
		dismissBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				registrationPopupWindow.dismiss();
			}
		});
	}
	
	View.OnClickListener handler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	
            switch (v.getId()) {
                // Only these two ids are handled; a click from any other view does nothing.
                case R.id.newUserBtn:                	
              	  Intent intent = new Intent(loginActivity, MenuActivity.class);
                	loginActivity.startActivity(intent);
                    break;   
                case R.id.regUserBtn:
                	initRegPopup();
                	break;
            }
        }
    };
}
