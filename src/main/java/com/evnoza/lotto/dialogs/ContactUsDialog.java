/*
 * Shows a themed contact form that collects an email address, subject and message, checks them
 * locally, and hands them to ApplicationApiIntentService as a SEND_CONTACT_US request. The dialog
 * dismisses itself as soon as the request is started, so the reply is reported through the static
 * showResults. That method posts a Toast on the UI thread of the Activity held in the static
 * mContext. The Builder only wraps construction and showing, and each new dialog overwrites
 * mContext, so results always go to the most recently constructed dialog's context.
 */
package com.evnoza.lotto.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.evnoza.lotto.App;
import com.evnoza.lotto.AppTheme;
import com.evnoza.lotto.R;
import com.evnoza.lotto.services.ApplicationApiIntentService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsDialog extends Dialog {
	/**
	 * Holds only the context; create builds a fresh dialog on every call and show creates and
	 * displays one, so from(context).show() is the one-line entry point.
	 */
	public static class Builder {
		Context context;
		
		public Builder(Context context) {
			this.context = context;
		}
		
		public ContactUsDialog create() {			
			ContactUsDialog dialog = new ContactUsDialog(context);
			
			return dialog;
		}
		
		public void show() {
			ContactUsDialog dialog = create();
			dialog.show();
		}
		
		public static Builder from(Context context) {
			return new Builder(context);
		}
	}
	
	/**
	 * Static so the ResultReceiver, which runs after this dialog has been dismissed, can still
	 * reach a context; showResults casts it to Activity, so it must be one.
	 */
	static Context mContext;
	
	EditText email;
	EditText body;
	EditText subject;
	
	TextView message;
	
	
	public ContactUsDialog(Context context) {
		super(context, R.style.AppDialog);
		
		mContext = context;
		
		setContentView(R.layout.dialog_contact_us);

		LinearLayout wrapper = (LinearLayout)findViewById(R.id.contactContent);
		
		View rootView = wrapper.getRootView();
		// The theme is applied from the root view down, so every child of the layout is styled,
		// not just the wrapper.
		AppTheme.apply(rootView);

		
		email = (EditText)findViewById(R.id.contactEmail);
		body = (EditText)findViewById(R.id.contactMessage);
		subject = (EditText)findViewById(R.id.contactSubject);
		message = (TextView)findViewById(R.id.message);
		
		findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All three fields must be non-empty; otherwise only the message view is shown,
				// keeping whatever text it already holds from the layout or an earlier email
				// error.
				if (email.getText().length() > 0 && body.getText().length() > 0 && subject.getText().length() > 0) {
					Pattern patternEmail = Pattern.compile("[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]+");
					Matcher emailMatcher = patternEmail.matcher(email.getText().toString());
					
					if (!emailMatcher.matches()) {
						message.setText("Please enter a valid email address.");
						message.setVisibility(View.VISIBLE);
					} else {
						// The application context starts the service, so the request does not
						// depend on this dialog's own context.
						Context context = mContext.getApplicationContext();
						
						Intent apiServiceIntent = new Intent(context, ApplicationApiIntentService.class);
						apiServiceIntent.setAction(ApplicationApiIntentService.ACTION_SEND_CONTACT_US);
						apiServiceIntent.putExtra("email", email.getText().toString());
						apiServiceIntent.putExtra("subject", subject.getText().toString());
						apiServiceIntent.putExtra("body", body.getText().toString());
						// With a null handler, onReceiveResult runs on whichever thread the
						// service sends from, which is why showResults hops to the UI thread.
						apiServiceIntent.putExtra(ApplicationApiIntentService.EXTRA_CALLBACK, new ResultReceiver(null) {
							@Override
							protected void onReceiveResult(int resultCode, Bundle resultData) {
								switch(resultCode) {
									case ApplicationApiIntentService.SUCCESS:{
										try {
											// The service returns the raw server body under
											// response; a missing status, any value other than
											// SUCCESS, or unparsable JSON all give the same
											// failure toast.
											JSONObject json = new JSONObject(resultData.getString("response"));
											
											if (json.has("status")) {
												if (!json.getString("status").equals("SUCCESS")) {
													showResults("Unable to send, please try again later.");
												} else {
													showResults("Message sent successfully.");
												}
											} else {
												showResults("Unable to send, please try again later.");
											}
										} catch (JSONException e) {
											if (App.Config.isFlurryEnabled()) FlurryAgent.onError("API Call JSON Exception", "Contact Us Dialog : ACTION_SEND_CONTACT_US :JSON Exception : " + e.toString()+" "+System.currentTimeMillis(), "JSONException");
											
											showResults("Unable to send, please try again later.");
										}
										break;
									}
									case ApplicationApiIntentService.FAILURE: {
										if (App.Config.isFlurryEnabled()) FlurryAgent.onEvent("Cheat Rating Dialog : API Call Fail");
										
										showResults("Unable to send, please try again later.");
										break;
									}
								}
							}
						});
										
						context.startService(apiServiceIntent);
						
						// Dismissed right after the request starts; the outcome arrives later only
						// as a Toast.
						dismiss();
					}
				} else {
					message.setVisibility(View.VISIBLE);
				}

			}
		});
		
		findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Static so the receiver can call it without a dialog instance; mContext is read when the
	 * Runnable runs, not when it is created.
	 */
	public static void showResults(final String message) {
		Runnable mRunnable = new Runnable() { 
		      @Override 
		      public void run() { 
		    	  Toast.makeText(mContext.getApplicationContext(), message, Toast.LENGTH_SHORT).show(); 
		      } 
		}; 
		Activity mActivity = (Activity)mContext; 
		mActivity.runOnUiThread(mRunnable);
	}

}
