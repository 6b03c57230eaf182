// Plain stand-in for the GCM client library (gcm.jar), written from the app's calls (not the library).
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's GCMIntentService. GCM (or a test) starts the service with
 *   com.google.android.c2dm.intent.RECEIVE + the message extras     -> onMessage(context, intent)
 *     (extra message_type "deleted_messages" + "total_deleted"     -> onDeletedMessages)
 *   com.google.android.c2dm.intent.REGISTRATION + "registration_id" -> id stored, onRegistered
 *     + "unregistered" -> id cleared, onUnregistered; + "error"     -> onError (SERVICE_NOT_AVAILABLE:
 *     onRecoverableError, and when it returns true the registration is tried again)
 * onHandleIntent is public so a test can hand an intent straight to a created service.
 */
public abstract class GCMBaseIntentService extends IntentService {
    private final String[] senderIds;

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
        this.senderIds = senderIds;
    }

    protected String[] getSenderIds(Context context) {
        if (senderIds.length == 0)
            throw new IllegalStateException("sender id not set on constructor");
        return senderIds;
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected void onDeletedMessages(Context context, int total) {
    }

    protected abstract void onError(Context context, String errorId);

    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    @Override
    public final void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = intent.getStringExtra("registration_id");
            String error = intent.getStringExtra("error");
            if (regId != null) {
                GCMRegistrar.setRegistrationId(context, regId);
                onRegistered(context, regId);
            } else if (intent.getStringExtra("unregistered") != null) {
                String old = GCMRegistrar.getRegistrationId(context);
                GCMRegistrar.setRegistrationId(context, "");
                onUnregistered(context, old);
            } else if ("SERVICE_NOT_AVAILABLE".equals(error)) {
                // A true result here calls register again at once, whereas the real library
                // schedules the retry with a growing backoff delay through AlarmManager.
                if (onRecoverableError(context, error))
                    GCMRegistrar.register(context, getSenderIds(context));
            } else
                onError(context, error);
        } else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            // A missing or non-numeric total_deleted makes Integer.parseInt throw here, where the
            // real library logs the bad count instead of failing.
            if ("deleted_messages".equals(intent.getStringExtra("message_type")))
                onDeletedMessages(context, Integer.parseInt(intent.getStringExtra("total_deleted")));
            else
                onMessage(context, intent);
        }
    }

    /**
     * This only aims the intent at the class and starts it; the real library also takes a wake
     * lock here, which onHandleIntent releases.
     */
    static void runIntentInService(Context context, Intent intent, String className) {
        intent.setClassName(context, className);
        context.startService(intent);
    }
}
