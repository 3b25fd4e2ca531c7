/*
 * Reads feature flags and the share-app text from resources on every call through the stored
 * context.
 */
package com.evnoza.lotto;

import android.content.Context;
import android.content.res.Resources;

public class AppConfig {
	Resources resources;
	Context context;
	
	public AppConfig(Context context) {
		this.context = context;
	}
	
	public boolean isFlurryEnabled() {
		return context.getResources().getBoolean(R.bool.use_flurry_analytics);
	}
	
	public boolean isUpEnabled() {
		return context.getResources().getBoolean(R.bool.set_display_home_as_up_enabled);
	}
	
	public String shareAppText() {
		// Fills the share_app format string with the app name as its single argument.
		return String.format(context.getResources().getString(R.string.share_app), context.getResources().getString(R.string.app_name));
	}
}
