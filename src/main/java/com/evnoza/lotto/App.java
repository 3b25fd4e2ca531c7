/*
 * Application subclass that runs once per process start and fills static fields other classes
 * read: the app context, AppConfig, AppSettings, the remote url, the device id and the base
 * directory. It bumps the stored start count, optionally logs signing key hashes, initialises the
 * AppTheme typefaces and, only when a network connection exists, asks ApplicationApiIntentService
 * for an updated url, registers for cloud messaging and starts Tapjoy. Service replies arrive
 * later through ResultReceiver callbacks, so static fields such as url can change after onCreate
 * has returned.
 */
package com.evnoza.lotto;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.util.Base64;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.evnoza.helpers.GCMHelpers;
import com.evnoza.lotto.services.ApplicationApiIntentService;
import com.evnoza.services.ApiIntentService;
import com.evnoza.utilities.ConnectivityUtils;
import com.evnoza.utilities.DeviceUtils;
import com.evnoza.utilities.StreamUtils;
import com.tapjoy.TapjoyConnect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class App extends Application {

	public static Context mAppContext;
	Resources res;
	public static AppConfig Config;
	public static AppSettings Settings;
	public static Boolean timeToAsk = true;
	public static String url = "http://app-home.example/";
	public static String page = null;
	/**
	 * Stays at this value on devices whose brand is generic, because the device id lookup below is
	 * skipped there.
	 */
	public static String myDeviceId = "TEST";
	public static File BASE_DIRECTORY;
    public static Boolean GCMServiceLock = false;
    public static int GCMServiceType = 0;
	public static Boolean iCanAsk = false;
	public static int iAdCount = 1;
	public static int iCountAdsShown = 0;
	
	@Override
	public void onCreate() {
		super.onCreate();
		mAppContext = getApplicationContext();

		res = getResources();
		
		Config = new AppConfig(this);
		Settings = new AppSettings(this);
		
		// Loads the url saved by an earlier app-info reply, or the AppSettings default on first
		// start, so a fetched url survives restarts.
		url = Settings.getAppUrl();
		
		// iCanAsk becomes true on every start once the stored first-run flag has been set to false
		// through setFirstRun.
		if(!Settings.isFirstRun())
			iCanAsk = true;
		
		// getStartCount defaults to 1, so the first launch stores 2 and each later launch adds one
		// more.
		int thisCount = Settings.getStartCount() + 1;
		
		Settings.setStartCount(thisCount);
		
		// Facebook key generation
		if (res.getBoolean(R.bool.print_facebook_hash)) {
			try {
		        // Hashes each signing certificate of the package with SHA and logs it Base64
		        // encoded; a missing package or algorithm is silently ignored.
		        PackageInfo info = getPackageManager().getPackageInfo(
		                "com.evnoza.lotto", 
		                PackageManager.GET_SIGNATURES);
		        for (Signature signature : info.signatures) {
		            MessageDigest md = MessageDigest.getInstance("SHA");
		            md.update(signature.toByteArray());
		            Log.d("*** KeyHash ***:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
		        }
		    } catch (PackageManager.NameNotFoundException e) {

		    } catch (NoSuchAlgorithmException e) {

		    }
		}
		
		// Emulators keep the default device id
		if (!Build.BRAND.toLowerCase().equals("generic")) {
			myDeviceId = DeviceUtils.getDeviceId(this);
		}
		
		// Copies the lotto.db database to external storage when the debug flag is true; a missing
		// source file is only logged.
		if (BuildConfig.DEBUG) {
			try {
				StreamUtils.copyStream(
						new FileInputStream(this.getDatabasePath("lotto.db").getAbsolutePath()),
						new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "lotto.db"))
						);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		

		// getExternalFilesDir returns null when external storage is not available, so readers of
		// BASE_DIRECTORY can see null.
		BASE_DIRECTORY = this.getExternalFilesDir(null);
		
        AppTheme.AppThemeConfiguration config = new AppTheme.AppThemeConfiguration();
        config.typefacePath = "fonts/robotoregular.otf";
        config.typefaceBoldPath = "fonts/robotobold.otf";
        config.typefaceItalicPath = "fonts/robotoitalic.otf";
        config.typefaceCustomFontPath = "fonts/CollegiateBlackFLF.ttf";
	    AppTheme.init(this, config);
	    
		boolean connected = ConnectivityUtils.isConnected(this);
	    if(connected) {
	    	// Get App Info
			Intent intent = new Intent(this, ApplicationApiIntentService.class);
			// The reply replaces App.url and the stored value only when the server sends a
			// different appurl; a failed or unparsable reply leaves the current url in place.
			intent.putExtra(ApplicationApiIntentService.EXTRA_CALLBACK, 
					new ResultReceiver(null) {
						@Override
						protected void onReceiveResult(int resultCode, Bundle resultData) {
							if(ApplicationApiIntentService.SUCCESS == resultCode) {
								try {
									JSONObject json = new JSONObject(resultData.getString("response"));
									if (json.has("appurl")) {
										String appURL = json.getString("appurl");
										if (!appURL.equals(App.url)) {
											App.url = appURL;
											App.Settings.setAppUrl(appURL);
										}
									}
								} catch (JSONException e) {
								}
							}
						}
					}
			);
			intent.setAction(ApplicationApiIntentService.ACTION_GET_URL);
			startService(intent);
	    	
	    	// Google Cloud Messaging
	    	if (res.getBoolean(R.bool.use_google_cloud_messaging) && Settings.allowNotifications()) {
		    	try {
			    	GCMRegistrar.checkDevice(this);
			    	GCMRegistrar.checkManifest(this);
		
			    	// An empty id means no registration yet, so a new one is requested; otherwise
			    	// an existing id is sent to the server until isRegisteredOnServer reports
			    	// true.
			    	String regId = GCMRegistrar.getRegistrationId(this);
		        	if (regId.equals("")) {
		        		GCMHelpers.register(getApplicationContext());
		        	} else if (!GCMRegistrar.isRegisteredOnServer(this)){
		        		intent = new Intent(this, ApiIntentService.class);
			    		intent.setAction(ApiIntentService.ACTION_ADD_NOTIFICATION_REGISTRATION);
			    		intent.putExtra("packageName", getPackageName());
			    		intent.putExtra("regId", regId);
			    		
				    	ResultReceiver resultReceiver = new ResultReceiver(null) {
							@Override
							protected void onReceiveResult(int resultCode, Bundle resultData) {
								// Records the server outcome so later starts resend the id until
								// one succeeds; other result codes leave the flag as it was.
								switch(resultCode) {
								case ApiIntentService.SUCCESS:
									GCMRegistrar.setRegisteredOnServer(getApplicationContext(), true);
									break;
								case ApiIntentService.FAILURE:
									GCMRegistrar.setRegisteredOnServer(getApplicationContext(), false);
									break;
								}
							}
				    	};
				    	intent.putExtra("callback", resultReceiver);
				    	startService(intent);
		        	}
		    	} catch (UnsupportedOperationException uoe) {
		    		uoe.printStackTrace();
		    	} catch (IllegalStateException e) {
					e.printStackTrace();
				}
	    	}
	    	
	    	// Initialize TapJoy
	    	if (res.getBoolean(R.bool.use_tapjoy)) {
	    		// Credentials come from string resources, and the call is reached only with a
	    		// connection and the use_tapjoy flag set.
	    		TapjoyConnect.requestTapjoyConnect(this, getString(R.string.tapjoy_id), getString(R.string.tapjoy_key));
	    	}
	    }

	}
}
