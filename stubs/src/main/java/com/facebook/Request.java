// Plain stand-in for the Facebook SDK 3.x sign-in service, written from the app's calls (not the SDK).
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.HashMap;
import java.util.Map;

/** Graph requests, answered from the device account held in Session instead of Facebook's servers. */
public class Request {
    private final Session session;
    private final GraphUserCallback callback;

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    /**
     * /me: the device account, when the session is opened with that account's token; otherwise no
     * user and an error response. The callback runs on the main thread, as in the SDK.
     */
    public void executeAsync() {
        // The SDK's executeAsync makes a network call and returns a RequestAsyncTask; this one
        // reads local fields and returns nothing.
        GraphUser user = null;
        if (session != null && session.isOpened() && Session.accountId != null
                && session.getAccessToken() != null && session.getAccessToken().equals(Session.accountToken)) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", Session.accountId);
            map.put("first_name", Session.accountFirstName);
            map.put("last_name", Session.accountLastName);
            if (Session.accountEmail != null)
                map.put("email", Session.accountEmail);
            user = new GraphUser(map);
        }
        final GraphUser me = user;
        final Response response = new Response(me == null ? "invalid or missing access token" : null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(me, response);
            }
        });
    }
}
