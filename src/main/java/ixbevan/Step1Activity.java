/*
 * Shows the first registration step, collecting name, email, country and phone details and
 * submitting them. Country pickers are filled from two country arrays in Globals.Cache, and
 * choosing a current country fills in its dialing code. Submit runs validation, which marks each
 * bad field and keeps the trimmed values in fields. If everything passes, the screen is frozen,
 * the name and email are URL-encoded, and the values go to Globals.logic.registration together
 * with this activity. Back closes the screen.
 */
package ixbevan;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import globals.Globals;

import java.io.UnsupportedEncodingException;

import objects.Country;

import ixbevan.app.R;

import utils.MenuBarListener;

public class Step1Activity extends Activity {

	private ImageButton submitButton;
	private ImageButton backButton;

	private EditText firstName;
	private EditText lastName;
	private EditText email;
	private EditText countryCode;
	private EditText areaCode;
	private EditText phone;

	private AutoCompleteTextView countryOfBirth;
	private AutoCompleteTextView currentCountry;

	private ImageButton buttonMessages;
	private ImageButton buttonWhoWeAre;
	private ImageButton buttonTellAFriend;
	private ImageButton buttonTerms;

	/**
	 * countries feeds the country-of-birth picker and its id lookup, while countriesAll feeds the
	 * current-country picker, the dialing code lookup and its own id lookup.
	 */
	private Country[] countries;
	private Country[] countriesAll;

	private CheckBox statement;
	private String firstNameVal;
	private String lastNameVal;
	private String emailVal;
	private String countryCodeVal;
	private String areaCodeVal;
	private String phoneVal;
	/**
	 * Set only by loadCountryCode when a name matches, and passed as-is to registration.
	 */
	private String phoneSelectedCountry;
	private String countryOfBirthVal;
	private String countryOfBirthCode;
	private String currentCountryVal;

	private ProgressBar progress;
	private boolean submitAtLeastOnce = false;

