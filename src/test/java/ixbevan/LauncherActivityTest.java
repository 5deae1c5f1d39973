package ixbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import globals.Globals;

import java.util.List;

import objects.Country;
import objects.CountryVal;
import objects.CreditCard;
import objects.Product;
import objects.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LauncherActivityTest extends AppTestCase {

	@Test
	public void freshInstallLoadsCountriesAndOpensLogin() throws Exception {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

		// Waits for the login screen intent, so the country lists have been cached by then.
		started(launcher, LoginActivity.class);
		Country[] countries = (Country[]) Globals.Cache.get("countries");
		Country[] countriesAll = (Country[]) Globals.Cache.get("countriesAll");
		assertTrue(countries.length > 0 && countriesAll.length > 0);
		// The entry at index 5 of the full list is expected to be the United Kingdom, with id 826
		// and dialling code 44.
		assertEquals("United Kingdom", countriesAll[5].getName());
		assertEquals("826", countriesAll[5].getId());
		assertEquals("44", countriesAll[5].getCountryCode());
	}

	@Test
	public void freshInstallWithoutTheServiceStillOpensLogin() throws Exception {
		// Stopped before the launcher is built, so every request it makes fails.
		service.stop();
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

		started(launcher, LoginActivity.class);
		// Lets the failed requests and their callbacks finish first, so the absent key means
		// nothing was cached rather than not yet cached.
		stopService();
		assertFalse(Globals.Cache.containsKey("billingCountries"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void freshInstallCachesTheListsItFetched() throws Exception {
		Robolectric.buildActivity(LauncherActivity.class).setup();

		// These lists arrive in the background after setup, so the test waits until all four keys
		// are present.
		waitFor(() -> Globals.Cache.containsKey("creditCards") && Globals.Cache.containsKey("billingCountries")
				&& Globals.Cache.containsKey("canadaCountries") && Globals.Cache.containsKey("usaCountries"));
		assertEquals("Maestro", ((List<CreditCard>) Globals.Cache.get("creditCards")).get(2).getName());
		List<CountryVal> billing = (List<CountryVal>) Globals.Cache.get("billingCountries");
		// The first billing entry is a placeholder shown through its text, with real countries
		// after it.
		assertEquals("Select Country", billing.get(0).toString());
		assertEquals("Canada", billing.get(1).getValue());
		assertEquals("Ontario", ((List<CountryVal>) Globals.Cache.get("canadaCountries")).get(3).getValue());
		assertEquals("Texas", ((List<CountryVal>) Globals.Cache.get("usaCountries")).get(3).getValue());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void afterRegistrationFetchesPackagesAndOpensMenu() throws Exception {
		// A registered account id plus a finished first step is the state that sends the launcher
		// to the menu.
		store("accountId", register("ann@example.com", false)[0]);
		store("step1", "true");
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

		started(launcher, MenuActivity.class);
		waitFor(() -> Globals.Cache.containsKey("productList"));
		// The product text joins the name and the euro price with two spaces.
		assertEquals("Family package  \u20ac89.00", ((List<Product>) Globals.Cache.get("productList")).get(1).toString());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void paidInstallLogsInAndOpensMenu() throws Exception {
		// The service marks this account as paid, and the launcher logs in with the stored email
		// and password.
		String[] account = register("ann@example.com", true);
		store("paidUser", "true");
		store("email", "ann@example.com");
		store("password", account[1]);
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

		started(launcher, MenuActivity.class);
		// The relatives list starts empty in the shared setup, so a size of one means the login
		// filled it with the main user.
		waitFor(() -> ((List<User>) Globals.Cache.get("relativesList")).size() == 1);
		assertEquals(account[0], ((List<User>) Globals.Cache.get("relativesList")).get(0).getId());
		assertEquals("true", stored("paidUser"));
	}

	@Test
	public void paidInstallRefusedByTheServiceGoesBackToLogin() throws Exception {
		register("ann@example.com", true);
		store("paidUser", "true");
		store("step1", "true");
		store("email", "ann@example.com");
		// A wrong password makes the service refuse the stored login.
		store("password", "wrong");
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

		// Login is started first and the menu after it, each taken in turn from the launcher's
		// started intents.
		started(launcher, LoginActivity.class);
		started(launcher, MenuActivity.class);
		assertEquals("Can not login to the application at the moment", ShadowToast.getTextOfLatestToast());
		// A refused login clears the stored paid and first-step flags.
		assertNull(stored("paidUser"));
		assertNull(stored("step1"));
	}
}
