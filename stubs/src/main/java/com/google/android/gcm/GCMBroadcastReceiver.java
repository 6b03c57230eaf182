// Plain stand-in for the GCM client library (gcm.jar), written from the app's calls (not the library).
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Declared in the manifest: hands each GCM intent (RECEIVE / REGISTRATION) to <package>.GCMIntentService. */
public class GCMBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // The real receiver also sets RESULT_OK and lets subclasses choose the service class.
        GCMBaseIntentService.runIntentInService(context, intent, GCMRegistrar.getDefaultIntentServiceClassName(context));
    }
}
