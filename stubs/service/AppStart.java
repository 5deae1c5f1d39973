/*
 * The start: runs the app the way Android would, in its host Robolectric (see README). It brings up
 * the web service stand-in, points the app at it, launches LauncherActivity, follows the screens it
 * starts and prints the one that opens. Not one of the tests:
 *   mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ixbevan.LauncherActivity;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		WebServiceStandIn service = WebServiceStandIn.start();
		service.pointAppAt();
		Activity screen = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		Intent next;
		while ((next = nextScreen(screen)) != null) {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			screen = Robolectric.buildActivity(type, next).setup().get();
		}
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
		service.stop();
	}

	/** Runs the main looper, as Android would, until done is true; false after 10 seconds */
	public static boolean runUntil(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
		}
		return false;
	}

	private static Intent nextScreen(Activity screen) throws InterruptedException {
		Intent[] next = new Intent[1];
		long end = System.currentTimeMillis() + 2000;
		runUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null || System.currentTimeMillis() > end);
		return next[0] != null && next[0].getComponent() != null ? next[0] : null;
	}

	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view.getContentDescription() != null) {
			System.out.println("  [" + view.getContentDescription() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
