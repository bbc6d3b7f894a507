/*
 * Runs the title screen. On creation it sizes and slides in the logo, title and start art, starts
 * looping background music unless the saved silent setting is on, and wires up the menu buttons.
 * Tapping the start art, or arriving with playanimations false, moves the logos aside and shows
 * the menu along with the sign-in or sign-out bar. A Google Play Games client built in onCreate
 * connects in onStart unless the player signed out explicitly and disconnects in onStop, and
 * onConnected submits the stored high score and unlocks achievements by threshold. Preferences
 * under PREFS_NAME keep silentMode, dontShowAgain and highScore between launches.
 */
package com.DorleVia.Trivia.VideoGames;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.google.example.games.basegameutils.BaseGameUtils;

/**
 * Gets both its own GoogleApiClient callbacks and the sign-in callbacks of BaseGameActivity, and
 * either path can set isSignedIn and show the sign-out bar.
 */
public class Title extends BaseGameActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	private Button startBtn;
	private ImageView logo;
	private ImageView videoGamesLogo;
	private ImageView triviaLogo;
	private Button startTrivia;
	private Button highScoresBtn;
	private Button achievementsBtn;
	private Button moreGamesBtn;
	private Button twitter;
	private Button signOutBtn;
	private Animation left;

	private static final int REQUEST_CODE_RESOLVE_ERR = 9000;
	private ProgressDialog connectionProgressDialog;
	private LinearLayout signInLayout;
	private LinearLayout signOutLayout;
	private SignInButton signInBtn;
	private CheckBox sound;
	/**
	 * Stops onConnectionFailed from launching a second resolution while one is open;
	 * onActivityResult clears it for RC_SIGN_IN, as does a resolution that could not start.
	 */
	private boolean mResolvingConnectionFailure = false;
	/**
	 * Lets the first connection failure open the sign-in flow without a button tap;
	 * onConnectionFailed clears it, so later automatic failures open nothing unless the sign-in
	 * button was tapped.
	 */
	private boolean mAutoStartSignInflow = true;
	private boolean mSignInClicked = false;
	public static final String PREFS_NAME = "MyPrefsFile";
	private static String LEADERBOARD_ID = "CgkIqvD67esWEAIQAQ";
	/**
	 * Read once in onCreate; when true the start button skips the description dialog and goes
	 * straight to the game.
	 */
	private boolean dontShowAgain = false;
	private static MediaPlayer backgroundMusic;
	/**
	 * Set in onPause and never cleared, so onResume restarts the music only after a real pause,
	 * not on the first resume that follows onCreate.
	 */
	private boolean isPaused = false;
	/**
	 * True means music off; the same value is sent to Endless under the "sound" key.
	 */
	private boolean silent = false;
	/**
	 * Set only by onBackPressed, which has already stopped and released the player, so onPause and
	 * onDestroy must not touch it afterwards.
	 */
	private boolean newActivity = false;
	/**
	 * Set by the sign-out button to keep onStart from reconnecting; cleared again when a
	 * connection or sign-in succeeds.
	 */
	private boolean explicitSignOut = false;
	private boolean inSignInFlow = false; // while true, onStart() does not attempt to connect
	/**
	 * The leaderboard and achievement buttons need this and a connected client together.
	 */
	private boolean isSignedIn = false;
	/**
	 * Request code given to resolveConnectionFailure and matched in onActivityResult.
	 */
	private static int RC_SIGN_IN = 9001;
	private boolean playAnimations;
	/**
	 * True once the menu is on screen; the connection callbacks only show the sign-out bar then,
	 * so the bar never appears over the intro.
	 */
	private boolean shownAnimations = false;
	
	private GoogleApiClient gamesClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records a screen view for this screen on the app tracker.
		Tracker t = ((Analytics) getApplication()).getTracker(Analytics.TrackerName.APP_TRACKER);
        t.setScreenName("Title");
        t.send(new HitBuilders.AppViewBuilder().build());
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,         
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.title);
		startBtn = (Button) this.findViewById(R.id.start);
		sound = (CheckBox) this.findViewById(R.id.sound);
		logo = (ImageView) this.findViewById(R.id.image);
		logo.setOnTouchListener(onLogoTouched);
		videoGamesLogo = (ImageView) this.findViewById(R.id.videogames);
		triviaLogo = (ImageView) this.findViewById(R.id.title);
		startTrivia = (Button) this.findViewById(R.id.triviastart);
		highScoresBtn = (Button) this.findViewById(R.id.scores);
		achievementsBtn = (Button) this.findViewById(R.id.achievements);
		moreGamesBtn = (Button) this.findViewById(R.id.moregames);
		twitter = (Button) this.findViewById(R.id.twitter);
		
		// A missing key reads as false, which skips the intro and shows the menu at once.
		playAnimations = this.getIntent().getExtras().getBoolean("playanimations", false);
		
		if (!playAnimations) {
			shownAnimations = true;
		}
		//Get Shared Preferences
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		silent = settings.getBoolean("silentMode", false);
		dontShowAgain = settings.getBoolean("dontShowAgain", false);
		
		// Hidden until the menu is revealed; both reveal paths make it visible.
		twitter.setVisibility(View.GONE);
		
		connectionProgressDialog = new ProgressDialog(this);
		
		signInLayout = (LinearLayout) findViewById(R.id.sign_in_bar);
		signOutLayout = (LinearLayout) findViewById(R.id.sign_out_bar);
		signInBtn = (SignInButton) findViewById(R.id.sign_in_button);
		signOutBtn = (Button) findViewById(R.id.sign_out_button);
		// Both bars stay hidden until the menu shows; which one appears then depends on whether
		// the client is connected at that moment.
		signInLayout.setVisibility(View.GONE);
		signOutLayout.setVisibility(View.GONE);
		
        // Create the Google Api Client with access to Games
		gamesClient = new GoogleApiClient.Builder(this)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .addApi(Games.API)
        .addScope(Games.SCOPE_GAMES)
        .build();
		
		connectionProgressDialog = new ProgressDialog(this); 
        connectionProgressDialog.setMessage("Signing in...");
		
		signInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With this flag set, a failed connect after the tap makes onConnectionFailed
                // launch the sign-in flow even after auto sign-in was turned off.
                Title.this.mSignInClicked = true;
                gamesClient.connect();
            }
        });
		
		signOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // User clicked the sign-out button, so disconnect from the service
            	    
                mSignInClicked = false;
                // Keeps onStart from reconnecting until a later sign-in succeeds.
                explicitSignOut = true;
                		
            	// Signing out requires a connected client, so when it is not connected only the
            	// bars are swapped.
            	if (gamesClient != null && gamesClient.isConnected()) {
                   Games.signOut(gamesClient);
                   gamesClient.disconnect();
            	}
            	signInLayout.setVisibility(View.VISIBLE);
        		signOutLayout.setVisibility(View.GONE);
            }
        });

		//Get Height and Width of screen
		DisplayMetrics displaymetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;

		//Resize Images
		logo.getLayoutParams().height = (height-(width/4))+(width/10);
		logo.getLayoutParams().width = (height-(width/4))+(width/10);
		// Start art takes a quarter of the height and a third of the width, 180 x 426 px on the
		// same screen.
		startTrivia.getLayoutParams().height = height/4;
		startTrivia.getLayoutParams().width = width/3;
		triviaLogo.getLayoutParams().height = height/4;
		triviaLogo.getLayoutParams().width = width/2;
		// Square sound toggle, a ninth of the height, 80 px at 720.
		sound.getLayoutParams().height = height/9;
		sound.getLayoutParams().width = height/9;
		
		//Set Billboard Font
        Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/Billboard.ttf");
        startBtn.setTypeface(font1);
        highScoresBtn.setTypeface(font1);
        achievementsBtn.setTypeface(font1);
        moreGamesBtn.setTypeface(font1);
		
		//Set All Buttons to invisible
		startBtn.setVisibility(View.GONE);
		highScoresBtn.setVisibility(View.GONE);
		achievementsBtn.setVisibility(View.GONE);
		moreGamesBtn.setVisibility(View.GONE);
		
		//Initial Top Involved Animations
		TranslateAnimation moveTriviaRight = new TranslateAnimation(-1000,0,0,0);
		moveTriviaRight.setDuration(1000);
		moveTriviaRight.setFillAfter(true);
		logo.startAnimation(moveTriviaRight);
		TranslateAnimation moveVideoGamesLeft = new TranslateAnimation(1000,0,0,0);
		moveVideoGamesLeft.setDuration(1500);
		moveVideoGamesLeft.setFillAfter(true);
		videoGamesLogo.startAnimation(moveVideoGamesLeft);
		TranslateAnimation moveTriviaDown = new TranslateAnimation(0,0,-250,0);
		moveTriviaDown.setDuration(1000);
		moveTriviaDown.setFillAfter(true);
		triviaLogo.startAnimation(moveTriviaDown);
		
		//Vertical Animations
		TranslateAnimation moveTriviaUp = new TranslateAnimation(0,0,0,-300);
		moveTriviaUp.setDuration(1000);
		moveTriviaUp.setFillAfter(true);
		TranslateAnimation moveStartUp = new TranslateAnimation(0,0,400,0);
		moveStartUp.setDuration(1250);
		moveStartUp.setFillAfter(true);
		startTrivia.startAnimation(moveStartUp);
		TranslateAnimation moveStartDown = new TranslateAnimation(0,0,0,400);
		moveStartDown.setDuration(1250);
		moveStartDown.setFillAfter(true);
		TranslateAnimation moveToptoMiddle = new TranslateAnimation(0,0,-200,0);
		moveToptoMiddle.setDuration(1000);
		moveToptoMiddle.setFillAfter(true);

		//Animation from Right to Left
		TranslateAnimation moveStart = new TranslateAnimation(550,0,0,0);
		moveStart.setDuration(1000);
		moveStart.setFillAfter(true);
		TranslateAnimation moveScores = new TranslateAnimation(550,0,0,0);
		moveScores.setDuration(1200);
		moveScores.setFillAfter(true);
		TranslateAnimation moveAchievements = new TranslateAnimation(550,0,0,0);
		moveAchievements.setDuration(1400);
		moveAchievements.setFillAfter(true);
		TranslateAnimation moveMoreGames = new TranslateAnimation(550,0,0,0);
		moveMoreGames.setDuration(1600);
		moveMoreGames.setFillAfter(true);

		//Start Background Music
		try{
			// The player is static and is replaced each time Title is created; onDestroy releases
			// the old one. Any exception while creating it is ignored.
			backgroundMusic = MediaPlayer.create(this, R.raw.title);
			backgroundMusic.setLooping(true);
		}catch(Exception ex){

		}
		
		// The checkbox mirrors the setting: checked means music playing, unchecked means silent.
		if(silent == true){
			sound.setChecked(false);
			sound.setButtonDrawable(R.drawable.transparent);
		}
		else{
			backgroundMusic.start();
			sound.setButtonDrawable(R.drawable.transparent);
			sound.setChecked(true);
		}

		//Get Animation Files
		left = AnimationUtils.loadAnimation(this, R.anim.translate);
		
		twitter.setOnClickListener(new OnClickListener(){
			public void onClick(View view){
				// The external view opens only when isOnline reports a connected network;
				// otherwise a toast is shown.
				if(isOnline()){
					Intent intent = new Intent(Intent.ACTION_VIEW);
			        intent.setData(Uri.parse("https://twitter.com/#!/exampleapps"));
			        startActivity(intent);
				}
				else{
					Toast.makeText(getApplicationContext(), "Please check your data connection.", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		//On Trivia Click
		startTrivia.setOnClickListener(new OnClickListener(){
			public void onClick(View view){
				// From here on, connection callbacks may switch the bars, since the menu is about
				// to show.
				shownAnimations = true;
				if(gamesClient.isConnected()){
					signInLayout.setVisibility(View.GONE);
	        		signOutLayout.setVisibility(View.VISIBLE);
				}
				else{
					signInLayout.setVisibility(View.VISIBLE);
					signOutLayout.setVisibility(View.GONE);
				}
				twitter.setVisibility(View.VISIBLE);
				// Disabled so a second tap cannot replay the reveal.
				startTrivia.setEnabled(false);
				logo.startAnimation(left);
				videoGamesLogo.startAnimation(left);
				left.setFillAfter(true);
				startTrivia.startAnimation(moveStartDown);
				triviaLogo.startAnimation(moveTriviaUp);
				// Turns off the drag-to-rotate logo once the menu is shown.
				logo.setOnTouchListener(null);
				startBtn.setVisibility(View.VISIBLE);
				highScoresBtn.setVisibility(View.VISIBLE);
				achievementsBtn.setVisibility(View.VISIBLE);
				moreGamesBtn.setVisibility(View.VISIBLE);
				startBtn.startAnimation(moveStart);
				highScoresBtn.startAnimation(moveScores);
				achievementsBtn.startAnimation(moveAchievements);
				moreGamesBtn.startAnimation(moveMoreGames);
			}
		});
		
		// Skip-intro path: reaches the end state of the start-art click without visible motion.
		if (!playAnimations) {
			logo.setOnTouchListener(null);
			if (gamesClient.isConnected()) {
				signInLayout.setVisibility(View.GONE);
				signOutLayout.setVisibility(View.VISIBLE);
			} else {
				signInLayout.setVisibility(View.VISIBLE);
				signOutLayout.setVisibility(View.GONE);
			}
			twitter.setVisibility(View.VISIBLE);
			// Stops the slide-ins begun above so they do not play over the final layout.
			moveTriviaRight.cancel();
			moveVideoGamesLeft.cancel();
			logo.setVisibility(View.VISIBLE);
			videoGamesLogo.setVisibility(View.VISIBLE);
			// With zero duration the shared left animation jumps both logos straight to where the
			// click path would leave them.
			left.setDuration(0);
			videoGamesLogo.startAnimation(left);
			logo.startAnimation(left);
			left.setFillAfter(true);
			startTrivia.setVisibility(View.GONE);
			triviaLogo.setVisibility(View.GONE);
			startBtn.setVisibility(View.VISIBLE);
			highScoresBtn.setVisibility(View.VISIBLE);
			achievementsBtn.setVisibility(View.VISIBLE);
			moreGamesBtn.setVisibility(View.VISIBLE);	
		}
		
		// The checkbox has already flipped by the time onClick runs, so isChecked gives the new
		// state; commit writes silentMode before the music starts or pauses.
		sound.setOnClickListener(new OnClickListener(){
			public void onClick(View view){
				//Get Preferences
				SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
				SharedPreferences.Editor editor = settings.edit();

				if(sound.isChecked()){
					silent = false;
					editor.putBoolean("silentMode", silent);
					backgroundMusic.start();
					editor.commit();
				}
				else{
					silent = true;
					editor.putBoolean("silentMode", silent);
					backgroundMusic.pause();
					editor.commit();
				}
			}
		});
		
		highScoresBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View view){
				if(gamesClient.isConnected() && isSignedIn){
    	    		Log.d("LEADERBOARD","SHOWING LEADERBOARD");
    	    		// Request code 0 is not handled in onActivityResult, which only reacts to
    	    		// RC_SIGN_IN.
    	    		startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gamesClient, LEADERBOARD_ID),0);
				}
				else{
					Toast.makeText(getApplicationContext(), "Please sign in to Google+.", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		achievementsBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View view){
				if(gamesClient.isConnected() && isSignedIn){
    	    		Log.d("ACHIEVEMENTS","SHOWING ACHIEVEMENTS");
    	    		startActivityForResult(Games.Achievements.getAchievementsIntent(gamesClient),0);
				}
				else{
					Toast.makeText(getApplicationContext(), "Please sign in to Google+.", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		moreGamesBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				if(isOnline()){
					Intent intent = new Intent(Intent.ACTION_VIEW);
			        intent.setData(Uri.parse("market://search?q=pub:ExampleApps"));
			        startActivity(intent);
				}
				else{
					Toast.makeText(getApplicationContext(), "You must have a data connection.", Toast.LENGTH_SHORT).show();
				}
			}
		});

		//On start click open the game
		startBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View view){
				// The description dialog is shown until the player ticks its box and starts a
				// game.
				if(dontShowAgain == false){
					final Dialog descriptionDialog = new Dialog(Title.this, R.style.CustomDialogTheme);
					// Colour 0 is fully transparent, so only the dialog layout is drawn.
					descriptionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
					descriptionDialog.setContentView(R.layout.game_description);
					descriptionDialog.setCancelable(true);
					Button start = (Button) descriptionDialog.findViewById(R.id.start);

					final CheckBox dontShowAgainCb = (CheckBox) descriptionDialog.findViewById(R.id.showagain);
					dontShowAgainCb.setChecked(false);
					// The box is read only when start is pressed, so this listener does nothing.
					dontShowAgainCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						}
					});

					start.setOnClickListener(new OnClickListener(){
						public void onClick(View view){
							// The preference is written only when ticked; this Title finishes
							// right after, and the next one reads the new value in onCreate.
							if(dontShowAgainCb.isChecked()){
								SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
								SharedPreferences.Editor editor = settings.edit();
								editor.putBoolean("dontShowAgain", true);
								editor.commit();
							}
							descriptionDialog.dismiss();
							// Endless gets the silent value under "sound", so true there means
							// music off.
							Intent myIntent = new Intent(Title.this, Endless.class);
							Bundle bundle = new Bundle();
							bundle.putBoolean("sound", silent);
							myIntent.putExtras(bundle);
							Title.this.startActivity(myIntent);
							// Finishing removes the title from the back stack, and onDestroy then
							// releases the music because newActivity is still false.
							finish();
						}
					});
					descriptionDialog.show();
				}
				else{
					Intent myIntent = new Intent(Title.this, Endless.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("sound", silent);
					myIntent.putExtras(bundle);
					Title.this.startActivity(myIntent);
					finish();
				}
			}
		});
		
	}//End OnCreate

	/**
	 * Pauses the music unless it is muted or onBackPressed has already stopped and released it.
	 */
	protected void onPause(){
		super.onPause();
		System.gc();
		isPaused = true;
		if(silent == false && newActivity == false){
			backgroundMusic.pause();
		}
	}

	protected void onResume(){
		super.onResume();
		// Skips the first resume after onCreate, because onCreate already started the music; the
		// try absorbs a player in the wrong state.
		if(isPaused == true){
			if (backgroundMusic != null && silent == false){
				try{
					backgroundMusic.start();
				}catch(Exception ex){
				}
			}
		}
	}

	protected void onDestroy(){
		super.onDestroy();
		// The static player goes with the Title that made it, when it is recreated or leaves for
		// the game; onBackPressed has already released it.
		if(newActivity == false && backgroundMusic != null){
			backgroundMusic.release();
		}
	}

	/**
	 * Stops and releases the player before finishing and sets newActivity first, so onPause and
	 * onDestroy leave the released player alone.
	 */
	@Override
	public void onBackPressed() {
		try{
			System.gc();
			logo.destroyDrawingCache();
			newActivity = true;
			backgroundMusic.stop();
			backgroundMusic.release();
			finish();
		}catch(Exception ex){

		}
	}

	/**
	 * Returns true only when an active network exists and reports connected; with no active
	 * network, getActiveNetworkInfo gives null and the result is false.
	 */
	private Boolean isOnline() {
		ConnectivityManager cm = 
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isConnected()) {
			return true;
		} else {     
			return false; 
		}
	}

	/**
	 * Decodes the logo image afresh on each call, draws it at double scale and rotates it by rot -
	 * 50 degrees; for example, rot = -90 gives -140 degrees.
	 */
	private void updateRotation(double rot){
		//Rotation
		float newRot = (float) (rot-50);

		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.title_trivia);
		logo.setImageBitmap(bitmap); 
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		//Scale up and rotate
		Matrix matrix = new Matrix();
		matrix.postScale(2, 2);
		matrix.postRotate(newRot);

		// The filter flag smooths the scaled and rotated copy, which then replaces the plain
		// bitmap set just above.
		Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		logo.setImageBitmap(bitmap2);
	}

	//Logo Touch Listener
	public View.OnTouchListener onLogoTouched= new View.OnTouchListener(){

		public boolean onTouch(View v, MotionEvent evt) {
			// The arguments are (dx, dy), not (dy, dx), so the angle is measured from the downward
			// vertical: a touch straight below the centre gives 0 degrees, one straight to the
			// right gives 90, and the logo then turns to -50 and -140 degrees.
			double r = Math.atan2(evt.getX()-(logo.getWidth()/2), evt.getY()-(logo.getHeight()/2));
			int rotation = (int) Math.toDegrees(r);

			if(evt.getAction() == MotionEvent.ACTION_DOWN){

			}
			if (evt.getAction() == MotionEvent.ACTION_MOVE){
				updateRotation(-rotation);
			}
			if (evt.getAction() == MotionEvent.ACTION_UP){  
			}
			// Returning true for every event, including ACTION_DOWN, is what keeps the later
			// ACTION_MOVE events coming to this listener.
			return true;
		}
	};
	
	@Override
    protected void onStart() {
		super.onStart();
		try{
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}catch(Exception e){
			e.printStackTrace();
		}
        // Connects automatically on each start unless the player signed out with the button.
        if (!inSignInFlow && !explicitSignOut) {
        // auto sign in
        	gamesClient.connect();
        }
    }

    @Override
    protected void onStop() {
    	super.onStop();
    	try{
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
        // Disconnects on every stop; onStart reconnects when the screen returns.
        gamesClient.disconnect();
    }

	//sign in click
	private void signInClicked(){
		mSignInClicked = true;
		gamesClient.connect();
	}
	
	private void signOutclicked(){
		mSignInClicked = false;
		Games.signOut(gamesClient);
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Dismisses the "Signing in..." dialog, which is otherwise never closed.
		connectionProgressDialog.dismiss();
		if(shownAnimations){
			signInLayout.setVisibility(View.GONE);
			signOutLayout.setVisibility(View.VISIBLE);
		}
		Log.d("CONNECTED","User is connected!");
		explicitSignOut = false;
		isSignedIn = true;
		SharedPreferences settings =getSharedPreferences(PREFS_NAME, 0);
		// The stored best score, 0 if none is saved, is sent to the leaderboard on every
		// connection.
		int highScore = settings.getInt("highScore", 0);
		Games.Leaderboards.submitScore(gamesClient, 
                LEADERBOARD_ID, 
                highScore);
		
		  // The thresholds are checked one by one, so a score of 1200 unlocks both the 100 and the
		  // 1000 achievements, and one of 10000 or more unlocks all four.
		  if(highScore >= 100){
    		  Games.Achievements.unlock(gamesClient,"CgkIqvD67esWEAIQAg");
    	  }
    	  if(highScore >= 1000){
    		  Games.Achievements.unlock(gamesClient,"CgkIqvD67esWEAIQAw");
    	  }
    	  if(highScore >= 5000){
    		  Games.Achievements.unlock(gamesClient,"CgkIqvD67esWEAIQBA");
    	  }
    	  if(highScore >= 10000){
    		  Games.Achievements.unlock(gamesClient,"CgkIqvD67esWEAIQBQ");
    	  }
    	  // The 25000 level only writes a log line and unlocks nothing.
    	  if(highScore >= 25000){
    		  Log.d("SUBMITTED SCORE",""+highScore);
    	  }
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Could not connect to Google Play Services.  The user needs to select an account,
        // grant permissions or resolve an error in order to sign in.
		 if (mResolvingConnectionFailure) {
		      // Already resolving
		      return;
		 }

		// Launch the sign-in flow if the button was clicked or if auto sign-in
		// failed
		 if (mSignInClicked || mAutoStartSignInflow) {
			// Disable auto sign in
		     mAutoStartSignInflow = false;
			// Reset the sign-in clicked field
		     mSignInClicked = false;
			// Set resolving connection failure
		     mResolvingConnectionFailure = true;
			// Launch the sign-in flow
		     if (!BaseGameUtils.resolveConnectionFailure(this, gamesClient, connectionResult,
		              RC_SIGN_IN, getString(R.string.signin_other_error))) {
		          // The flow did not start, so the flag is cleared and a later failure can try
		          // again.
		          mResolvingConnectionFailure = false;
		     }

		}
	}

	@Override
	public void onSignInFailed() {
		Log.d("Games Client", "Sign In Failed");
		isSignedIn = false;
	}

	/**
	 * Called by BaseGameActivity; connects this screen's own client if it is not yet connected, so
	 * the leaderboard and achievement buttons can work.
	 */
	@Override
	public void onSignInSucceeded() {
		Log.d("Games Client", "Signed In Successfully!");
		explicitSignOut = false;
		isSignedIn = true;
		if(!gamesClient.isConnected()){
			gamesClient.connect();
		}
		if(shownAnimations){
			signInLayout.setVisibility(View.GONE);
			signOutLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Asks for a new connection as soon as the old one is suspended.
		gamesClient.connect();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
      // Both flags are cleared whatever the result, so a cancelled sign-in leaves the client
      // disconnected until the button is tapped or onStart runs again.
      if (requestCode == RC_SIGN_IN) {
          mSignInClicked = false;
          mResolvingConnectionFailure = false;
          if (resultCode == RESULT_OK) {
            gamesClient.connect();
          }
      }
    }

}//End Title Class
