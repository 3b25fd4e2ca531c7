/*
 * Decides when to show a prompt asking the user to rate the app, and records how the user answered
 * in default shared preferences. askForReview fetches a JSON config for this package in the
 * background; on success, onPostExecute may replace the schedule and texts and then calls
 * checkReview. checkReview counts each check and opens the dialog on the scheduled counts. The
 * dialog's buttons lead to onYes, onNo or onNever, which store flags and report the outcome
 * through Callback. onYes and onNever write through the cached pref field, so checkReview or a
 * getter must run before them.
 */
package com.evnoza.managers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.BadTokenException;
import android.widget.Button;
import android.widget.TextView;

import com.evnoza.R;
import com.evnoza.utilities.StreamUtils;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

public class ReviewsManager {
	/**
	 * mLastResult starts at NONE, becomes NOT_DISPLAYED when a check skips the dialog, DISPLAYING
	 * once it is shown, and then one of the three USER_ values when a button is pressed.
	 */
	public enum RESULT {
		NONE, NOT_DISPLAYED, DISPLAYING, USER_AGREED, USER_DECLINED, USER_CLICKED_NEVER
	}

	/**
	 * Called only from the three button handlers, never for NONE or NOT_DISPLAYED.
	 */
	public interface Callback {
		void onDialogClosed(RESULT result);
	}

	
	
	/**
	 * The app's package name is appended to this, so the server returns config for this app only.
	 */
	protected static final String CONFIG_URL = "http://api.app-backend.example/ratings.php?func=getconfig&context=";

	/**
	 * The three keys below live in the default shared preferences, so the counter and flags
	 * persist across launches and instances.
	 */
	protected static final String COUNTER_PREF_KEY = "reviews_nag_counter";
	protected static final String REVIEW_SENT_PREF_KEY = "review_sent";
	protected static final String USER_CLICKED_NEVER_PREF_KEY = "never_clicked";
	
	/**
	 * Held weakly so the manager does not keep the activity alive; every method calls get() and
	 * quietly does nothing once it has been cleared.
	 */
	protected WeakReference<Activity> mActivity;
	protected Callback mCallback;
	protected RESULT mLastResult = RESULT.NONE;
	/**
	 * 0 selects the built-in AlertDialog. Any other value is a layout that must contain message,
	 * yesButton, noButton and neverButton views.
	 */
	protected int dialogResID = 0;

	/**
	 * Defaults, used until a six-element remote config replaces them.
	 */
	protected int mFrequency = 18;
	protected int mFirstAppearance = 6;
	protected String mMessageText = "Will you please give a quick rating and review of this app in the Play store?";
	protected String mYesText = "Yes";
	protected String mNotNowText = "Not Now";
	protected String mNeverText = "No. Never";
	
	/**
	 * Set by checkReview and the getter and setter methods. onYes and onNever write through it
	 * without setting it, so one of those methods must have run first.
	 */
	protected SharedPreferences pref;

	/**
	 * Once cancel() sets this, showReviewDlg never shows anything; nothing resets it.
	 */
	protected boolean canceled = false;
	
  public ReviewsManager(Activity context) {
		this(context, 0);
	}
  public ReviewsManager(Activity context, int resID) {
  	mActivity = new WeakReference<Activity>(context);
  	dialogResID = resID;
	}

  public ReviewsManager(Activity context, Callback callback, int resID) {
  	mActivity = new WeakReference<Activity>(context);
  	mCallback = callback;
  	dialogResID = resID;
	}
  
	/**
	 * The real check happens asynchronously after the fetch, so the returned true says nothing
	 * about whether a dialog will appear.
	 */
	public boolean askForReview() {
		Activity activity = mActivity.get();
		if (activity != null) {
			String url = CONFIG_URL + activity.getPackageName();
			 // Only urls[0] is read; the two extra nulls are ignored by doInBackground.
			 new GetReviewData().execute(url, null, null);
		}

		return true;
	}

