/*
 * Typed getters and setters over one private SharedPreferences file named settings, each key with
 * its own default. Every setter goes through save, which writes the change and then asks the
 * backup manager to back up the file, which AppBackup registers under the same name.
 */
package com.evnoza.lotto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

@SuppressLint("CommitPrefEdits")
public final class AppSettings {

	public static final String SHARED_PREFS_NAME = "settings";
	
	private Context context;
	private SharedPreferences preferences;
	
	protected AppSettings(Context context) {
		this.context = context;
		this.preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	}
	
	public int getStartCount() {
		return preferences.getInt("Start Count", 1);
	}
	
	public void setStartCount(int count) {
		save(preferences.edit().putInt("Start Count", count));
	}
	
	public String getAppUrl() {
		return preferences.getString("App URL", "http://app-home.example/");
	}
	
	public void setAppUrl(String appUrl) {
		save(preferences.edit().putString("App URL", appUrl));
	}
	
	public boolean isFirstRun() {
		// Reads true until setFirstRun(false) has been stored.
		return preferences.getBoolean("isFirstRun", true);
	}
	
	public void setFirstRun(boolean firstRun) {
		save(preferences.edit().putBoolean("isFirstRun", firstRun));
	}
	
	public int getVersionCode() {
		return preferences.getInt("versionCode", 0);
	}
	
	public void setVersionCode(int versionCode) {
		save(preferences.edit().putInt("versionCode", versionCode));
	}
	
	public String getLocal() {
		return preferences.getString("location", null);
	}
	
	public void setLocal(String loc) {
		save(preferences.edit().putString("location", loc));
	}
	
	public String getLocalName() {
		return preferences.getString("locationName", null);
	}
	
	public void setLocalName(String loc) {
		save(preferences.edit().putString("locationName", loc));
	}
	
	public boolean allowNotifications() {
		return preferences.getBoolean("allowNotifications", true);
	}
	
	public void setAllowNotifications(boolean value) {
		save(preferences.edit().putBoolean("allowNotifications", value));
	}
	
    public void setNotificationsEnabled(boolean value) {
        // Writes a different key from allowNotifications, so it does not change what
        // allowNotifications returns.
        save(preferences.edit().putBoolean("notifications-enabled", value));
    }
    
	@SuppressLint("NewApi")
	private void save(SharedPreferences.Editor editor) {
		// apply writes in the background but only exists from Gingerbread, so older devices use
		// the blocking commit; the NewApi suppression covers this guarded call.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			editor.commit();
		} else {
			editor.apply();
		}
		// Requested after every write, even when the stored value did not change.
		AppBackup.requestBackup(context);
	}
}
