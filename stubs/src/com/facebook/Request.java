// Stand-in for the Facebook SDK 3 Request: a status update or photo upload that goes nowhere. It
// answers on the main thread, with an error when the session is not open.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class Request {
	public static final List<Bundle> posted = new ArrayList<Bundle>();

	public interface Callback {
		void onCompleted(Response response);
	}

	private final Session session;
	private final Bundle parameters = new Bundle();
	private final Callback callback;

	private Request(Session session, Callback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newStatusUpdateRequest(Session session, String message, Callback callback) {
		Request request = new Request(session, callback);
		request.parameters.putString("message", message);
		return request;
	}

	public static Request newUploadPhotoRequest(Session session, File file, Callback callback) throws FileNotFoundException {
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		Request request = new Request(session, callback);
		request.parameters.putString("picture", file.getPath());
		return request;
	}

	public Bundle getParameters() {
		return parameters;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				String error = null;
				if (session == null || !session.isOpened()) {
					error = "Session is not open";
				} else {
					posted.add(parameters);
				}
				if (callback != null) {
					callback.onCompleted(new Response(error));
				}
			}
		});
	}
}
