// Plain stand-in for the Nokia Notifications push client library, written from the app's calls (not the library).
package com.nokia.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device's Nokia push service, played by the stand-in, the same way as GCMRegistrar:
 * register() makes the registration id (derived from package and sender ids) and hands it, as a
 * com.nokia.pushnotifications.intent.REGISTRATION intent with extra "registration_id", to the
 * app's push service <package>.PushIntentService, which would store it for getRegistrationId.
 * This app has no such service, so the id is never stored and getRegistrationId stays "".
 */
public final class PushRegistrar {
    private static final String PREFERENCES = "com.nokia.push";

    private PushRegistrar() {
    }

    public static void checkDevice(Context context) {
        if (Build.VERSION.SDK_INT < 8)
            throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
    }

    /** Needs the <package>.permission.C2D_MESSAGE permission and uses-permission Nokia push RECEIVE. */
    public static void checkManifest(Context context) {
        String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
        String receive = "com.nokia.pushnotifications.permission.RECEIVE";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            boolean declared = false, requested = false;
            if (info.permissions != null)
                for (PermissionInfo p : info.permissions)
                    declared |= permission.equals(p.name);
            if (info.requestedPermissions != null)
                for (String p : info.requestedPermissions)
                    requested |= receive.equals(p);
            if (!declared || !requested)
                throw new IllegalStateException("Application does not define permission " + permission + " or use " + receive);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Could not get permissions for package " + context.getPackageName());
        }
    }

    public static void register(Context context, String... senderIds) {
        // The id is made on the device, and the same package and sender ids always give the same
        // id; no request goes to a push server.
        String id = UUID.nameUUIDFromBytes((context.getPackageName() + ":" + TextUtils.join(",", senderIds)).getBytes()).toString();
        Intent intent = new Intent("com.nokia.pushnotifications.intent.REGISTRATION");
        intent.putExtra("registration_id", id);
        intent.setClassName(context, context.getPackageName() + ".PushIntentService");
        context.startService(intent);
    }

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString("regId", "");
    }

    public static boolean isRegistered(Context context) {
        return getRegistrationId(context).length() > 0;
    }
}
