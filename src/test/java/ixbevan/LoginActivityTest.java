package ixbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import globals.Globals;

import ixbevan.app.R;

import java.util.List;

import objects.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestCase {

	@Test
	public void newUserOpensMenu() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		// A new user needs no credentials to reach the menu.
		login.findViewById(R.id.newUserBtn).performClick();
		started(login, MenuActivity.class);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void registeredUserLogsInAPaidAccount() throws Exception {
		// The address is sent URL-encoded in the registration query, so the account's email holds
		// a plus sign, which is typed below as plain text.
		String[] account = register("ann%2Bkids@example.com", true);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		View popup = openPopup(login, "ann+kids@example.com", account[1]);
		popup.findViewById(R.id.btn_login).performClick();

		started(login, MenuActivity.class);
		// The first cached relative is the logged-in account itself.
		assertEquals(account[0], ((List<User>) Globals.Cache.get("relativesList")).get(0).getId());
		assertEquals("true", stored("paidUser"));
	}

	@Test
	public void wrongPasswordIsToldAndLoginCanBeTriedAgain() throws Exception {
		register("ann@example.com", true);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		View button = openPopup(login, "ann@example.com", "wrong").findViewById(R.id.btn_login);
		button.performClick();
		// Checked straight after the click, while the request is still under way.
		assertFalse(button.isClickable());

		waitFor(() -> "Email or password incorrect".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure toast, the button is usable again and the progress bar is hidden.
		assertTrue(button.isClickable());
		assertEquals(View.INVISIBLE, login.findViewById(R.id.progressBarLogin).getVisibility());
	}

	@Test
	public void unreachableServiceCountsAsAFailedLogin() throws Exception {
		register("ann@example.com", true);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Stopped after the screen is built, so only the login request fails.
		service.stop();

		openPopup(login, "ann@example.com", "any").findViewById(R.id.btn_login).performClick();

		waitFor(() -> "Email or password incorrect".equals(ShadowToast.getTextOfLatestToast()));
		// A failed login stores no paid flag.
		assertNull(stored("paidUser"));
	}

	@Test
	public void dismissClosesThePopup() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		// The popup closes whatever the fields hold, here both empty.
		openPopup(login, "", "").findViewById(R.id.dismissBtn).performClick();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	/**
	 * Opens the credentials popup with the registered-user button, fills both fields and returns
	 * its content view, failing if the popup is not showing.
	 */
	private static View openPopup(LoginActivity login, String email, String password) {
		login.findViewById(R.id.regUserBtn).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((EditText) popup.getContentView().findViewById(R.id.email)).setText(email);
		((EditText) popup.getContentView().findViewById(R.id.password)).setText(password);
		return popup.getContentView();
	}
}
