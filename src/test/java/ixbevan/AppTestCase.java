package ixbevan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import dal.HttpGetRequest;

import globals.Globals;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import objects.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

	/** Lets the requests still under way end, and their callbacks run, before the stand-in goes */
	@After
	public void stopService() throws Exception {
		CountDownLatch requestsDone = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(requestsDone::countDown);
		requestsDone.await(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		service.stop();
	}

	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		assertTrue(AppStart.runUntil(done));
	}

	/** Waits until the latest activity that the given one started is the expected one, and takes it */
	protected static Intent started(Activity activity, Class<? extends Activity> expected) throws InterruptedException {
		waitFor(() -> {
			Intent next = shadowOf(activity).peekNextStartedActivity();
			return next != null && expected.getName().equals(next.getComponent().getClassName());
		});
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Builds the activity that the given one starts next, as Android would */
	protected static <T extends Activity> T next(Activity activity, Class<T> expected) throws InterruptedException {
		return Robolectric.buildActivity(expected, started(activity, expected)).setup().get();
	}

	/** An account made through the service's registration address: its id and password */
	protected String[] register(String email, boolean paid) {
		String answer = new HttpGetRequest(Globals.ConstantsUrls.registrationUrl + "fname=Ann&lname=Lee&emaill=" + email).Execute(null);
		String[] account = answer.split(",Number:");
		service.account(account[0]).paid = paid;
		return account;
	}

	/** The drawable resource that the view's background was made from */
	protected static int background(Activity activity, int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	protected static String stored(String key) {
		return StoredObjects.getFromPreferences(String.class, key, RuntimeEnvironment.getApplication());
	}

	protected static void store(String key, String value) {
		StoredObjects.putInSharedPreferences(value, key, RuntimeEnvironment.getApplication());
	}
}
