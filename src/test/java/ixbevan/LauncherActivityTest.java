package ixbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import globals.Globals;

import java.util.List;

import objects.Country;
import objects.CountryVal;
import objects.CreditCard;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LauncherActivityTest extends AppTestCase {

	@Test
	public void freshInstallLoadsCountriesAndOpensLogin() throws Exception {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

		started(launcher, LoginActivity.class);
		Country[] countries = (Country[]) Globals.Cache.get("countries");
		Country[] countriesAll = (Country[]) Globals.Cache.get("countriesAll");
		assertTrue(countries.length > 0 && countriesAll.length > 0);
		assertEquals("United Kingdom", countriesAll[5].getName());
		assertEquals("826", countriesAll[5].getId());
		assertEquals("44", countriesAll[5].getCountryCode());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void freshInstallCachesTheListsItFetched() throws Exception {
		Robolectric.buildActivity(LauncherActivity.class).setup();

		waitFor(() -> Globals.Cache.containsKey("creditCards") && Globals.Cache.containsKey("billingCountries")
				&& Globals.Cache.containsKey("canadaCountries") && Globals.Cache.containsKey("usaCountries"));
		assertEquals("Maestro", ((List<CreditCard>) Globals.Cache.get("creditCards")).get(2).getName());
		List<CountryVal> billing = (List<CountryVal>) Globals.Cache.get("billingCountries");
		assertEquals("Select Country", billing.get(0).toString());
		assertEquals("Canada", billing.get(1).getValue());
		assertEquals("Ontario", ((List<CountryVal>) Globals.Cache.get("canadaCountries")).get(3).getValue());
		assertEquals("Texas", ((List<CountryVal>) Globals.Cache.get("usaCountries")).get(3).getValue());
	}
}
