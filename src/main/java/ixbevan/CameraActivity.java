/*
 * Shows a live camera preview with an overlay view and two buttons. Capture plays a click sound,
 * locks both buttons and takes a picture; rotate toggles the camera id between 1 and 0 and
 * rebuilds the screen. The JPEG bytes go to Globals.logic.getOutputMediaFile, and a non-null file
 * is sent with the account id to PictureTakenActivity. init rebuilds everything from onCreate and
 * onRestart, releasing any camera and media player held before; onDestroy releases both.
 */
package ixbevan;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import globals.Globals;

import java.io.File;

import ixbevan.app.R;

public class CameraActivity extends Activity {

	private Camera mCamera;
	private MediaPlayer mp; 
	private CameraPreview mCameraPreview;
	public static final int FRONT_CAMERA = 1;
	public static final int BACK_CAMERA = 0;
	/**
	 * Passed straight to Camera.open as a camera id, so the device must have id 1 or opening fails
	 * and the activity finishes.
	 */
	private int cameraType = FRONT_CAMERA;
	private ImageButton captureButton;
	private ImageButton rotateCameraButton;
	private DrawView dv;
	private String serverUrl;
	private String accountId;
	
	PictureCallback mPicture = new PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			File pictureFile = Globals.logic.getOutputMediaFile(data, cameraType, CameraActivity.this);
	        if (pictureFile == null) {
	            return;
	        }
	        Intent i = new Intent(CameraActivity.this, PictureTakenActivity.class);
	        // File is Serializable, so it can travel as an intent extra.
	        i.putExtra("pictureFile", pictureFile);
	        i.putExtra("accountId", accountId);
	        startActivity(i);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The launching intent must carry extras; with none, getExtras returns null and this line
		// throws.
		accountId = extras.getString("accountId");
		init();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// When the user returns, for example with Back from PictureTakenActivity, init rebuilds
		// the preview, and the newly found buttons are clickable again.
		init();
	}
	
	private void init() {
		
		// Setting a fresh layout first means the lookups and addView calls below work on new
		// views, not on those from a previous init.
		setContentView(R.layout.camera_layout);
		
		// Free the camera held before (restart, or the other camera chosen), so it can be opened again
		if (mCamera != null) {
			mCamera.release();
		}
		// Create an instance of Camera
        mCamera = getCameraInstance(cameraType);
        // getCameraInstance returns null when opening failed, so the activity shows a message and
        // closes instead of building a preview.
        if (mCamera == null) {
        	Toast.makeText(this, "The camera is not available at the moment", Toast.LENGTH_LONG).show();
        	finish();
        	return;
        }
	    
	    // Create our Preview view and set it as the content of our activity.
        mCameraPreview = new CameraPreview(this, mCamera, cameraType);
        dv = new DrawView(this);
        captureButton = (ImageButton) findViewById(R.id.capture_button);
        rotateCameraButton = (ImageButton) findViewById(R.id.rotate_button);
        
        if (mp != null) {
        	mp.release();
        }
        // The earlier player is released just above, so each init holds a single player.
        mp = MediaPlayer.create(this, R.raw.camera_click);
        
        FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
        preview.addView(mCameraPreview);
        preview.addView(dv);
        
        captureButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	mp.start();
                	captureButton.setClickable(false);
                	rotateCameraButton.setClickable(false);
                	Toast.makeText(getApplicationContext(), "Please wait while we are processing your image", Toast.LENGTH_LONG).show();
                	// The third takePicture argument receives the JPEG data. The preview stops
                	// after a capture, and onRestart's rebuild restarts it.
                	mCamera.takePicture(null, null, mPicture);
                }
            }
        );
        
        rotateCameraButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	// Flips 1 to 0 and back; init reads the new cameraType when the screen is
                    	// rebuilt.
                    	if (cameraType == FRONT_CAMERA) {
                    		cameraType = BACK_CAMERA;
                    	} else {
                    		cameraType = FRONT_CAMERA;
                    	}
                    	// Rebuild the screen with the other camera
                    	onCreate(null);
                    }
                }
            );
	}
	
	private Camera getCameraInstance(int cameraType){
	    Camera c = null;
	    try {
	        // Camera.open throws a RuntimeException when the camera is in use or the id is
	        // invalid; it is caught and null is returned.
	        c = Camera.open(cameraType); // attempt to get a Camera instance
	    }
	    catch (Exception e){
	        Log.e("MainApp", "Exception open camera", e);
	    }
	    return c; // returns null if camera is unavailable
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mp != null) {
			mp.release();
		}
		// Releasing the camera frees it for other apps and for the next open.
		if (mCamera != null) {
			mCamera.release();
		}
	}
}
