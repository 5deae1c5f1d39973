/*
 * Shows a four-button progress menu whose look and allowed actions depend on two string flags,
 * "paidUser" and "step1", read from stored preferences. Each time the activity resumes or its
 * window focus changes, setMenuBtnsBackground reloads both flags, places the label text over each
 * button according to the button's measured size, and picks one of three looks: before step 1,
 * after step 1, or paid. The click handler reads the same two fields to decide whether a button
 * opens a screen, shows a toast or does nothing. In the paid state, every percentage is derived
 * from a photo percentage string supplied by Globals.logic.
 */
package ixbevan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import globals.Globals;

import java.util.ArrayList;

import objects.Product;

import ixbevan.app.R;

import utils.MenuBarListener;
import utils.StoredObjects;

public class MenuActivity extends Activity {

	private ImageButton buttonMessages;
	private Button buttonPhoto;
	private Button buttonRegistration;
	private Button buttonPayment;
	private Button buttonApplication;
	private ImageButton buttonTellAFriend;
	private ImageButton buttonTerms;
	private ImageButton buttonWhoWeAre;
	private TextView photoBtnTxt;
	private TextView paymentBtnTxt;
	private TextView registrationBtnTxt;
	private TextView applicationBtnTxt;
	private ImageView imageViewStatusBar;
	private TextView txtViewAppPrecent;
	/**
	 * Padded with a trailing space because they are followed directly by statusTxt on the status
	 * bar label.
	 */
	private final String STATUS_BAR_BEFORE_STEP_1 = "0% ";
	private final String STATUS_BAR_AFTER_STEP_1 = "25% ";
	/**
	 * Both labels are five characters wide, so "0%" and "100%" take up the same width on the
	 * buttons.
	 */
	private final String INITIAL_PRECENT = "   0%";
	private final String FULL_PRECENT = " 100%";
	private String statusTxt;
	/**
	 * Filled by initBtnsTxtLoc from the current layout; they are 0 until the views have been laid
	 * out.
	 */
	private double buttonPhotoHeight;
	private double buttonRegistrationHeight;
	private double buttonPaymentHeight;
	private double buttonApplicationHeight;

	private double buttonPhotoWidth;
	private double buttonRegistrationWidth;
	private double buttonPaymentWidth;
	private double buttonApplicationWidth;
	/**
	 * Reloaded by setMenuBtnsBackground on every resume and focus change; onBackPressed and the
	 * click handler act on whatever was loaded last.
	 */
	private String step1, paidUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public void onBackPressed() {
		// Back is ignored whenever step1 holds any value, so once step 1 is stored the user cannot
		// leave the menu with the back key.
		if(step1 == null){
			super.onBackPressed();
		}
	}

	/**
	 * Must run before setMenuBtnsBackground, which dereferences every view field bound here;
	 * statusTxt is read once and reused by all three button states.
	 */
	private void init(){
		setContentView(R.layout.menu_layout);
		buttonPhoto = (Button)findViewById(R.id.btn_photo);
		buttonRegistration = (Button)findViewById(R.id.btn_registration);
		buttonPayment =  (Button)findViewById(R.id.btn_payment);
		buttonApplication =  (Button)findViewById(R.id.btn_application);
		buttonMessages = (ImageButton)findViewById(R.id.btn_login);
		buttonTellAFriend = (ImageButton)findViewById(R.id.btn_tell_a_friend);
		buttonTerms = (ImageButton)findViewById(R.id.btn_terms);
		buttonWhoWeAre = (ImageButton)findViewById(R.id.btn_who_we_are);
		View.OnClickListener menuHandler  =  new MenuBarListener(this);
		buttonMessages.setOnClickListener(menuHandler);
		buttonTellAFriend.setOnClickListener(menuHandler);
		buttonTerms.setOnClickListener(menuHandler);
		buttonWhoWeAre.setOnClickListener(menuHandler);
		// handler is assigned by a field initializer, which runs when the activity is constructed,
		// so it is already set when onCreate reaches this line.
		buttonPhoto.setOnClickListener(handler);
		buttonRegistration.setOnClickListener(handler);
		buttonPayment.setOnClickListener(handler);
		buttonApplication.setOnClickListener(handler);
		photoBtnTxt = (TextView)findViewById(R.id.textView2);
		paymentBtnTxt = (TextView)findViewById(R.id.textViewPayment);
		registrationBtnTxt = (TextView)findViewById(R.id.textViewRegistration);
		applicationBtnTxt = (TextView)findViewById(R.id.textViewApplication);
		imageViewStatusBar = (ImageView)findViewById(R.id.imageViewStatusBar);
		txtViewAppPrecent = (TextView)findViewById(R.id.textViewAppPrecent);
		statusTxt = getResources().getString(R.string.statusBarTxt);
	}

