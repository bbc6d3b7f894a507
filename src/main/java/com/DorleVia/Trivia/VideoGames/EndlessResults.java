package com.DorleVia.Trivia.VideoGames;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

/**
 * The end of an Endless game: its score, the number right and the best score. The best score is
 * kept as highScore, and the best number right as highCorrect, in MyPrefsFile; Title sends
 * highScore to the leaderboard.
 */
public class EndlessResults extends Activity {

	public static final String PREFS_NAME = "MyPrefsFile";
	private boolean silent;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.endlessresults);

		Bundle bundleResults = getIntent().getExtras();
		int score = bundleResults.getInt("score");
		int numberRight = bundleResults.getInt("numberRight");
		// As in Endless, a true "sound" extra means the sound is off; Play again hands it back.
		silent = bundleResults.getBoolean("sound");

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		int highScore = settings.getInt("highScore", 0);
		if (score > highScore) {
			highScore = score;
			editor.putInt("highScore", score);
		}
		if (numberRight > settings.getInt("highCorrect", 0)) {
			editor.putInt("highCorrect", numberRight);
		}
		editor.commit();

		((TextView) findViewById(R.id.score)).setText("Score : " + score);
		((TextView) findViewById(R.id.numcorrect)).setText("Correct: " + numberRight);
		((TextView) findViewById(R.id.highscore)).setText("High Score : " + highScore);

		Button playAgain = (Button) findViewById(R.id.playagain);
		playAgain.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Intent myIntent = new Intent(EndlessResults.this, Endless.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("sound", silent);
				myIntent.putExtras(bundle);
				startActivity(myIntent);
				finish();
			}
		});

		Button menu = (Button) findViewById(R.id.menu);
		menu.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Intent myIntent = new Intent(EndlessResults.this, Title.class);
				Bundle bundle = new Bundle();
				// The menu is laid out at once, without the intro.
				bundle.putBoolean("playanimations", false);
				myIntent.putExtras(bundle);
				startActivity(myIntent);
				finish();
			}
		});
	}
}
