/*
 * Reads name, email and password on each attempt and checks them in a fixed order, showing one
 * message for the first check that fails. When all checks pass, it starts a CreateNew task on the
 * thread pool with the typed values and fixed gender, location and coordinates. Back and the left
 * header button both go to balik. The right header button and the form button both go to daftar.
 */
package id.co.seldalor.shoop;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import id.co.seldalor.shoop.kelas.CreateNew;
import id.co.seldalor.shoop.kelas.Teks;
import id.co.seldalor.shoop.kelas.User;
import id.co.seldalor.shoop.kelas.Utility;

/**
 * Sign-up with email, opened from LoginUser. Name, email and password are checked as LoginUser
 * checks its fields (all filled, valid email, online); then CreateNew registers the account, saves
 * the key and goes on to the first-run guides.
 */
public class Setup_Account extends NoLoggedInParentActivity implements View.OnClickListener {
    Button registerButton;
    EditText nameInput, emailInput, passwordInput;
    Utility utility;
    /**
     * These are overwritten on every attempt, so after a failed try the corrected field values are
     * used.
     */
    String name, email, password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_account);

        utility = new Utility(c);

        setJudul("Create Account");
        right.setOnClickListener(this);
        left.setOnClickListener(this);

        nameInput = (EditText) findViewById(R.id.ETname);
        emailInput = (EditText) findViewById(R.id.ETemail);
        passwordInput = (EditText) findViewById(R.id.ETpassword);
        registerButton = (Button) findViewById(R.id.Bdaftar);
        registerButton.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Back is consumed here so the default finish never runs and balik starts LoginUser
        // instead. Other keys go to the default handling.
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
     * LoginUser finished when it opened this screen, so going back starts it again.
     */
    private void balik() {
        aa.startBackwardAndFinish(new Intent(c, LoginUser.class));
    }

    @Override
    public void onClick(View v) {
        // The header's right button and the form button trigger the same registration.
        if (v == registerButton || v == right) {
            daftar();
        } else if (v == left) {
            balik();
        }
    }

    private void daftar() {
        name = nameInput.getText().toString();
        email = emailInput.getText().toString();
        password = passwordInput.getText().toString();
        // Same order as LoginUser: empty fields, email format, then connectivity.
        if (Teks.is_kosong(new String[]{name, email, password})) {
            // This message appears if any one of the three fields is empty, before the email is
            // checked.
            st.show("Please Insert Required Field");
        } else {
            if (utility.is_email_valid(email)) {
                if (!ci.isOnLine()) {
                    // When offline, nothing is sent and only the connection message is shown.
                    pe.showMessageButuhKoneksi();
                } else {
                    // The same parameters AwalActivity sends for a Facebook sign-up, with the
                    // typed name, email and password. Gender is chosen next, in GuideEditGender.
                    CreateNew createNew = new CreateNew(c);
                    createNew.setPassword(password);
                    createNew.addParam("email", email);
                    createNew.addParam("password", password);
                    createNew.addParam("name", name);
                    createNew.addParam("gender", "female");
                    createNew.addParam("gcm_id", User.gcm_id);
                    createNew.addParam("id_location", "97");
                    createNew.addParam("latitude", "-6.195168");
                    createNew.addParam("longitude", "106.845371");
                    // executeOnExecutor with THREAD_POOL_EXECUTOR runs the task alongside other
                    // AsyncTasks, rather than queuing it on the serial executor that execute()
                    // uses from Honeycomb on.
                    createNew.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                // This is reached only when all fields are filled but is_email_valid rejects the
                // email.
                st.show("Invalid email");
            }
        }
    }
}