	/**
	 * Every call that reaches the activity increments and stores the counter, even when a flag
	 * blocks the dialog. It returns true only when showReviewDlg was invoked.
	 */
	public boolean checkReview() {
		boolean dialogOpened = false;

		Activity activity = mActivity.get();
		if (activity != null) {
			pref = PreferenceManager.getDefaultSharedPreferences(activity);
			int counter = pref.getInt(COUNTER_PREF_KEY, 0);
			boolean reviewSent = pref.getBoolean(REVIEW_SENT_PREF_KEY, false);
			boolean neverClicked = pref.getBoolean(USER_CLICKED_NEVER_PREF_KEY, false);
			
			counter++;
			
			Editor editor = pref.edit();
			editor.putInt(COUNTER_PREF_KEY, counter);
			// commit writes synchronously, so the new count is stored before any dialog opens.
			editor.commit();
			
			// show on the first appearance and then every mFrequency launches
			if(!neverClicked && !reviewSent && counter>=mFirstAppearance && (counter-mFirstAppearance)%mFrequency == 0) {
				// With the defaults 6 and 18, counts 6, 24, 42 and so on show the dialog. Count 7
				// gives (7-6)%18=1 and is skipped, and counts below 6 never show it.
				showReviewDlg();
				dialogOpened = true;
			} else {
				mLastResult = RESULT.NOT_DISPLAYED;						
			}	
		}
		return dialogOpened;		
	}

