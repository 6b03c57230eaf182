// Plain stand-in for the GCM client library (gcm.jar), written from the app's calls (not the library).
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device's GCM service, played by the stand-in: register() makes the registration id on the
 * device (derived from package and sender ids) and hands it, as a
 * com.google.android.c2dm.intent.REGISTRATION intent with extra "registration_id", to the app's
 * GCMIntentService (started by startService, as GCMBroadcastReceiver would). That service stores
 * the id (getRegistrationId reads it back) and calls onRegistered.
 */
public final class GCMRegistrar {
    static final String PREFERENCES = "com.google.android.gcm";

    private GCMRegistrar() {
    }

    public static void checkDevice(Context context) {
        // Only the API level is checked; the real library also throws when the
        // com.google.android.gsf package is missing.
        if (Build.VERSION.SDK_INT < 8)
            throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
    }

    /** Needs the <package>.permission.C2D_MESSAGE permission and a receiver guarded by c2dm SEND. */
    public static void checkManifest(Context context) {
        String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS | PackageManager.GET_RECEIVERS);
            boolean declared = false, receiver = false;
            if (info.permissions != null)
                for (PermissionInfo p : info.permissions)
                    declared |= permission.equals(p.name);
            if (info.receivers != null)
                for (ActivityInfo r : info.receivers)
                    receiver |= "com.google.android.c2dm.permission.SEND".equals(r.permission);
            if (!declared)
                throw new IllegalStateException("Application does not define permission " + permission);
            if (!receiver)
                throw new IllegalStateException("No receiver allowed to receive com.google.android.c2dm.permission.SEND");
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Could not get receivers for package " + context.getPackageName());
        }
    }

    public static void register(Context context, String... senderIds) {
        // The id is made locally, and the same package and sender ids always give the same id; the
        // real library sends a REGISTER intent and receives the id from the GCM servers later.
        String id = UUID.nameUUIDFromBytes((context.getPackageName() + ":" + TextUtils.join(",", senderIds)).getBytes()).toString();
        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION");
        intent.putExtra("registration_id", id);
        GCMBaseIntentService.runIntentInService(context, intent, getDefaultIntentServiceClassName(context));
    }

    public static String getRegistrationId(Context context) {
        // Unlike the real library, this returns a stored id even after the app's version has
        // changed.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString("regId", "");
    }

    public static boolean isRegistered(Context context) {
        return getRegistrationId(context).length() > 0;
    }

    static void setRegistrationId(Context context, String regId) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString("regId", regId).commit();
    }

    static String getDefaultIntentServiceClassName(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }
}
