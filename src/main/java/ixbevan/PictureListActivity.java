/*
 * Lists relatives taken from the cached "relativesList" and, once one is tapped, offers a popup to
 * take a photo with the camera or pick one from the gallery. The camera path hands the relative's
 * id to CameraActivity, while a gallery result comes back through onActivityResult, where
 * Globals.logic saves and uploads it for that relative. selectedRelative links the item tap, the
 * popup button handler and the activity result, and it is also kept in Globals.Cache. Two other
 * popups show an example picture and instructions, and the save button returns to the menu.
 */
package ixbevan;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import globals.Globals;

import java.io.File;
import java.util.ArrayList;

import objects.User;

import ixbevan.app.R;

import utils.MenuBarListener;

public class PictureListActivity extends ListActivity {

	private ListView optionList;
	private ImageButton saveButton;
	private ImageButton okButton;
	private ImageButton examplePicView;
	private ImageButton instructionsPicView; 
	private ImageButton camButton;
	private ImageButton galButton;
	/**
	 * Request code passed with the gallery chooser and matched again in onActivityResult.
	 */
	private static final int SELECT_PICTURE = 1;
	/**
	 * A new window is assigned on every item tap; the camera and gallery handlers dismiss
	 * whichever one was created last.
	 */
	PopupWindow popupWindow;
	PopupWindow examplePicPopupWindow;
	PopupWindow InstructionPicPopupWindow;
	/**
	 * Set before the source popup is built, so the camera and gallery buttons, which exist only
	 * inside that popup, always find it set once the user has tapped a relative.
	 */
	private User selectedRelative;


