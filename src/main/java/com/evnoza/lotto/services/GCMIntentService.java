/*
 * Supplies MainActivity as the activity class that the shared GCM intent service base asks its
 * subclasses for.
 */
package com.evnoza.lotto.services;

import android.app.Activity;

import com.evnoza.lotto.activities.MainActivity;
import com.evnoza.services.BaseGCMIntentService;

public class GCMIntentService extends BaseGCMIntentService {
    @Override
    public Class<? extends Activity> getMainActivityClass() {
        return MainActivity.class;
    }
}
