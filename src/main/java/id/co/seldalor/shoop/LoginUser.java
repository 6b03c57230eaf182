/*
 * Runs the email-and-password sign-in screen. onCreate prepares location data, push registration
 * ids and a prefilled email. onClick routes header and text taps, and login checks the input
 * before setupUser does the network work. setupUser hands a callback to LoadingAksesData whose
 * background step posts the credentials, fetches the active user with the returned key and loads
 * category and location data. Two flag fields shared with onPostExecute then decide which toast
 * appears and whether Home opens.
 */
package id.co.seldalor.shoop;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import id.co.seldalor.shoop.kelas.AksesDataServer;
import id.co.seldalor.shoop.kelas.Constants;
import id.co.seldalor.shoop.kelas.DialogShoop;
import id.co.seldalor.shoop.kelas.GCMAction;
import id.co.seldalor.shoop.kelas.LoadingAksesData;
import id.co.seldalor.shoop.kelas.NokiaAction;
import id.co.seldalor.shoop.kelas.OnAksesData;
import id.co.seldalor.shoop.kelas.PermitStrictMode;
import id.co.seldalor.shoop.kelas.Posisi;
import id.co.seldalor.shoop.kelas.Super;
import id.co.seldalor.shoop.kelas.SyncHubmeup;
import id.co.seldalor.shoop.kelas.Teks;
import id.co.seldalor.shoop.kelas.User;
import id.co.seldalor.shoop.kelas.Utility;

import java.net.UnknownHostException;

import org.json.JSONObject;

