// Stand-in for Google Play's in-app billing service (API 3): billing is supported and nothing is
// ever bought, so every answer is unpaid.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

public interface IInAppBillingService {
	int isBillingSupported(int apiVersion, String packageName, String type);

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);

	abstract class Stub implements IInAppBillingService {
		public static IInAppBillingService asInterface(IBinder binder) {
			return new Stub() {
				public int isBillingSupported(int apiVersion, String packageName, String type) {
					return 0;
				}

				public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
					Bundle purchases = new Bundle();
					purchases.putInt("RESPONSE_CODE", 0);
					purchases.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
					return purchases;
				}
			};
		}
	}
}
