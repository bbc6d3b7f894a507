/*
 * Builds Title with or without its intro. Tests check the menu reveal, the logo drag, music that
 * follows the sound box and the activity's lifecycle, the description dialog before Endless, the
 * games screens behind sign-in, and the two link buttons online and offline. Preferences are
 * seeded before an activity is built, since Title reads them as it starts. The music player is a
 * static field of Title, read by reflection.
 */
package com.DorleVia.Trivia.VideoGames;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The title menu and its analytics. */
@RunWith(RobolectricTestRunner.class)
public class TitleTest {

	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// Lets the music player prepare: each source gets 600 s and no delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences(Title.PREFS_NAME, Context.MODE_PRIVATE);
	}

	private ActivityController<Title> title(boolean playAnimations) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Title.class).putExtra("playanimations", playAnimations);
		ActivityController<Title> controller = Robolectric.buildActivity(Title.class, intent).setup();
		// Runs what start posted to the main looper, such as the sign-in result, so the sign-in
		// and sign-out bars are settled before a test looks.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private static View view(Title title, int id) {
		return title.findViewById(id);
	}

	private static ShadowMediaPlayer.State music() {
		return shadowOf((MediaPlayer) ReflectionHelpers.getStaticField(Title.class, "backgroundMusic")).getState();
	}

	@Test
	public void theTriviaButtonRevealsTheMenuAndTheSignOutBar() {
		Title title = title(true).get();
		// With the intro, the menu and the sign-out bar stay hidden until the trivia button is
		// pressed.
		assertEquals(View.GONE, view(title, R.id.start).getVisibility());
		assertEquals(View.GONE, view(title, R.id.sign_out_bar).getVisibility());
		view(title, R.id.triviastart).performClick();
		for (int id : new int[] { R.id.start, R.id.scores, R.id.achievements, R.id.moregames, R.id.twitter, R.id.sign_out_bar }) {
			assertEquals(View.VISIBLE, view(title, id).getVisibility());
		}
		assertEquals(View.GONE, view(title, R.id.sign_in_bar).getVisibility());
		// The trivia button is disabled so the reveal runs once.
		assertFalse(view(title, R.id.triviastart).isEnabled());
	}

	@Test
	public void withoutTheIntroTheMenuShowsAtOnce() {
		Title title = title(false).get();
		assertEquals(View.VISIBLE, view(title, R.id.start).getVisibility());
		assertEquals(View.GONE, view(title, R.id.triviastart).getVisibility());
		assertEquals(View.GONE, view(title, R.id.title).getVisibility());
		// The stand-in signs in through the main looper, and the bars swap then.
		assertEquals(View.VISIBLE, view(title, R.id.sign_out_bar).getVisibility());
	}

	@Test
	public void draggingOnTheLogoTurnsItUntilTheMenuIsRevealed() {
		Title title = title(true).get();
		ImageView logo = (ImageView) view(title, R.id.image);
		Drawable before = logo.getDrawable();
		long now = SystemClock.uptimeMillis();
		// A 10 px drag to the right turns the logo: a new, wider drawable replaces the first. Once
		// the menu is revealed, a further drag leaves it as it is.
		logo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		logo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 20, 10, 0));
		Drawable turned = logo.getDrawable();
		assertNotSame(before, turned);
		assertTrue(turned.getIntrinsicWidth() > before.getIntrinsicWidth());
		view(title, R.id.triviastart).performClick();
		logo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 30, 10, 0));
		assertEquals(turned, logo.getDrawable());
	}

	@Test
	public void theMusicLoopsFollowsTheSoundBoxAndTheScreenAndStopsOnBack() {
		ActivityController<Title> controller = title(true);
		Title title = controller.get();
		assertEquals(ShadowMediaPlayer.State.STARTED, music());
		assertTrue(((MediaPlayer) ReflectionHelpers.getStaticField(Title.class, "backgroundMusic")).isLooping());
		// The sound box saves silentMode and drives the music: unchecking sets silent and pauses,
		// and checking clears it and starts the music again.
		view(title, R.id.sound).performClick();
		assertTrue(prefs.getBoolean("silentMode", false));
		assertEquals(ShadowMediaPlayer.State.PAUSED, music());
		view(title, R.id.sound).performClick();
		assertFalse(prefs.getBoolean("silentMode", true));
		assertEquals(ShadowMediaPlayer.State.STARTED, music());
		// Pausing and resuming the activity pause and restart the music too.
		controller.pause();
		assertEquals(ShadowMediaPlayer.State.PAUSED, music());
		controller.resume();
		assertEquals(ShadowMediaPlayer.State.STARTED, music());
		// Back releases the player, leaving it in END, and finishes Title.
		title.onBackPressed();
		assertEquals(ShadowMediaPlayer.State.END, music());
		assertTrue(title.isFinishing());
	}

	@Test
	public void aSavedSilentModeKeepsTheMusicOff() {
		prefs.edit().putBoolean("silentMode", true).commit();
		Title title = title(true).get();
		// A saved silentMode leaves the box unchecked, and the player is prepared but never
		// started.
		assertFalse(((android.widget.CheckBox) view(title, R.id.sound)).isChecked());
		assertEquals(ShadowMediaPlayer.State.PREPARED, music());
	}

	@Test
	public void startShowsTheDescriptionThenEndlessAndRemembersDontShowAgain() {
		// silentMode is saved as true, and Title passes it on as Endless's sound extra, where true
		// means silent.
		prefs.edit().putBoolean("silentMode", true).commit();
		Title title = title(false).get();
		view(title, R.id.start).performClick();
		Dialog description = ShadowDialog.getLatestDialog();
		assertTrue(description.isShowing());
		// Ticking showagain before start leaves dontShowAgain saved as true by the time Endless
		// starts.
		description.findViewById(R.id.showagain).performClick();
		description.findViewById(R.id.start).performClick();
		Intent next = shadowOf(title).getNextStartedActivity();
		assertEquals(Endless.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("sound", false));
		assertTrue(prefs.getBoolean("dontShowAgain", false));
		assertTrue(title.isFinishing());
	}

	@Test
	public void withDontShowAgainSavedStartGoesStraightToEndless() {
		prefs.edit().putBoolean("dontShowAgain", true).commit();
		Title title = title(false).get();
		// With dontShowAgain saved, start opens no new dialog: the latest dialog is the same
		// before and after.
		Dialog before = ShadowDialog.getLatestDialog();
		view(title, R.id.start).performClick();
		assertEquals(before, ShadowDialog.getLatestDialog());
		Intent next = shadowOf(title).getNextStartedActivity();
		assertEquals(Endless.class.getName(), next.getComponent().getClassName());
		// silentMode is unset here, so the sound extra is false, which means sound on.
		assertFalse(next.getBooleanExtra("sound", true));
	}

	@Test
	public void signingInSendsTheHighScoreAndUnlocksItsAchievementsThenTheGamesScreensOpen() {
		// A saved high score of 5000 is sent on sign-in: the leaderboard intent carries it as
		// bestScore, and the achievements intent lists three ids unlocked for it, compared as they
		// stand.
		prefs.edit().putInt("highScore", 5000).commit();
		Title title = title(false).get();
		view(title, R.id.scores).performClick();
		// The games screens are started for a result, so they are read from that queue.
		Intent leaderboard = shadowOf(title).getNextStartedActivityForResult().intent;
		assertEquals("CgkIqvD67esWEAIQAQ", leaderboard.getStringExtra("leaderboardId"));
		assertEquals(5000L, leaderboard.getLongExtra("bestScore", 0));
		view(title, R.id.achievements).performClick();
		String[] unlocked = shadowOf(title).getNextStartedActivityForResult().intent.getStringArrayExtra("unlocked");
		assertArrayEquals(new String[] { "CgkIqvD67esWEAIQAg", "CgkIqvD67esWEAIQAw", "CgkIqvD67esWEAIQBA" }, unlocked);
		// The screen's view and the activity's start went through the tracker.
		assertTrue(ShadowLog.getLogsForTag("GAv4").stream().anyMatch(log -> log.msg.endsWith("screenview Title")));
		assertTrue(ShadowLog.getLogsForTag("GAv4").stream().anyMatch(log -> log.msg.equals("activity start Title")));
	}

	@Test
	public void signedOutTheGamesScreensAskForSignInAndTheButtonSignsInAgain() {
		Title title = title(false).get();
		// Signing out swaps the bars; after that both games buttons toast and start nothing.
		view(title, R.id.sign_out_button).performClick();
		assertEquals(View.VISIBLE, view(title, R.id.sign_in_bar).getVisibility());
		assertEquals(View.GONE, view(title, R.id.sign_out_bar).getVisibility());
		view(title, R.id.scores).performClick();
		assertEquals("Please sign in to Google+.", ShadowToast.getTextOfLatestToast());
		// Clearing the toasts makes the second check see a new toast, not the first one again.
		ShadowToast.reset();
		view(title, R.id.achievements).performClick();
		assertEquals("Please sign in to Google+.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(title).getNextStartedActivityForResult());
		view(title, R.id.sign_in_button).performClick();
		// Idling lets the sign-in result arrive and the bars swap back before the next click.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, view(title, R.id.sign_out_bar).getVisibility());
		view(title, R.id.scores).performClick();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD", shadowOf(title).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void moreGamesAndTwitterOpenTheirLinksOnlineAndToastOffline() {
		Title title = title(false).get();
		view(title, R.id.moregames).performClick();
		assertEquals("market://search?q=pub:ExampleApps", shadowOf(title).getNextStartedActivity().getDataString());
		view(title, R.id.twitter).performClick();
		assertEquals("https://twitter.com/#!/exampleapps", shadowOf(title).getNextStartedActivity().getDataString());
		ConnectivityManager cm = (ConnectivityManager) title.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network both link buttons only toast, each with its own message, and no
		// activity starts.
		shadowOf(cm).setActiveNetworkInfo(null);
		view(title, R.id.moregames).performClick();
		assertEquals("You must have a data connection.", ShadowToast.getTextOfLatestToast());
		view(title, R.id.twitter).performClick();
		assertEquals("Please check your data connection.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(title).getNextStartedActivity());
	}
}
