/*
 * An Android activity that shows a full-screen dialog where the player signs up for or signs in to
 * an online ID before going on to the Title screen. onCreate checks connectivity and builds either
 * the full dialog or a reduced one that offers only retrying or continuing. The dialog's buttons
 * switch field visibility to form a menu, a sign-up form and a sign-in form, and they validate
 * input on the UI thread before starting an AsyncTask. The task's background method posts form
 * data to the server, parses a JSON array and writes SharedPreferences. It reports its outcome
 * through the shared fields messageCode and message, which onPostExecute reads to show a toast or
 * to open Title.
 */
package com.DorleVia.Trivia.VideoGames;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DorleViaID extends Activity{
	/**
	 * The dialog currently on screen, built by either dorleViaID or noConnection; both background
	 * methods dismiss it once the server accepts the request.
	 */
	private Dialog usernameDialog;
	/**
	 * Username typed into the form, read by the background methods; after a successful sign-up
	 * createUser replaces it with the literal "onlineName".
	 */
	private String value;
	private String password;
	/**
	 * Holds the "numrecords" string from the last element of the server's JSON array: "0" means
	 * the name is free, "1" means the sign-in matched.
	 */
	private String checkUsername;
	private String checkPassword;
	private String emailAddress;
	private EditText inputUserName;
	private EditText inputPassword;
	private EditText inputPasswordCheck;
	private EditText inputEmail;
	private TextView usernameTv;
	private TextView passwordTv;
	private TextView email;
	private TextView passwordCheck;
	private TextView enter;
    private Button create;
	private Button existing;
    private Button noThanks;
    private Button signup;
    private Button retry;
    private Button back;
    private Button back2;
    private Button forgot;
    /**
     * Progress dialog shared by both tasks; onPreExecute assigns it and onPostExecute dismisses
     * it.
     */
    private ProgressDialog dialog;
    /**
     * Outcome code shared between the UI thread and the tasks. 0 means success and leads to Title.
     * Nonzero values show message in a toast: 1 for bad input or a rejected name, 2 for an
     * unparsable reply, 4 and 5 for form errors, and 9 for connection or import failures.
     */
    private int messageCode = 0;
    private String message;
    /**
     * Per-mode values imported from the server by importHighScore and copied into preferences
     * under the same keys.
     */
    private int VideoGames_Endless_Correct;
    private int VideoGames_Endless_Score;
    private int VideoGames_Picture_Mode;
    private boolean mania;
	private String onlineName;
	/**
	 * Name of the SharedPreferences file opened with mode 0 (private) by importHighScore and
	 * createUser.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The full-screen flag is set before setContentView so the window is laid out without the
		// status bar from the start.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
    	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fairwareid);
        // The connection is checked once here; noConnection's retry button restarts this activity
        // so that this check runs again.
        if (isOnline()){
        	dorleViaID();
        } else noConnection();
	} //End of OnCreate()
	
	/**
	 * Builds the sign-in and sign-up dialog in its menu state and wires every button; the forms
	 * are shown and hidden within this one dialog rather than in separate screens.
	 */
	public void dorleViaID() {
        usernameDialog = new Dialog(this);
        usernameDialog.setContentView(R.layout.onlineusername);
        usernameDialog.setTitle("Quizline ID");
        // The dialog cannot be closed by back or by an outside tap, and onBackPressed does
        // nothing, so the user can only leave through its buttons.
        usernameDialog.setCancelable(false);
        usernameDialog.setCanceledOnTouchOutside(false);
        inputUserName = (EditText) usernameDialog.findViewById(R.id.inputusername);
        inputPassword = (EditText) usernameDialog.findViewById(R.id.inputpassword);
        create = (Button) usernameDialog.findViewById(R.id.create);
        existing = (Button) usernameDialog.findViewById(R.id.existing);
        enter = (TextView) usernameDialog.findViewById(R.id.enter);
        signup = (Button) usernameDialog.findViewById(R.id.signup);
        noThanks = (Button) usernameDialog.findViewById(R.id.nothanks);
        retry =  (Button) usernameDialog.findViewById(R.id.retry);
        back =  (Button) usernameDialog.findViewById(R.id.back);
        back2 =  (Button) usernameDialog.findViewById(R.id.back2);
        inputPassword = (EditText) usernameDialog.findViewById(R.id.inputpassword);
        passwordTv = (TextView) usernameDialog.findViewById(R.id.password);
        passwordCheck = (TextView) usernameDialog.findViewById(R.id.passwordcheck);
        inputPasswordCheck = (EditText) usernameDialog.findViewById(R.id.inputpasswordcheck);
        usernameTv = (TextView) usernameDialog.findViewById(R.id.username);
        email = (TextView) usernameDialog.findViewById(R.id.email);
        inputEmail = (EditText) usernameDialog.findViewById(R.id.inputemail);
        forgot = (Button) usernameDialog.findViewById(R.id.forgot);
        // Starts in menu state: every form field, label and back button is hidden, leaving the
        // create, existing and noThanks buttons and the enter text.
        usernameTv.setVisibility(View.GONE);
        inputPasswordCheck.setVisibility(View.GONE);
        inputPassword.setVisibility(View.GONE);
        passwordTv.setVisibility(View.GONE);
        passwordCheck.setVisibility(View.GONE);
        inputUserName.setVisibility(View.GONE);
        inputPassword.setVisibility(View.GONE);
        signup.setVisibility(View.GONE);
        email.setVisibility(View.GONE);
        inputEmail.setVisibility(View.GONE);
        forgot.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);
        back.setVisibility(View.GONE);
        back2.setVisibility(View.GONE);
        create.setTextColor(Color.BLACK);
        existing.setTextColor(Color.BLACK);
        signup.setTextColor(Color.BLACK);
        noThanks.setTextColor(Color.BLACK);
        retry.setTextColor(Color.BLACK);
        back.setTextColor(Color.BLACK);
        back2.setTextColor(Color.BLACK);
        enter.setText("If you have a Quizline ID, please Sign In. You must have a Quizline ID to upload high scores.");
        // Switches to the sign-up form: hides the menu buttons and shows the username, password,
        // repeat-password and email fields with the back button.
        create.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		create.setVisibility(View.GONE);
        		existing.setVisibility(View.GONE);
        		noThanks.setVisibility(View.GONE);
        		enter.setText("Please fill out the fields below. Make sure to use a valid email account. This address is used for such things as retrieving a lost password and can be changed. For more information, visit\nquizline.example.");
        		usernameTv.setVisibility(View.VISIBLE);
        		inputPassword.setVisibility(View.VISIBLE);
        		passwordTv.setVisibility(View.VISIBLE);
        		passwordCheck.setVisibility(View.VISIBLE);
        		inputPasswordCheck.setVisibility(View.VISIBLE);
        		inputUserName.setVisibility(View.VISIBLE);
        		signup.setVisibility(View.VISIBLE);
        		email.setVisibility(View.VISIBLE);
        		inputEmail.setVisibility(View.VISIBLE);
        		back.setVisibility(View.VISIBLE);
        		signup.setText("Sign Up");
        		back.setText("Back");
        		// The signup button is shared with the sign-in form, so its listener is replaced
        		// each time a form opens and the most recently opened form decides what it does.
        		signup.setOnClickListener(new OnClickListener() {
        			 public void onClick(View v) {
        				 value = inputUserName.getText().toString();
        				 password = inputPassword.getText().toString();
        				 checkPassword = inputPasswordCheck.getText().toString();
        				 emailAddress = inputEmail.getText().toString();
        				 // Reset before validation so that a failure code from an earlier attempt
        				 // does not block this one.
        				 messageCode = 0;
        				 // Checks run in order and only the first failing one is reported. For
        				 // example, username "ab|c" with an empty password toasts about "|", not
        				 // about the missing password. The characters | " ' and \ are rejected in
        				 // both username and password.
        				 if(value.equals("")){
        					 messageCode = 1;
        					 message = "You must enter a username.";
        					 Toast.makeText(getApplicationContext(), "You must enter a username.", Toast.LENGTH_SHORT).show(); 
        	 			 }
        				 else if (value.contains("|")) {
        					 messageCode = 1;
       						 message = "Invalid character \"|\"";
       						 Toast.makeText(getApplicationContext(), "Invalid character \"|\"", Toast.LENGTH_SHORT).show();
       					} else if (value.contains("\"")) {
       						messageCode = 1;
   						    message = "Invalid character \"\"\"";
   						    Toast.makeText(getApplicationContext(), "Invalid character \"\"\"", Toast.LENGTH_SHORT).show();
   						} else if (value.contains("'")) {
   							messageCode = 1;
						    message = "Invalid character \"'\"";
						    Toast.makeText(getApplicationContext(), "Invalid character \"'\"", Toast.LENGTH_SHORT).show();
   						} else if (value.contains("\\")) {
   							messageCode = 1;
						    message = "Invalid character \"\\\"";
						    Toast.makeText(getApplicationContext(), "Invalid character \"\\\"", Toast.LENGTH_SHORT).show();
   						} else if (password.contains("|")) {
      					  	messageCode = 1;
     						message = "Invalid character \"|\"";
     						Toast.makeText(getApplicationContext(), "Invalid character \"|\"", Toast.LENGTH_SHORT).show();
     					} else if (password.contains("\"")) {
     						messageCode = 1;
 						    message = "Invalid character \"\"\"";
 						    Toast.makeText(getApplicationContext(), "Invalid character \"\"\"", Toast.LENGTH_SHORT).show();
 						} else if (password.contains("'")) {
   							messageCode = 1;
						    message = "Invalid character \"'\"";
						    Toast.makeText(getApplicationContext(), "Invalid character \"'\"", Toast.LENGTH_SHORT).show();
   						} else if (password.contains("\\")) {
   							messageCode = 1;
						    message = "Invalid character \"\\\"";
						    Toast.makeText(getApplicationContext(), "Invalid character \"\\\"", Toast.LENGTH_SHORT).show();
   						} else if(password.equals("")){
        					messageCode = 1;
        					Toast.makeText(getApplicationContext(), "You must enter a password.", Toast.LENGTH_SHORT).show();
        				}
        				else if (value.length()>8){
        					messageCode = 1;
        					message = "Username must be 8 characters or less.";
        					Toast.makeText(getApplicationContext(), "Username must be 8 characters or less.", Toast.LENGTH_SHORT).show();
        				} else if (emailAddress.equals("")){
        					messageCode = 4;
        					Toast.makeText(getApplicationContext(), "You must enter an email address.", Toast.LENGTH_SHORT).show();
        				} else if (!password.equals(checkPassword)) {
        					messageCode = 5;
        					Toast.makeText(getApplicationContext(), "Passwords do not match.", Toast.LENGTH_SHORT).show();
        				} else if (messageCode == 0) {
        					new createUserTask().execute();;
        				}
        			 }//End of onClick for Sign Up
        		}); //End of sign up Listener
        	}//End of onClick for create user
        });//End of createUser Listener
        
        // Leaves without an ID: goes to Title with playanimations true and update false, then
        // finishes so this activity is not left on the back stack.
        noThanks.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
        	 usernameDialog.dismiss();
    		 Intent myIntent = new Intent(DorleViaID.this, Title.class);
    		 Bundle bundle = new Bundle();
    		 bundle.putBoolean("playanimations", true);
    		 bundle.putBoolean("update", false);
    		 myIntent.putExtras(bundle);
    		 myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    		 startActivity(myIntent);
    		 finish();
        	}
        });
        
        // Switches to the sign-in form, which has only username and password plus the forgot
        // button and back2; the repeat-password and email fields stay hidden.
        existing.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		create.setVisibility(View.GONE);
        		existing.setVisibility(View.GONE);
        		noThanks.setVisibility(View.GONE);
        		enter.setText("Please fill out the fields below.");
        		usernameTv.setVisibility(View.VISIBLE);
        		inputUserName.setVisibility(View.VISIBLE);
        		inputPassword.setVisibility(View.VISIBLE);
        		passwordTv.setVisibility(View.VISIBLE);
        		signup.setVisibility(View.VISIBLE);
        		signup.setText("Sign In");
        		forgot.setVisibility(View.VISIBLE);
        		back2.setVisibility(View.VISIBLE);
        		back2.setText("Back");
        		signup.setOnClickListener(new OnClickListener() {
        			 public void onClick(View v) {
        				 value = inputUserName.getText().toString();
        				 password = inputPassword.getText().toString();
        				 messageCode = 0;
        				 // Sign-in uses the same rules as sign-up, but it checks the 8-character
        				 // limit before the forbidden characters and does not test for an empty
        				 // password.
        				 if(value.equals("")){
        					 messageCode = 1;
        					 message = "You must enter a username.";
        					 Toast.makeText(getApplicationContext(), "You must enter a username.", Toast.LENGTH_SHORT).show(); 
        	 			 } else if (inputUserName.getText().length() >8){
        					messageCode = 1;
        					message = "Username must be 8 characters or less.";
        					Toast.makeText(getApplicationContext(), "Username must be 8 characters or less.", Toast.LENGTH_SHORT).show();
        				} else if (value.contains("|")) {
     					  	messageCode = 1;
    						message = "Invalid character \"|\"";
    						Toast.makeText(getApplicationContext(), "Invalid character \"|\"", Toast.LENGTH_SHORT).show();
    					} else if (value.contains("\"")) {
    						messageCode = 1;
						    message = "Invalid character \"\"\"";
						    Toast.makeText(getApplicationContext(), "Invalid character \"\"\"", Toast.LENGTH_SHORT).show();
						} else if (value.contains("'")) {
							messageCode = 1;
						    message = "Invalid character \"'\"";
						    Toast.makeText(getApplicationContext(), "Invalid character \"'\"", Toast.LENGTH_SHORT).show();
						} else if (value.contains("\\")) {
							messageCode = 1;
						    message = "Invalid character \"\\\"";
						    Toast.makeText(getApplicationContext(), "Invalid character \"\\\"", Toast.LENGTH_SHORT).show();
						} else if (password.contains("|")) {
     					  	messageCode = 1;
    						message = "Invalid character \"|\"";
    						Toast.makeText(getApplicationContext(), "Invalid character \"|\"", Toast.LENGTH_SHORT).show();
    					} else if (password.contains("\"")) {
							messageCode = 1;
						    message = "Invalid character \"\"\"";
						    Toast.makeText(getApplicationContext(), "Invalid character \"\"\"", Toast.LENGTH_SHORT).show();
						} else if (password.contains("'")) {
  							messageCode = 1;
						    message = "Invalid character \"'\"";
						    Toast.makeText(getApplicationContext(), "Invalid character \"'\"", Toast.LENGTH_SHORT).show();
  						} else if (password.contains("\\")) {
  							messageCode = 1;
						    message = "Invalid character \"\\\"";
						    Toast.makeText(getApplicationContext(), "Invalid character \"\\\"", Toast.LENGTH_SHORT).show();
  						} else if (messageCode ==0){
        					new existingUserTask().execute();
        				}
        			 }//End of onClick for Sign In
        		}); //End of sign in Listener
        		// Opens the password-recovery page in a browser through an ACTION_VIEW intent; the
        		// dialog stays as it is underneath.
        		forgot.setOnClickListener(new OnClickListener() {
        			 public void onClick(View v) {
        				Uri uri = Uri.parse("http://www.quizline.example/forgotpassword.php");
        				startActivity(new Intent(Intent.ACTION_VIEW, uri));
        			 }
        		});
        	}//End of onClick for existing user
        });//End of existingUser Listener
        
        // Returns from the sign-up form to the menu state by hiding every sign-up field and
        // showing the three menu buttons again.
        back.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		signup.setVisibility(View.GONE);
        		back.setVisibility(View.GONE);
        		forgot.setVisibility(View.GONE);
        		usernameTv.setVisibility(View.GONE);
        		inputPassword.setVisibility(View.GONE);
        		passwordTv.setVisibility(View.GONE);
        		passwordCheck.setVisibility(View.GONE);
        		inputPasswordCheck.setVisibility(View.GONE);
        		inputUserName.setVisibility(View.GONE);
        		signup.setVisibility(View.GONE);
        		email.setVisibility(View.GONE);
        		inputEmail.setVisibility(View.GONE);
        		create.setVisibility(View.VISIBLE);
        		existing.setVisibility(View.VISIBLE);
        		noThanks.setVisibility(View.VISIBLE);
        		enter.setText("If you have a Quizline ID, please Sign In. You must have a Quizline ID to upload high scores.");
        	}
        });
        
        // Returns from the sign-in form to the menu state; back2 is used only by the sign-in form,
        // and back only by the sign-up form.
        back2.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		back2.setVisibility(View.GONE);
        		usernameTv.setVisibility(View.GONE);
        		inputUserName.setVisibility(View.GONE);
        		inputPassword.setVisibility(View.GONE);
        		passwordTv.setVisibility(View.GONE);
        		signup.setVisibility(View.GONE);
        		forgot.setVisibility(View.GONE);
        		create.setVisibility(View.VISIBLE);
        		existing.setVisibility(View.VISIBLE);
        		noThanks.setVisibility(View.VISIBLE);
        		enter.setText("If you have a Quizline ID, please Sign In. You must have a Quizline ID to upload high scores.");
        	}
        });
        usernameDialog.show();
	}//End of DorleViaID()
	
	/**
	 * Builds the offline variant of the same layout: every sign-in and sign-up control is hidden,
	 * and noThanks, relabelled "Continue", and retry are the only buttons not hidden here.
	 */
	public void noConnection() {
        usernameDialog = new Dialog(this);
        usernameDialog.setContentView(R.layout.onlineusername);
        usernameDialog.setTitle("Quizline ID");
        usernameDialog.setCancelable(true);
        // The second call wins, so this dialog also ends up not cancelable.
        usernameDialog.setCancelable(false);
        usernameDialog.setCanceledOnTouchOutside(false);
        inputUserName = (EditText) usernameDialog.findViewById(R.id.inputusername);
        inputPassword = (EditText) usernameDialog.findViewById(R.id.inputpassword);
        create = (Button) usernameDialog.findViewById(R.id.create);
        existing = (Button) usernameDialog.findViewById(R.id.existing);
        enter = (TextView) usernameDialog.findViewById(R.id.enter);
        signup = (Button) usernameDialog.findViewById(R.id.signup);
        noThanks = (Button) usernameDialog.findViewById(R.id.nothanks);
        retry =  (Button) usernameDialog.findViewById(R.id.retry);
        back =  (Button) usernameDialog.findViewById(R.id.back);
        back2 =  (Button) usernameDialog.findViewById(R.id.back2);
        passwordTv = (TextView) usernameDialog.findViewById(R.id.password);
        passwordCheck = (TextView) usernameDialog.findViewById(R.id.passwordcheck);
        inputPasswordCheck = (EditText) usernameDialog.findViewById(R.id.inputpasswordcheck);
        usernameTv = (TextView) usernameDialog.findViewById(R.id.username);
        email = (TextView) usernameDialog.findViewById(R.id.email);
        inputEmail = (EditText) usernameDialog.findViewById(R.id.inputemail);
        forgot = (Button) usernameDialog.findViewById(R.id.forgot);
        usernameTv.setVisibility(View.GONE);
        inputPasswordCheck.setVisibility(View.GONE);
        inputPassword.setVisibility(View.GONE);
        passwordTv.setVisibility(View.GONE);
        passwordCheck.setVisibility(View.GONE);
        inputUserName.setVisibility(View.GONE);
        inputPassword.setVisibility(View.GONE);
        signup.setVisibility(View.GONE);
        email.setVisibility(View.GONE);
        inputEmail.setVisibility(View.GONE);
        forgot.setVisibility(View.GONE);
        create.setVisibility(View.GONE);
        existing.setVisibility(View.GONE);
        back.setVisibility(View.GONE);
        back2.setVisibility(View.GONE);
        noThanks.setText("Continue");
        retry.setText("Try Again");
        noThanks.setTextColor(Color.BLACK);
        retry.setTextColor(Color.BLACK);
        enter.setText("To sign-up for a Quizline ID, you must have a data connection. Please try again or continue without creating one.");
        // Restarts this activity and finishes the current one, so onCreate checks connectivity
        // again and picks the matching dialog.
        retry.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
        	 usernameDialog.dismiss();
    		 Intent myIntent = new Intent(DorleViaID.this, DorleViaID.class);
    		 myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    		 startActivity(myIntent);
    		 finish();
        	}
        });
        noThanks.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
        	 usernameDialog.dismiss();
    		 Intent myIntent = new Intent(DorleViaID.this, Title.class);
    		 Bundle bundle = new Bundle();
    		 bundle.putBoolean("playanimations", true);
    		 bundle.putBoolean("update", false);
    		 myIntent.putExtras(bundle);
    		 myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    		 startActivity(myIntent);
    		 finish();
        	}
        });
        usernameDialog.show();
	}//End of noConnection()
	
	/**
	 * Overridden without calling super, so the back key neither closes this activity nor skips the
	 * ID step.
	 */
	@Override
	public void onBackPressed(){
		//Do nothing
	} //End of onBackPressed()
	  	  
	/**
	 * Downloads the stored data for a username and saves it to preferences; it is called from
	 * existingUser on the background thread. It sets messageCode to 0 on success and to 9 when the
	 * reply cannot be parsed as a JSON array.
	 */
	public void importHighScore(String value) {
		InputStream is = null;
		String result = "";
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("User",value));
		//http post
		try{
			//the timeout in milliseconds until a connection is established.
			int timeoutConnection = 10000;
			HttpParams httpParameters = new BasicHttpParams();
			//Set the timeout in milliseconds until a connection is established.
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httppost = new HttpPost("https://quizline.example/trivia/getUserInfo.php");
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost); 
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
		}catch(Exception e){
			// A failure here is only logged; is stays null, the read below then fails, and result
			// stays empty.
			Log.e("log_tag", "Error in http connection "+e.toString());
		}
		//convert response to string
		try{
			// The response is decoded as ISO-8859-1 with an 8-character buffer; readLine strips
			// line endings, so one "\n" is appended after each line.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			result=sb.toString();
		}catch(Exception e){
			Log.e("log_tag", "Error converting result "+e.toString());
		}
		//parse json data
		try{
			// An empty result, left by a failed request or read, is not a valid JSON array, so the
			// parse throws here and the method ends with code 9.
			JSONArray jArray = new JSONArray(result);
			// Each array element overwrites the fields, so the last element's values are the ones
			// saved. With an empty array, highScore and highCorrect are stored as 0 and the other
			// fields keep their previous values.
			int highCorrect = 0;
			int highScore = 0;
			for(int i=0;i<jArray.length();i++){
				JSONObject json_data = jArray.getJSONObject(i);
				onlineName = json_data.getString("Name");
				highScore = json_data.getInt("Score");
				highCorrect = json_data.getInt("Correct");
				mania = json_data.getBoolean("Mania");
				VideoGames_Endless_Score  = json_data.getInt("VideoGames_Endless_Score");
				VideoGames_Endless_Correct   = json_data.getInt("VideoGames_Endless_Correct");
				VideoGames_Picture_Mode  = json_data.getInt("VideoGames_Picture_Mode");
			}
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
			 SharedPreferences.Editor editor = settings.edit();
	    	 // The same online name is stored under both "onlineName" and "username".
	    	 editor.putString("onlineName", onlineName);
	    	 editor.putInt("highScore", highScore);
	    	 editor.putInt("highCorrect", highCorrect);
	    	 editor.putBoolean("mania", mania);
	    	 editor.putString("username", onlineName);
	    	 editor.putInt("VideoGames_Endless_Score", VideoGames_Endless_Score);
	    	 editor.putInt("VideoGames_Endless_Correct", VideoGames_Endless_Correct);
	    	 editor.putInt("VideoGames_Picture_Mode", VideoGames_Picture_Mode);
	    	 // commit writes synchronously, which is acceptable here because this method runs
	    	 // inside a background task.
	    	 editor.commit();//Commit preferences
			messageCode = 0;
			message = "User data imported successfully!";
		}catch(JSONException e){
			e.printStackTrace();
			messageCode = 9;
			message = "Data was not loaded. Please check your data connection and try again.";
		}
	}//End of importHighScore()
	
	 /**
	  * Returns true only when there is an active network and it reports itself connected; both
	  * background paths and onCreate depend on it.
	  */
	 private Boolean isOnline() {
		    ConnectivityManager cm =
		        (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		    NetworkInfo ni = cm.getActiveNetworkInfo();
		    if (ni != null && ni.isConnected()) {
		        return true;
		    } else
		        return false;
	 }//End of isOnline()
	 
	 /**
	  * Runs on the task's background thread. It first posts the username, password and email to
	  * the user-check endpoint. If the reply's numrecords is "0", it posts the same data to the
	  * create endpoint and saves the name to preferences.
	  */
	 public void createUser(){
			ArrayList<NameValuePair> userInfo = new ArrayList<NameValuePair>();
			userInfo.add(new BasicNameValuePair("username",value));
			userInfo.add(new BasicNameValuePair("password",password));
			userInfo.add(new BasicNameValuePair("email",emailAddress));
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
			 SharedPreferences.Editor editor = settings.edit();
			InputStream is = null;
			String result = "";
			//http post
			try{
				//the timeout in milliseconds until a connection is established.
				int timeoutConnection = 10000;
				HttpParams httpParameters = new BasicHttpParams();
				//Set the timeout in milliseconds until a connection is established.
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				HttpPost httppost = new HttpPost("https://quizline.example/trivia/checkuser.php");
				httppost.setEntity(new UrlEncodedFormEntity(userInfo));
				HttpResponse response = httpclient.execute(httppost); 
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
			}catch(Exception e){
				Log.e("log_tag", "Error in http connection "+e.toString());
				// Code 9 does not stop the method: the empty result then fails JSON parsing below,
				// which replaces it with code 2 and its message.
				messageCode = 9;
				message = "Please check your data connection and try again.";
			}
			//convert response to string
			try{
				BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				result=sb.toString();
			}catch(Exception e){
				Log.e("log_tag", "Error converting result "+e.toString());
				messageCode = 9;
				message = "Please check your data connection and try again.";
			}
			//parse json data
			try{
				JSONArray jArray = new JSONArray(result);
				// Only the last element's "numrecords" is kept in checkUsername.
				for(int i=0;i<jArray.length();i++){
					JSONObject json_data = jArray.getJSONObject(i);
					checkUsername = json_data.getString("numrecords");
				}
				if(checkUsername.equals("0")) {
					// The name is free, so the dialog is dismissed before the account is created;
					// on failure the activity stays open and onPostExecute shows the error.
					usernameDialog.dismiss();
					try{
						//the timeout in milliseconds until a connection is established.
						int timeoutConnection = 10000;
						HttpParams httpParameters = new BasicHttpParams();
						//Set the timeout in milliseconds until a connection is established.
						HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
						HttpClient httpclient = new DefaultHttpClient(httpParameters);
						HttpPost httppost = new HttpPost("https://quizline.example/trivia/createuser.php");
						httppost.setEntity(new UrlEncodedFormEntity(userInfo));
						HttpResponse response = httpclient.execute(httppost); 
						HttpEntity entity = response.getEntity();
						is = entity.getContent();
						// The create endpoint's reply is closed unread; finishing the request
						// without an exception counts as success.
						is.close();
						editor.putString("onlineName", value);
						editor.putString("username", value);
						onlineName = value;
				    	editor.commit();
						// After the name is saved, value is replaced by the literal "onlineName",
						// so later code reading value no longer sees the username.
						value = "onlineName";
						// messageCode is not set on this path; it is still 0 from the sign-up
						// click, which starts the task only when the code is 0, so onPostExecute
						// goes to Title.
						message = "User created successfully!";
					}catch(Exception e){
						Log.e("log_tag", "Error in http connection "+e.toString());
						messageCode = 9;
						message = "User not created. Please check your data connection and try again.";
					}
				} else {
					// Any count other than "0" means the name is taken; the activity stays open
					// for another try.
					messageCode = 1;
					message = "User already exists. Try another name.";
				}			
			} catch (JSONException e) {
				e.printStackTrace();
				message = "Failed to create user. Check your data connection.";
				messageCode = 2;
			}
	 }//End of createUser()
	 
	 /**
	  * Runs on the task's background thread. It posts the username and password to the user-check
	  * endpoint, and a numrecords of "1" means they match. On a match it rechecks connectivity and
	  * imports the user's stored data, and importHighScore then sets the final code and message.
	  */
	 public void existingUser() {
    	 String result = "";
    	 InputStream is;
			ArrayList<NameValuePair> userInfo = new ArrayList<NameValuePair>();
			userInfo.add(new BasicNameValuePair("username",value));
			userInfo.add(new BasicNameValuePair("password",password));
			//http post
			 try{
				 //the timeout in milliseconds until a connection is established.
				 int timeoutConnection = 10000;
				 HttpParams httpParameters = new BasicHttpParams();
				 //Set the timeout in milliseconds until a connection is established.
				 HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				 HttpClient httpclient = new DefaultHttpClient(httpParameters);
				 HttpPost httppost = new HttpPost("https://quizline.example/trivia/checkuser.php");
				 httppost.setEntity(new UrlEncodedFormEntity(userInfo));
				 HttpResponse response = httpclient.execute(httppost); 
				 HttpEntity entity = response.getEntity();
				 is = entity.getContent();
			 }catch(Exception e){
				 Log.e("log_tag", "Error in http connection "+e.toString());
				 messageCode = 9;
				 message = "Data was not loaded. Please check your data connection and try again.";
				 // Returning here ends the attempt with code 9; the return is also what lets the
				 // compiler treat is as assigned when the read below uses it.
				 return;
			 }
			//convert response to string
			try{
				 BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
				 StringBuilder sb = new StringBuilder();
				 String line = null;
				 while ((line = reader.readLine()) != null) {
					 sb.append(line + "\n");
				 }
				 is.close();
				 result=sb.toString();
			 }catch(Exception e){
				 // A read failure is only logged; result stays empty, parsing it below throws, and
				 // the method ends with code 2.
				 Log.e("log_tag", "Error converting result "+e.toString());
			 }
			//parse json data		
			try{
				JSONArray jArray = new JSONArray(result);
				for(int i=0;i<jArray.length();i++){
					JSONObject json_data = jArray.getJSONObject(i);
					checkUsername = json_data.getString("numrecords");
				}
				if(checkUsername.equals("1")) {
					// Connectivity is checked again, because time may have passed since onCreate
					// checked it; without a connection the dialog stays open with code 9.
					if(isOnline()){
						usernameDialog.dismiss();
						// importHighScore overwrites messageCode and message: 0 after a successful
						// import, 9 when its reply cannot be parsed.
						importHighScore(value);
					} else {
						messageCode = 9;
						message = "No data connection. Please retry.";
					}
				} else {
					// Any count other than "1" covers both an unknown user and a wrong password,
					// and the message does not tell them apart.
					messageCode = 1;
					message = "User doesn't exist or password doesn't match.";
				}			
			} catch (JSONException e) {
				e.printStackTrace();
				messageCode = 2;
				message = "Error. Please try again.";
			}
	 } //End 0f existingUser()
	 
	 /**
	  * Runs createUser off the UI thread while a progress dialog is shown, then acts on
	  * messageCode once the work is done.
	  */
	 private class createUserTask extends AsyncTask<Void, Void, Void> implements DialogInterface.OnCancelListener{
		 @Override
		 protected void onPreExecute() {
			 // Shows an indeterminate, non-cancelable progress dialog with this task as its cancel
			 // listener, and stores it in the shared dialog field.
			 dialog = ProgressDialog.show(DorleViaID.this, "Creating User", "Checking if name exists.", true, false, this);
		 }
	 
		 @Override
		 protected Void doInBackground(Void... v) {
			 createUser();
			 return null;
		 }
	 
		 @Override
		 protected void onPostExecute(Void v) {
			 // Runs on the UI thread after createUser returns. Any nonzero code toasts the stored
			 // message and clears it, and the form stays open for another attempt.
			 if (messageCode!=0) {
				 dialog.dismiss();
				 Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
				 message = "";
			 }
			 // Code 0 shows the success toast, then goes to Title with the same extras as the
			 // noThanks button and finishes this activity.
			 if (messageCode==0) {
				 dialog.dismiss();
				 Toast.makeText(getApplicationContext(), "User created successfully!", Toast.LENGTH_LONG).show();
				 Intent myIntent = new Intent(DorleViaID.this, Title.class);
		    	 Bundle bundle = new Bundle();
		    	 bundle.putBoolean("playanimations", true);
		    	 bundle.putBoolean("update", false);
		    	 myIntent.putExtras(bundle);
		    	 myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		    	 startActivity(myIntent);
		    	 finish();
			 }
		 }//End of onPostExecute()
	 
		 @Override
		 public void onCancel(DialogInterface dialog) {
			 cancel(true);
			 dialog.dismiss();
		 }//End of onCancel()
	 }//End of class createUserTask

	 /**
	  * Runs existingUser off the UI thread while a progress dialog is shown. On code 0 it goes
	  * straight to Title without a toast; otherwise it toasts the stored message.
	  */
	 private class existingUserTask extends AsyncTask<Void, Void, Void> implements DialogInterface.OnCancelListener{
		 @Override
		 protected void onPreExecute() {
			 // Same progress dialog setup as createUserTask, with sign-in text; it reuses the
			 // shared dialog field.
			 dialog = ProgressDialog.show(DorleViaID.this, "Existing User", "Checking if name exists and importing user's scores.", true, false, this);
		 }
	 
		 @Override
		 protected Void doInBackground(Void... v) {
			 existingUser();
			 return null;
		 }
	 
		 @Override
		 protected void onPostExecute(Void v) {
			 // Runs on the UI thread after existingUser returns. A nonzero code toasts and clears
			 // the message and leaves the sign-in form open.
			 if (messageCode!=0) {
				 dialog.dismiss();
				 Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
				 message = "";
			 }
			 if (messageCode==0) {
				 dialog.dismiss();
				 Intent myIntent = new Intent(DorleViaID.this, Title.class);
				 Bundle bundle = new Bundle();
				 bundle.putBoolean("playanimations", true);
				 bundle.putBoolean("update", false);
				 myIntent.putExtras(bundle);
				 myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				 startActivity(myIntent);
				 finish();
			 }
		 }//End of onPostExecute()
	 
		 @Override
		 public void onCancel(DialogInterface dialog) {
			 cancel(true);
			 dialog.dismiss();
		 }//End of onCancel()
	 } //End of class existingUserTask
}
