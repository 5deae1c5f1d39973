/*
 * Shows the live preview of the camera it is given on this view's surface. The preview starts when
 * the surface is created and stops when it is destroyed, so the holder callback must be registered
 * before the surface exists.
 */
package ixbevan;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the camera's live preview while its surface exists
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Owned by the caller; this view starts and stops its preview but never opens or releases it.
	 */
	private Camera mCamera;
	
	public CameraPreview(Context context, Camera camera, int cameraType) {
		super(context);
		mCamera = camera;
		// Without this registration the surface callbacks below never run and no preview starts.
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Both cameras are shown upright in portrait
			mCamera.setDisplayOrientation(90);
			// The display holder must be set before the preview starts.
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (IOException e) {
			// A failed attachment is only logged, and the preview stays off.
			Log.e("MainApp", "IOException start preview", e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mCamera.stopPreview();
	}
}
