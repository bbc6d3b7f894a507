package com.DorleVia.Trivia.VideoGames;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.WindowManager;

/**
 * Splash screen shown for three seconds before Title.
 */
public class Trivia extends Activity {

	public static final String PREFS_NAME = "MyPrefsFile";
	private CountDownTimer splashTimer;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,         
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		
         // 3 second delay before the title screen appears
        final int secs = 3;
		// Counts down 3000 ms in 1000 ms ticks; only onFinish does any work.
		splashTimer = new CountDownTimer(secs*1000, 1000) {

	     public void onTick(long millisUntilFinished) {
	         // not used
	     }

	     public void onFinish() {
	    		 // A player with no Quizline ID saved yet is asked for one first.
	    		 Intent myIntent = new Intent(Trivia.this, getSharedPreferences(PREFS_NAME, 0).contains("onlineName") ? Title.class : DorleViaID.class);
	    		 Bundle bundle = new Bundle();
	    		 // When this is true, Title plays its intro animations.
	    		 bundle.putBoolean("playanimations", true);
	    		 bundle.putBoolean("update", true);
	    		 myIntent.putExtras(bundle);
	    		 Trivia.this.startActivity(myIntent);
	    		 // Finishing the splash keeps the back button in Title from returning to it.
	    		 finish();
	     }
		}.start();
		 
	}
	
	/**override back button within landing Page*/
    public void onBackPressed() {
       // nothing
	}
    
    protected void onDestroy() {
    	super.onDestroy();
    	// A splash recreated during its three seconds starts its own timer, so the old one stops here.
    	splashTimer.cancel();
    	this.finish();
    }
    
    /**checks for data connection*/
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


}