	private ImageButton buttonMessages;
	private ImageButton buttonTellAFriend;
	private ImageButton buttonTerms;
	private ImageButton buttonWhoWeAre;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dest_photo_layout);
		init();
		// The relative tapped before this screen was rebuilt (e.g. rotated) while the gallery was open
		selectedRelative = (User) Globals.Cache.get("selectedRelative");
		Globals.logic.SetRelativeDetails(this);
	}

	View.OnClickListener handler = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The ids are tested with independent ifs, but each view has a single id, so at most
			// one branch runs per click. The menu's own onResume then reloads the progress state.
			if(v.getId() == R.id.save_btn){
				Intent intent = new Intent(PictureListActivity.this, MenuActivity.class);
				startActivity(intent);
			}
			if(v.getId() == R.id.cam_button){
				popupWindow.dismiss();
				Intent intent = new Intent(PictureListActivity.this, CameraActivity.class);
				// The relative's id travels as the "accountId" extra, the same key
				// PictureTakenActivity later reads.
				intent.putExtra("accountId", selectedRelative.getId());
				startActivity(intent);
			}
			if(v.getId() == R.id.gal_button){
				popupWindow.dismiss();
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// The chosen image comes back through onActivityResult with the SELECT_PICTURE
				// request code.
				startActivityForResult(Intent.createChooser(intent,"Select Picture"), SELECT_PICTURE);
			}
			if(v.getId() == R.id.examplePic){
				initExamplePicPopup();
			}
			if(v.getId() == R.id.btn_click_here){
				initInstructionsPicPopup();
			}
		}
	};

	@Override
	protected void onResume() {

		super.onResume();

		// The adapter is rebuilt on every resume, so the list shows whatever the cache holds at
		// that moment.
		BindRelatives();

		// Set again on each resume; each call replaces the previous listener.
		optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
				// The cast assumes that the adapter's items are User objects.
				selectedRelative = (User) parent.getAdapter().getItem(position);
				Globals.Cache.put("selectedRelative", selectedRelative);
				initPicSourcePopup();
			}
		});
	}
	/**
	 * Must follow setContentView, because every lookup here searches the inflated layout;
	 * android.R.id.list is the id a ListActivity requires for its list.
	 */
	private void init(){
		buttonMessages = (ImageButton)findViewById(R.id.btn_login);
		buttonTellAFriend = (ImageButton)findViewById(R.id.btn_tell_a_friend);
		buttonTerms = (ImageButton)findViewById(R.id.btn_terms);
		buttonWhoWeAre = (ImageButton)findViewById(R.id.btn_who_we_are);
		View.OnClickListener menuHandler  =  new MenuBarListener(this);
		buttonMessages.setOnClickListener(menuHandler);
		buttonTellAFriend.setOnClickListener(menuHandler);
		buttonTerms.setOnClickListener(menuHandler);
		buttonWhoWeAre.setOnClickListener(menuHandler);

		saveButton = (ImageButton)findViewById(R.id.save_btn);
		saveButton.setOnClickListener(handler);
		examplePicView = (ImageButton)findViewById(R.id.examplePic);
		examplePicView.setOnClickListener(handler);
		instructionsPicView = (ImageButton)findViewById(R.id.btn_click_here);
		instructionsPicView.setOnClickListener(handler);
		optionList = (ListView)findViewById(android.R.id.list);
	}

	/**
	 * Builds a new focusable popup on each tap and shows it 20 pixels below the top, using the
	 * relative list's window as its anchor. The transparent background together with
	 * setOutsideTouchable lets a touch outside close the popup.
	 */
	private void initPicSourcePopup(){
		LayoutInflater layoutInflater  = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);  
		View popupView = layoutInflater.inflate(R.layout.popup_pic_pic_source, null);  
		popupWindow = new PopupWindow(popupView,  LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT, true);  
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		camButton = (ImageButton)popupView.findViewById(R.id.cam_button);
		galButton = (ImageButton)popupView.findViewById(R.id.gal_button);
		camButton.setOnClickListener(handler);
		galButton.setOnClickListener(handler);
		popupWindow.showAtLocation((View) findViewById(R.id.relativelist), Gravity.TOP, 0, 20);
	}

	/**
	 * Each opening inflates a fresh popup and overwrites okButton; the OK listener dismisses
	 * whatever is currently stored in examplePicPopupWindow.
	 */
	private void initExamplePicPopup(){
		LayoutInflater layoutInflater  = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);  
		View popupView = layoutInflater.inflate(R.layout.popup_pic_example_pic, null);  
		examplePicPopupWindow = new PopupWindow(popupView,  LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT, true);  
		examplePicPopupWindow.setOutsideTouchable(true);
		examplePicPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
		okButton = (ImageButton)popupView.findViewById(R.id.ok_Button);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				examplePicPopupWindow.dismiss();
			}
		});
		examplePicPopupWindow.showAtLocation((View) findViewById(R.id.relativelist), Gravity.CENTER, 0, 0);
	}

	/**
	 * Shares the okButton field with the example popup; its listener closes the window currently
	 * held in InstructionPicPopupWindow.
	 */
	private void initInstructionsPicPopup(){
		LayoutInflater layoutInflater  = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);  
		View popupView = layoutInflater.inflate(R.layout.popup_pic_instructions, null);  
		InstructionPicPopupWindow = new PopupWindow(popupView,  LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT, true);  
		InstructionPicPopupWindow.setOutsideTouchable(true);
		InstructionPicPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
		okButton = (ImageButton)popupView.findViewById(R.id.ok_Button);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InstructionPicPopupWindow.dismiss();
			}
		});
		InstructionPicPopupWindow.showAtLocation((View) findViewById(R.id.relativelist), Gravity.CENTER, 0, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Checked before the result code: a result without a URI, or a content URI containing
		// "video", is refused with a toast and nothing is uploaded.
		if (data != null && (data.getData() == null || data.getData().toString().contains("video"))){
			Toast.makeText(this, "Please Select a photo format only", Toast.LENGTH_LONG).show();
		}
		else if (resultCode == RESULT_OK) {  
			if (requestCode == SELECT_PICTURE) {
				Toast.makeText(this, "Please wait", Toast.LENGTH_LONG).show();
				File f = Globals.logic.SaveSelectedImage(data, this);
				// Relies on selectedRelative, which is set either by a tap in this instance or by
				// the cache read in onCreate.
				Globals.logic.UploadPicture(selectedRelative.getId(), f, this);
			}
		}
	}

	/**
	 * Public and also called from onResume; the cached list is handed to the adapter as-is, with
	 * no copy and no null check.
	 */
	public void BindRelatives(){
		@SuppressWarnings("unchecked")
		ArrayList<User> relativesList = (ArrayList<User>) Globals.Cache.get("relativesList");
		CustomList adapter = new CustomList(PictureListActivity.this, relativesList);
		setListAdapter(adapter);
	}
}
