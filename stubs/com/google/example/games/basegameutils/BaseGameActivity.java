/*
 * Stand-in for the Play Games samples' BaseGameActivity (basegameutils, which no registry here
 * serves): the Activity that a game's screen extends, with the two sign-in callbacks it declares.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;

public abstract class BaseGameActivity extends Activity {

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();
}