	// manage buttons
	View.OnClickListener handler = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Photos open only once paidUser holds any value; before that, a photo tap matches no
			// branch and does nothing.
			if(v.getId() == R.id.btn_photo && paidUser != null){
				Intent intent = new Intent(MenuActivity.this, PictureListActivity.class);
				startActivity(intent);
			}
			else if(v.getId() == R.id.btn_registration && step1 == null && paidUser == null){
				Intent intent = new Intent(MenuActivity.this, Step1Activity.class);
				startActivity(intent);
			}
			else if(v.getId() == R.id.btn_registration && (step1 != null || paidUser != null)){
				Toast.makeText(getApplicationContext(), "Your registration form is completed", Toast.LENGTH_LONG).show();
			}
			else if(v.getId() == R.id.btn_payment && step1 != null && paidUser == null){
				@SuppressWarnings("unchecked")
				ArrayList<Product> productList = (ArrayList<Product>) Globals.Cache.get("productList");
				if (productList != null){
					Intent intent = new Intent(MenuActivity.this, Step2Activity.class);
					startActivity(intent);
				}
			}
			else if(v.getId() == R.id.btn_application){
				// The application button ignores both flags and always shows this toast.
				Toast.makeText(getApplicationContext(), "Comming soon!", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Repeating the refresh on focus change lets initBtnsTxtLoc run once the window is shown and
	 * the buttons have real sizes; during the first onResume, getWidth and getHeight still return
	 * 0, so the labels would sit at 0,0.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		super.onWindowFocusChanged(hasFocus);
		setMenuBtnsBackground();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setMenuBtnsBackground();
	}

	/**
	 * The looks are chosen by exact comparison with "true", whereas the click handler and
	 * onBackPressed only test for null. The common disabled photo and application look is applied
	 * first, and the step-specific method then sets the status bar, registration and payment
	 * buttons.
	 */
	private void setMenuBtnsBackground(){
		// get user account data 
		paidUser = StoredObjects.getFromPreferences(String.class, "paidUser", getApplicationContext());
		step1 = StoredObjects.getFromPreferences(String.class, "step1", getApplicationContext());
		initBtnsTxtLoc();		
		//start manage buttons;
		if (paidUser != null && paidUser.equals("true")){
			paidUserBtnState();
		}
		else{
			initCommonStateBtns();
			if (step1!= null && step1.equals("true")){
				beforeStep2BtnState();
			}
			else {
				beforeStep1BtnState();
			}
		}
	}

	/**
	 * Each label is placed at a fixed fraction of its button's size; for example, a photo button
	 * 320 wide and 160 tall puts its label at x = 320/3.2 = 100 and y = 160/3.2 = 50.
	 */
	private void initBtnsTxtLoc()
	{
		buttonPhotoHeight = buttonPhoto.getHeight();
		buttonPhotoWidth = buttonPhoto.getWidth();

		buttonRegistrationHeight = buttonRegistration.getHeight();
		buttonRegistrationWidth = buttonRegistration.getWidth();

		buttonPaymentHeight = buttonPayment.getHeight();
		buttonPaymentWidth = buttonPayment.getWidth();

		buttonApplicationHeight = buttonApplication.getHeight();
		buttonApplicationWidth = buttonApplication.getWidth();

		photoBtnTxt.setX((float) (buttonPhotoWidth/3.2));
		photoBtnTxt.setY((float) (buttonPhotoHeight/3.2));

		paymentBtnTxt.setX((float) (buttonPaymentWidth/2.0));
		paymentBtnTxt.setY((float) (buttonPaymentHeight/3.2));

		registrationBtnTxt.setX((float) (buttonRegistrationWidth/2.5));
		registrationBtnTxt.setY((float) (buttonRegistrationHeight/4.3));

		applicationBtnTxt.setX((float) (buttonApplicationWidth/2.5));
		applicationBtnTxt.setY((float) (buttonApplicationHeight/2.5));
	}

	/**
	 * Shared by both unpaid states: photos and application stay disabled at 0% until payment.
	 */
	private void initCommonStateBtns(){
		// application button 
		buttonApplication.setBackgroundResource(R.drawable.btn_application_disabled);
		applicationBtnTxt.setTextColor(Color.parseColor("#103248"));
		applicationBtnTxt.setText(INITIAL_PRECENT);
		// photo button
		buttonPhoto.setBackgroundResource(R.drawable.btn_photo_disable);
		buttonPhoto.setTextColor(Color.parseColor("#103248"));
		photoBtnTxt.setText(INITIAL_PRECENT);

	}

	/**
	 * Nothing done yet: the bar shows 0%, registration is the active white button and payment is
	 * disabled.
	 */
	private void beforeStep1BtnState(){
		// status bar
		imageViewStatusBar.setBackgroundResource(R.drawable.status_bar_0per);
		txtViewAppPrecent.setText(STATUS_BAR_BEFORE_STEP_1+statusTxt);
		//registration button
		buttonRegistration.setBackgroundResource(R.drawable.btn_registration_white);
		registrationBtnTxt.setText(INITIAL_PRECENT);
		// step 2 button
		buttonPayment.setBackgroundResource(R.drawable.btn_payment_disabled);
		buttonPayment.setTextColor(Color.parseColor("#103248"));
		paymentBtnTxt.setText(INITIAL_PRECENT);	
	}

	/**
	 * Step 1 done: the bar shows 25%, registration is full at 100% and payment becomes the active
	 * white button.
	 */
	private void beforeStep2BtnState(){
		// status bar
		txtViewAppPrecent.setText(STATUS_BAR_AFTER_STEP_1+statusTxt);
		imageViewStatusBar.setBackgroundResource(R.drawable.status_bar_25per);
		//registration button
		buttonRegistration.setBackgroundResource(R.drawable.btn_registration_full);
		registrationBtnTxt.setTextColor(Color.WHITE);
		registrationBtnTxt.setText(FULL_PRECENT);
		// step 2 button
		buttonPayment.setBackgroundResource(R.drawable.btn_payment_white);
		paymentBtnTxt.setText(INITIAL_PRECENT);
	}

	/**
	 * Every percentage shown here comes from the photo string: payment and registration are always
	 * full, and the photo result sets the photo, application and status bar looks.
	 */
	private void paidUserBtnState(){
		String space = "";
		String photoPrecentStr = Globals.logic.getPhotosPrecent();
		// Expects digits followed by '%', such as "40%", which yields 40; the integer drives the
		// application and status bar figures below.
		int photoPrecentNum = Integer.parseInt(photoPrecentStr.substring(0,photoPrecentStr.indexOf("%")));
		// getPhotosPrecent is called a second time, so this length assumes it returns the same
		// string as the first call.
		int precentLen = Globals.logic.getPhotosPrecent().length();

		// Shorter values get more leading spaces: "5%" becomes "  5%", "40%" becomes " 40%", and
		// "100%" (length 4) is left unpadded.
		if (precentLen == 2){
			space ="  ";
		}
		else if (precentLen == 3){
			space = " ";
		}
		// photos button
		photoBtnTxt.setText(space+photoPrecentStr);

		buttonPayment.setBackgroundResource(R.drawable.btn_payment_full);
		paymentBtnTxt.setTextColor(Color.WHITE);
		paymentBtnTxt.setText(FULL_PRECENT);

		buttonRegistration.setBackgroundResource(R.drawable.btn_registration_full);
		registrationBtnTxt.setTextColor(Color.WHITE);
		registrationBtnTxt.setText(FULL_PRECENT);

		// All photos done: every button and the status bar switch to their full 100% look.
		if (photoPrecentStr.equals("100%")){
			photoBtnTxt.setTextColor(Color.WHITE);
			buttonPhoto.setBackgroundResource(R.drawable.btn_photo_full);
			applicationBtnTxt.setTextColor(Color.WHITE);
			applicationBtnTxt.setText(FULL_PRECENT);
			buttonApplication.setBackgroundResource(R.drawable.btn_application_full);
			imageViewStatusBar.setBackgroundResource(R.drawable.status_bar_100per);
			txtViewAppPrecent.setText("100% "+statusTxt);
		}
		else{
			// A background is chosen for three cases: "0%" gives the plain photo look, anything
			// between 0% and 100% gives the half-filled one.
			if (photoPrecentStr.equals("0%")){
				buttonPhoto.setBackgroundResource(R.drawable.btn_photo);
			}
			else
			{
				buttonPhoto.setBackgroundResource(R.drawable.btn_photo_half);
			}
			photoBtnTxt.setTextColor(Color.BLACK);
			
			buttonApplication.setBackgroundResource(R.drawable.btn_application);
			applicationBtnTxt.setTextColor(Color.BLACK);
			// Integer arithmetic maps photos 0..99 to 50..99; for example, 40 gives 40*50/100+50 =
			// 70. The padding reuses the photo string's length, so photo "5%" shows as "  52%".
			int appPrecent = photoPrecentNum*50/100+50;
			applicationBtnTxt.setText(space+String.valueOf(appPrecent)+"%");
			
			// Maps photos 0..99 to 65..99; 40 gives 1400/100+65 = 79, which selects the 75% image.
			// Photo 28 gives 74 and the 50% image, and 29 gives 75, the first value that selects
			// the 75% image.
			int statusBarPrecent = photoPrecentNum*35/100+65;
			txtViewAppPrecent.setText(String.valueOf(statusBarPrecent)+"% "+statusTxt);
			int resID = 0;
			if (statusBarPrecent >= 75){
				resID = R.drawable.status_bar_75per;
			}
			else{
				resID = R.drawable.status_bar_50per;
			}
			imageViewStatusBar.setBackgroundResource(resID);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
