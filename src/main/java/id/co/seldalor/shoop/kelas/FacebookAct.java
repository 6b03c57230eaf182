/*
 * Wraps the Facebook SDK session to log in, read the signed-in profile, and link or unlink the
 * account on the server. doLogin opens a read session. Once that session is active, setDataFB
 * copies the profile into the static User fields and then either tells the listener at once or
 * first sends the token to the server through UpdateTokenServer. setAccessToken restores a session
 * from a stored token and its saved expiry. doLogout sends empty values to the server; on success
 * the session and the User fields are cleared before the listener gets onLoggedOut. Login state is
 * judged by User.fb_token, not by the session.
 */
package id.co.seldalor.shoop.kelas;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.android.FacebookError;
import com.facebook.model.GraphUser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class FacebookAct {

    /**
     * The three permissions, comma-joined; each is added as its own entry.
     */
    private static final String READ_PERMISSIONS = "friends_hometown,email,user_photos";
    private Activity activity;
    private CustomProgressDialog pDialog;
    /**
     * Replaced by the active session in setDataFB and clearFacebookSharedPreferences, and read by
     * getFBToken.
     */
    private Session session;
    private AccessToken accessToken;
    private List<String> permissions;
    private SocialMediaListener fb_listener;

    public FacebookAct(Activity activity) {
        permissions = new ArrayList<>();
        this.activity = activity;
        session = new Session(this.activity);
        permissions.addAll(Arrays.asList(READ_PERMISSIONS.split(",")));
    }

    public void setListener(SocialMediaListener listener) {
        this.fb_listener = listener;
    }

    public void setAccessToken(String token) {
        // The same pattern setDataFB writes, so a saved expiry can be read back here.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // If User.fb_token_expired is empty or cannot be parsed, the token is treated as expiring
        // now.
        Date convertedDate = new Date();
        try {
            if (!TextUtils.isEmpty(User.fb_token_expired))
                convertedDate = dateFormat.parse(User.fb_token_expired);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        accessToken = AccessToken.createFromExistingAccessToken(token, convertedDate, null, null, null);
        // An empty token still builds an AccessToken but opens no session.
        if (!Teks.is_kosong(token)) {
            Session.openActiveSessionWithAccessToken(activity, accessToken,
                    new Session.StatusCallback() {

                        @Override
                        public void call(Session session, SessionState state, Exception exception) {

                            if (session != null
                                    && session.isOpened()) {
                                // Only an opened session becomes the active one; a failed open is
                                // ignored.
                                Session.setActiveSession(session);
                            }
                        }
                    });
        }
    }

    public void setDataFB(final boolean login_register_fb) {
        pDialog = new CustomProgressDialog(activity);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(true);
        pDialog.show();

        // Needs an active session, opened by doLogin or setAccessToken before this call.
        session = Session.getActiveSession();
        try {
            Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {

                public void onCompleted(GraphUser user, Response response) {

                    pDialog.dismiss();

                    // With no user, the dialog just closes and the listener is not told.
                    if (user != null) {
                        User.fb_first_name = user.getFirstName() + " " + user.getLastName();
                        User.fb_user_id = user.getId();
                        User.fb_token = session.getAccessToken();
                        Date expiration = session.getExpirationDate();
                        // Email is optional in the profile map and becomes an empty string when it
                        // is absent.
                        User.fb_email = user.asMap().get("email") == null ? "" : user.asMap().get("email").toString();
                        User.fb_token_expired = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(expiration);

                        // With false, the account is linked on the server first and the result
                        // reaches the listener from there; with true, the listener hears
                        // onLoggedIn at once with no server call.
                        if (!login_register_fb)
                            new UpdateTokenServer(User.fb_token, User.fb_user_id, User.fb_token_expired).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        else {
                            if (fb_listener != null)
                                fb_listener.onLoggedIn();
                        }
                    }
                }
            });

            request.executeAsync();
        } catch (FacebookError e) {
            pDialog.dismiss();
            e.printStackTrace();
        } catch (Exception je) {
            pDialog.dismiss();
            je.printStackTrace();
        }
    }

    public boolean is_logged_in() {
        return !Teks.is_kosong(User.fb_token);
    }

    public String getFBToken() {
        // A session token counts only while User.fb_token is not empty; otherwise the result is
        // the empty string.
        String token = session == null ? "" : session.getAccessToken();
        if (!is_logged_in())
            token = "";

        return token;
    }

    /**
     * Closes the active session, clears its cached token and empties all five User Facebook
     * fields; it is also called from the server task's background thread after a logout.
     */
    public void clearFacebookSharedPreferences() {
        session = Session.getActiveSession();
        if (session != null) {
            session.closeAndClearTokenInformation();
            session = null;
        }
        Session.setActiveSession(null);

        User.fb_email = "";
        User.fb_token = "";
        User.fb_user_id = "";
        User.fb_first_name = "";
        User.fb_token_expired = "";
    }

    public void doLogin() {
        Session.OpenRequest op = new Session.OpenRequest(activity);
        op.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
        // With no callback, the result comes back through the activity's onActivityResult with
        // request code 18.
        op.setCallback(null);
        op.setPermissions(permissions);
        op.setRequestCode(18);
        Session session = new Session.Builder(activity).build();
        Session.setActiveSession(session);
        session.openForRead(op);
    }

    /**
     * Same as doLogin() but uses a request code chosen by the caller.
     */
    public void doLogin(int requestCode) {
        Session.OpenRequest op = new Session.OpenRequest(activity);
        op.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
        op.setCallback(null);
        op.setPermissions(permissions);
        op.setRequestCode(requestCode);
        Session session = new Session.Builder(activity).build();
        Session.setActiveSession(session);
        session.openForRead(op);
    }

    public void doLogout() {
        // Empty values ask the server to unlink; on success, doInBackground sees the empty token
        // and clears the local session.
        new UpdateTokenServer("", "", "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class UpdateTokenServer extends AsyncTask<String, String, String> {

        private CustomProgressDialog pd;
        /**
         * Stays 0 unless the server replies with a readable status, so a thrown exception ends in
         * onFailed.
         */
        private int sukses = 0;
        private String fb_token, fb_user_id, fb_token_expired;

        public UpdateTokenServer(String fb_token, String fb_user_id, String fb_token_expired) {
            this.fb_token = fb_token;
            this.fb_user_id = fb_user_id;
            this.fb_token_expired = fb_token_expired;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new CustomProgressDialog(activity);
            pd.setMessage("Please wait...");
            pd.setCancelable(true);
            // Cancelling the dialog cancels the task, and AsyncTask then skips onPostExecute, so
            // the listener gets no callback.
            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });

            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                AksesDataServer ak = new AksesDataServer();
                ak.addParam("fb_token", fb_token);
                ak.addParam("fb_uid", fb_user_id);
                ak.addParam("fb_token_expired", fb_token_expired);
                JSONObject json = ak.getRespon("https://api.shop.example/shop/api/v2/user/update_fb_user", "POST");
                Log.d("respon fb", "respon fb = " + json.toString());
                sukses = json.getInt("status");
                if (sukses == 1) {
                    // An empty token clears the local Facebook state; any other token is saved to
                    // the database.
                    if (Teks.is_kosong(fb_token))
                        clearFacebookSharedPreferences();
                    else {
                        DatabaseHandler db = DatabaseHandler.getInstance(activity);
                        db.updateDataFB(fb_token,
                                "",
                                fb_user_id,
                                fb_token_expired);
                        db.close();
                    }
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);

            pd.dismiss();
            if (sukses == 1) {
                // is_logged_in reads User.fb_token, which setDataFB filled before the task or the
                // branch above just emptied, so this picks onLoggedIn or onLoggedOut.
                if (is_logged_in() && fb_listener != null)
                    fb_listener.onLoggedIn();
                else if (fb_listener != null)
                    fb_listener.onLoggedOut();
            } else if (fb_listener != null)
                fb_listener.onFailed();
        }
    }

}