	/**
	 * Public, so it can be called directly to bypass the counter. onYes and onNever still depend
	 * on pref having been set.
	 */
	public void showReviewDlg() {
		Activity activity = mActivity.get();
		if (activity != null && !canceled) {
			if (dialogResID == 0) {
				Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(mMessageText)
						.setPositiveButton(mYesText, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								onYes();
							}
						})
						.setNeutralButton(mNotNowText, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								onNo();
							}
						})
						.setNegativeButton(mNeverText, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								onNever();
							}
						});
				
	      // BadTokenException is thrown when the activity's window is no longer usable. It is
	      // swallowed, so nothing appears, yet mLastResult still becomes DISPLAYING below.
	      try
	      {
					AlertDialog alert = builder.create();
					alert.show();
	      }
	      catch (BadTokenException e)
	      {
	      }	
			} else
			{
		    // Custom layout path: the views are looked up by id, so a layout missing any of the
		    // four ids fails with a NullPointerException at setText.
		    LayoutInflater li = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    final Dialog dialog = new Dialog(activity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(li.inflate(dialogResID, null));
				
				TextView tv = (TextView)dialog.findViewById(R.id.message);
				tv.setText(mMessageText);
				
				Button yesButton = (Button)dialog.findViewById(R.id.yesButton);
				yesButton.setText(mYesText);
				yesButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// A plain Dialog does not close on button clicks the way AlertDialog
						// buttons do, so each handler dismisses it before acting.
						dialog.dismiss();
						onYes();
					}
				});

				Button noButton = (Button)dialog.findViewById(R.id.noButton);
				noButton.setText(mNotNowText);
				noButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						onNo();
					}
				});


				Button neverButton = (Button)dialog.findViewById(R.id.neverButton);
				neverButton.setText(mNeverText);
				neverButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						onNever();
					}
				});
				
				dialog.show();
				
			}
				
			// Set as soon as the show call returns, before the user has answered.
			mLastResult = RESULT.DISPLAYING;		
		}
	}

	/**
	 * Stores review_sent so checkReview never shows the prompt again. It then reports USER_AGREED
	 * and opens the app's store page through a market: URI.
	 */
	public void onYes() {
		Activity activity = mActivity.get();
		if (activity != null) {

			Editor editor = pref.edit();
			editor.putBoolean(REVIEW_SENT_PREF_KEY, true);
			editor.commit();
			mLastResult = RESULT.USER_AGREED;
			if(mCallback!=null)
				mCallback.onDialogClosed(mLastResult);			
			
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + activity.getPackageName()));
			activity.startActivity(intent);	
		}
	}

	/**
	 * Stores nothing, so the prompt comes back at the next scheduled count.
	 */
	public void onNo() {
		mLastResult = RESULT.USER_DECLINED;
		if(mCallback!=null)
			mCallback.onDialogClosed(mLastResult);		
	}
	
	/**
	 * Persists never_clicked, which makes checkReview skip the dialog from now on.
	 */
	public void onNever() {
		mLastResult = RESULT.USER_CLICKED_NEVER;
		
		Editor editor = pref.edit();
		editor.putBoolean(USER_CLICKED_NEVER_PREF_KEY, true);
		editor.commit();

		if(mCallback!=null)
			mCallback.onDialogClosed(mLastResult);		
	}

	
	/**
	 * Each getter also re-caches pref, which makes onYes and onNever usable afterwards.
	 */
	public int getCounterValue() {
		int counter = 0;
		
		Activity activity = mActivity.get();
		if (activity != null) {
			pref = PreferenceManager.getDefaultSharedPreferences(activity);
			counter = pref.getInt(COUNTER_PREF_KEY, 0);
		}
		return counter;
	}

	public boolean getReviewSentFlagValue() {
		boolean sent = false;
		
		Activity activity = mActivity.get();
		if (activity != null) {
			pref = PreferenceManager.getDefaultSharedPreferences(activity);
			sent = pref.getBoolean(REVIEW_SENT_PREF_KEY, false);
		}
		return sent;
	}
	
	public boolean getNeverClickedFlagValue() {
		boolean clicked = false;
		
		Activity activity = mActivity.get();
		if (activity != null) {
			pref = PreferenceManager.getDefaultSharedPreferences(activity);
			clicked = pref.getBoolean(USER_CLICKED_NEVER_PREF_KEY, false);
		}
		return clicked;
	}

	
	/**
	 * After a reset the next checkReview stores 1, so the prompt waits until the count reaches
	 * mFirstAppearance again.
	 */
	public void resetCounter() {
		Activity activity = mActivity.get();
		if (activity != null) {
			pref = PreferenceManager.getDefaultSharedPreferences(activity);
			Editor editor = pref.edit();
			editor.putInt(COUNTER_PREF_KEY, 0);
			editor.commit();
		}		
	}

	public void setReviewSentFlag(boolean on) {
		Activity activity = mActivity.get();
		if (activity != null) {
			pref = PreferenceManager.getDefaultSharedPreferences(activity);
			Editor editor = pref.edit();
			editor.putBoolean(REVIEW_SENT_PREF_KEY, on);
			editor.commit();
		}		
	}
	
	public void setNeverClickedFlag(boolean on) {
		Activity activity = mActivity.get();
		if (activity != null) {
			pref = PreferenceManager.getDefaultSharedPreferences(activity);
			Editor editor = pref.edit();
			editor.putBoolean(USER_CLICKED_NEVER_PREF_KEY, on);
			editor.commit();
		}
	}

	
	public RESULT getLastResult() {
		return mLastResult;
	}

	/**
	 * Permanently stops this instance from showing dialogs; counting in checkReview still goes on.
	 */
	public void cancel() {
		canceled = true;
	}
	
	/**
	 * Convenience entry point: a manager with no callback and the built-in dialog. The running
	 * task keeps it reachable until the task finishes.
	 */
	public static void askForReview(Activity context) {
		new ReviewsManager(context).askForReview();
	}

	/**
	 * Fetches the config off the UI thread, then applies it and runs checkReview on the UI thread.
	 */
	private class GetReviewData extends AsyncTask<String, Void, String>
	{
		/**
		 * Waits up to 15 s to connect and 10 s to read. Any non-200 status or any Throwable leaves
		 * data null.
		 */
		protected String doInBackground(String... urls)
		{
			String data = null;
			try {
           HttpURLConnection connection =
           (HttpURLConnection) new URL(urls[0]).openConnection();
           connection.setConnectTimeout(15000);
           connection.setReadTimeout(10000);
           connection.setRequestMethod("GET");
           connection.connect();
           if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) 
           {
           	data = StreamUtils.asString(connection.getInputStream());
           }
       } catch (Throwable ignore) {
       }
			
			return data;
		}
		
		protected void onProgressUpdate(Void... progress)
		{
		}
		
		/**
		 * A null result means the fetch failed, and checkReview is not called, so that launch is
		 * not counted at all.
		 */
		protected void onPostExecute(String result) 
		{
			if (result != null) 
			{
				try {
					// config: [frequency, first appearance, message, yes, not now, never]
					JSONArray json = new JSONArray(result);
					// Other lengths keep the current values, but checkReview still runs.
					if(json.length() == 6) {
						mFrequency = json.getInt(0);
						mFirstAppearance = json.getInt(1);
						mMessageText = json.getString(2);
						mYesText = json.getString(3);
						mNotNowText = json.getString(4);
						mNeverText = json.getString(5);
					}
				} catch (JSONException ex) {
					// A parse or type error skips the check. Fields assigned before the failing
					// element keep their new values.
					return;
				}
				
				checkReview();
			}
		}
	}
}
