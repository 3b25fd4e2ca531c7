/*
 * Backup agent that registers the settings SharedPreferences file with Android's backup service,
 * plus a helper that tells the backup manager data changed.
 */
package com.evnoza.lotto;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupManager;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;

public class AppBackup extends BackupAgentHelper {

	@Override
	public void onCreate() {
		super.onCreate();
		
		super.addHelper("settings",
			new SharedPreferencesBackupHelper(this, AppSettings.SHARED_PREFS_NAME));
	}
	
	public static void requestBackup(Context context) {
		BackupManager backupManager = new BackupManager(context);
		backupManager.dataChanged();
	}

}
