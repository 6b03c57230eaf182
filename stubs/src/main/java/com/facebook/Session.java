// Plain stand-in for the Facebook SDK 3.x sign-in service, written from the app's calls (not the SDK).
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Date;
import java.util.List;

/**
 * The Facebook account signed in on the device is held here; a test or the start sets it:
 *   Session.setDeviceAccount(id, firstName, lastName, email, token)  - that account is signed in
 *   Session.clearDeviceAccount()                                      - none (the default)
 * Login (openForRead / openActiveSession) starts com.facebook.LoginActivity for a result with the
 * request code of the OpenRequest (DEFAULT_AUTHORIZE_ACTIVITY_CODE for openActiveSession).
 * LoginActivity answers at once: RESULT_OK with the account's token, or RESULT_CANCELED without an
 * account. The activity hands the result to Session.onActivityResult, which opens the session
 * (OPENED, token, expiry in 60 days) or fails it (CLOSED_LOGIN_FAILED with a
 * FacebookOperationCanceledException) and calls the StatusCallback. As in the SDK, the token of an
 * opened session is cached on the device (SharedPreferences) and loaded by new sessions until
 * closeAndClearTokenInformation; openForRead always goes through LoginActivity.
 */
public class Session {
    public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;
    static String accountId, accountFirstName, accountLastName, accountEmail, accountToken;
    private static Session activeSession;

    private final Context context;
    private SessionState state = SessionState.CREATED;
    private AccessToken accessToken;
    private StatusCallback callback;
    private int requestCode;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static void setDeviceAccount(String id, String firstName, String lastName, String email, String token) {
        accountId = id;
        accountFirstName = firstName;
        accountLastName = lastName;
        accountEmail = email;
        accountToken = token;
    }

    public static void clearDeviceAccount() {
        setDeviceAccount(null, null, null, null, null);
    }

    public Session(Context context) {
        this.context = context.getApplicationContext();
        SharedPreferences cache = cache();
        // The SDK drops a cached token that has expired and marks a loaded one
        // CREATED_TOKEN_LOADED; here any cached token is loaded and the state stays CREATED.
        if (cache.contains("token"))
            accessToken = new AccessToken(cache.getString("token", null), new Date(cache.getLong("expires", 0)));
    }

    private SharedPreferences cache() {
        return context.getSharedPreferences("com.facebook.TokenCache", Context.MODE_PRIVATE);
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        // The SDK closes the previous active session and broadcasts the change; here the field is
        // only replaced.
        activeSession = session;
    }

    /** The app always passes allowLoginUI true, so this is the login-screen path only. */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(activity);
        setActiveSession(session);
        session.openForRead(new OpenRequest(activity).setCallback(callback));
        return session;
    }

    public static Session openActiveSessionWithAccessToken(Context context, AccessToken accessToken, StatusCallback callback) {
        Session session = new Session(context);
        setActiveSession(session);
        session.callback = callback;
        session.open(accessToken);
        return session;
    }

    public void openForRead(OpenRequest request) {
        // The SDK throws UnsupportedOperationException when a session that is already opening or
        // opened is opened again; this stub starts a new login anyway.
        callback = request.callback;
        requestCode = request.requestCode;
        state = SessionState.OPENING;
        request.activity.startActivityForResult(new Intent(request.activity, LoginActivity.class), requestCode);
    }

    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        if (state != SessionState.OPENING || requestCode != this.requestCode)
            return false;
        if (resultCode == Activity.RESULT_OK && data != null)
            open(new AccessToken(data.getStringExtra(LoginActivity.EXTRA_TOKEN),
                    new Date(System.currentTimeMillis() + data.getLongExtra(LoginActivity.EXTRA_EXPIRES_IN, 0) * 1000)));
        else
            setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookOperationCanceledException("Log in attempt aborted."));
        return true;
    }

    private void open(AccessToken token) {
        accessToken = token;
        cache().edit().putString("token", token.getToken()).putLong("expires", token.getExpires().getTime()).commit();
        setState(SessionState.OPENED, null);
    }

    private void setState(SessionState newState, Exception exception) {
        state = newState;
        if (callback != null)
            callback.call(this, newState, exception);
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public String getAccessToken() {
        return accessToken == null ? null : accessToken.getToken();
    }

    public Date getExpirationDate() {
        return accessToken == null ? null : accessToken.getExpires();
    }

    public void closeAndClearTokenInformation() {
        accessToken = null;
        cache().edit().clear().commit();
        setState(SessionState.CLOSED, null);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Session build() {
            return new Session(context);
        }
    }

    public static class OpenRequest {
        private final Activity activity;
        private StatusCallback callback;
        private int requestCode = DEFAULT_AUTHORIZE_ACTIVITY_CODE;

        public OpenRequest(Activity activity) {
            this.activity = activity;
        }

        /** There is one login screen (LoginActivity), so the behaviour changes nothing. */
        public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        /** The device account grants whatever is asked, so the list is not kept. */
        public OpenRequest setPermissions(List<String> permissions) {
            return this;
        }

        public OpenRequest setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }
    }
}
