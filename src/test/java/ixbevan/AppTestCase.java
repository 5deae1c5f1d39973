package ixbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import globals.Globals;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import objects.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import service.AppStart;
import service.WebServiceStandIn;
import utils.StoredObjects;

/** The web service stand-in up and the app pointed at it; a fresh cache, as on a new start */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected WebServiceStandIn service;

	@Before
	public void startService() throws Exception {
		service = WebServiceStandIn.start();
		service.pointAppAt();
		Globals.Cache.clear();
		Globals.Cache.put("relativesList", new ArrayList<User>());
	}

	@After
	public void stopService() {
		service.stop();
	}

	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		assertTrue(AppStart.runUntil(done));
	}

	/** Waits for the activity to start another one and checks which */
	protected static Intent started(Activity activity, Class<? extends Activity> expected) throws InterruptedException {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	protected static String stored(String key) {
		return StoredObjects.getFromPreferences(String.class, key, RuntimeEnvironment.getApplication());
	}

	protected static void store(String key, String value) {
		StoredObjects.putInSharedPreferences(value, key, RuntimeEnvironment.getApplication());
	}
}
