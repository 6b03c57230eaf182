/*
 * Starts the TwitterLogin screen for a result; once the caller passes the returned token and
 * secret to updateTokenServer, posts them to the server in an AsyncTask while a cancellable
 * progress dialog is shown. On status 1 the task copies the values into User and the phone table,
 * so is_logged_in then shows whether the token sent was empty. The listener is told afterwards:
 * onLoggedIn or onLoggedOut on success, onFailed otherwise, and nothing at all when no listener is
 * set.
 */
package id.co.seldalor.shoop.kelas;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Log;

import org.json.JSONObject;

/**
 * Twitter connection: logging in through TwitterLogin (request code 5, whose result the caller
 * hands to updateTokenServer), and syncing the token and secret with the server.
 */
public class TwitterAct {

    /**
     * The request code callers check in onActivityResult for the TwitterLogin result.
     */
    private static final int REQUEST_LOGIN = 5;
    private Activity activity;
    private AnimasiActivity aa;
    /**
     * May stay null; every callback checks it first.
     */
    private SocialMediaListener tw_listener;

    public TwitterAct(Activity activity) {
        this.activity = activity;
        aa = new AnimasiActivity(activity);
    }

    public void setListener(SocialMediaListener listener) {
        this.tw_listener = listener;
    }

    public boolean is_logged_in() {
        // Reads User.tw_token, which in this class only the update task sets, so the answer
        // changes only after a successful update.
        return !Teks.is_kosong(User.tw_token);
    }

    /**
     * The result comes back to the activity's onActivityResult.
     */
    public void doLogin() {
        aa.startForwardForResult(new Intent(activity, TwitterLogin.class), REQUEST_LOGIN);
    }

    /**
     * The result comes back to the fragment's onActivityResult.
     */
    public void doLogin(Fragment f) {
        aa.startForwardForResult(f, new Intent(activity, TwitterLogin.class), REQUEST_LOGIN);
    }

    /**
     * Sends empty values; on status 1 the task clears the local Twitter data and reports logout.
     */
    public void doLogout() {
        updateTokenServer("", "");
    }

    /**
     * Posts the token and secret from TwitterLogin to the server; empty values mean unlink.
     */
    public void updateTokenServer(String oauth_token, String oauth_token_secret) {
        // THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks instead of queueing it
        // behind them.
        new UpdateTokenServer(oauth_token, oauth_token_secret).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only status 1 changes local state: User and the phone table get the new token and secret.
     */
    private class UpdateTokenServer extends AsyncTask<String, String, String> {

        private CustomProgressDialog pd;
        /**
         * Stays 0 unless the server answers with a status; anything other than 1 leads to
         * onFailed.
         */
        private int sukses = 0;
        private String tw_token, tw_secret;

        public UpdateTokenServer(String tw_token, String tw_secret) {
            this.tw_token = tw_token;
            this.tw_secret = tw_secret;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new CustomProgressDialog(activity);
            pd.setMessage("Please wait...");
            pd.setCancelable(true);
            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // A cancelled task skips onPostExecute, so no listener is called, though the
                    // server call and the local update may already have happened.
                    cancel(true);
                }
            });

            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                AksesDataServer ak = new AksesDataServer();
                ak.addParam("tw_token", tw_token);
                ak.addParam("tw_secret", tw_secret);
                JSONObject json = ak.getRespon("https://api.shop.example/shop/api/v2/user/update_tw_user", "POST");
                // A null response throws here and is caught, leaving sukses at 0 so onFailed
                // fires.
                Log.d("respon tw", "respon tw = " + json.toString());
                sukses = json.getInt("status");
                // User and the phone table are written on the background thread, before
                // onPostExecute reads is_logged_in.
                if (sukses == 1) {
                    User.tw_token = tw_token;
                    User.tw_secret = tw_secret;
                    // The username is cleared after every successful update, both linking and
                    // unlinking.
                    User.tw_username = "";
                    DatabaseHandler db = DatabaseHandler.getInstance(activity);
                    db.updateDataTW(tw_token, tw_secret, "");
                    db.close();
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
                // A success with an empty token, as doLogout sends, reads as not logged in and
                // reports onLoggedOut.
                if (is_logged_in() && tw_listener != null)
                    tw_listener.onLoggedIn();
                else if (tw_listener != null)
                    tw_listener.onLoggedOut();
            } else if (tw_listener != null)
                tw_listener.onFailed();
        }
    }

}
