/*
 * Reads a text asset and shows it in an alert dialog on the given activity.
 */
package com.evnoza.utilities;

import android.app.Activity;
import android.app.AlertDialog;

import com.evnoza.R;

import java.io.IOException;

public final class ReleaseUtils {
	private ReleaseUtils() {}

	/** Shows the notes of this version, from the asset release_notes.txt. */
	public static void showReleaseNotes(Activity activity) {
		try {
			new AlertDialog.Builder(activity)
					.setMessage(StreamUtils.asString(activity.getAssets().open("release_notes.txt")))
					.setPositiveButton(R.string.done, null)
					.show();
		} catch (IOException e) {
			// If the asset can't be opened, no dialog appears and only the stack trace is logged.
			e.printStackTrace();
		}
	}
}
