/*
 * Robolectric tests that run the SDK screens end to end against a local account server bound to
 * the port of the configured server URL. The open helper takes the activity a parent started,
 * fills and submits its form, and polls the main looper until that child finishes or toasts. It
 * then passes the child's result up, and assertSignedIn and assertMessage check the outcome.
 * Stored preferences decide which screen appears and what is sent, so tests set them with store
 * first.
 */
package com.lansavel.gamesdk;

import static android.app.Activity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.lansavel.gamesdk.demo.*;
import com.lansavel.server.AccountServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameSdkTest {
	/**
	 * Static and created only when null, so later tests reuse the server started first.
	 */
	private static Object server;
	/**
	 * A bare Activity used only as a Context for strings, system services and preferences.
	 */
	private final Activity app = Robolectric.setupActivity(Activity.class);
	/**
	 * tourist is the account expected for the first tourist; refused is the message expected for a
	 * wrong password or old password.
	 */
	private final String tourist = app.getString(R.string.lansavel_viewstring_touristaccount) + "@1", refused = "账号或密码错误";

	@Before
	public void startServer() throws Exception {
		if (server == null)
			server = AccountServer.start(app.getString(R.string.lansavel_server_url));
	}

	private static <T extends Activity> T start(Class<T> screen) {
		// setup runs the activity through create, start and resume, and makes it visible.
		return Robolectric.buildActivity(screen).setup().get();
	}

	private static Activity opened(Activity parent) throws Exception {
		// The child is built from the exact intent, so extras such as bind are kept. If nothing
		// was started, the intent is null and this throws.
		Intent intent = shadowOf(parent).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	private static void passUp(Activity parent, Activity child) {
		// Request code 0 matches the one the shown callers start with. An unfinished child still
		// passes its current result, which is RESULT_CANCELED by default.
		shadowOf(parent).callOnActivityResult(0, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	// taps button, opens what it starts, submits fields, waits, passes the result up
	private static Activity open(Activity parent, int button, String... fields) throws Exception {
		// Button 0 skips the tap, for a child the parent has already started.
		if (button != 0)
			parent.findViewById(button).performClick();
		Activity child = opened(parent);
		// With no fields nothing is submitted, which fits a TouristSignIn that sends its request
		// on creation.
		if (fields.length > 0) {
			((EditText) child.findViewById(R.id.first)).setText(fields[0]);
			((EditText) child.findViewById(R.id.second)).setText(fields[1]);
			child.findViewById(R.id.SubmitBtn).performClick();
		}
		// Up to 500 rounds of 10 ms, about 5 s in all. Each round lets the request thread work,
		// then runs posts queued on the main looper. The loop stops once the child finishes or any
		// toast exists, and a timeout falls through without failing.
		for (int i = 0; i < 500 && !child.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		passUp(parent, child);
		return child;
	}

	private void assertSignedIn(Activity screen, String account) {
		String ticket = shadowOf(screen).getResultIntent().getStringExtra("ticket");
		assertEquals(RESULT_OK, shadowOf(screen).getResultCode());
		// Success means RESULT_OK, a non-empty result ticket equal to the stored one, and a stored
		// account that matches the given regex.
		assertTrue(ticket.length() > 0 && ticket.equals(Utils.takeTicket(app, "ticket")) && Utils.takeTicket(app, "account").matches(account));
	}

	private static void assertMessage(String message, Activity screen) {
		// Runs pending posts so the toast is shown, and requires the screen to stay open. Toasts
		// are then reset so a stale one cannot end the next open's polling at once.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(screen.isFinishing());
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
	}

	private void store(String key, String value) {
		Utils.storageTicket(app, key, value);
	}

	@Test
	public void startPlaysTheScreensResults() throws Exception {
		MainActivity main = start(MainActivity.class);
		// No ticket is stored, so MainActivity opens the sign-in screen.
		assertTrue(opened(main) instanceof GameMainActivity);
		store("ticket", "t");
		// An OK result holding only a ticket falls to MainActivity's last branch, which opens the
		// account screen.
		shadowOf(main).callOnActivityResult(0, RESULT_OK, new Intent().putExtra("ticket", "t"));
		Activity account = opened(main);
		account.findViewById(R.id.EnterGameBtn).performClick();
		passUp(main, account);
		// The title shows that the enter button returned showLogin "false" with ticket t.
		assertEquals("t", main.getTitle());
		MainActivity again = start(MainActivity.class);
		// A fresh MainActivity finds ticket t stored and opens the account screen directly.
		account = opened(again);
		account.findViewById(R.id.LogoutBtn).performClick();
		passUp(again, account);
		// Logout must clear the stored ticket and return showLogin "true", the only branch that
		// reopens sign-in.
		assertEquals("", Utils.takeTicket(app, "ticket"));
		assertTrue(opened(again) instanceof GameMainActivity);
		// A cancelled sign-in closes MainActivity.
		shadowOf(again).callOnActivityResult(0, RESULT_CANCELED, null);
		assertTrue(again.isFinishing());
	}

	@Test
	public void closeCancelsBothScreensAndBackOnlyTheAccountScreen() {
		GameMainActivity game = start(GameMainActivity.class);
		Activity back = start(LansavelShowMainActivity.class), close = start(LansavelShowMainActivity.class);
		// Back must leave the sign-in screen open, but back on the account screen and close on
		// either screen must finish it.
		game.onBackPressed();
		assertFalse(game.isFinishing());
		back.onBackPressed();
		close.findViewById(R.id.CloseBtn).performClick();
		game.findViewById(R.id.CloseBtn).performClick();
		assertTrue(game.isFinishing() && back.isFinishing() && close.isFinishing());
	}

	@Test
	public void touristSignInAndBindRefuseSecondTapAndNoNetwork() throws Exception {
		GameMainActivity game = start(GameMainActivity.class), offline = start(GameMainActivity.class);
		Button touristBtn = game.findViewById(R.id.touristBtn);
		// A second tap during the first sign-in must toast the in-progress text and leave the
		// button showing the signing-in text.
		touristBtn.performClick();
		touristBtn.performClick();
		assertMessage(app.getString(R.string.action_in_porcessing), game);
		assertEquals(app.getString(R.string.lansavel_viewstring_signining), touristBtn.getText().toString());
		// The tap already started the child, so open skips tapping and lets the tourist request
		// run.
		open(game, 0);
		// The game screen itself must end signed in; the 1 becomes \d+ so a tourist with any
		// number matches.
		assertSignedIn(game, tourist.replace("1", "\\d+"));
		Activity screen = start(LansavelShowMainActivity.class);
		// The bind button opens the bind form; submitting eve must close the account screen signed
		// in as eve.
		open(screen, R.id.TouristBindBtn, "eve", "pw");
		assertSignedIn(screen, "eve");
		// Removing the active network must make the next tourist tap toast the no-network text and
		// keep the screen open.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		offline.findViewById(R.id.touristBtn).performClick();
		assertMessage(app.getString(R.string.no_networking), offline);
	}

	@Test
	public void registerAndSignInRefuseTakenAccountEmptyFieldAndWrongPassword() throws Exception {
		GameMainActivity game = start(GameMainActivity.class);
		// Registering ann signs in at once.
		open(game, R.id.RegBtn, "ann", "pw");
		assertSignedIn(game, "ann");
		// Registering ann again must be refused with that message and leave the form open.
		assertMessage("账号已被使用", open(game, R.id.RegBtn, "ann", "pw"));
		// The form itself refuses an empty password, with no request.
		assertMessage(app.getString(R.string.empty_field), open(game, R.id.LoginBtn, "ann", ""));
		assertMessage(refused, open(game, R.id.LoginBtn, "ann", "bad"));
		store("ticket", "");
		open(game, R.id.LoginBtn, "ann", "pw");
		assertSignedIn(game, "ann");
	}

	@Test
	public void facebookSignInFirstThroughProfileTrackerThenThroughCurrentProfile() {
		// Each pass starts from a cleared ticket, and the second runs with the first pass's
		// profile still current, since Profile keeps it statically.
		for (int i = 0; i < 2; i++) {
			store("ticket", "");
			GameMainActivity game = start(GameMainActivity.class);
			// Results arrive with request code 64206; a cancel must leave the screen open.
			shadowOf(game).callOnActivityResult(64206, RESULT_CANCELED, null);
			assertFalse(game.isFinishing());
			shadowOf(game).callOnActivityResult(64206, RESULT_OK, new Intent().putExtra("id", "7"));
			// An OK result with id 7 must sign in as facebook@7.
			assertSignedIn(game, "facebook@7");
		}
	}

	@Test
	public void accountScreenShowsBindForTouristAndPasswordChangeForRegistered() {
		// Runs once for the tourist account and once for the registered dan.
		for (String account : new String[] {tourist, "dan"}) {
			store("account", account);
			Activity screen = start(LansavelShowMainActivity.class);
			assertEquals(account, ((Button) screen.findViewById(R.id.touristBtn)).getText().toString());
			// account == tourist compares references and is true only on the pass that uses the
			// tourist field; the password button must be hidden exactly then.
			assertEquals(account == tourist, screen.findViewById(R.id.ModifyPasswordBtn).getVisibility() != View.VISIBLE);
			View shown = screen.findViewById(account == tourist ? R.id.TouristBindBtn : R.id.ModifyPasswordBtn);
			// Whichever button shows must sit below the enter-game button.
			assertEquals(R.id.EnterGameBtn, ((RelativeLayout.LayoutParams) shown.getLayoutParams()).getRule(RelativeLayout.BELOW));
		}
	}

	@Test
	public void modifyPasswordOnlyForRegisteredAccountsAndWithTheOldPassword() throws Exception {
		store("account", tourist);
		Activity screen = start(LansavelShowMainActivity.class);
		screen.findViewById(R.id.ModifyPasswordBtn).performClick();
		// A tourist who taps change-password gets a toast and stays on the account screen.
		assertMessage(app.getString(R.string.only_register_account_can_modify_password), screen);
		GameMainActivity game = start(GameMainActivity.class);
		// Registering fay stores fay as the local account, which the password change then sends.
		open(game, R.id.RegBtn, "fay", "old");
		screen = start(LansavelShowMainActivity.class);
		// A wrong old password must be refused.
		assertMessage(refused, open(screen, R.id.ModifyPasswordBtn, "bad", "new"));
		open(screen, R.id.ModifyPasswordBtn, "old", "new");
		assertSignedIn(screen, "fay");
		// After the change, the old password fails and the new one signs in.
		assertMessage(refused, open(game, R.id.LoginBtn, "fay", "old"));
		assertTrue(open(game, R.id.LoginBtn, "fay", "new").isFinishing());
	}
}
