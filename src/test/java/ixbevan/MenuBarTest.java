package ixbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import globals.Globals;

import ixbevan.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MenuBarTest {

	@Test
	public void menuBarButtonsOpenTheirScreensAndBackCloses() {
		WhoWeAreActivity activity = Robolectric.buildActivity(WhoWeAreActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);

		activity.findViewById(R.id.btn_who_we_are).performClick();
		// The who-we-are button starts its own screen again even from that screen.
		assertEquals(WhoWeAreActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.btn_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.btn_tell_a_friend).performClick();
		// The share intent is wrapped in a chooser and is read from its extra intent.
		Intent chooser = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).length() > 0);

		activity.findViewById(R.id.btn_terms).performClick();
		Intent terms = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, terms.getAction());
		// The terms address is passed unchanged as the view intent's data.
		assertEquals(Globals.ConstantsUrls.termsUrl, terms.getDataString());

		activity.findViewById(R.id.back_button).performClick();
		// Back only finishes this screen and starts nothing.
		assertTrue(activity.isFinishing());
	}
}
