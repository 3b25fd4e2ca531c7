/*
 * Shows the privacy_policy string in a plain alert dialog whose only button just dismisses it.
 */
package com.evnoza.utilities;

import android.app.Activity;
import android.app.AlertDialog;

import com.evnoza.R;

public final class PrivacyUtils {
	private PrivacyUtils() {}

	public static void showPrivacyPolicy(Activity activity) {
		new AlertDialog.Builder(activity)
				.setMessage(R.string.privacy_policy)
				.setPositiveButton(R.string.done, null)
				.show();
	}
}
