/*
 * Shows the splash screen, coloured blue or pink by the gender flag in the local database, and
 * decides where the app starts. A first AsyncProcess creates the working directories, on external
 * storage when it is mounted and internal storage otherwise. When that finishes, an empty stored
 * key sends the user to AwalActivity. A non-empty key becomes User.key, and CekServer refreshes
 * shared data before opening Home. onDestroy cancels whichever of the two tasks is still running.
 */
package id.co.seldalor.shoop;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import id.co.seldalor.shoop.kelas.AsyncProcess;
import id.co.seldalor.shoop.kelas.Constants;
import id.co.seldalor.shoop.kelas.DataUser;
import id.co.seldalor.shoop.kelas.DatabaseHandler;
import id.co.seldalor.shoop.kelas.OnAksesData;
import id.co.seldalor.shoop.kelas.Posisi;
import id.co.seldalor.shoop.kelas.Super;
import id.co.seldalor.shoop.kelas.User;

import java.net.UnknownHostException;

public class Main_Activity extends NoLoggedInParentActivity {
    AsyncProcess asyncProcess;
    CekServer serverChecker;
    Posisi posisi;
    /**
     * The stored key, read once in onCreate; it stays empty until then, and an empty value routes
     * to AwalActivity.
     */
    String kode = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ab.hide();
        setContentView(R.layout.splash);
        DatabaseHandler db = DatabaseHandler.getInstance(c);
        // buatDB runs before the key and the gender are read, and the handler is closed once both
        // values have been copied out.
        db.buatDB();

        kode = db.getKode();
        boolean male = db.isMale();
        db.close();
        ImageView s = (ImageView) findViewById(R.id.s);
        s.setImageResource(male ? R.drawable.home_img_blue:R.drawable.home_img);

        TextView ss = (TextView) findViewById(R.id.ss);
        ss.setTextColor(male ? getResources().getColor(R.color.biru_cerah):getResources().getColor(R.color.pink));

        asyncProcess = new AsyncProcess(c,"",true);
        asyncProcess.showProgressDialog(false);
        asyncProcess.setOnAksesData(new OnAksesData() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute() {
                if (TextUtils.isEmpty(kode)) {
                    aa.startForwardAndFinish(new Intent(c,AwalActivity.class));
                } else {
                    // The key is published to the static User field before CekServer starts, so
                    // its background loaders run with it already set.
                    User.key = kode;
                    serverChecker = new CekServer();
                    serverChecker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

            @Override
            public void onDoInBackground() throws UnknownHostException {
                if (Constants.isSdMounted()) {
                    Constants.createExternalDirectory();
                    Constants.createExternalDirectoryOriginal();
                } else {
                    Constants.createInternalDirectory(c);
                    Constants.createInternalDirectoryOriginal(c);
                }
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public boolean dismissProgressDialog() {
                return true;
            }
        });
        asyncProcess.jalankan();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only tasks in the RUNNING state are cancelled. A null serverChecker means the key was
        // empty or the first task had not finished yet.
        if (serverChecker != null) {
            if (serverChecker.getStatus() == AsyncTask.Status.RUNNING) {
                serverChecker.cancel(true);
            }
        }

        if (asyncProcess != null) {
            if (asyncProcess.getStatus() == AsyncTask.Status.RUNNING) {
                asyncProcess.cancel(true);
            }
        }
    }

    /**
     * Refreshes category and location data only when online, printing and ignoring their errors.
     * It then always loads the offline user data, so Home opens with or without a connection.
     */
    class CekServer extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            if(ci.isOnLine()){
                try {
                    new Super(c).getSuperCategory(null);
                    new Super(c).getSuperLokasi(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            new DataUser(c).getDataUserOffline();
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Intent i = new Intent(c,Home.class);
            aa.startForwardAndFinish(i);
        }
    }
}
