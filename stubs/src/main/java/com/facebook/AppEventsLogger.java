// Plain stand-in for the Facebook SDK 3.x sign-in service, written from the app's calls (not the SDK).
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    /** The SDK reports an "app activated" event to Facebook; the stand-in sends it nowhere and only logs it. */
    public static void activateApp(Context context, String applicationId) {
        Log.d("AppEventsLogger", "activateApp " + applicationId);
    }
}
