/*
 * Registers a new account in the background while a progress dialog is shown, then stores the new
 * user locally and moves on to the next screen. Callers add form fields through addParam, may set
 * a password and a comma-separated image path, and then execute the task. doInBackground uploads
 * the avatar, posts the registration, fetches the active user with the returned key and saves it.
 * The flags sukses and server_error are written on the worker thread and decide in onPostExecute
 * whether success, rejection or server-error feedback is shown.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import id.co.seldalor.shoop.GuideEditGender;

import java.security.SecureRandom;
import java.util.ArrayList;

import org.json.JSONObject;

public class CreateNew extends AsyncTask<String, String, String> {
    // class untuk membuat user baru
    Context c;
    CustomProgressDialog pDialog;
    boolean sukses = false;
    boolean server_error = false;
    AksesDataServer ak = new AksesDataServer();
    ShowToast st;
    String password = "";
    String path_image = "";
    PesanError pe;

    public CreateNew(Context c) {
        this.c = c;
        st = new ShowToast(c);
        pe = new PesanError(c);
        // Default password is a random integer from 0 to 99999999 written as decimal text, so it
        // may have fewer than eight digits (e.g. 4217); setPassword replaces it.
        int r = new SecureRandom().nextInt(100000000);
        password = "" + r;
    }

    public void addParam(String key, String data) {
        ak.addParam(key, data);
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setImagePath(String path) {
        this.path_image = path;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pDialog = new CustomProgressDialog(c);
        pDialog.setMessage("Creating account..");
        // Backing out of the dialog cancels the AsyncTask, which then gets onCancelled instead of
        // onPostExecute, so none of the result handling runs.
        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancel(true);
            }
        });
        pDialog.show();
    }

    protected String doInBackground(String... args) {
        // mencoba untuk upload avatar
        String avatar = uploadAvatar();

        try {
            if (!TextUtils.isEmpty(avatar)) {
                // hanya menambkan avatar jika ada
                ak.addParam("avatar", avatar);
            }

            // menambahkan app version
            ak.addParam("app_version", new Utility(c).getAppVersion());

            JSONObject jObj = ak.getRespon("https://api.app.example/app/api/v2/auth/register", "POST", "");
            // Registration counts as accepted only when status is exactly 1; a missing status
            // defaults to 0 and is treated as a rejection.
            boolean status = jObj.optInt("status", 0) == 1;

            if (status) {
                String kode = jObj.optString("key");

                sukses = true;

                // A new AksesDataServer replaces the one holding the registration parameters
                // before the active-user request is made with the returned key.
                ak = new AksesDataServer();
                jObj = ak.getRespon("https://api.app.example/app/api/v2/user/get_active_user", "GET", kode);

                boolean sukses_simpan = new User(c).loginNewUser(jObj, kode);
                // sukses stays true here, but a failed local save sets server_error, and
                // onPostExecute checks server_error first, so the server error message is shown
                // instead of the success path.
                server_error = !sukses_simpan;

                new Super(c).getSuperCategory(null);
                new Super(c).getSuperLokasi(null);

            } else {
                sukses = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            server_error = true;

        }

        return null;
    }

    protected void onPostExecute(String file_url) {
        super.onPostExecute(file_url);
        pDialog.dismiss();
        if (!server_error) {
            if (sukses) {
                st.show("Registration successful");

                new SyncHubmeup(c).sync();
                // The mail uses the static User.email and this task's password, and it runs on the
                // thread pool so it does not queue behind serially executed AsyncTasks.
                SendEmailConfirm sec = new SendEmailConfirm(User.email, password);
                sec.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                // intent ke halaman setelah login
                Intent i = new Intent(c, GuideEditGender.class);
                new AnimasiActivity(c).startForwardAndFinish(i);

            } else {
                st.show("Sorry account can't be created. Please try again with another email");
            }

        } else {
            pe.showMessageErrorServer();
        }
    }

    /**
     * Uploads every path from path_image and returns the first string that UploadImageAWS.doUpload
     * returns, or an empty string when no path is set or anything throws.
     */
    private String uploadAvatar() {
        String result = "";

        boolean empty_path = TextUtils.isEmpty(path_image);

        try {
            if (!empty_path) {
                ArrayList<String> list_image = new ArrayList<>();
                // For a non-empty string, split always yields at least one element: "a.jpg,b.jpg"
                // gives two paths, both are uploaded, but only the first result becomes the
                // avatar.
                String[] img_path = path_image.split(",");

                for (int i = 0; i < img_path.length; i++) {
                    list_image.add(img_path[i]);
                }

                if (!list_image.isEmpty()) {
                    try {
                        // do upload dan mengambil hasilnya
                        ArrayList<String> image_aws = new UploadImageAWS().doUpload(2, list_image);
                        result = image_aws.get(0);

                    } catch (Exception e) {
                        e.printStackTrace();
                        result = "";

                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }

        return result;
    }

    /**
     * Mails the account email and password as a plain-text confirmation; failures are only
     * printed, so registration never learns of them.
     */
    class SendEmailConfirm extends AsyncTask<String, String, String> {

        boolean sukses = false;
        String email = "";
        String password = "";

        public SendEmailConfirm(String sendTo, String password) {
            this.email = sendTo;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {

            String message = "This is email Confirmation Shoop!, Thanks for using Shoop!";
            String pesan = message + "\n\n" +
                    "Your Email : " + email + "\n" +
                    "Password : " + password + "\n\n" +
                    "You can change it later" + "\n";

            try {
                Mail m = new Mail("no-reply@app.example", "YOUR_MAIL_PASSWORD");
                String[] toArr = {email};
                m.setTo(toArr);
                m.setFrom("no-reply@app.example");
                m.setSubject("app.example");
                m.setBody(pesan);

                try {
                    m.send();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
        }
    }

}