public class LoginUser extends NoLoggedInParentActivity implements
        View.OnClickListener {
    Button setupButton;
    EditText emailInput, passwordInput;
    TextView forgotText, registerText;
    DialogShoop shoopDialog;
    Super superData;
    Utility utility;
    /**
     * Hold the last submitted credentials; login sets them from the inputs and the background step
     * of setupUser reads them when building the request.
     */
    String email, password;
    Posisi posisi;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        superData = new Super(this);
        utility = new Utility(c);
        // The device email is read here but only written into the field at the end of onCreate,
        // once emailInput is bound; an empty result leaves the field as the layout defines it.
        String email = utility.getEmailInDevice();

        setJudul("Using Email");
        right.setOnClickListener(this);
        left.setOnClickListener(this);

        new PermitStrictMode().setPermit();
        posisi = new Posisi(c);
        // The phone lookup runs only when either the static phone code or the country name is
        // still empty, so it is skipped once both are set.
        if (TextUtils.isEmpty(User.phone_code) || TextUtils.isEmpty(User.country_name)) {
            posisi.getPhone();
        }

        // Both registration ids are stored in static User fields; gcm_id is later sent as a
        // parameter of the login request.
        User.gcm_id = new GCMAction().getGCMRegistrationID(c);
        User.nokia_id = new NokiaAction().getNokiaRegistrationID(c);
        setupButton = (Button) findViewById(R.id.Bsetup1);
        setupButton.setOnClickListener(this);
        emailInput = (EditText) findViewById(R.id.ETemail);
        passwordInput = (EditText) findViewById(R.id.ETpassword);
        forgotText = (TextView) findViewById(R.id.tv_forgot_pass);
        registerText = (TextView) findViewById(R.id.tv_daftar);
        registerText.setOnClickListener(this);
        forgotText.setOnClickListener(this);

        if (!TextUtils.isEmpty(email)) {
            emailInput.setText(email);
        }
    }


    /**
     * Back is consumed here and leads to AwalActivity through balik, so the default finish never
     * runs for this key; every other key falls through to the parent.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        boolean b;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            balik();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, msg);
        }
        return b;
    }

    /**
     * Opens Home with the awalmasuk extra set to true and finishes this screen with a forward
     * transition.
     */
    protected void toMenu() {
        Intent i = new Intent(c, Home.class);
        i.putExtra("awalmasuk", true);
        aa.startForwardAndFinish(i);
    }

    private void balik() {
        aa.startBackwardAndFinish(new Intent(c, AwalActivity.class));
    }

    /**
     * The forgot-password dialog is built on the first tap and reused after that. The setup button
     * and the header's right button both start the same login.
     */
    @Override
    public void onClick(View v) {
        if (v == forgotText) {
            anima.loadAnimation(v);
            if (shoopDialog == null) {
                shoopDialog = new DialogShoop(c);
            }
            shoopDialog.showDialogForgotPass();
        } else if (v == setupButton || v == right) {
            login();
        } else if (v == left) {
            balik();
        } else if (v == registerText) {
            anima.loadAnimation(v);
            aa.startForwardAndFinish(new Intent(c, Setup_Account.class));
        }
    }



    /**
     * The checks run in order: an empty field, then the email format, then connectivity. Only when
     * all three pass does setupUser start; each failure shows one message and does no network
     * work.
     */
    private void login() {
        email = emailInput.getText().toString();
        password = passwordInput.getText().toString();
        if (Teks.is_kosong(new String[]{email, password})) {
            st.show("Please Insert Required Field");
        } else {
            if (utility.is_email_valid(email)) {
                if (!ci.isOnLine()) {
                    pe.showMessageButuhKoneksi();
                } else {
                    setupUser();
                }
            } else {
                st.show("Invalid email");
            }
        }
    }

    protected void setupUser() {
        LoadingAksesData loadingAksesData = new LoadingAksesData(c, "Please wait..", true);
        loadingAksesData.setOnAksesData(new OnAksesData() {
            // These flags live in the callback so the background step can set them and
            // onPostExecute can read them afterwards.
            boolean is_registered = false;
            boolean server_error = false;

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute() {
                // server_error is tested first, so a login that was accepted but whose user data
                // could not be stored still reports a server problem rather than success.
                if (server_error) {
                    st.show("Sorry, there is a problem with the server");
                } else if (is_registered) {
                    st.show("Login successful");
                    new SyncHubmeup(c).sync();
                    toMenu();
                } else {
                    st.show("Wrong email or password");
                }
            }

            @Override
            public void onDoInBackground() throws UnknownHostException {
                try {
                    int my_progress = 0;
                    // Cosmetic progress from 0 to 29 at ten milliseconds a step, about 300 ms
                    // before the request. An interrupted sleep is only printed, and the loop
                    // carries on.
                    while (my_progress < 30) {
                        try {
                            Thread.sleep(10);
                            loadingAksesData.setProgress(my_progress);
                            loadingAksesData.setText("Checking user data" + " " + my_progress + " %");
                            my_progress++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    AksesDataServer ak = new AksesDataServer();
                    ak.addParam("gcm_id", User.gcm_id);
                    ak.addParam("password", password);
                    ak.addParam("email", email);
                    ak.addParam("app_version", utility.getAppVersion());
                    String kode = "";
                    // Only a status of 1 marks the user registered, and its key becomes the token
                    // for the next request. A reply with no status reads as 0 through optInt and
                    // ends as "Wrong email or password", while a null reply returns early as a
                    // server error.
                    JSONObject json = ak.getRespon("https://api.store.example/store/api/v2/auth/login", "POST", "");
                    // A null response (no answer from the server) is reported as a server error.
                    if (json != null) {
                        if (json.optInt("status", 0) == 1) {
                            is_registered = true;
                            kode = json.optString("key");
                        }
                    } else {
                        server_error = true;
                        return;
                    }

                    if (is_registered) {
                        ak = new AksesDataServer();
                        // The active user is fetched with the login key passed as the last
                        // argument. A false result from loginNewUser is turned into server_error.
                        json = ak.getRespon("https://api.store.example/store/api/v2/user/get_active_user", "GET", kode);

                        // Progress is set to 30 so the second loop continues where the first
                        // stopped, showing 30 to 39.
                        my_progress = 30;

                        server_error = !new User(c).loginNewUser(json, kode);

                        while (my_progress < 40) {
                            try {
                                Thread.sleep(10);
                                loadingAksesData.setProgress(my_progress);
                                loadingAksesData.setText("User has been registered" + " " + my_progress + " %");
                                my_progress++;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The loading dialog is passed to both loaders so they work with the same
                        // progress display.
                        superData.getSuperCategory(loadingAksesData);
                        superData.getSuperLokasi(loadingAksesData);

                        // Jumps to 80 and counts up to 99 as the finishing stage.
                        my_progress = 80;
                        while (my_progress < 100) {
                            try {
                                Thread.sleep(10);
                                loadingAksesData.setProgress(my_progress);
                                loadingAksesData.setText("Finishing" + " " + my_progress + " %");
                                my_progress++;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } catch (Exception ex) {
                    // Any exception anywhere in the sequence is printed and becomes a server error
                    // with is_registered cleared, so onPostExecute never opens Home after a
                    // partial login.
                    ex.printStackTrace();
                    server_error = true;
                    is_registered = false;
                }
            }

            @Override
            public boolean dismissProgressDialog() {
                return true;
            }

            @Override
            public void onCancelled() {
            }
        });

        // When Constants.is_under_HC() is true the task runs with plain execute. Otherwise it goes
        // on the shared thread pool, so it is not queued behind other tasks on AsyncTask's default
        // serial executor.
        if (Constants.is_under_HC()) {
            loadingAksesData.execute();
        } else {
            loadingAksesData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }



}
