/*
 * Posts user-edited text to Facebook through the Facebook SDK, as a status update, or as a photo
 * with that text as its caption when an imageFilePath extra is given. onCreate reuses or opens a
 * session for reading, and once the status callback sees it opened, showDialog lets the user edit
 * the "message" extra. On Share, the needed publish permissions are checked and, if missing,
 * requested, with the post then running from the permission callback. The activity finishes on
 * login failure, cancel, a successful post, or any photo-upload result.
 */
package com.evnoza.lotto.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.flurry.android.FlurryAgent;
import com.evnoza.lotto.App;
import com.evnoza.lotto.R;
import com.evnoza.utilities.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.List;

public class FbActivity extends Activity {
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	/**
	 * hasRequiredPermissions needs every entry in a list, so a status post needs publish_stream
	 * and a photo post also needs photo_upload.
	 */
	private static final List<String> permissionsStatus = Arrays.asList("publish_stream");
	private static final List<String> permissionsPhoto = Arrays.asList("publish_stream", "photo_upload");
	private String message;
	private String imageFilePath;

	private ProgressDialog progressDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry extras: "message" fills the editor, and a non-null "imageFilePath"
		// switches the post to a photo upload.
		Bundle params = getIntent().getExtras();

		message = params.getString("message");
		imageFilePath = params.getString("imageFilePath");

		// Lookup order: the active session, then one restored from the token cache, then a new
		// session made active. A new session in CREATED_TOKEN_LOADED already has a stored token
		// and is opened for read at once.
		Session session = Session.getActiveSession();
		if (session == null) {
			session = Session.openActiveSessionFromCache(this);

			if (session == null) {
				session = new Session(this);
				Session.setActiveSession(session);
				if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
					session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
				}
			}
		}
		if (!session.isOpened() && !session.isClosed()) {
			session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
		}
		else {
			// Otherwise openActiveSession runs with the login UI allowed, and the same status
			// callback receives the result.
			Session.openActiveSession(this, true, statusCallback);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Forwarding the result lets the SDK finish the login or permission flows this activity
		// started.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);

	}

	private class SessionStatusCallback implements Session.StatusCallback {
		public void call(Session session, SessionState state, Exception exception) {
			// A failed login ends the activity; any other state shows the share dialog only once
			// the session is open.
			if (state == SessionState.CLOSED_LOGIN_FAILED) {
				finish();
			}
			else {
				if (session.isOpened()) {
					showDialog();
				}
			}
		}
	}

	public void showDialog() {

		// The themed wrapper context gives the layout the app's base style; the padding values are
		// in pixels.
		LinearLayout layout = new LinearLayout(new ContextThemeWrapper(this, R.style.AppBaseTheme));
		layout.setPadding(15,5,15,0);

		TextView text = new TextView(this);
		final EditText input = new EditText(this);

		TextView error = new TextView(this);

		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(text, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(input, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(error, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		text.setText(R.string.message_facebook_share);
		input.setText(message);
		input.setSingleLine(false);

		new AlertDialog.Builder(this)
		.setTitle(R.string.title_facebook_share)
		.setView(layout)
		.setPositiveButton(R.string.share, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				final String inputText = input.getText().toString();
				// Blank input posts nothing.
				if (!StringUtils.isNullOrEmpty(inputText)) {
					Session session = Session.getActiveSession();
					// Falls back to a cached session; if none is open, nothing is posted.
					if (session == null ) {
						session = Session.openActiveSessionFromCache(getApplicationContext());
					}
					if (session != null && session.isOpened()) {
						if (imageFilePath != null) {
							if (hasRequiredPermissions(session, permissionsPhoto)) {
								performPhotoUpload(inputText);
							}
							else {
								// inputText is final and captured here, so the deferred runnable
								// posts the same text once permissions are granted.
								getRequiredPermissions(session, permissionsPhoto, new Runnable() {
									public void run() {
										performPhotoUpload(inputText);
									}
								});
							}
						}
						else {
							if (hasRequiredPermissions(session, permissionsStatus)) {
								performStatusUpdate(inputText);
							}
							else {
								getRequiredPermissions(session, permissionsStatus, new Runnable() {
									public void run() {
										performStatusUpdate(inputText);
									}
								});
							}
						}				
					}
				}
			}
		})
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		})
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		})
		.show();
	}

	public void performStatusUpdate(String inputText) {
		Request.newStatusUpdateRequest(Session.getActiveSession(), inputText, new Request.Callback() {

			public void onCompleted(Response response) {

				// On error only a toast is shown and the activity stays open; a successful post
				// finishes it.
				if (response.getError() == null) {
					Toast.makeText(getApplicationContext(), "Status posted successfully.", Toast.LENGTH_SHORT).show();
					finish();
				}
				else {
					Toast.makeText(getApplicationContext(), "Status posted failed.", Toast.LENGTH_SHORT).show();
				}
			}
		}).executeAsync();
	}

	// Uploads the photo at imageFilePath with the given message
	public void performPhotoUpload(String inputText) {
		// newUploadPhotoRequest throws FileNotFoundException when the file cannot be opened. The
		// catch below logs to Flurry when enabled, shows a toast and finishes.
		File f = new File(imageFilePath);
		try {
			Request request = Request.newUploadPhotoRequest(Session.getActiveSession(), f, new Request.Callback() {
				public void onCompleted(Response response) {

					if (response.getError() == null) {
						Toast.makeText(getApplicationContext(), "Photo posted successfully.", Toast.LENGTH_SHORT).show();
						progressDialog.cancel();
						finish();
					}
					else {
						Toast.makeText(getApplicationContext(), "Photo posting failed.", Toast.LENGTH_SHORT).show();
						progressDialog.cancel();
						finish();
					}
				}
			});
			// The caption travels as the request's "message" parameter.
			request.getParameters().putString("message", inputText);
			request.executeAsync();
			// The callback cancels this dialog and finishes the activity for both success and
			// failure.
			progressDialog = ProgressDialog.show(this, null, "Posting tattoo...");
		}
		catch(FileNotFoundException e) {
			e.printStackTrace();
			if (App.Config.isFlurryEnabled()) {
				FlurryAgent.onError("Photo Upload File Not Found Exception", "Fb Activity : performPhotoUpload() method File Not Found Exception: " + e.toString() + " " + System.currentTimeMillis(), "FileNotFoundException");
			}
			Toast.makeText(getApplicationContext(), "Photo posting failed.", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Requests the listed publish permissions. then runs only if the session is open and every
	 * listed permission is granted afterwards. A closed session finishes the activity, while a
	 * partial grant leaves it open with nothing posted.
	 */
	public void getRequiredPermissions(Session session, final List<String> permissions, final Runnable then) {
		session.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, permissions).setCallback(new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				if (session.isOpened()) {
					if (hasRequiredPermissions(session,  permissions)) {
						then.run();
					}
				}
				else {
					finish();
				}
			}
		}));
	}

	public boolean hasRequiredPermissions(Session session, List<String> permissions) {
		// containsAll ignores order and extra granted permissions; an empty list is always
		// satisfied.
		return session.getPermissions().containsAll(permissions);
	}
}
