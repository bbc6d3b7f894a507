/*
 * Plays Endless under Robolectric with the main looper driven by hand. wait moves the clock in 10
 * ms steps, and shownQuestion looks up the question on screen in the questions.db the activity
 * built, so answer can pick the right or a wrong choice at will. Tests check the score,
 * multiplier, lives, timeouts, the end of a game, pause and resume, the menu dialog and the report
 * request.
 */
package com.DorleVia.Trivia.VideoGames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import quizline.QuizlineServer;

/** The quiz as Title starts it, with its ads and analytics. */
@RunWith(RobolectricTestRunner.class)
public class EndlessTest {

	/**
	 * Index i holds choice i + 1, matching the database's answer numbers 1 to 4.
	 */
	private static final int[] CHOICES = { R.id.choice1, R.id.choice2, R.id.choice3, R.id.choice4 };
	private ActivityController<Endless> controller;
	private Endless endless;

	@Before
	public void setUp() {
		// Robolectric's MediaPlayer needs media info for a source before preparing it; every
		// source gets 600 s and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
		// Frames wait for the looper, so the round's animations take no extra time off the clock.
		ShadowChoreographer.setPaused(true);
		// sound false means the sound is on, since a true extra means silent.
		controller = Robolectric.buildActivity(Endless.class,
				new Intent(RuntimeEnvironment.getApplication(), Endless.class).putExtra("sound", false)).setup();
		endless = controller.get();
	}

	/** Lets the game run for that long, in steps short enough for every tick of its timers. */
	private static void wait(int millis) {
		for (int step = 0; step < millis; step += 10) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	private String text(int id) {
		return ((TextView) endless.findViewById(id)).getText().toString();
	}

	/** The question on screen as the database holds it: its id and the number of its right choice. */
	private int[] shownQuestion() {
		// Reads the file the activity built, read-only, to learn the right answer apart from what
		// the screen shows.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(endless.getDatabasePath("questions.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("SELECT _id, answer FROM questions WHERE question = ?", new String[] { text(R.id.question) })) {
			assertTrue(c.moveToFirst());
			return new int[] { c.getInt(0), c.getInt(1) };
		} finally {
			db.close();
		}
	}

	/** Waits 0.6 s into the round, picks a choice, fast-forwards and waits out the reveal. */
	private void answer(boolean right) {
		wait(600);
		int correct = shownQuestion()[1];
		// correct % 4 is the index of the next choice round the ring: answer 4 gives index 0,
		// choice 1; answer 2 gives index 2, choice 3; so a wrong pick is never the right one.
		endless.findViewById(CHOICES[right ? correct - 1 : correct % 4]).performClick();
		// Fast-forward ends the round at once, so each pick is scored 0.6 s in, and the 2.5 s wait
		// covers the reveal and the next question.
		endless.findViewById(R.id.ff).performClick();
		wait(2500);
	}

	private static int color(Button b) {
		return ((ColorDrawable) b.getBackground()).getColor();
	}

	private int lives() {
		return ReflectionHelpers.getField(endless, "lives");
	}

	@Test
	public void aRightPickScoresTheSecondsLeftAndTheNextQuestionFollows() {
		wait(600);
		String first = text(R.id.question);
		assertFalse(first.isEmpty());
		assertNotNull(((ImageView) endless.findViewById(R.id.picture)).getDrawable());
		assertEquals("15", text(R.id.timer));
		int correct = shownQuestion()[1];
		// Fast-forward stays disabled until a choice is picked.
		assertFalse(endless.findViewById(R.id.ff).isEnabled());
		endless.findViewById(CHOICES[correct - 1]).performClick();
		assertTrue(endless.findViewById(R.id.ff).isEnabled());
		endless.findViewById(R.id.ff).performClick();
		// 14.4 s left rounds up to 15 points at 1x.
		assertEquals("Score : 15", text(R.id.score));
		assertEquals("Correct: 1", text(R.id.numcorrect));
		wait(2500);
		assertNotEquals(first, text(R.id.question));
		assertEquals(3, lives());
		// The ad calls ran and the screen was sent through the tracker.
		assertTrue(ShadowLog.getLogsForTag("Ads").size() >= 2);
		assertTrue(ShadowLog.getLogsForTag("GAv4").stream().anyMatch(log -> log.msg.endsWith("screenview Endless")));
	}

	@Test
	public void fiveRightInARowDoubleTheScoreAndAWrongPickCostsALifeAndTheMultiplier() {
		// Each pick is worth 15 points: four at 1x make 60 and the fifth already counts double, 60
		// + 30 = 90; the sixth adds 30 more, making 120.
		for (int i = 0; i < 5; i++) {
			answer(true);
		}
		assertEquals("2x", text(R.id.bonus));
		assertEquals("Score : 90", text(R.id.score));
		answer(true);
		assertEquals("Score : 120", text(R.id.score));
		wait(600);
		int correct = shownQuestion()[1];
		Button wrong = (Button) endless.findViewById(CHOICES[correct % 4]);
		wrong.performClick();
		endless.findViewById(R.id.ff).performClick();
		// The wrong pick drops the multiplier to 1x, adds nothing and costs one of the three
		// lives.
		assertEquals("1x", text(R.id.bonus));
		assertEquals("Score : 120", text(R.id.score));
		assertEquals(2, lives());
		assertEquals(Color.RED, color(wrong));
		// The wrong button turns red at once; the right one shows green within the next 1.6 s of
		// the reveal.
		wait(1600);
		assertEquals(Color.GREEN, color((Button) endless.findViewById(CHOICES[correct - 1])));
	}

