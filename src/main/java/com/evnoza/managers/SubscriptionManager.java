/*
 * Tracks one subscription's state in the private "subs" preferences (order, account, product,
 * token, purchase time, status, last check time). initSubscription returns a stored status, else
 * asks the backend for each Google account on the device, else falls back to the billing service,
 * where a matching purchase is saved through addSubscription. checkSubscription answers at once
 * from storage and, at most once a day, asks ApiIntentService to recheck, storing the reply
 * through a ResultReceiver. Other changes are also forwarded to ApiIntentService as intents.
 */
package com.evnoza.managers;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.android.vending.billing.IInAppBillingService;
import com.evnoza.services.ApiIntentService;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class SubscriptionManager {
	
	private Context mContext;
	private boolean mChecking = false;
	
	/**
	 * Invoked only from the recheck started by checkSubscription, and only when the service
	 * reports result code 1.
	 */
	public interface CheckCallback {
    void onCheckSubscriptionResult(boolean subscribed);
  }

	/**
	 * May run on the caller's thread (stored status, backend hit, no billing service) or on the
	 * billing worker thread.
	 */
	public interface InitCallback {
    void onInitSubscriptionResult(boolean subscribed);
  }
	
	/**
	 * Mutable carrier: callers fill packageName and productId, and initSubscription and
	 * initSubscriptionGoogle fill accountId, orderId, purchaseTime and purchaseToken.
	 */
	public static class SubscriptionInfo {
		public String orderId;
		public String packageName;
		public String accountId;
		public String productId;
		public String purchaseToken;
		public String purchaseTime;
		
		public SubscriptionInfo() {
		}
	}
	
	public SubscriptionManager(Context context) {
		mContext = context;
	}

	/**
	 * Marks the subscription active locally (status 1) before the service is asked to record it,
	 * so the local state does not wait on the network.
	 */
	public void addSubscription(SubscriptionInfo si, 
			final CheckCallback callback) {
		// packageName is sent to the service but not stored in preferences.
		SharedPreferences prefs = mContext.getSharedPreferences("subs", Context.MODE_PRIVATE);
		prefs.edit()
  		.putString("orderId", si.orderId)
  		.putString("accountId", si.accountId)
  		.putString("productId", si.productId)
  		.putString("purchaseToken", si.purchaseToken)
  		.putString("purchaseTime", si.purchaseTime)
  		.putInt("subscriptionStatus", 1)
  		.putLong("lastChecked", System.currentTimeMillis())
  		.commit();
		
		Intent intent = new Intent(mContext, ApiIntentService.class);
    intent.setAction("com.evnoza.intent.action.ADD_SUBSCRIPTION");
    intent.putExtra("orderId", si.orderId);
    intent.putExtra("accountId", si.accountId);
    intent.putExtra("productId", si.productId);
    intent.putExtra("purchaseTime", si.purchaseTime);
    intent.putExtra("purchaseToken", si.purchaseToken);
  	intent.putExtra("packageName", si.packageName);
   	mContext.startService(intent);
	}

	/**
	 * The new account id is committed first, so the reads below include it; every other extra
	 * comes from storage and is null when absent.
	 */
	public void updateSubscriptionWithAccountId(String accountId) {
		SharedPreferences prefs = mContext.getSharedPreferences("subs", Context.MODE_PRIVATE);
		prefs.edit()
  		.putString("accountId", accountId)
  		.commit();

		Intent intent = new Intent(mContext, ApiIntentService.class);
	  intent.setAction("com.evnoza.intent.action.UPDATE_SUBSCRIPTION");
	  intent.putExtra("orderId", prefs.getString("orderId", null));
	  intent.putExtra("accountId", prefs.getString("accountId", null));
	  intent.putExtra("productId", prefs.getString("productId", null));
	  intent.putExtra("purchaseTime", prefs.getString("purchaseTime", null));
	  intent.putExtra("purchaseToken", prefs.getString("purchaseToken", null));
	  mContext.startService(intent);
	}
	
	/**
	 * Makes blocking HTTP calls on the calling thread for each Google account, so it must not run
	 * on the main thread.
	 */
	public void initSubscription(final SubscriptionInfo info, 
			final InitCallback callback) {
		final SharedPreferences prefs = mContext.getSharedPreferences("subs", 
				Context.MODE_PRIVATE);
		
		
		// -1 means never initialised. Any stored status, 0 or 1, answers right away without
		// network; reinitSubscription clears storage to force a new lookup.
		int subscriptionStatus = prefs.getInt("subscriptionStatus", -1); 
		if (subscriptionStatus != -1) {
			if (callback != null) {
				callback.onInitSubscriptionResult(subscriptionStatus == 1);
			}
			return;
		}
		
		// Accounts are tried in order until one gets a backend reply without "reason".
		Account[] accounts = AccountManager.get(mContext).
				getAccountsByType("com.google");
		
		for (Account account : accounts) {
			HttpClient http = new DefaultHttpClient(); 
	
			HttpPost post = new HttpPost();
			try {
				StringBuilder uri = new StringBuilder("http://api.app-backend.example/global.php");
				uri.append("?func=checkSubscription");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("accountId", account.name));
				params.add(new BasicNameValuePair("productId", info.productId));
				params.add(new BasicNameValuePair("packageName", info.packageName));
				// The parameters go in the form-encoded POST body, while func is in the query
				// string.
				post.setEntity(new UrlEncodedFormEntity(params));
				post.setURI(new URI(uri.toString()));
		
	  		HttpResponse response = http.execute(post); 
	
	  		HttpEntity entity = response.getEntity(); 
	  		String body = EntityUtils.toString(entity);
	  		JSONObject json = new JSONObject(body);
	  		// A reply without "reason" counts as found: status comes from "status" with default 0.
	  		// For example, {"status":1} stores 1 and reports true, while a reply with "reason"
	  		// moves on to the next account.
	  		if (!json.has("reason")) {
	  			prefs.edit()
	    		.putString("orderId", json.optString("orderId", null))
	    		.putString("accountId", account.name)
	    		.putString("productId", json.optString("productId"))
	    		.putString("purchaseToken", json.optString("purchaseToken", null))
	    		.putInt("subscriptionStatus", json.optInt("status", 0))
	    		.putLong("lastChecked", System.currentTimeMillis())
	    		.commit();
	  			
	  			if (callback != null) {
	  				callback.onInitSubscriptionResult(json.optInt("status", 0) == 1);
	  			}
	  			return;
	  		}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
			
		// Before falling back, the first device account is used; with no accounts, info.accountId
		// stays as the caller set it.
		if (accounts.length > 0) {
			info.accountId = accounts[0].name;
		}

		initSubscriptionGoogle(info, callback);
	}
	
	/**
	 * Binds to the billing service and does the binder calls on a new thread, since they block.
	 * The callback is therefore delivered on that thread.
	 */
	private void initSubscriptionGoogle(
			final SubscriptionInfo info, final InitCallback callback) {
		final ServiceConnection connection = new ServiceConnection() {  
	    @Override  
	    public void onServiceDisconnected(ComponentName name) {  
	    }  
	      
	    @Override  
	    public void onServiceConnected(ComponentName name, IBinder service) {
	      final IInAppBillingService billing = IInAppBillingService.Stub.asInterface(service);  
	      
	      new Thread(new Runnable() {
       	@Override
    		public void run() {
        	boolean subscribed = false;
        	try {  
	        	// Billing API version 3 for the "subs" type; 0 means supported.
	        	int response = billing.isBillingSupported(3, info.packageName, "subs");
	        	if (response == 0) {
	        		Bundle subscriptions = billing.getPurchases(3, info.packageName, "subs", null);
							
	        		if (subscriptions.getInt("RESPONSE_CODE") == 0) {
	        			ArrayList<String> subscriptionsData = subscriptions.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
								
	        			// The first purchase whose productId matches case-insensitively wins.
	        			// addSubscription then stores it with status 1 and notifies the service.
	        			for (String subscription : subscriptionsData) {
	        				JSONObject subscriptionData = new JSONObject(subscription);
								
	        				if (subscriptionData.getString("productId").equalsIgnoreCase(
	        						info.productId)) {
	        					info.orderId = subscriptionData.getString("orderId");
	        					info.purchaseTime = subscriptionData.getString("purchaseTime");
	        					info.purchaseToken = subscriptionData.getString("purchaseToken");
	        					addSubscription(info, null);
	        					subscribed = true;
	        					break;
	        				}
	        			}
	        		}
	        	}
				
	        	// Reports false when billing is unsupported or nothing matches. An exception
	        	// inside the try skips the callback entirely.
	        	if (callback != null) {
	        		callback.onInitSubscriptionResult(subscribed);
	        	}
        	} catch (Exception e) {
        	}
    		}  
			}).start();
	    }  
		};  
	      
    // Checks that some service handles the bind action; without one, the callback gets false at
    // once.
    Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");  
    if (!mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {  
    	mContext.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);  
    } else if (callback != null) {
    	callback.onInitSubscriptionResult(false);
    }
	}
	
	/**
	 * Clearing every key makes the stored status read -1, so initSubscription does a full lookup
	 * again.
	 */
	public void reinitSubscription(final SubscriptionInfo info, final InitCallback callback) {
		final SharedPreferences prefs = mContext.getSharedPreferences(
				"subs", Context.MODE_PRIVATE);
		
		prefs.edit().clear().commit();
		
		initSubscription(info, callback);
	}
	
	/**
	 * The return value is always the stored status from before any recheck; a refreshed value
	 * arrives only through the callback.
	 */
	public boolean checkSubscription(final CheckCallback callback) {
		final SharedPreferences prefs = mContext.getSharedPreferences(
				"subs", Context.MODE_PRIVATE);

		String orderId = prefs.getString("orderId", null);  
		String accountId = prefs.getString("accountId", null);  
		String productId = prefs.getString("productId", null);   
		String purchaseToken = prefs.getString("purchaseToken", null);
		long lastChecked = prefs.getLong("lastChecked", 0);
		// Defaults to 0 here, unlike the -1 sentinel in initSubscription, so an uninitialised
		// store reads as not subscribed.
		int subscriptionStatus = prefs.getInt("subscriptionStatus", 0); 
  	
		// False when the stored account is no longer on the device.
		if (!checkAccount()) {
			return false;
		}
		
		// With no order, account or token stored, nothing has been bought, so no recheck is sent.
		if ((orderId == null && 
				accountId == null &&
				purchaseToken == null)) {
			return false;
		}

		// re-check with the server at most once a day
		if (System.currentTimeMillis() - lastChecked > 24*60*60*1000) {
			// lastChecked is written before the request is sent, so repeated calls within 24 h
			// (86,400,000 ms) send nothing more, even if this request fails.
			prefs.edit()
			.putLong("lastChecked", System.currentTimeMillis())
			.commit();

			Intent intent = new Intent(mContext, ApiIntentService.class);
		  intent.setAction("com.evnoza.intent.action.CHECK_SUBSCRIPTION");
		  intent.putExtra("packageName", mContext.getPackageName());
		  intent.putExtra("orderId", orderId);
		  intent.putExtra("productId", productId);
		  intent.putExtra("accountId", accountId);
		  intent.putExtra("purchaseToken", purchaseToken);
		  // With a null Handler, onReceiveResult runs on whatever thread sends the result.
		  intent.putExtra("callback", new ResultReceiver(null) {
		    @Override
		    protected void onReceiveResult(int resultCode, Bundle resultData) {
		      // Only code 1 updates storage and calls back; any other code is ignored.
		      if (resultCode == 1) {
		      	String orderId = resultData.getString("orderId");
		      	String productId = resultData.getString("productId");  
		      	String purchaseToken = resultData.getString("purchaseToken");
		        int subscriptionStatus = resultData.getInt("status");
		  			
		      	prefs.edit()
	      		.putString("orderId", orderId)
	      		.putString("productId", productId)
	      		.putString("purchaseToken", purchaseToken)
	      		.putInt("subscriptionStatus", subscriptionStatus)
	      		.putLong("lastChecked", System.currentTimeMillis())
	      		.commit();
	      		
		      	if (callback != null) {
		      		callback.onCheckSubscriptionResult(subscriptionStatus == 1);
		      	}
		      }
		    }
		  });
			mContext.startService(intent);
		}
		
		return subscriptionStatus == 1;
	}
	
	/**
	 * True only when an order and a purchase token are stored but no account id is.
	 */
	public boolean needsAccount() {
		final SharedPreferences prefs = mContext.getSharedPreferences(
				"subs", Context.MODE_PRIVATE);

		boolean hasOrder = prefs.getString("orderId",null)!=null;  
		boolean hasAccount = prefs.getString("accountId",null)!=null;  
		boolean hasPurchase = prefs.getString("purchaseToken",null)!=null;
		
		if(hasAccount || !hasOrder || !hasPurchase)
			return false;
		else
			return true;
	}

	/**
	 * Passes when no account is stored. A stored account must exactly match the name of a Google
	 * account on the device.
	 */
	public boolean checkAccount() {
		final SharedPreferences prefs = mContext.getSharedPreferences(
				"subs", Context.MODE_PRIVATE);
		
		String accountId = prefs.getString("accountId", null);
		if (accountId != null) {
			Account[] accounts = AccountManager.get(mContext).
					getAccountsByType("com.google");
			
			for (Account account : accounts) {
				if (account.name.equals(accountId)) {
					return true;
				}
			}
			return false;
		}
		
		return true;
	}
}
