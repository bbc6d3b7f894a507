/*
 * Drives the splash activity under Robolectric, advancing the main looper by hand: the tests check
 * that it waits about three seconds, then finishes and starts Title when the shared preferences
 * hold an "onlineName", or DorleViaID when they don't, and that recreating it mid-wait still
 * yields one start.
 */
package com.DorleVia.Trivia.VideoGames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The splash; run alone, this is the app's start (see README). */
@RunWith(RobolectricTestRunner.class)
public class TriviaTest {

	private Intent splash() {
		Trivia trivia = Robolectric.buildActivity(Trivia.class).setup().get();
		// Idling 2900 ms and then 200 more pins the hand-off inside the window between 2.9 s and
		// 3.1 s after setup.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(null, shadowOf(trivia).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(trivia.isFinishing());
		return shadowOf(trivia).getNextStartedActivity();
	}

	@Test
	public void aPlayerWithAnIdGoesToTitleWithTheIntroAfterThreeSeconds() {
		// commit() writes synchronously, so the name is stored before setup() creates the activity
		// that reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences(Trivia.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString("onlineName", "player").commit();
		Intent next = splash();
		assertEquals(Title.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("playanimations", false));
		assertTrue(next.getBooleanExtra("update", false));
	}

	@Test
	public void aPlayerWithNoIdYetGoesToDorleViaID() {
		assertEquals(DorleViaID.class.getName(), splash().getComponent().getClassName());
	}

	@Test
	public void aSplashRecreatedDuringItsThreeSecondsOpensTheNextScreenOnce() {
		ActivityController<Trivia> controller = Robolectric.buildActivity(Trivia.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertEquals(DorleViaID.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
		// getNextStartedActivity takes each intent off the queue, so null here means the 1000 +
		// 3100 ms run started only one screen.
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}
}
