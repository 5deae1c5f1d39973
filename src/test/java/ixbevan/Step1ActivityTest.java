package ixbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;

import globals.Globals;

import ixbevan.app.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class Step1ActivityTest extends AppTestCase {

	@Test
	public void invalidFieldsAreMarkedAndNothingIsSent() throws Exception {
		Step1Activity step1 = open();
		// A digit in the first name, an email without a domain ending, an unknown country and an
		// empty area code are invalid; the apostrophe, the known current country and the dash in
		// the phone are accepted.
		fill(step1, "Ann2", "O'Neil", "ann@example", "Atlantis", "Canada", "", "12-34");

		step1.findViewById(R.id.submit).performClick();

		assertEquals("The marked fields are empty or invalid", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.input_bg_error, background(step1, R.id.firstName));
		assertEquals(R.drawable.input_bg, background(step1, R.id.lastName));
		assertEquals(R.drawable.input_bg_error, background(step1, R.id.regEmail));
		assertEquals(R.drawable.select_input_error, background(step1, R.id.countryOfBirth));
		assertEquals(R.drawable.select_input, background(step1, R.id.currentCountry));
		assertEquals(R.drawable.phone_input, background(step1, R.id.phone));
		assertEquals(R.drawable.country_and_area_input_error, background(step1, R.id.areaCode));
		// After a refused submit the button stays usable.
		assertTrue(step1.findViewById(R.id.submit).isClickable());
		// Gives any request time to arrive before checking that none was made.
		Thread.sleep(200);
		assertNull(service.accountByEmail("ann@example"));
	}

	@Test
	public void choosingTheCurrentCountryFillsItsDiallingCode() throws Exception {
		Step1Activity step1 = open();
		AutoCompleteTextView current = step1.findViewById(R.id.currentCountry);

		current.setText("United K");
		// The suggestions are filtered off the main thread, so the test waits for the single
		// match.
		waitFor(() -> current.getAdapter().getCount() == 1);
		// picking the one suggestion, as AutoCompleteTextView does: its text, then the item click
		current.setText(current.getAdapter().getItem(0).toString());
		// The item click listener copies the chosen country's dialling code into its field.
		current.getOnItemClickListener().onItemClick(null, null, 0, 0);

		assertEquals("United Kingdom", current.getText().toString());
		assertEquals("44", ((EditText) step1.findViewById(R.id.countryCode)).getText().toString());
	}

	@Test
	public void validFormRegistersWithTheReferrerAndOpensPayment() throws Exception {
		// The install referrer is broadcast before the form is built, and its three values are
		// sent with the registration.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.putExtra("bta", "b1").putExtra("cid", "c2").putExtra("afp", "a3"));
		Step1Activity step1 = open();
		// A valid form with India as the country of birth and the United Kingdom as the current
		// country.
		fill(step1, "Mary-Ann", "O'Neil", "mary@example.com", "India", "United Kingdom", "20", "7946-0018");

		long clicked = System.currentTimeMillis();
		step1.findViewById(R.id.submit).performClick();

		started(step1, Step2Activity.class);
		// opened as the packages came, not after a fixed wait on the main thread
		assertTrue(System.currentTimeMillis() - clicked < 3000);
		Map<String, String> sent = service.accountByEmail("mary@example.com").registration;
		assertEquals("Mary-Ann", sent.get("fname"));
		assertEquals("O'Neil", sent.get("lname"));
		// The dialling code 44, a dash, then the area code 20 and the phone digits with the dash
		// dropped give "44-2079460018".
		assertEquals("44-2079460018", sent.get("phone"));
		// India goes by id 356 as the country, and the United Kingdom by 826 as the phone's
		// country.
		assertEquals("356", sent.get("country"));
		assertEquals("826", sent.get("PhoneSelectedCountry"));
		assertEquals("b1 c2 a3", sent.get("bta") + " " + sent.get("cid") + " " + sent.get("afp"));
		// The password the service made is stored along with the email and the step flag.
		assertEquals(service.accountByEmail("mary@example.com").password, stored("password"));
		assertEquals("mary@example.com", stored("email"));
		assertEquals("true", stored("step1"));
		assertTrue(Globals.Cache.containsKey("productList"));
		// The stored account id names the account just registered.
		assertEquals(service.accountByEmail("mary@example.com"), service.account(stored("accountId")));
	}

	@Test
	public void failedRegistrationIsToldAndCanBeSentAgain() throws Exception {
		Step1Activity step1 = open();
		fill(step1, "Mary-Ann", "O'Neil", "mary@example.com", "India", "United Kingdom", "20", "7946-0018");
		// Stopped after the form is filled, so only the registration request fails.
		service.stop();

		step1.findViewById(R.id.submit).performClick();

		waitFor(() -> "Registration failed, please try again later".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(step1.findViewById(R.id.submit).isClickable());
		// After the failure the button is usable and the progress bar is hidden again.
		assertEquals(View.INVISIBLE, step1.findViewById(R.id.progressBarStep1).getVisibility());
	}

	/** From the start, as a new user: launcher, login, menu, registration */
	private static Step1Activity open() throws Exception {
		// Each screen is built from the intent the previous one started, as on a real first run.
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		LoginActivity login = next(launcher, LoginActivity.class);
		login.findViewById(R.id.newUserBtn).performClick();
		MenuActivity menu = next(login, MenuActivity.class);
		menu.findViewById(R.id.btn_registration).performClick();
		return next(menu, Step1Activity.class);
	}

	/**
	 * Fills every field in form order and ticks the statement box, so the submit only fails on the
	 * given values.
	 */
	private static void fill(Step1Activity step1, String first, String last, String email, String birth,
			String current, String area, String phone) {
		((EditText) step1.findViewById(R.id.firstName)).setText(first);
		((EditText) step1.findViewById(R.id.lastName)).setText(last);
		((EditText) step1.findViewById(R.id.regEmail)).setText(email);
		((EditText) step1.findViewById(R.id.countryOfBirth)).setText(birth);
		// Focus goes to the current-country field before its text is set, as when a user types
		// into it.
		step1.findViewById(R.id.currentCountry).requestFocus();
		((EditText) step1.findViewById(R.id.currentCountry)).setText(current);
		((EditText) step1.findViewById(R.id.areaCode)).setText(area);
		((EditText) step1.findViewById(R.id.phone)).setText(phone);
		((CheckBox) step1.findViewById(R.id.statement)).setChecked(true);
	}
}
