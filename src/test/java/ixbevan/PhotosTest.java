package ixbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import globals.Globals;

import ixbevan.app.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

import objects.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class PhotosTest extends AppTestCase {

	/**
	 * Set by the photo setup and the upload test, and used to add relatives to that account.
	 */
	private String accountId;

	@Test
	public void listsTheFamilyAndItsPopupsOpenAndClose() throws Exception {
		PictureListActivity photos = openPhotos();

		// The main user first, then the relatives in the order they were added.
		assertEquals("Ann Bob Cy Di", names(photos));
		// The spouse has no photo yet, so the row shows the no-image icon.
		assertEquals(R.drawable.noimage_icon, icon(photos, 1));
		// Both the example picture and the help button open a popup that its OK button closes.
		for (int button : new int[] {R.id.examplePic, R.id.btn_click_here}) {
			photos.findViewById(button).performClick();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			popup.getContentView().findViewById(R.id.ok_Button).performClick();
			assertFalse(popup.isShowing());
		}
		// Save returns to the menu.
		photos.findViewById(R.id.save_btn).performClick();
		started(photos, MenuActivity.class);
	}

	@Test
	public void galleryPhotoIsUploadedForThatRelative() throws Exception {
		PictureListActivity photos = openPhotos();
		Uri image = Uri.parse("content://media/external/images/media/7");
		// Gives the gallery address three bytes of content to upload.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(image,
				new ByteArrayInputStream(new byte[] {1, 2, 3}));

		Intent chooser = pickFromGallery(photos, 3);
		// A video address is refused with a toast and nothing is uploaded.
		shadowOf(photos).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/8")));
		assertEquals("Please Select a photo format only", ShadowToast.getTextOfLatestToast());
		chooser = pickFromGallery(photos, 3);
		shadowOf(photos).receiveResult(chooser, Activity.RESULT_OK, new Intent());
		// A result with no data shows a second toast as well.
		assertEquals(2, ShadowToast.shownToastCount());
		// The chooser opens for the spouse but its result goes to a new screen below.
		pickFromGallery(photos, 1);
		// the screen is rebuilt (e.g. rotated) while the gallery is open, and the new one gets the result
		PictureListActivity rebuilt = Robolectric.buildActivity(PictureListActivity.class).setup().get();
		// The result is delivered straight to the rebuilt screen with request code 1.
		rebuilt.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(image));

		// After the upload the photo list is started again.
		PictureListActivity after = next(rebuilt, PictureListActivity.class);
		assertEquals("Image has been successfully saved", ShadowToast.getTextOfLatestToast());
		assertNotNull(service.photo(relative(1).getId()));
		assertEquals(R.drawable.v_image_icon, icon(after, 1));
		// The child picked earlier still has no photo, since both of its picks were refused.
		assertNull(service.photo(relative(3).getId()));
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// One photo among four relatives gives 25%.
		assertEquals(" 25%", ((TextView) menu.findViewById(R.id.textView2)).getText().toString());
	}

	@Test
	public void cameraPhotoIsTakenFramedAndUploaded() throws Exception {
		// Gives every media source a 500 ms length, so the capture click sound can be prepared and
		// started.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		PictureListActivity photos = openPhotos();
		// Picks the first child's row and then the camera option in its popup.
		shadowOf((ListView) photos.findViewById(android.R.id.list)).performItemClick(2);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cam_button).performClick();
		CameraActivity camera = next(photos, CameraActivity.class);

		FrameLayout preview = camera.findViewById(R.id.camera_preview);
		// The oval guide is drawn above the preview, as the second child of the frame.
		assertTrue(preview.getChildAt(1) instanceof DrawView);
		CameraPreview cameraPreview = (CameraPreview) preview.getChildAt(0);
		// The fake surface holder never creates a surface by itself, so each registered callback
		// is told it was created.
		for (SurfaceHolder.Callback callback : shadowOf(cameraPreview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(cameraPreview.getHolder());
		}
		// Read by reflection to check the front camera's preview and release.
		Camera front = ReflectionHelpers.getField(camera, "mCamera");
		assertTrue(shadowOf(front).isPreviewing());
		assertEquals(CameraActivity.FRONT_CAMERA, ShadowCamera.getLastOpenedCameraId());
		camera.findViewById(R.id.rotate_button).performClick();
		// Rotating opens the back camera and releases the front one.
		assertEquals(CameraActivity.BACK_CAMERA, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(front).isReleased());
		camera.findViewById(R.id.capture_button).performClick();
		MediaPlayer click = ReflectionHelpers.getField(camera, "mp");
		// Capturing starts the click sound.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(click).getState());

		Intent taken = started(camera, PictureTakenActivity.class);
		// The taken picture reaches the next screen as a non-empty file extra.
		assertTrue(((File) taken.getSerializableExtra("pictureFile")).length() > 0);
		PictureTakenActivity picture = Robolectric.buildActivity(PictureTakenActivity.class, taken).setup().get();
		ImageView view = picture.findViewById(R.id.examplePic);
		assertNotNull(view.getDrawable());
		// The picture is shown on the frame background.
		assertEquals(R.drawable.image_frame, shadowOf(view.getBackground()).getCreatedFromResId());
		picture.findViewById(R.id.button_retake).performClick();
		// Retaking starts the camera again for the same relative.
		assertEquals(relative(2).getId(), started(picture, CameraActivity.class).getStringExtra("accountId"));
		picture.findViewById(R.id.button_save).performClick();
		// Saving uploads the picture and returns to the photo list.
		started(picture, PictureListActivity.class);
		assertEquals("Image has been successfully saved", ShadowToast.getTextOfLatestToast());
		assertNotNull(service.photo(relative(2).getId()));
	}

	@Test
	public void postTaskSendsTheFormAndGivesTheStatusLine() throws Exception {
		accountId = register("ann@example.com", true)[0];
		File file = File.createTempFile("photo", ".jpg");

		// A successful upload returns the response's status line.
		assertEquals("HTTP/1.1 200 OK", new PostTask(Globals.ConstantsUrls.UploadMainIxbevanPictureUrl, accountId, file).execute().get());
		assertNotNull(service.photo(accountId));
		service.stop();
		assertNull(new PostTask(Globals.ConstantsUrls.UploadMainIxbevanPictureUrl, accountId, file).execute().get());
	}

	/** From the start, as a paid install with a spouse and two children: launcher, menu, photos */
	private PictureListActivity openPhotos() throws Exception {
		// A paid account with a spouse and two children, whose credentials are stored so that the
		// launcher logs in and opens the menu.
		String[] account = register("ann@example.com", true);
		accountId = account[0];
		service.addRelative(accountId, "Bob", User.SPOUSE_TYPE);
		service.addRelative(accountId, "Cy", User.CHILD_TYPE);
		service.addRelative(accountId, "Di", User.CHILD_TYPE);
		store("paidUser", "true");
		store("email", "ann@example.com");
		store("password", account[1]);
		MenuActivity menu = next(Robolectric.buildActivity(LauncherActivity.class).setup().get(), MenuActivity.class);
		// The photo button needs the account id, which is cached only after the login answer
		// arrives.
		waitFor(() -> Globals.Cache.containsKey("accountId"));
		menu.findViewById(R.id.btn_photo).performClick();
		PictureListActivity photos = next(menu, PictureListActivity.class);
		// Waits until all four relatives are listed.
		waitFor(() -> ((ListView) photos.findViewById(android.R.id.list)).getAdapter().getCount() == 4);
		return photos;
	}

	/**
	 * Opens the row's popup, chooses the gallery and returns the chooser intent it starts.
	 */
	private static Intent pickFromGallery(PictureListActivity photos, int position) {
		shadowOf((ListView) photos.findViewById(android.R.id.list)).performItemClick(position);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gal_button).performClick();
		Intent chooser = shadowOf(photos).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser;
	}

	@SuppressWarnings("unchecked")
	private static User relative(int position) {
		// Reads the relative at that position from the cache shared with the screens.
		return ((List<User>) Globals.Cache.get("relativesList")).get(position);
	}

	private static String names(PictureListActivity photos) {
		ListView list = photos.findViewById(android.R.id.list);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Joins the listed names with single spaces.
			names.append(i == 0 ? "" : " ").append(((User) list.getAdapter().getItem(i)).getName());
		}
		return names.toString();
	}

	private static int icon(PictureListActivity photos, int position) {
		ListView list = photos.findViewById(android.R.id.list);
		// Builds the row view at that position and reads which drawable its image shows.
		View row = list.getAdapter().getView(position, null, list);
		return shadowOf(((ImageView) row.findViewById(R.id.img)).getDrawable()).getCreatedFromResId();
	}
}
