/*
 * Opens EndlessResults with the extras Endless sends and checks the three text views, the best
 * values left in the preferences, and the intents its two buttons start.
 */
package com.DorleVia.Trivia.VideoGames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The results of a game. */
@RunWith(RobolectricTestRunner.class)
public class EndlessResultsTest {

	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences(EndlessResults.PREFS_NAME, Context.MODE_PRIVATE);

	private EndlessResults results(int score, int numberRight, boolean silent) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EndlessResults.class)
				.putExtra("score", score).putExtra("numberRight", numberRight).putExtra("sound", silent);
		// setup() runs onCreate, which saves the best values, so the preferences can be read right
		// after.
		return Robolectric.buildActivity(EndlessResults.class, intent).setup().get();
	}

	@Test
	public void onlyABetterScoreOrNumberRightIsKept() {
		// Seeded at 100 and 5: 150 beats 100, so highScore becomes 150, while 4 does not beat 5,
		// so highCorrect stays 5.
		prefs.edit().putInt("highScore", 100).putInt("highCorrect", 5).commit();
		EndlessResults results = results(150, 4, false);
		assertEquals("Score : 150", ((TextView) results.findViewById(R.id.score)).getText().toString());
		assertEquals("Correct: 4", ((TextView) results.findViewById(R.id.numcorrect)).getText().toString());
		assertEquals("High Score : 150", ((TextView) results.findViewById(R.id.highscore)).getText().toString());
		assertEquals(150, prefs.getInt("highScore", 0));
		assertEquals(5, prefs.getInt("highCorrect", 0));
		// Now 120 is under 150 and leaves highScore alone, but 7 beats 5: the two bests are kept
		// apart.
		results = results(120, 7, false);
		assertEquals("High Score : 150", ((TextView) results.findViewById(R.id.highscore)).getText().toString());
		assertEquals(150, prefs.getInt("highScore", 0));
		assertEquals(7, prefs.getInt("highCorrect", 0));
	}

	@Test
	public void menuOpensTitleWithoutTheIntroAndPlayAgainKeepsTheSound() {
		// A true sound extra means silent; Play again must hand it back unchanged.
		EndlessResults results = results(10, 1, true);
		results.findViewById(R.id.menu).performClick();
		Intent title = shadowOf(results).getNextStartedActivity();
		assertEquals(Title.class.getName(), title.getComponent().getClassName());
		// The default is true, so false can only come from the extra.
		assertFalse(title.getBooleanExtra("playanimations", true));
		// finish() was called along with the start.
		assertTrue(results.isFinishing());
		results = results(10, 1, true);
		results.findViewById(R.id.playagain).performClick();
		Intent endless = shadowOf(results).getNextStartedActivity();
		assertEquals(Endless.class.getName(), endless.getComponent().getClassName());
		assertTrue(endless.getBooleanExtra("sound", false));
	}
}
