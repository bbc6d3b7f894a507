/*
 * Drives the DorleViaID screen under Robolectric against a QuizlineServer opened on ports 80 and
 * 443 for each test and stopped after it. Tests build the activity and take its form from the
 * latest dialog. They click and fill fields by view id, then check the latest toast, the saved
 * preferences and the next activity started.
 */
package com.DorleVia.Trivia.VideoGames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import quizline.QuizlineServer;

/** The Quizline ID sign-up and sign-in, against the servers' stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class DorleViaIDTest {

	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences(DorleViaID.PREFS_NAME, Context.MODE_PRIVATE);
	private QuizlineServer server;
	private DorleViaID id;
	private Dialog form;

	@Before
	public void setUp() throws Exception {
		// InlineExecutorService runs each task on the thread that submits it, so a sign-up or
		// sign-in request has finished by the time the click returns.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		server = new QuizlineServer(80, 443);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void open() {
		// setup() takes the activity through create, start and resume; the form is a Dialog the
		// activity shows, so its views are found on form. Each call replaces both id and form.
		id = Robolectric.buildActivity(DorleViaID.class).setup().get();
		form = ShadowDialog.getLatestDialog();
	}

	private void click(int view) {
		form.findViewById(view).performClick();
		// Runs what the click posted to the main looper, such as the request's result handling and
		// its toast.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fills the open form: name, password, then on sign-up the check and the email. */
	private void fill(String... fields) {
		// Ids follow the order of the fields; sign-in passes two values, so the check and email
		// fields keep whatever they held.
		int[] ids = { R.id.inputusername, R.id.inputpassword, R.id.inputpasswordcheck, R.id.inputemail };
		for (int i = 0; i < fields.length; i++) {
			((EditText) form.findViewById(ids[i])).setText(fields[i]);
		}
	}

	private String next() {
		Intent next = shadowOf(id).getNextStartedActivity();
		// getNextStartedActivity hands each started intent out once, so null means nothing was
		// started since the last call.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void signingUpSavesTheNameAndGoesToTitleAndATakenNameIsRefused() {
		open();
		click(R.id.create);
		fill("newbie", "secret", "secret", "newbie@example.com");
		click(R.id.signup);
		assertEquals("User created successfully!", ShadowToast.getTextOfLatestToast());
		assertEquals("newbie", prefs.getString("onlineName", null));
		assertEquals("newbie", prefs.getString("username", null));
		assertEquals(Title.class.getName(), next());
		// The server still holds the user made above, so a second sign-up under the same name is
		// refused and starts nothing.
		open();
		click(R.id.create);
		fill("newbie", "other", "other", "x@example.com");
		click(R.id.signup);
		assertEquals("User already exists. Try another name.", ShadowToast.getTextOfLatestToast());
		assertNull(next());
	}

	@Test
	public void signingInImportsTheScoresAndAWrongPasswordIsRefused() {
		// ace is registered with 4200 points and 37 right, the values sign-in is expected to copy
		// into the preferences.
		server.addUser("ace", "pw", 4200, 37);
		open();
		click(R.id.existing);
		fill("ace", "wrong");
		click(R.id.signup);
		assertEquals("User doesn't exist or password doesn't match.", ShadowToast.getTextOfLatestToast());
		assertNull(next());
		fill("ace", "pw");
		click(R.id.signup);
		assertEquals("ace", prefs.getString("onlineName", null));
		assertEquals(4200, prefs.getInt("highScore", 0));
		assertEquals(37, prefs.getInt("highCorrect", 0));
		assertEquals(4200, prefs.getInt("VideoGames_Endless_Score", 0));
		assertEquals(Title.class.getName(), next());
	}

	@Test
	public void eachMistakeInTheFormsStopsBeforeAnyRequest() {
		// Each row is name, password, check, email and the toast expected, and each breaks one
		// rule. Together the rows cover the characters |, ", ' and \ in a name or password, empty
		// fields, a nine-character name against the limit of eight, and a check that differs from
		// the password.
		String[][] signUp = {
				{ "", "pw", "pw", "a@b", "You must enter a username." },
				{ "a|b", "pw", "pw", "a@b", "Invalid character \"|\"" },
				{ "a\"b", "pw", "pw", "a@b", "Invalid character \"\"\"" },
				{ "a'b", "pw", "pw", "a@b", "Invalid character \"'\"" },
				{ "a\\b", "pw", "pw", "a@b", "Invalid character \"\\\"" },
				{ "ab", "p|w", "p|w", "a@b", "Invalid character \"|\"" },
				{ "ab", "p'w", "p'w", "a@b", "Invalid character \"'\"" },
				{ "ab", "", "", "a@b", "You must enter a password." },
				{ "ninechars", "pw", "pw", "a@b", "Username must be 8 characters or less." },
				{ "ab", "pw", "pw", "", "You must enter an email address." },
				{ "ab", "pw", "pv", "a@b", "Passwords do not match." } };
		open();
		click(R.id.create);
		for (String[] mistake : signUp) {
			fill(mistake[0], mistake[1], mistake[2], mistake[3]);
			click(R.id.signup);
			assertEquals(mistake[4], ShadowToast.getTextOfLatestToast());
			// The form is still the latest dialog, so no progress dialog opened and no request
			// went out for that mistake.
			assertSame(form, ShadowDialog.getLatestDialog());
		}
		click(R.id.back);
		click(R.id.existing);
		// On sign-in, a nine-character name with a backslash in the password gets the length
		// toast, so there the length is checked first.
		fill("ninechars", "p\\w");
		click(R.id.signup);
		assertEquals("Username must be 8 characters or less.", ShadowToast.getTextOfLatestToast());
		fill("ab", "p\"w");
		click(R.id.signup);
		assertEquals("Invalid character \"\"\"", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertNull(next());
	}

	@Test
	public void backReturnsToTheChoiceForgotOpensThePageAndNoThanksGoesToTitle() {
		open();
		click(R.id.create);
		assertEquals(View.GONE, form.findViewById(R.id.create).getVisibility());
		click(R.id.back);
		assertEquals(View.VISIBLE, form.findViewById(R.id.create).getVisibility());
		assertEquals(View.GONE, form.findViewById(R.id.signup).getVisibility());
		click(R.id.existing);
		click(R.id.forgot);
		assertEquals("http://www.quizline.example/forgotpassword.php", shadowOf(id).getNextStartedActivity().getDataString());
		click(R.id.back2);
		assertEquals(View.VISIBLE, form.findViewById(R.id.existing).getVisibility());
		assertEquals(View.GONE, form.findViewById(R.id.forgot).getVisibility());
		click(R.id.nothanks);
		Intent title = shadowOf(id).getNextStartedActivity();
		assertEquals(Title.class.getName(), title.getComponent().getClassName());
		// No thanks asks Title to play its intro and dismisses the form.
		assertTrue(title.getBooleanExtra("playanimations", false));
		assertFalse(form.isShowing());
	}

	@Test
	public void withNoConnectionTryAgainRestartsAndContinueGoesToTitle() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the form opens in its offline layout, where the sign-up and
		// sign-in choice is hidden and retry restarts the screen.
		shadowOf(cm).setActiveNetworkInfo(null);
		open();
		assertEquals(View.GONE, form.findViewById(R.id.create).getVisibility());
		click(R.id.retry);
		assertEquals(DorleViaID.class.getName(), next());
		open();
		click(R.id.nothanks);
		assertEquals(Title.class.getName(), next());
	}
}