	/**
	 * Kept so the anonymous click listener can pass the activity, since this inside the listener
	 * is the listener itself.
	 */
	private Step1Activity step1Activity = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Init();

	}

	protected void onResume() {
		super.onResume();

		// Passing true makes every button clickable and hides the progress bar, so coming back to
		// the screen undoes the freeze applied on submit.
		FreezeScreen(true);

	}

	private void Init() {

		setContentView(R.layout.step1_layout);
		buttonMessages = (ImageButton) this.findViewById(R.id.btn_login);
		buttonTellAFriend = (ImageButton) this.findViewById(R.id.btn_tell_a_friend);
		buttonTerms = (ImageButton) this.findViewById(R.id.btn_terms);
		buttonWhoWeAre = (ImageButton) this.findViewById(R.id.btn_who_we_are);

		View.OnClickListener menuHandler = new MenuBarListener(this);

		buttonMessages.setOnClickListener(menuHandler);
		buttonTellAFriend.setOnClickListener(menuHandler);
		buttonTerms.setOnClickListener(menuHandler);
		buttonWhoWeAre.setOnClickListener(menuHandler);

		firstName = (EditText) findViewById(R.id.firstName);
		lastName = (EditText) findViewById(R.id.lastName);
		email = (EditText) findViewById(R.id.regEmail);
		countryOfBirth = (AutoCompleteTextView) findViewById(R.id.countryOfBirth);
		currentCountry = (AutoCompleteTextView) findViewById(R.id.currentCountry);
		countryCode = (EditText) findViewById(R.id.countryCode);
		areaCode = (EditText) findViewById(R.id.areaCode);
		phone = (EditText) findViewById(R.id.phone);
		statement = (CheckBox) findViewById(R.id.statement);
		submitButton = (ImageButton) this.findViewById(R.id.submit);
		submitButton.setOnClickListener(handler);
		backButton = (ImageButton) this.findViewById(R.id.button_back);
		backButton.setOnClickListener(handler);
		progress = (ProgressBar) this.findViewById(R.id.progressBarStep1);

		LoadCountries();
	}

	// Fills the country pickers from the cache; choosing a current country fills in its dialing code
	private void LoadCountries() {
		// Both arrays are read from the shared cache by key and cast. The adapters and lookup
		// loops below use them with no null check.
		countries = (Country[]) Globals.Cache.get("countries");
		countriesAll = (Country[]) Globals.Cache.get("countriesAll");

		ArrayAdapter<Country> countriesAdapter = new ArrayAdapter<Country>(this, R.xml.spinner_item, countries);
		ArrayAdapter<Country> countriesAllAdapter = new ArrayAdapter<Country>(this, R.xml.spinner_item, countriesAll);

		countryOfBirth.setAdapter(countriesAdapter);
		currentCountry.setAdapter(countriesAllAdapter);

		// Leaving the field after typing a name also fills the code, not only picking an item from
		// the dropdown.
		currentCountry.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					loadCountryCode(currentCountry.getText().toString().trim());
				}
			}
		});

		currentCountry.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				loadCountryCode(currentCountry.getText().toString().trim());
			}
		});
	}

	/**
	 * Compares names case-insensitively and stops at the first match, so typing "france" picks up
	 * the code stored for "France".
	 */
	protected void loadCountryCode(String countryName) {
		// Cleared first so an unknown name leaves the code empty. phoneSelectedCountry changes
		// only on a match and otherwise keeps its earlier value.
		countryCode.setText("");
		for (int i = 0; i < countriesAll.length; i++) {
			if (countryName.equalsIgnoreCase(countriesAll[i].getName())) {
				countryCode.setText(countriesAll[i].getCountryCode());
				phoneSelectedCountry = countriesAll[i].getPhoneSelectedCountryCode();
				break;
			}
		}
	}

	/**
	 * Restores the normal backgrounds and checkbox colour so error marks from an earlier attempt
	 * disappear.
	 */
	private void initFields() {
		firstName.setBackgroundResource(R.drawable.input_bg);
		lastName.setBackgroundResource(R.drawable.input_bg);
		email.setBackgroundResource(R.drawable.input_bg);
		countryOfBirth.setBackgroundResource(R.drawable.select_input);
		currentCountry.setBackgroundResource(R.drawable.select_input);
		countryCode.setBackgroundResource(R.drawable.country_and_area_input);
		areaCode.setBackgroundResource(R.drawable.country_and_area_input);
		phone.setBackgroundResource(R.drawable.phone_input);
		statement.setTextColor(Color.WHITE);
	}

	// validation
	protected boolean validation() {

		boolean isValid = true;

		// From the second attempt on, old error marks are reset before re-checking. The checks do
		// not stop early, so every bad field is marked in one pass.
		if (submitAtLeastOnce) {
			initFields();
		}

		firstNameVal = Globals.utils.GetValue(firstName);
		// Letters in words joined by single space, apostrophe or dash: "Mary-Ann" and "O'Neil"
		// pass, while "Anne  Marie" (two spaces) and "-Ann" fail.
		if (firstNameVal.length() == 0 || !(firstNameVal.matches("[a-zA-Z]+([ '-][a-zA-Z]+)*"))) {
			isValid = false;
			firstName.setBackgroundResource(R.drawable.input_bg_error);
		}

		lastNameVal = Globals.utils.GetValue(lastName);
		if (lastNameVal.length() == 0 || !(lastNameVal.matches("[a-zA-Z]+([ '-][a-zA-Z]+)*"))) {
			isValid = false;
			lastName.setBackgroundResource(R.drawable.input_bg_error);
		}

		emailVal = Globals.utils.GetValue(email);
		if (!(Isemail(emailVal))) {
			isValid = false;
			email.setBackgroundResource(R.drawable.input_bg_error);
		}

		countryOfBirthVal = countryOfBirth.getText().toString().trim();
		// An empty result means no country-of-birth name matched exactly, ignoring case. The id is
		// what registration receives.
		countryOfBirthCode = (IsCountry(countryOfBirthVal));
		if (countryOfBirthCode.equals("")) {
			isValid = false;
			countryOfBirth.setBackgroundResource(R.drawable.select_input_error);
		}

		currentCountryVal = currentCountry.getText().toString().trim();
		// Only checks that a matching id exists; the id itself is not kept.
		if ((IsEligibleCountry(currentCountryVal)).equals("")) {
			isValid = false;
			currentCountry.setBackgroundResource(R.drawable.select_input_error);
		}

		countryCodeVal = Globals.utils.GetValue(countryCode);

		if (countryCodeVal.length() == 0 || !(countryCodeVal.matches("[0-9]+"))) {
			isValid = false;
			countryCode.setBackgroundResource(R.drawable.country_and_area_input_error);
		}

		areaCodeVal = Globals.utils.GetValue(areaCode);
		// Dashes are stripped before the digit check, so "02-1" becomes "021", and the stripped
		// value is what gets submitted.
		areaCodeVal = areaCodeVal.replace("-", "");
		if (areaCodeVal.length() == 0 || !(areaCodeVal.matches("[0-9]+"))) {
			isValid = false;
			areaCode.setBackgroundResource(R.drawable.country_and_area_input_error);
		}

		phoneVal = Globals.utils.GetValue(phone);
		phoneVal = phoneVal.replace("-", "");
		if (phoneVal.length() == 0 || !(phoneVal.matches("[0-9]+"))) {
			isValid = false;
			phone.setBackgroundResource(R.drawable.phone_input_error);
		}

		// The checkbox has no background marker, so an unchecked box is flagged by turning its
		// text pink.
		if (!statement.isChecked()) {
			isValid = false;
			statement.setTextColor(Color.parseColor("#FF9999"));
		}

		submitAtLeastOnce = true;

		return isValid;
	}

	// Returns the id of the matching country of birth, or "" if none matches
	private String IsCountry(String countryName) {

		// Returns "" for an empty name without looping. A name that matches no entry also ends in
		// "".
		if (countryName.length() != 0) {

			for (int i = 0; i < countries.length; i++) {

				if (countryName.equalsIgnoreCase(countries[i].getName())) {
					return countries[i].getId();
				}
			}
		} else {
			return "";
		}
		return "";
	}

	// Returns the id of the matching current country, or "" if none matches
	private String IsEligibleCountry(String countryName) {

		if (countryName.length() != 0) {

			for (int i = 0; i < countriesAll.length; i++) {

				if (countryName.equalsIgnoreCase(countriesAll[i].getName())) {
					return countriesAll[i].getId();
				}
			}
		} else {
			return "";
		}
		return "";
	}

	// Input email validator
	private boolean Isemail(String email) {
		boolean matched = false;
		// Tests emailVal, which validation sets to this same text just before the call.
		if (emailVal.length() != 0) {
			String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
			if (email.matches(emailPattern)) {
				matched = true;
			}
		}
		return matched;

	}

	// URL-encodes the name and email values before registration
	protected void EncodeStrings() {
		try {
			firstNameVal = java.net.URLEncoder.encode(firstNameVal, "utf-8");
			lastNameVal = java.net.URLEncoder.encode(lastNameVal, "utf-8");
			emailVal = java.net.URLEncoder.encode(emailVal, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * false disables all six buttons and shows the progress bar; true re-enables them and hides
	 * it.
	 */
	public void FreezeScreen(boolean val) {

		backButton.setClickable(val);

		submitButton.setClickable(val);

		buttonMessages.setClickable(val);
		buttonWhoWeAre.setClickable(val);
		buttonTellAFriend.setClickable(val);
		buttonTerms.setClickable(val);

		if (!val) {
			progress.setVisibility(View.VISIBLE);
		} else {
			progress.setVisibility(View.INVISIBLE);
		}
	}
	// Handles the submit and back buttons.
	View.OnClickListener handler = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.submit) {
				// Clearing focus fires the focus listener when the field held focus, so a typed
				// country fills its dialing code before validation reads it.
				currentCountry.clearFocus();
				if (validation()) {
					// Buttons are locked before the registration call so the form cannot be
					// submitted twice while it runs.
					FreezeScreen(false);
					EncodeStrings();
					Globals.logic.registration(firstNameVal, lastNameVal, emailVal, countryCodeVal, areaCodeVal, phoneVal, countryOfBirthCode, phoneSelectedCountry, step1Activity);

				} else {
					Toast.makeText(getApplicationContext(), "The marked fields are empty or invalid", Toast.LENGTH_SHORT).show();
				}
			} else if (v.getId() == R.id.button_back) {
				finish();
			}

		}
	};
}
