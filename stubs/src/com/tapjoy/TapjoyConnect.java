// Stand-in for the Tapjoy SDK: takes the connect request and reaches no server.
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect {
	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
	}
}
