/*
 * Exercises the payment screen under Robolectric. Each test reaches it from a fresh registration
 * through the launcher and menu via open(), then fills and submits the card form through its
 * views. Tests then check visibility, error backgrounds, toasts, stored values and the service's
 * account state. The static helpers act on the activity that open() returns, and select idles the
 * main looper after each spinner change so that queued work runs before the next step.
 */
package ixbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import globals.Globals;

import ixbevan.app.R;

import java.util.List;

import objects.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class Step2ActivityTest extends AppTestCase {

	@Test
	public void pickingAPackageRevealsTheCardForm() throws Exception {
		Step2Activity step2 = open();
		// The card details stay hidden until a package has been chosen.
		assertEquals(View.GONE, step2.findViewById(R.id.creditCardDetailsLayout).getVisibility());

		pickPackage(step2, 1);

		assertEquals(View.VISIBLE, step2.findViewById(R.id.creditCardDetailsLayout).getVisibility());
		assertEquals(View.VISIBLE, step2.findViewById(R.id.buttonLayout).getVisibility());
		ListView list = step2.findViewById(android.R.id.list);
		// Row 1, the clicked one, is drawn with the selected best-value background, while the
		// unclicked row 0 keeps the unselected one.
		assertEquals(R.drawable.btn_selected_service_bestvalue, shadowOf(list.getAdapter().getView(1, null, list).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.btn_nonselected_service, shadowOf(list.getAdapter().getView(0, null, list).getBackground()).getCreatedFromResId());
	}

	@Test
	public void maestroAndNorthAmericaAskForMoreAndBadFieldsAreMarked() throws Exception {
		Step2Activity step2 = open();
		// With Canada as the billing country, the state or province field appears.
		fill(step2, "Canada");
		// Picks the third card type, which the test's name treats as Maestro, the type that asks
		// for a start date and issue number.
		select(step2, R.id.autoCompleteTextViewCreditCard, 2);
		((EditText) step2.findViewById(R.id.editTextCardHolderName)).setText("Ann 2");
		((EditText) step2.findViewById(R.id.editTextCreditCardNum)).setText("");

		// Submits with a digit in the holder name and an empty card number, and with no issue
		// number or province chosen.
		step2.findViewById(R.id.imageButtonIAgree).performClick();

		assertEquals("The marked fields are empty or invalid", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, step2.findViewById(R.id.autoCompleteTextViewStartDateM).getVisibility());
		assertEquals(View.VISIBLE, step2.findViewById(R.id.autoCompleteTextViewStateOrProv).getVisibility());
		assertEquals(R.drawable.input_small_select_error, background(step2, R.id.autoCompleteTextViewIssueNumber));
		assertEquals(R.drawable.input_big_select_error, background(step2, R.id.autoCompleteTextViewStateOrProv));
		assertEquals(R.drawable.input_big_error, background(step2, R.id.editTextCardHolderName));
		assertEquals(R.drawable.input_big_error, background(step2, R.id.editTextCreditCardNum));
		// The security code "123" from fill stays on the plain background, so only failing fields
		// are marked.
		assertEquals(R.drawable.input_mid, background(step2, R.id.editTextSecCode));

		select(step2, R.id.autoCompleteTextViewIssueNumber, 3);
		select(step2, R.id.autoCompleteTextViewStateOrProv, 3);
		// Going back to the first card type drops the Maestro-only fields before the second
		// submit.
		select(step2, R.id.autoCompleteTextViewCreditCard, 0);
		((EditText) step2.findViewById(R.id.editTextCardHolderName)).setText("Ann O'Neil");
		((EditText) step2.findViewById(R.id.editTextCreditCardNum)).setText("4111111111111111");
		step2.findViewById(R.id.imageButtonIAgree).performClick();

		assertEquals(View.GONE, step2.findViewById(R.id.autoCompleteTextViewStartDateM).getVisibility());
		assertEquals(R.drawable.input_big_select, background(step2, R.id.autoCompleteTextViewStateOrProv));
		// Once the form passes, the button stops taking clicks, so a second tap cannot send the
		// payment twice.
		assertFalse(step2.findViewById(R.id.imageButtonIAgree).isClickable());
	}

	@Test
	public void refusedPaymentIsToldAndTheFormCanBeSentAgain() throws Exception {
		Step2Activity step2 = open();
		fill(step2, "United Kingdom");

		step2.findViewById(R.id.imageButtonIAgree).performClick();

		// The refusal comes back asynchronously, so the test polls for its toast. Unlike the next
		// test, this one never calls service.acceptPayments().
		waitFor(() -> "Payment failed, please check your details and try again".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(step2.findViewById(R.id.imageButtonIAgree).isClickable());
		// An unclickable button or a visible progress bar here would leave the user unable to
		// resend.
		assertEquals(View.INVISIBLE, step2.findViewById(R.id.progressBarStep2).getVisibility());
		assertFalse(service.account(stored("accountId")).paid);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void acceptedPaymentMakesTheInstallPaidAndLogsIn() throws Exception {
		// Called before open() so that the payment made by this registration is taken.
		service.acceptPayments();
		Step2Activity step2 = open();
		fill(step2, "United Kingdom");
		((CheckBox) step2.findViewById(R.id.checkBoxPersonalProcess)).setChecked(true);

		step2.findViewById(R.id.imageButtonIAgree).performClick();

		started(step2, MenuActivity.class);
		assertEquals("true", stored("paidUser"));
		// Checking personal processing adds item 1001 to the order items that are sent.
		assertTrue(service.account(stored("accountId")).order.contains("1001"));
		// The relatives list fills after the switch to the menu. It holds one entry, the main
		// user, whose id equals the account id.
		waitFor(() -> ((List<User>) Globals.Cache.get("relativesList")).size() == 1);
		assertEquals(stored("accountId"), ((List<User>) Globals.Cache.get("relativesList")).get(0).getId());
	}

	/** From the start, after registration: launcher, menu, payment */
	private Step2Activity open() throws Exception {
		String[] account = register("ann@example.com", false);
		// Stored before the launcher is built, so that it starts from this registered account with
		// step 1 done.
		store("accountId", account[0]);
		store("password", account[1]);
		store("email", "ann@example.com");
		store("step1", "true");
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		MenuActivity menu = next(launcher, MenuActivity.class);
		// The payment screen's packages and US country list are waited for before the button is
		// pressed, so it opens with data.
		waitFor(() -> Globals.Cache.containsKey("productList") && Globals.Cache.containsKey("usaCountries"));
		menu.findViewById(R.id.btn_payment).performClick();
		return next(menu, Step2Activity.class);
	}

	private static void pickPackage(Step2Activity step2, int position) {
		ListView list = step2.findViewById(android.R.id.list);
		// Goes through the list's item click listener, as a tap would.
		shadowOf(list).performItemClick(position);
	}

	/** A valid form for the package at position 1 and a Visa card */
	private static void fill(Step2Activity step2, String country) throws Exception {
		// The card fields are only shown once a package is chosen.
		pickPackage(step2, 1);
		((EditText) step2.findViewById(R.id.editTextCreditCardNum)).setText("4111111111111111");
		((EditText) step2.findViewById(R.id.editTextSecCode)).setText("123");
		((EditText) step2.findViewById(R.id.editTextCardHolderName)).setText("Ann Lee");
		select(step2, R.id.autoCompleteTextViewExpM, 4);
		select(step2, R.id.autoCompleteTextViewExpY, 2);
		AutoCompleteTextView billing = step2.findViewById(R.id.autoCompleteTextViewBillingCountry);
		// Typing between gaining and losing focus lets the field's focus-loss handling take up the
		// typed country.
		billing.requestFocus();
		billing.setText(country);
		billing.clearFocus();
		((CheckBox) step2.findViewById(R.id.checkBoxIAgree)).setChecked(true);
	}

	private static void select(Step2Activity step2, int id, int position) {
		((Spinner) step2.findViewById(id)).setSelection(position);
		// Runs the listener work that the selection posts, so the screen reacts before the next
		// step.
		shadowOf(step2.getMainLooper()).idle();
	}
}