	@Test
	public void timeoutsCostALifeEachAndTheThirdEndsTheGame() {
		// 12.1 s into the 15 s round the last seconds are showing, and the timer's text is already
		// red by then.
		wait(12100);
		assertEquals("3", text(R.id.timer));
		assertEquals(endless.getResources().getColor(R.color.red), ((TextView) endless.findViewById(R.id.timer)).getCurrentTextColor());
		// At 15.1 s the round has run out: every choice turns red and a life is gone.
		wait(3000);
		assertEquals("0", text(R.id.timer));
		for (int id : CHOICES) {
			assertEquals(Color.RED, color((Button) endless.findViewById(id)));
		}
		assertEquals(2, lives());
		wait(2500);
		// One right pick scores 15; then two full rounds of 15 s plus the 2.5 s reveal run out,
		// taking the last two lives and ending the game.
		answer(true);
		wait(15000 + 2500);
		wait(15000 + 2500);
		Intent results = shadowOf(endless).getNextStartedActivity();
		assertEquals(EndlessResults.class.getName(), results.getComponent().getClassName());
		assertEquals(15, results.getIntExtra("score", -1));
		assertEquals(1, results.getIntExtra("numberRight", -1));
		// The sound extra is passed on as it came in.
		assertFalse(results.getBooleanExtra("sound", true));
		assertTrue(endless.isFinishing());
	}

	@Test
	public void answeringEveryQuestionEndsTheGameWithCongratulations() {
		// Nothing starts before any of the 18 picks, so the game ends only after the eighteenth.
		for (int i = 0; i < 18; i++) {
			assertNull(shadowOf(endless).getNextStartedActivity());
			answer(true);
		}
		assertEquals("Congratulations! You answered all questions!", ShadowToast.getTextOfLatestToast());
		Intent results = shadowOf(endless).getNextStartedActivity();
		assertEquals(EndlessResults.class.getName(), results.getComponent().getClassName());
		// 4 at 1x, 5 at 2x, 5 at 3x and 4 at 4x, each worth 15 points.
		assertEquals(15 * (4 + 10 + 15 + 16), results.getIntExtra("score", -1));
		assertEquals(18, results.getIntExtra("numberRight", -1));
	}

	@Test
	public void pauseAndResumeKeepTheRoundsTimeLeftAndTheMusic() {
		MediaPlayer music = ReflectionHelpers.getField(endless, "backgroundMusic");
		// After a 30 s pause, longer than a whole round, no life is lost, and one second of
		// resumed play takes the clock from 11 to 10, so paused time is not counted.
		wait(5000);
		assertEquals("11", text(R.id.timer));
		controller.pause();
		// Pausing the activity pauses the music; resuming starts it again.
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(music).getState());
		wait(30000);
		assertEquals(3, lives());
		controller.resume();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music).getState());
		wait(1000);
		assertEquals("10", text(R.id.timer));
		controller.stop();
		assertTrue(ShadowLog.getLogsForTag("GAv4").stream().anyMatch(log -> log.msg.equals("activity stop Endless")));
	}

	@Test
	public void theMenuGoesBackOrQuitsToTitle() {
		endless.findViewById(R.id.menu).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.back).performClick();
		assertFalse(menu.isShowing());
		endless.findViewById(R.id.menu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.quit).performClick();
		Intent title = shadowOf(endless).getNextStartedActivity();
		assertEquals(Title.class.getName(), title.getComponent().getClassName());
		// Quit asks Title for its intro, and Endless finishes.
		assertTrue(title.getBooleanExtra("playanimations", false));
		assertTrue(endless.isFinishing());
	}

	private void report() {
		endless.findViewById(R.id.menu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
		// The dismissed dialog holds the looper until the next frame.
		wait(100);
	}

	@Test
	public void reportSendsTheQuestionOnScreenAndSaysWhetherItArrived() throws Exception {
		// Runs the report request on the calling thread so it ends within the click.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		wait(600);
		// The server opens after the first question shows; reports() keeps what it received, the
		// subject name and the question's id.
		QuizlineServer server = new QuizlineServer(80, 443);
		try {
			report();
			assertEquals("Thank you! This question has been reported!", ShadowToast.getTextOfLatestToast());
			assertEquals("Video Games " + shownQuestion()[0], server.reports().get(0));
		} finally {
			server.stop();
		}
		report();
		assertEquals("There was an error sending report.", ShadowToast.getTextOfLatestToast());
		ConnectivityManager cm = (ConnectivityManager) endless.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		report();
		assertEquals("You must have a data connection to send report.", ShadowToast.getTextOfLatestToast());
	}
}
