// Plain stand-in for the Facebook SDK 3.x sign-in service, written from the app's calls (not the SDK).
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows nothing: show() sends the app request at once from the device account and reports it to
 * the listener on the main thread with the request id under "request".
 */
public class WebDialog {
    /** App requests sent from this device, oldest first: the dialog's parameters plus "request". */
    public static final List<Bundle> sentRequests = new ArrayList<>();
    private static int lastRequestId;
    private final Bundle parameters;
    private final OnCompleteListener listener;

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private WebDialog(Bundle parameters, OnCompleteListener listener) {
        this.parameters = parameters;
        this.listener = listener;
    }

    /**
     * Unlike the SDK's WebDialog, this class does not extend android.app.Dialog, so it has no
     * dismiss or cancel.
     */
    public void show() {
        final Bundle values = new Bundle();
        values.putString("request", String.valueOf(++lastRequestId));
        Bundle sent = new Bundle(parameters);
        sent.putAll(values);
        sentRequests.add(sent);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The SDK skips a listener that was never set; here the listener is called without
                // a null check.
                listener.onComplete(values, null);
            }
        });
    }

    public static class RequestsDialogBuilder {
        private final Bundle parameters;
        private OnCompleteListener listener;

        /** The caller only builds it with an opened session, so the session is not checked again. */
        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
            this.parameters = parameters;
        }

        public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(parameters, listener);
        }
    }
}
