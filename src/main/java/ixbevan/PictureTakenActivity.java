/*
 * Shows a captured photo, with a mask and a frame applied, and lets the user either upload it for
 * an account or go back to the camera to retake it. The photo file and account id come only from
 * the start intent's extras, which init reads before setImage uses the file. Both buttons are
 * disabled on the first tap so that a second tap cannot repeat the action, and onRestart enables
 * them again when the user comes back to this screen.
 */
package ixbevan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import globals.Globals;

import java.io.File;

import ixbevan.app.R;

import utils.MenuBarListener;

public class PictureTakenActivity extends Activity {
	private File pictureFile = null;
	private ImageView pictureView = null;
	// buttons 
	private ImageButton saveImageButton;
	private ImageButton retakeButton;
	private String accountId;
	private ImageButton buttonMessages;
	private ImageButton buttonTellAFriend;
	private ImageButton buttonTerms;
	private ImageButton buttonWhoWeAre;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		setImage();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Undoes the disabling done in the click handler, for example after a retake returns here
		// or an upload leads back to this screen.
		saveImageButton.setClickable(true);
		retakeButton.setClickable(true);
	}
	
	private void setImage()
	{
		String filePath = pictureFile.getPath();
		// The photo is loaded from its path and masked with image_mask2; the frame is set
		// separately as the view's background.
		Bitmap result = Globals.utils.maskBitmap(filePath,R.drawable.image_mask2, getApplicationContext());
		pictureView.setImageBitmap(result);
		// CENTER draws the masked bitmap at its own size without scaling it.
		pictureView.setScaleType(ImageView.ScaleType.CENTER);
		pictureView.setBackgroundResource(R.drawable.image_frame);
	}

	private void init()
	{
		setContentView(R.layout.picture_taken_layout);
		buttonMessages = (ImageButton)findViewById(R.id.btn_login);
		buttonTellAFriend = (ImageButton)findViewById(R.id.btn_tell_a_friend);
		buttonTerms = (ImageButton)findViewById(R.id.btn_terms);
		buttonWhoWeAre = (ImageButton)findViewById(R.id.btn_who_we_are);
		View.OnClickListener menuHandler  =  new MenuBarListener(this);
		buttonMessages.setOnClickListener(menuHandler);
		buttonTellAFriend.setOnClickListener(menuHandler);
		buttonTerms.setOnClickListener(menuHandler);
		buttonWhoWeAre.setOnClickListener(menuHandler);		
		pictureView = (ImageView) findViewById(R.id.examplePic);
		saveImageButton = (ImageButton) findViewById(R.id.button_save);
		retakeButton = (ImageButton) findViewById(R.id.button_retake);
		saveImageButton.setOnClickListener(handler);
		retakeButton.setOnClickListener(handler); 
		Intent intent = getIntent();
		// The start intent must carry a File under "pictureFile" and a string under "accountId";
		// the same id is forwarded on a retake.
		pictureFile = (File)intent.getExtras().get("pictureFile");
		accountId = intent.getExtras().getString("accountId");
	}
	
	View.OnClickListener handler = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.button_save){
				// Both buttons are disabled before the upload starts, so a second tap cannot start
				// a second upload or a retake while this one runs.
				saveImageButton.setClickable(false);
				retakeButton.setClickable(false);
				Toast.makeText(getApplicationContext(), "Please wait",Toast.LENGTH_LONG).show();
				Globals.logic.UploadPicture(accountId, pictureFile, PictureTakenActivity.this);
			}
			if(v.getId() == R.id.button_retake){
				// Also disabled here, so that a double tap cannot start the camera twice.
				saveImageButton.setClickable(false);
				retakeButton.setClickable(false);
				Intent intent = new Intent(PictureTakenActivity.this, CameraActivity.class);
				intent.putExtra("accountId", accountId);
				startActivity(intent);
			}
		}
	};
	
	}
