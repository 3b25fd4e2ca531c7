/*
 * Preference screen backed by the "settings" shared preferences that reacts to the
 * notifications-enabled switch. The change listener is registered in onStart and removed in
 * onStop, so only changes made while the screen is started are handled. When online and Google
 * Cloud Messaging is turned on in resources, switching off unregisters the device and asks the
 * server to drop it. Switching on either calls GCMHelpers.register or sends the existing
 * registration id to the server through ApiIntentService. When offline, any change resets the
 * notification setting from App.Settings and opens ErrorActivity.
 */
package com.evnoza.lotto.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.preference.PreferenceActivity;
import android.view.Window;

import com.google.android.gcm.GCMRegistrar;
import com.evnoza.helpers.GCMHelpers;
import com.evnoza.lotto.App;
import com.evnoza.lotto.R;
import com.evnoza.services.ApiIntentService;
import com.evnoza.utilities.ConnectivityUtils;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {


		// requestWindowFeature must be called before the window content is set, so it comes ahead
		// of super.onCreate and addPreferencesFromResource.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		super.onCreate(savedInstanceState);

		
		this.setProgressBarIndeterminateVisibility(false);
		this.setProgressBarVisibility(false);

		// The name is set before addPreferencesFromResource so the preferences read and write the
		// "settings" file rather than the default one.
		getPreferenceManager().setSharedPreferencesName("settings");
		addPreferencesFromResource(R.xml.preferences);

	}//end onCreate


	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {



		if (ConnectivityUtils.isConnected(this)){

			if (key.equals("notifications-enabled")){


				Boolean status = sharedPreferences.getBoolean(key, false);

		
		
				
				// App.Settings is updated before any GCM call, so it keeps the new value even if
				// the checks below throw.
				App.Settings.setAllowNotifications(status);
				
				
				if(getResources().getBoolean(R.bool.use_google_cloud_messaging)){ 
				if(status==false) {
					//start unregister  
				
					try{
						// Either exception from these checks is caught below and only logged,
						// which skips the rest of the unregister steps.
						GCMRegistrar.checkDevice(this);
						GCMRegistrar.checkManifest(this);
					
						String regId = GCMRegistrar.getRegistrationId(this);
					
						// An empty registration id means there is no local registration, so only a
						// non-empty one is unregistered.
						if(!regId.equals("")){
							GCMHelpers.unregister(getApplicationContext());	
						}
					
						if(GCMRegistrar.isRegisteredOnServer(this)){
							//remove from server!
							Intent intent = new Intent(this, ApiIntentService.class);
							intent.setAction(ApiIntentService.ACTION_REMOVE_NOTIFICATION_REGISTRATION);
							intent.putExtra("packageName", getPackageName());
							intent.putExtra("regId", regId);
								ResultReceiver resultReceiver = new ResultReceiver(null){

							@Override
							protected void onReceiveResult(int resultCode, Bundle resultData) {
								// The server flag follows the outcome: success records the device
								// as removed, and failure keeps it marked as registered.
								switch(resultCode){
									case ApiIntentService.SUCCESS:
										GCMRegistrar.setRegisteredOnServer(getApplicationContext(), false);
									
										
									break;
									case ApiIntentService.FAILURE:
										GCMRegistrar.setRegisteredOnServer(getApplicationContext(), true);
									
										
									break;	
								}								
							}							
						};
						intent.putExtra("callback", resultReceiver);
						startService(intent);

							
						}
						
						//end remove from server
						
						
					}catch(UnsupportedOperationException e){
						e.printStackTrace();
					}catch(IllegalStateException e){
						e.printStackTrace();
					}					
					//end unregister methods
				}else if(status==true){
					//start register
					
					try{
						GCMRegistrar.checkDevice(this);
						GCMRegistrar.checkManifest(this);
					
						String regId = GCMRegistrar.getRegistrationId(this);
						// With no id yet, GCMHelpers.register is called and no server request is
						// sent now; with an id but no server record, the id is sent to the server.
						if(regId.equals("")){
							//if regId is empty, we need to register
							GCMHelpers.register(getApplicationContext());	
						
						}else if(!GCMRegistrar.isRegisteredOnServer(this)){
							//the GCM registration went well, we can send register to the server
														
								Intent intent = new Intent(this, ApiIntentService.class);
								intent.setAction(ApiIntentService.ACTION_ADD_NOTIFICATION_REGISTRATION);
								intent.putExtra("packageName", getPackageName());
								intent.putExtra("regId", regId);
								ResultReceiver resultReceiver = new ResultReceiver(null){
	
									@Override
									protected void onReceiveResult(int resultCode, Bundle resultData) {
										// Success marks the device as registered on the server;
										// failure leaves it marked as unregistered.
										switch(resultCode){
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
						
							//end send register messages
						}//end if(!GCMRegistrar.isRegisteredOnServer(this))
					}catch(UnsupportedOperationException e){
						e.printStackTrace();
					}catch(IllegalStateException e){
						e.printStackTrace();
					}
				}//end if(status==true)

				}//end use_google_cloud_messaging
				
				
			}//end if (key.equals("notifications-enabled"))

				
		}else{

			// This branch runs for any changed key. The switch is set back from
			// allowNotifications, which this method updates only on the online path, and
			// ErrorActivity is shown.
			if (App.Settings.allowNotifications())
				App.Settings.setNotificationsEnabled(true);
			else
				App.Settings.setNotificationsEnabled(false);


			Intent intent = new Intent(getApplicationContext(),ErrorActivity.class);
			startActivity(intent);

		}//end if/else Connectivity.isConnected


	}//end onSharedPreferenceChanged


	@Override
	public void onStart(){
		super.onStart();
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onStop(){
		super.onStop();
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}


}//end SettingsActivity
