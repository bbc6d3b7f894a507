/*
 * Runs an endless picture-trivia game in which each question has a 15 second countdown and play
 * goes on until three misses use up the lives. onCreate prepares views, ads, sounds, music and the
 * question database, then getNextQuestion resets the board. getQuestion then loads a row not yet
 * asked, fills it in through setQuestion and starts the round timer through setUpTimer and
 * startTimer. The round timer's onFinish scores the pick and hands off to finalCountDown, a 2.5
 * second reveal that either loops back to getNextQuestion or opens EndlessResults. onPause and
 * onResume cancel and restart whichever of the two timers scoreTimer marks as running.
 */
package com.DorleVia.Trivia.VideoGames;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Endless extends Activity
{
	// Animations
	private Animation fadeInAnimation;
	private Animation fadeOutAnimation;
	private Animation animateScore;
	private Animation animateBonus;
	private Animation scaleTimeAnimation;
	private Animation moveArrow;
	private Animation loseLife;

	// Database
	private PictureDatabaseHelper myDbHelper = new PictureDatabaseHelper(null);

	// Music / Sounds
	private MediaPlayer backgroundMusic;
	SoundPool sounds;

	/**
	 * Sound ids stay -1 when loading the assets fails, and every play call checks for -1 before
	 * playing.
	 */
	int beepId 			= -1;
	int correctId 		= -1;
	int wrongId 		= -1;
	int bonusId 		= -1;
	int loseBonusId 	= -1;

	/**
	 * True when sound is off; read from the "sound" extra and passed on under the same key to
	 * EndlessResults.
	 */
	private boolean silent;

	// Views
	private TextView question;
	private ImageView picture;
	private ImageView picture2;

	private TextView numberText;
	private TextView scoreText;
	private TextView bonusText;
	private TextView tempScoreText;
	private TextView timerBackground;
	private TextView timer;
	private TextView livesTv;

	private ImageView life1;
	private ImageView life2;
	private ImageView life3;

	private Button choice1;
	private Button choice2;
	private Button choice3;
	private Button choice4;

	private Button ff;
	private Button menu;

	// Local Objects
	private InterstitialAd interstitial;
	/**
	 * roundCountDown times each question and scoreCountDown the reveal that follows it; scoreTimer
	 * tells which one is running.
	 */
	private CountDownTimer roundCountDown;
	private CountDownTimer scoreCountDown;

	//Countdown items
	private long roundTimer;

	// variables
	private int score;
	private int roundScore;
	// game vars
	private int lives 				= 3;
	/**
	 * Count of correct answers, shown in numberText and sent to EndlessResults.
	 */
	private int numberRight;
	/**
	 * Correct answers in a row since the last miss; every fifth one raises bonus by one.
	 */
	private int bonusCount;
	// used in countdowns
	private int correctAnsGlobal;

	/**
	 * Set once the countdown shows 3, 2 and 1, so each beep and pulse happens once even though
	 * onTick fires every 100 ms.
	 */
	private Boolean three;
	private Boolean two;
	private Boolean one;

	/**
	 * Holds the milliseconds left when the player last picked a choice; onFinish then turns it
	 * into the round's points before the multiplier.
	 */
	private long tempScore 			= 0;

	/**
	 * 0 while no choice is picked, otherwise the number 1 to 4 of the selected button.
	 */
	private int btnNum 				= 0;

	private boolean isCorrect;

	/**
	 * Ids of questions already shown, filled by asked; entries left at 0 count as empty.
	 */
	private int[] questionsAsked	= new int[500];

	/**
	 * Score multiplier, starting at 1 and reset to 1 on any miss.
	 */
	private int bonus;

	private int finalCorrectAns		= 0;

	// timer was paused, on a new activity
	private boolean isPaused 		= false;
	/**
	 * Set once the music has been released on the way out, so onPause no longer pauses it.
	 */
	private boolean newActivity 	= false;

	/**
	 * True while finalCountDown runs and false while the round timer runs; onPause and onResume
	 * use it to pick a timer.
	 */
	private boolean scoreTimer 		= false;

	private boolean timerStopped 	= false;

	/**
	 * Set by quit() so finalCountDown's onFinish neither starts another question nor opens the
	 * results.
	 */
	private boolean quit 			= false;

	/**
	 * Number of questions started; asked scans this many leading entries of questionsAsked.
	 */
	int questions					= 0;

	private StringBuilder questionsAskedString = new StringBuilder();

	/**
	 * Id of the current question, taken from column 7 of its row; sendReportTask reports it.
	 */
	private int ran;
	private int error = 0;
	/**
	 * Questions actually shown; setQuestion uses it to pick an image view, and getQuestion
	 * compares it with the record total.
	 */
	private int number = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
       super.onCreate(savedInstanceState);
	    // Records one screen view named Endless with the app's tracker.
	    Tracker t = ((Analytics) getApplication()).getTracker(Analytics.TrackerName.APP_TRACKER);
	    t.setScreenName("Endless");
	    t.send(new HitBuilders.AppViewBuilder().build());
       
       	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
       	setContentView(R.layout.endless);

		question 		= (TextView)findViewById(R.id.question);
		picture 		= (ImageView)findViewById(R.id.picture);
		picture2 		= (ImageView)findViewById(R.id.picture2);

		numberText 		= (TextView)findViewById(R.id.numcorrect);
		bonusText 		= (TextView)findViewById(R.id.bonus);

		choice1 		= (Button)findViewById(R.id.choice1);
		choice2 		= (Button)findViewById(R.id.choice2);
		choice3 		= (Button)findViewById(R.id.choice3);
		choice4 		= (Button)findViewById(R.id.choice4);

		ff 				= (Button)findViewById(R.id.ff);

		scoreText 		= (TextView)findViewById(R.id.score);
		tempScoreText 	= (TextView)findViewById(R.id.tempScore);
		timerBackground = (TextView)findViewById(R.id.timerbackground);
		timer 			= (TextView)findViewById(R.id.timer);
		livesTv 		= (TextView)findViewById(R.id.lives);

		life1 			= (ImageView)findViewById(R.id.life1);
		life2 			= (ImageView)findViewById(R.id.life2);
		life3 			= (ImageView)findViewById(R.id.life3);

		menu 			= (Button)findViewById(R.id.menu);
	    
	    interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
		
	    //BANNER AD
		AdView adView = (AdView)this.findViewById(R.id.adView);
	    AdRequest adRequestBanner = new AdRequest.Builder().build();
	    adView.loadAd(adRequestBanner);
	    
		AdRequest adRequest = new AdRequest.Builder().build();
		// The interstitial is requested now so showAd can display it when the player leaves.
		interstitial.loadAd(adRequest);

	    Bundle bundleResults = getIntent().getExtras();
	    // The field's current value, false at this point, is the fallback when the extra is
	    // missing.
	    silent = bundleResults.getBoolean("sound", silent);
	    
		fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein);
		fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fadeout);
		
		// Fill-after keeps the faded state once the animation ends, so the hidden image view stays
		// hidden.
		fadeInAnimation.setFillAfter(true);
		fadeOutAnimation.setFillAfter(true);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		
		loseLife = AnimationUtils.loadAnimation(this, R.anim.loselife);
		moveArrow = AnimationUtils.loadAnimation(this, R.anim.animatearrow);
		
		livesTv.setTextColor(Color.WHITE);

		life1.setBackgroundResource(R.drawable.pic1);
		life2.setBackgroundResource(R.drawable.pic1);
		life3.setBackgroundResource(R.drawable.pic1);

		numberText.setText("Correct: 0");
		bonusText.setText("1x");

		// Each question starts with 15000 ms; onTick lowers this, so a restart after a pause
		// continues with the time left.
		roundTimer = 15000;

		correctAnsGlobal = 0;

		numberRight = 0;

		bonus = 1;
		bonusCount = 0;
		tempScore = 0;

		scoreText.setText("Score : " + score);
		tempScoreText.setText("");

		backgroundMusic = MediaPlayer.create(this, R.raw.endless);
		backgroundMusic.setLooping(true);

		// createDataBase must succeed; an IOException is turned into an Error that stops the
		// activity.
		myDbHelper = new  PictureDatabaseHelper(this);
		try 
		{
			myDbHelper.createDataBase();
		} 
		catch (IOException ioe) 
		{
			ioe.printStackTrace();
			throw new Error("Unable to create database");
		}

		try
		{
			// Allows up to 20 streams at once on the music stream. Any failure opening or loading
			// the assets is swallowed, and the affected ids stay -1, which mutes those sounds.
			sounds = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);

			AssetManager assetManager = getAssets();
			AssetFileDescriptor beepDescriptor = assetManager.openFd("beep.ogg");
			AssetFileDescriptor correctDescriptor = assetManager.openFd("correct.mp3");
			AssetFileDescriptor wrongDescriptor = assetManager.openFd("wrong.mp3");
			AssetFileDescriptor bonusDescriptor = assetManager.openFd("bonussound.ogg");
			AssetFileDescriptor loseBonusDescriptor = assetManager.openFd("losebonus.ogg");
			beepId = sounds.load(beepDescriptor, 1);
			correctId = sounds.load(correctDescriptor, 1);
			wrongId = sounds.load(wrongDescriptor, 1);
			bonusId = sounds.load(bonusDescriptor, 1);
			loseBonusId = sounds.load(loseBonusDescriptor, 1);
			beepDescriptor.close();
			correctDescriptor.close();
			wrongDescriptor.close();
			bonusDescriptor.close();
			loseBonusDescriptor.close();
		}
		catch (Exception e)
		{	}

		animateScore = AnimationUtils.loadAnimation(this, R.anim.animatetempscores);
		animateBonus = AnimationUtils.loadAnimation(this, R.anim.animatebonus);
		
		Typeface font1 = Typeface.createFromAsset(this.getAssets(), "fonts/Billboard.ttf");
		question.setTypeface(font1);
		bonusText.setTypeface(font1);
		menu.setTypeface(font1);
		tempScoreText.setTypeface(font1);
		
		bonusText.setTextColor(Color.YELLOW);
		
		moveArrow = AnimationUtils.loadAnimation(this, R.anim.animatearrow);

		try
		{
			// questionsAsked is a new all-zero array here, so the loop appends nothing and
			// questions stays 0 until getNextQuestion raises it to 1. The catch appends a 999999
			// marker if the loop throws.
			for(int i = 0; i < questionsAsked.length; i++)
			{
				if(questionsAsked[i] != 0)
				{
					questionsAskedString.append(questionsAsked[i]+",");
					questions++;
				}
			}
		}
		catch (Exception e)
		{
			questionsAskedString.append("999999,");
			Log.e("questionsAskedString", questionsAskedString.toString() + " " + e.toString());
		}

		if(silent != true)
		{
			try 
			{
				backgroundMusic.start();
			}
			catch (Exception e)
			{	}
		}
		
		ran = 0;
				
		// The menu dialog offers reporting the current question, quitting to the title screen, or
		// closing; the dialog does not pause the activity, so the round timer keeps running.
		menu.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				final Dialog menuDialog = new Dialog(Endless.this);
				menuDialog.setContentView(R.layout.menu);
				menuDialog.setTitle("Menu");

				menuDialog.setCancelable(true);
				
				Button submit = (Button) menuDialog.findViewById(R.id.submit);
				Button quit = (Button) menuDialog.findViewById(R.id.quit);
				Button back = (Button) menuDialog.findViewById(R.id.back);
				
				submit.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View view) 
					{
						menuDialog.dismiss();
						// Reporting needs an active connection; without one only a toast is shown.
						if(isOnline())
						{
							new sendReportTask().execute();
						}
						else
						{
							Toast.makeText(getApplicationContext(), "You must have a data connection to send report.", Toast.LENGTH_SHORT).show();
						}
					}
				});
				quit.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View view) 
					{
						menuDialog.dismiss();
						quit();
					}
				});
				back.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View view) 
					{
						menuDialog.dismiss();
					}
				});
				menuDialog.show();
			}
		});
		// Fast-forward stays disabled until a choice is picked.
		ff.setEnabled(false);
       	getNextQuestion();
    }

    /**
     * Clears the previous round's marks and choice state, counts the new question in questions,
     * then loads it through getQuestion.
     */
    public void getNextQuestion()
    {
    	timerStopped = false;
    	
    	tempScoreText.setText("");    	
        ff.setBackgroundResource(R.drawable.transparent);
        ff.setEnabled(false);
        
        choice1.setBackgroundColor(Color.GRAY);
    	choice2.setBackgroundColor(Color.GRAY);
    	choice3.setBackgroundColor(Color.GRAY);
    	choice4.setBackgroundColor(Color.GRAY);
    	
    	isCorrect = false;
    	
    	// btnNum at 0 means no choice yet, which onFinish treats as a timeout.
    	btnNum = 0;
    	
    	// asked scans this many entries, so the count must rise before getQuestion calls it.
    	questions++;
    	
       	getQuestion();
    }

    /**
     * correctAns must parse as an integer; values 1 to 4 name the matching button, and the value
     * is copied into correctAnsGlobal for the click handlers and finalCorrectAns for the reveal.
     */
    public void setQuestion(String picturename, String questions, String choice1s, String choice2s, String choice3s, String choice4s, String correctAns)
    {
 		// Resolves the picture name to a drawable id in this package; an unknown name gives 0.
 		int id = this.getResources().getIdentifier("drawable/" + picturename, null, this.getPackageName());

		// alternate between the two image views so the pictures cross-fade
		if(number == 0)
 		{
 			// The first question, while number is still 0, just sets the picture without
 			// animation.
 			picture.setImageResource(id);
 		}
 		else if(number % 2 == 0)
 		{
 			picture.setImageResource(id);
 			
 			picture.startAnimation(fadeInAnimation);
    		picture2.startAnimation(fadeOutAnimation);
 		}
 		else
 		{
 			// Odd counts, such as the second question with number 1, load picture2 and fade it in
 			// over picture.
 			picture2.setImageResource(id);
 			
 			picture.startAnimation(fadeOutAnimation);
    		picture2.startAnimation(fadeInAnimation);
 		}
    	
    	question.setText(questions);
		choice1.setText(String.valueOf(choice1s));
		choice2.setText(String.valueOf(choice2s));
		choice3.setText(String.valueOf(choice3s));
		choice4.setText(String.valueOf(choice4s));

		choice1.setTextColor(Color.BLACK);
		choice2.setTextColor(Color.BLACK);
		choice3.setTextColor(Color.BLACK);
		choice4.setTextColor(Color.BLACK);

		correctAnsGlobal = Integer.parseInt(correctAns);
		finalCorrectAns = Integer.parseInt(correctAns);
		isCorrect = false;
    }
    
    /**
     * Resets the countdown background, the beep flags, the score colours and scoreTimer, then
     * starts the round timer.
     */
    public void setUpTimer()
    {
    	timerBackground.setBackgroundResource(R.color.timerBackground);
    	
    	three = false;
    	two = false;
    	one = false;
    
    	// Reset score to white
    	scoreText.setTextColor(Color.WHITE);
    	numberText.setTextColor(Color.WHITE);
    	bonusText.setTextColor(Color.YELLOW);
    	
    	// With scoreTimer false, onPause cancels the round timer and onResume restarts it.
    	scoreTimer = false;

    	startTimer();
	}
    
   	public void startTimer()
   	{
   		// Loading the animation again gives a fresh instance for this round.
   		scaleTimeAnimation = AnimationUtils.loadAnimation(this, R.anim.scaletime);

		// Counts down from roundTimer rather than a fixed 15000, so a restart after onResume
		// continues with the remaining time; ticks come every 100 ms.
		roundCountDown = new CountDownTimer(roundTimer, 100) 
		{
			public void onTick(final long millisUntilFinished) 
			{
				roundTimer = millisUntilFinished;
				timer.setTextColor(getResources().getColor(R.color.timerColor));
				// Shows whole seconds rounded up: 2400 ms shows 3 and 150 ms shows 1.
				timer.setText("" + ((millisUntilFinished / 1000)+1));
				roundTimer = millisUntilFinished;
				// Uses the same rounded-up seconds as the label; at 3 or fewer the label turns
				// red.
				if(Math.floor(millisUntilFinished / 1000.f+1) <= 3.0f)
				{
					timer.setTextColor(getResources().getColor(R.color.red));
				}
				// Each of 3, 2 and 1 beeps and pulses the label once; the flag stops a repeat on
				// the later ticks of the same second.
				if(Math.floor(millisUntilFinished / 1000.f+1) == 3.0f && three == false)
				{
					// A beep needs sound on, the activity in the foreground and the beep loaded.
					if(silent != true && isPaused == false && beepId != -1)
					{
						sounds.play(beepId, 1, 1, 0, 0, 1);
					}
					scaleTimeAnimation.reset();
					timer.clearAnimation();
					timer.startAnimation(scaleTimeAnimation);

					three = true;
				}
				else if(Math.floor(millisUntilFinished / 1000.f+1) == 2.0f && two == false)
				{
					if(silent != true && isPaused == false && beepId != -1)
					{
						sounds.play(beepId, 1, 1, 0, 0, 1);
					}
					scaleTimeAnimation.reset();
					timer.clearAnimation();
					timer.startAnimation(scaleTimeAnimation);

					two = true;
				}
				else if(Math.floor(millisUntilFinished / 1000.f+1) == 1.0f && one == false)
				{
					if(silent != true && isPaused == false && beepId != -1)
					{
						sounds.play(beepId, 1, 1, 0, 0, 1);	
					}
					scaleTimeAnimation.reset();
					timer.clearAnimation();
					timer.startAnimation(scaleTimeAnimation);

					one = true;
				}
				if(millisUntilFinished == 0)
				{
					timer.setTextColor(getResources().getColor(R.color.red));
				}
				// The choice listeners are attached again on every tick, so each one captures that
				// tick's millisUntilFinished, and a click stores it in tempScore as the time left.
				// Attaching a listener also makes the button clickable again after onFinish turned
				// that off.
				choice1.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						// The first pick of a round enables and animates fast-forward; later picks
						// only move the selection.
						if(btnNum == 0)
						{
							ff.setEnabled(true);
							ff.setBackgroundResource(R.drawable.ffbtn);
							ff.startAnimation(moveArrow);
						}

						// Picking another choice overwrites the time and the correctness, so only
						// the last pick counts.
						tempScore = millisUntilFinished;

						isCorrect = false;

						if(correctAnsGlobal == 1)
						{
							isCorrect = true;
						}

						btnNum = 1;

						choice1.setBackgroundColor(Color.BLUE);
						choice2.setBackgroundColor(Color.GRAY);
						choice3.setBackgroundColor(Color.GRAY);
						choice4.setBackgroundColor(Color.GRAY);
					}
				});
				choice2.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						if(btnNum == 0)
						{
							ff.setEnabled(true);
							ff.setBackgroundResource(R.drawable.ffbtn);
							ff.startAnimation(moveArrow);
						}

						tempScore = millisUntilFinished;

						isCorrect = false;

						if(correctAnsGlobal == 2)
						{
							isCorrect = true;
						}

						btnNum = 2;

						choice2.setBackgroundColor(Color.BLUE);
						choice1.setBackgroundColor(Color.GRAY);
						choice3.setBackgroundColor(Color.GRAY);
						choice4.setBackgroundColor(Color.GRAY);
					}
				});
				choice3.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						if(btnNum == 0)
						{
							ff.setEnabled(true);
							ff.setBackgroundResource(R.drawable.ffbtn);
							ff.startAnimation(moveArrow);
						}

						tempScore = millisUntilFinished;

						isCorrect = false;

						if(correctAnsGlobal == 3)
						{
							isCorrect = true;
						}

						btnNum = 3;

						choice3.setBackgroundColor(Color.BLUE);
						choice1.setBackgroundColor(Color.GRAY);
						choice2.setBackgroundColor(Color.GRAY);
						choice4.setBackgroundColor(Color.GRAY);
					}
				});
				choice4.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						if(btnNum == 0)
						{
							ff.setEnabled(true);
							ff.setBackgroundResource(R.drawable.ffbtn);
							ff.startAnimation(moveArrow);
						}

						tempScore = millisUntilFinished;

						isCorrect = false;

						if(correctAnsGlobal == 4)
						{
							isCorrect = true;
						}

						btnNum = 4;

						choice4.setBackgroundColor(Color.BLUE);
						choice1.setBackgroundColor(Color.GRAY);
						choice2.setBackgroundColor(Color.GRAY);
						choice3.setBackgroundColor(Color.GRAY);
					}
				});
				// Cancels the countdown and runs its onFinish at once, so the round ends with the
				// current pick; disabling the button first keeps a second tap from doing it again.
				ff.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						ff.setEnabled(false);
						roundCountDown.cancel();
						roundCountDown.onFinish();
					}
				});
			}
			// Locks the choices, colours the picked one green or red, updates lives, bonus and
			// score, then starts finalCountDown.
			public void onFinish()
			{
				timerStopped = true;
				
				timer.setText("0");
				
				timerBackground.setBackgroundResource(R.color.darkRed);
				
				ff.setEnabled(false);
				
				// Clicks stay off until the listeners are attached again on the next round's first
				// tick.
				choice1.setClickable(false);
				choice2.setClickable(false);
				choice3.setClickable(false);
				choice4.setClickable(false);

				if(btnNum == 1 && isCorrect == true)
				{
					choice1.setBackgroundColor(Color.GREEN);
				}
				if(btnNum == 1 && isCorrect == false)
				{
					choice1.setBackgroundColor(Color.RED);
				}
				if(btnNum == 2 && isCorrect == true)
				{
					choice2.setBackgroundColor(Color.GREEN);
				}
				if(btnNum == 2 && isCorrect == false)
				{
					choice2.setBackgroundColor(Color.RED);
				}
				if(btnNum == 3 && isCorrect == true)
				{
					choice3.setBackgroundColor(Color.GREEN);
				}
				if(btnNum == 3 && isCorrect == false)
				{
					choice3.setBackgroundColor(Color.RED);
				}
				if(btnNum == 4 && isCorrect == true)
				{
					choice4.setBackgroundColor(Color.GREEN);
				}
				if(btnNum == 4 && isCorrect == false)
				{
					choice4.setBackgroundColor(Color.RED);
				}
				
				// Any result that is not correct, including no pick at all, costs a life and
				// zeroes the time points.
				if(isCorrect == false)
				{
					tempScore = 0;
					lives -= 1;
				}
				
				// No pick at all turns the whole row red, resets the streak and animates the lost
				// life.
				if(btnNum == 0)
				{	
					scoreText.setTextColor(Color.RED);
					
					if(silent != true && isPaused == false && wrongId != -1)
					{
						sounds.play(wrongId, 1, 1, 0, 0, 1);
					}
					
					bonusCount = 0;

					choice1.setBackgroundColor(Color.RED);
					choice2.setBackgroundColor(Color.RED);
					choice3.setBackgroundColor(Color.RED);
					choice4.setBackgroundColor(Color.RED);

					// Lives go 3, 2, 1, 0, and each loss animates the matching icon and hides the
					// one animated before it; at 1, life3 becomes transparent and life2 fades.
					if(lives == 2)
					{
						life3.clearAnimation();
						life3.startAnimation(loseLife);
						loseLife.setFillAfter(true);
					}
					if(lives == 1)
					{
						life3.setBackgroundResource(R.drawable.transparent);
						life2.clearAnimation();
						life2.startAnimation(loseLife);
						loseLife.setFillAfter(true);
					}
					if(lives == 0)
					{
						life2.setBackgroundResource(R.drawable.transparent);
						life1.clearAnimation();
						life1.startAnimation(loseLife);
						loseLife.setFillAfter(true);
					}
					
					// The lose-bonus sound plays only when a multiplier above 1 is lost.
					if(bonus > 1 && silent != true && isPaused == false && loseBonusId != -1)
					{
						sounds.play(loseBonusId, 1, 1, 0, 0, 1);
					}
					
					bonus = 1;
					bonusText.setText(bonus + "x");
				}
				
				// A wrong pick gives the same life loss and bonus reset as a timeout, but leaves
				// the other choices grey.
				if(isCorrect == false && btnNum != 0)
				{	
					scoreText.setTextColor(Color.RED);
					
					if(silent != true && isPaused == false && wrongId != -1)
					{
						sounds.play(wrongId, 1, 1, 0, 0, 1);
					}

					if(lives == 2)
					{
						life3.clearAnimation();
						life3.startAnimation(loseLife);
						loseLife.setFillAfter(true);
					}
					if(lives == 1)
					{
						life3.setBackgroundResource(R.drawable.transparent);
						life2.clearAnimation();
						life2.startAnimation(loseLife);
						loseLife.setFillAfter(true);
					}
					if(lives == 0)
					{
						life2.setBackgroundResource(R.drawable.transparent);
						life1.clearAnimation();
						life1.startAnimation(loseLife);
						loseLife.setFillAfter(true);
					}
					
					if(bonus > 1 && silent != true && isPaused == false && loseBonusId != -1)
					{
						sounds.play(loseBonusId, 1, 1, 0, 0, 1);
					}
					
					bonus = 1;
					bonusText.setText(bonus + "x");
					
					bonusCount = 0;
				}
				// A correct pick raises the correct count and the streak.
				if(isCorrect == true && btnNum != 0)
				{
					scoreText.setTextColor(Color.GREEN);
					
					numberRight += 1;
					bonusCount += 1;

					numberText.setText("Correct: " + numberRight);
					
					// Every fifth correct answer in a row raises the multiplier, so the fifth
					// makes it 2x and the tenth 3x; that answer plays the bonus sound instead of
					// the correct sound.
					if(bonusCount % 5 == 0)
					{
						if(silent != true && isPaused == false && bonusId != -1)
						{
							sounds.play(bonusId, 1, 1, 0, 0, 1);
						}
						
						bonus += 1;
						
						bonusText.clearAnimation();
						bonusText.startAnimation(animateBonus);
						animateBonus.setFillAfter(true);
					}
					
					bonusText.setText(bonus + "x");
					
					if(silent != true && bonusCount % 5 != 0 && isPaused == false && correctId != -1)
					{
						sounds.play(correctId, 1, 1, 0, 0, 1);
					}
				}

				// Converts the stored milliseconds to points, one per started second: a pick with
				// 7430 ms left gives 7430/1000+1 = 8.
				tempScore = (tempScore/1000)+1;

				// A wrong answer or no pick earns nothing, even after the +1 above.
				if(isCorrect == false)
				{
					tempScore = 0;
				}

				// score gets the multiplied points, so 8 points at 2x add 16, while roundScore
				// gets the plain 8.
				score += (int)tempScore * bonus;
				roundScore += (int)tempScore;
				scoreText.setText("Score : " + score);

				finalCountDown();
			}
		}.start();
	}

	/**
	 * Runs the 2.5 s reveal with 25 ms ticks, then decides whether the game continues.
	 */
	private void finalCountDown()
    {
    	// Marks the reveal as the running timer for onPause and onResume.
    	scoreTimer = true;
    	
    	scoreCountDown = new CountDownTimer(2500, 25) 
    	{
        	public void onTick(long millisUntilFinished) 
			{
				// Integer seconds left are 2 only during the first 0.5 s, when the points earned
				// are shown, once, while the text that getNextQuestion clears is still empty. They
				// are 1 during the next second, when the correct choice is marked green. The last
				// second shows nothing new.
				if((millisUntilFinished / 1000) == 2)
				{
					if(tempScore != 0 && tempScoreText.getText().length() == 0)
					{
						tempScoreText.setText("+" + tempScore*bonus);
						tempScoreText.clearAnimation();
						tempScoreText.startAnimation(animateScore);
						animateScore.setFillAfter(true);
					}
				}
				if((millisUntilFinished / 1000) == 1)
				{
					// The correct choice turns green whatever was picked, so after a wrong pick
					// both the red pick and the green answer show.
					if(finalCorrectAns == 1)
					{
						choice1.setBackgroundColor(Color.GREEN);
					}
					if(finalCorrectAns == 2)
					{
						choice2.setBackgroundColor(Color.GREEN);
					}
					if(finalCorrectAns == 3)
					{
						choice3.setBackgroundColor(Color.GREEN);
					}
					if(finalCorrectAns == 4)
					{
						choice4.setBackgroundColor(Color.GREEN);
					}
				}
			}

		
        	public void onFinish()
	    	{        	
        		// With lives left and no quit, the next round starts with a fresh 15 s.
        		if(lives != 0 && quit != true)
        		{
        			roundTimer = 15000;
        			
        			roundCountDown.cancel();
        			
        			getNextQuestion();
        		}
        		else if(quit != true)
        		{
	        		// Marks the exit so onPause leaves the released player alone.
	        		newActivity = true;
	        		try
	        		{
	        			System.gc();
	        			backgroundMusic.stop();
	        			backgroundMusic.release();
	        			sounds.release();
	        		}
	        		catch (Exception e)
	        		{	}

	        		// The results screen gets the score, the correct count and the sound setting
	        		// under "sound".
	        		Intent myIntent = new Intent(Endless.this, EndlessResults.class);

	        		Bundle bundle = new Bundle();
	        		bundle.putInt("score", score);
	        		bundle.putInt("numberRight", numberRight);
	        		bundle.putBoolean("sound", silent);
	        		myIntent.putExtras(bundle);

	        		startActivity(myIntent);
	        		
	        		// The interstitial shows only if it has finished loading.
	        		showAd();
	        		finish();
        		}
	       }
    	}.start();
    }
    
	/**
	 * Returns true when the id is among the first questions entries of questionsAsked. While
	 * scanning, each entry that doesn't match writes the id into slot questions, just past the
	 * scanned range; with questions at 0 the id goes into slot 0. On the first round questions is
	 * 1 and slot 0 holds 0, so the id lands in slot 1 and false is returned. A retry from
	 * getQuestion doesn't raise questions, so it writes to the same slot.
	 */
	public boolean asked(int question)
	{
		boolean beenAsked = false;
		
		if(questions != 0)
		{
			for(int i = 0; i < questions; i++)
			{
				if(questionsAsked[i] == question)
				{
					beenAsked = true;
				}
				else
				{
					questionsAsked[questions] = question;
				}
			}
		}
		if(questions == 0)
		{
			questionsAsked[0] = question;
		}
		return beenAsked;
	}
	
	private void showAd()
	{
		if(interstitial.isLoaded())
		{
			interstitial.show();
		}
	}
	
	/**
	 * Sets isPaused, which also silences the effect sounds, cancels whichever timer scoreTimer
	 * marks as running, and pauses the music unless the activity is already leaving.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		
		isPaused = true;
		
		if(scoreTimer == true)
		{
			scoreCountDown.cancel();
		}
		else
		{
			roundCountDown.cancel();
		}
		
		if(silent != true)
		{
			if(newActivity != true)
			{
				backgroundMusic.pause();
			}
		}
	}
	/**
	 * After a pause, restarts the running timer: the round timer continues from the saved
	 * roundTimer, while the reveal starts over with its full 2.5 s. On the first resume after
	 * onCreate isPaused is false, so no timer is restarted.
	 */
	@Override
    protected void onResume() 
	{
        super.onResume();
        
        if(isPaused == true)
        {
        	isPaused = false;
			if(scoreTimer == true)
			{
				finalCountDown();
			}
			else
			{
				startTimer();
			}
		}
		
		if(silent != true)
		{
			backgroundMusic.start();
		}
	}
	/**
	 * The back key is ignored; leaving mid-game goes through the menu's quit.
	 */
	@Override
	public void onBackPressed()
	{		   
		// Do Nothing
	}
	
    /**
     * Sets quit and zeroes lives so a pending reveal's onFinish does nothing, stops and releases
     * the audio, cancels the round timer, and returns to Title with playanimations set.
     */
    public void quit()
    {
    	newActivity = true;
    	quit = true;
    	try
        {
    		System.gc();
	        backgroundMusic.stop();
	        backgroundMusic.release();
	        sounds.release();
	        lives = 0;
	        roundCountDown.cancel();
        }
        catch (Exception e)
        {   }
    	
		Intent myIntent = new Intent(Endless.this, Title.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("playanimations", true);
		myIntent.putExtras(bundle);
		startActivity(myIntent);
		
		showAd();
		finish();
    }
    
	/**
	 * Opens the database, fetches a row through query(99), and either ends the game once number
	 * has reached the record total or shows the row if its id hasn't been asked, retrying by
	 * recursion when it has. Any exception after opening only shows an "Error" toast.
	 */
	public void getQuestion() 
	{
		try
		{
			myDbHelper.openDataBase();
		}
		catch (SQLException sqle)
		{
			throw sqle;
		}
 		
 		try
 		{
 			// The row is used as: 0 picture name, 1 question text, 2 to 5 choices, 6 correct
 			// choice number, 7 question id.
 			String[] randomQuestion = myDbHelper.query(99);
 			
 			// Once as many questions have been shown as there are records, the game ends and goes
 			// to the results.
 			if(number >= myDbHelper.getTotalNumberOfRecords())
 			{
 				Toast.makeText(this, "Congratulations! You answered all questions!", Toast.LENGTH_SHORT).show();
 				newActivity = true;
 				try
 	            {
 					System.gc();
 		            backgroundMusic.stop();
 		            backgroundMusic.release();
 		            sounds.release();
 		            lives = 0;
 		            roundCountDown.cancel();
 	            }
 	            catch (Exception e)
 	            {   }
 				
 				Intent myIntent = new Intent(Endless.this, EndlessResults.class);

        		Bundle bundle = new Bundle();
        		bundle.putInt("score", score);
        		bundle.putInt("numberRight", numberRight);
        		bundle.putBoolean("sound", silent);
        		
        		myIntent.putExtras(bundle);

        		startActivity(myIntent);
        		
        		showAd();
        		finish();
 			}
 			else
 			{
 				ran = Integer.parseInt(randomQuestion[7]);
 				
 				// A repeat fetches another row by calling getQuestion again, which opens and
 				// closes the database in its own call.
 				if(asked(ran))
 				{
 					getQuestion();
 				}
 				else
 				{
 					setQuestion(randomQuestion[0], randomQuestion[1], randomQuestion[2], randomQuestion[3], randomQuestion[4], randomQuestion[5], randomQuestion[6]);
 					setUpTimer();
 					
 					timerBackground.setBackgroundResource(R.color.timerBackground);
 				    	
 					three = false;
 					two = false;
 					one = false;
 					
 					// number rises only for a shown question, after setQuestion has used it to
 					// pick the image view.
 					number++;
 				}
 			}	
	    	myDbHelper.close();
 		}	
 		catch (Exception eee)
 		{
 			eee.printStackTrace();
 			Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
 		}
	}
	
	/**
	 * Posts the current question id to the report server in the background and reports success or
	 * failure with a toast. The shared error field carries the result from doInBackground to
	 * onPostExecute and is reset after a failure.
	 */
	private class sendReportTask extends AsyncTask<Void, Void, Void> implements DialogInterface.OnCancelListener 
	{    	
		@Override
		protected void onPreExecute() 
		{
		}
		
		@Override
		protected Void doInBackground(Void... params) 
		{
			Log.d("CALLED!!", "sendReportTask");
							
			// PHP / HTTP stuff
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The reported value is "Video Games " followed by ran, the id of the question on
			// screen.
			nameValuePairs.add(new BasicNameValuePair("QuestionNumber", "Video Games " + String.valueOf(ran)));
				
			// http post
			try
			{
				HttpParams httpParameters = new BasicHttpParams();
				// Only the connection attempt is limited, to 2000 ms.
				int timeoutConnection = 2000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);

				HttpPost httppost = new HttpPost("http://trivia-reports.example/trivia/sendReport.php");
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				httpclient.execute(httppost);
			}
			catch(Exception e)
			{
				// Any failure, a timeout included, sets error so onPostExecute shows the error
				// toast.
				error = 1;
				Log.e("log_tag", "Error in http connection "+e.toString());
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void v) 
		{
			if(error == 0)
			{
				Toast.makeText(getApplicationContext(), "Thank you! This question has been reported!", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(getApplicationContext(), "There was an error sending report.", Toast.LENGTH_SHORT).show();
				error = 0;
			}
		}

		/**
		 * Used as a dialog's cancel listener: cancels the task and dismisses the dialog.
		 */
		@Override
		public void onCancel(DialogInterface dialog) 
		{
			cancel(true);
			dialog.dismiss();
		}
	}
	/**
	 * True only when there is an active network and it reports connected.
	 */
	private Boolean isOnline() 
	{
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isConnected()) 
		{
				return true;
		}
		else
		{
				return false;
		}
	}
	/**
	 * Reports the activity start to analytics; failures are only printed.
	 */
	@Override
	  protected void onStart() {
	    super.onStart();
	    try {
	      GoogleAnalytics.getInstance(this).reportActivityStart(this);
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	  }
	
	  /**
	   * Reports the activity stop to analytics; failures are only printed.
	   */
	  @Override
	  protected void onStop() {
	    super.onStop();
	    try {
	      GoogleAnalytics.getInstance(this).reportActivityStop(this);
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	  }
}
