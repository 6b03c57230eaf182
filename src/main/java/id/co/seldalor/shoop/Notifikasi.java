/*
 * Notification settings screen with seven checkboxes bound in initComponent, using the header from
 * ParentActivity. The left button closes the screen. The right one, when online, cancels any
 * running AsyncProcess and runs a fresh one with a progress dialog, reusing one OnAksesData
 * callback made on the first tap. onDestroy cancels a task that is still running.
 */
package id.co.seldalor.shoop;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import id.co.seldalor.shoop.kelas.AsyncProcess;
import id.co.seldalor.shoop.kelas.OnAksesData;

import java.net.UnknownHostException;

public class Notifikasi extends ParentActivity implements View.OnClickListener {
    /**
     * A new instance is made for each tap on the right button, and only the latest is kept for
     * cancelling.
     */
    private AsyncProcess asyncProcess;
    private OnAksesData saveCallback;
    private CheckBox msg, comment, love, share, order, follower, seller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifikasi);
        setRightButtonOK();
        setJudul("Notification Setting");
        left.setOnClickListener(this);
        right.setOnClickListener(this);

        initComponent();
    }

    /**
     * Must run after setContentView, because findViewById searches the layout set there.
     */
    private void initComponent() {
        msg = (CheckBox) findViewById(R.id.cb_message);
        comment = (CheckBox) findViewById(R.id.cb_comment);
        love = (CheckBox) findViewById(R.id.cb_lover);
        share = (CheckBox) findViewById(R.id.cb_shared);
        order = (CheckBox) findViewById(R.id.cb_order);
        follower = (CheckBox) findViewById(R.id.cb_follower);
        seller = (CheckBox) findViewById(R.id.cb_new_seller);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (asyncProcess != null) {
            if (asyncProcess.getStatus() == AsyncTask.Status.RUNNING) {
                asyncProcess.cancel(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == left) {
            aa.finishThis();
        } else if (v == right) {
            if (ci.isOnLine()) {
                // A task still running is cancelled before the new one is made, so at most one
                // tracked task runs at a time.
                if (asyncProcess != null) {
                    if (asyncProcess.getStatus() == AsyncTask.Status.RUNNING) {
                        asyncProcess.cancel(true);
                    }
                }

                asyncProcess = new AsyncProcess(c, "Saving settings..", true);
                asyncProcess.showProgressDialog(true);

                // The callback is built once and kept in saveCallback, so later taps attach the
                // same instance to each new AsyncProcess.
                if (saveCallback == null) {
                    saveCallback = new OnAksesData() {
                        @Override
                        public void onPreExecute() {

                        }

                        @Override
                        public void onPostExecute() {

                        }

                        @Override
                        public void onDoInBackground() throws UnknownHostException {

                        }

                        @Override
                        public void onCancelled() {

                        }

                        @Override
                        public boolean dismissProgressDialog() {
                            return true;
                        }
                    };
                }

                asyncProcess.setOnAksesData(saveCallback);
                asyncProcess.jalankan();
            } else {
                // An offline tap shows a toast and starts no task.
                st.show("No internet connection");
            }
        }
    }
}
