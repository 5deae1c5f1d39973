package ixbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import globals.Globals;

import ixbevan.app.R;

import java.util.ArrayList;
import java.util.List;

import objects.Product;
import objects.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Builds the menu screen for different stored progress and checks its percentages, backgrounds,
 * toasts and which buttons start a screen. Registration opens only before the first step is
 * finished; payment needs both the finished step and cached packages; photos need a paid account.
 * Progress values are read from the text views after setup, so stored flags and cached relatives
 * are set before the screen is built.
 */
public class MenuActivityTest extends AppTestCase {

	@Test
	public void beforeStep1OnlyRegistrationOpens() throws Exception {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();

		// With nothing stored, progress is 0% and the status bar shows its empty image.
		assertEquals("0% of your application is completed", text(menu, R.id.textViewAppPrecent));
		assertEquals(R.drawable.status_bar_0per, background(menu, R.id.imageViewStatusBar));
		// Packages are cached first, so any refusal to open payment below comes from the
		// unfinished first step.
		Globals.Cache.put("productList", new ArrayList<Product>());
		click(menu, R.id.btn_payment);
		click(menu, R.id.btn_photo);
		// Neither payment nor photos started anything.
		assertNull(shadowOf(menu).getNextStartedActivity());
		click(menu, R.id.btn_registration);
		started(menu, Step1Activity.class);
	}

	@Test
	public void afterStep1PaymentOpensOnceThePackagesAreCached() throws Exception {
		// A finished first step alone gives 25%.
		store("step1", "true");
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();

		assertEquals("25% of your application is completed", text(menu, R.id.textViewAppPrecent));
		assertEquals(R.drawable.btn_registration_full, background(menu, R.id.btn_registration));
		click(menu, R.id.btn_registration);
		// Registration no longer reopens; it tells the user the form is done.
		assertEquals("Your registration form is completed", ShadowToast.getTextOfLatestToast());
		click(menu, R.id.btn_payment);
		// Without cached packages, payment opens nothing even after the first step.
		assertNull(shadowOf(menu).getNextStartedActivity());
		Globals.Cache.put("productList", new ArrayList<Product>());
		click(menu, R.id.btn_payment);
		// The same click opens payment once the package list is cached.
		started(menu, Step2Activity.class);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void paidShowsThePhotoPercentAndOpensPhotos() throws Exception {
		// A paid account with two relatives, only the first of which has a photo address; an empty
		// address counts as no photo.
		store("step1", "true");
		store("paidUser", "true");
		List<User> relatives = (List<User>) Globals.Cache.get("relativesList");
		relatives.add(new User("1", "Ann", "Lee", User.MAIN_USER_TYPE));
		relatives.add(new User("2", "Bob", "Lee", User.SPOUSE_TYPE));
		relatives.get(0).setImageUrl("/photos/1.jpg");
		relatives.get(1).setImageUrl("");
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();

		// One of two photos gives 50% for photos and 75% for the application, shown as 82%
		// overall, with the half-filled photo button.
		assertEquals(" 50%", text(menu, R.id.textView2));
		assertEquals(" 75%", text(menu, R.id.textViewApplication));
		assertEquals("82% of your application is completed", text(menu, R.id.textViewAppPrecent));
		assertEquals(R.drawable.btn_photo_half, background(menu, R.id.btn_photo));
		assertEquals(R.drawable.status_bar_75per, background(menu, R.id.imageViewStatusBar));
		click(menu, R.id.btn_registration);
		assertEquals("Your registration form is completed", ShadowToast.getTextOfLatestToast());
		click(menu, R.id.btn_application);
		// The application button only shows a toast.
		assertEquals("Comming soon!", ShadowToast.getTextOfLatestToast());
		click(menu, R.id.btn_photo);
		started(menu, PictureListActivity.class);

		// With both relatives photographed, a freshly built menu reports 100% and full images.
		relatives.get(1).setImageUrl("/photos/2.jpg");
		menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		assertEquals("100% of your application is completed", text(menu, R.id.textViewAppPrecent));
		assertEquals(R.drawable.btn_photo_full, background(menu, R.id.btn_photo));
		assertEquals(R.drawable.status_bar_100per, background(menu, R.id.imageViewStatusBar));
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * Reads the text a text view shows.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
