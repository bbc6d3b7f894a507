/*
 * Stand-in for com.google.android.gms.common.SignInButton (Google Play services, which no registry
 * here serves): a plain button with the word "Sign in".
 */
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {

	public SignInButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Sign in");
	}
}
