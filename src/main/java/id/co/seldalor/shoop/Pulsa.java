/*
 * Confirms that the phone number entered on this screen belongs to the device by texting a fixed
 * message to it and then watching the SMS inbox for that message to arrive. onCreate splits the
 * stored User.phone into a country code and a local part using the CountryCodes string array,
 * whose comma-separated entries hold the code at index 0, the country name at 2 and the currency
 * at 3. Pressing ok runs cekNumber, then loding, then saveChanges if the number changed, then
 * SendRequest, which fetches a token and opens the next screen. The tasks share the static User
 * and Constants.sms_done fields and the full-screen dialog.
 */
package id.co.seldalor.shoop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import id.co.seldalor.shoop.kelas.AnimasiActivity;
import id.co.seldalor.shoop.kelas.Constants;
import id.co.seldalor.shoop.kelas.CustomProgressDialog;
import id.co.seldalor.shoop.kelas.DataUser;
import id.co.seldalor.shoop.kelas.DatabaseHandler;
import id.co.seldalor.shoop.kelas.JSONParser;
import id.co.seldalor.shoop.kelas.PesanError;
import id.co.seldalor.shoop.kelas.RunAnimations;
import id.co.seldalor.shoop.kelas.SMS;
import id.co.seldalor.shoop.kelas.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Pulsa  extends Activity  implements View.OnClickListener, DialogInterface.OnClickListener {
    JSONParser jsonParser = new JSONParser();
    AnimasiActivity transitionHelper;
    Context context;
    EditText phone, kodephone;
    SMS sms;
    Button nama_negara, ok,back;
    /**
     * kode holds the code shown in kodephone with a leading "+", but cekNumber strips that "+" in
     * place, so later code must accept it with or without.
     */
    String kode, msg;
    /**
     * Full-screen, transparent, untitled dialog shown while the inbox is polled and the data is
     * updated; its text view is t_dialog.
     */
    Dialog dialog;
    TextView t_dialog;
    RunAnimations anima;
    CustomProgressDialog pDialog;
    PesanError errorMessages;
    /**
     * Index of the selected entry in CountryCodes, used to preselect the country chooser.
     */
    int value = 0;
    boolean sukses = false;
    /**
     * Exact body that is sent by cekNumber and then searched for by cekSMS, so the two must stay
     * identical apart from letter case.
     */
    String pesan_sms = "This is message for verification Shoop!, thanks for using Shoop!";
    boolean veri = false;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pulsa);
        anima=new RunAnimations(this);
        context = this;
        transitionHelper=new AnimasiActivity(context);
        sms = new SMS();
        errorMessages=new PesanError(context);
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sms);
        dialog.getWindow().setLayout(GridView.LayoutParams.MATCH_PARENT, GridView.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        msg="Please Wait..";
        Log.e("gcmmm", User.gcm_id);
        pDialog = new CustomProgressDialog(this);
        pDialog.setMessage(msg);
        pDialog.setCancelable(true);

        t_dialog = (TextView) dialog.findViewById(R.id.textView2);
        nama_negara=(Button)findViewById(R.id.button1);
        nama_negara.setText(User.country_name);
        ok=(Button)findViewById(R.id.button2);
        back=(Button)findViewById(R.id.Bback);

        ok.setOnClickListener(this);
        back.setOnClickListener(this);
        nama_negara.setOnClickListener(this);
        kodephone=(EditText)findViewById(R.id.etkode);
        phone=(EditText)findViewById(R.id.etphone);
        String phoneOrg= User.phone;
        Log.e(User.phone,phoneOrg);
        // A stored number starting with "00" gets an empty local field and only the stored
        // phone_code, which may itself be empty.
        if(phoneOrg.startsWith("+")){
            phoneOrg = phoneOrg.replaceFirst("\\+", "");
            Log.e("phone_s",phoneOrg);
        }
        if(phoneOrg.startsWith("00")){


            phoneOrg="";
            kode="+"+User.phone_code;
            Log.e(User.phone_code,User.country_name);

        }
        else{
            // Derive the country code from the first one to three digits of the stored number
            String kode1 = phoneOrg.substring(0, Math.min(1, phoneOrg.length()));
            // Each array entry is tested against the one-, two- and three-digit prefixes in turn,
            // so the first entry in array order that matches any prefix wins, not the longest one.
            // For example, "62812345" gives prefixes "6", "62" and "628", and an entry "62" sets
            // phone_code to "62".
            String kode2 = phoneOrg.substring(0, Math.min(2, phoneOrg.length()));
            String kode3 = phoneOrg.substring(0, Math.min(3, phoneOrg.length()));
            if(TextUtils.isEmpty(User.phone_code)) {
                Log.e("kodephone", "kosong");
                String[] rl = context.getResources().getStringArray(R.array.CountryCodes);
                for (int i = 0; i < rl.length; i++) {
                    String[] g = rl[i].split(",");
                    if (g[0].trim().equals(kode1.trim())) {
                        User.phone_code = g[0];
                        break;
                    } else if (g[0].trim().equals(kode2.trim())) {
                        User.phone_code = g[0];
                        break;

                    } else if (g[0].trim().equals(kode3.trim())) {
                        User.phone_code = g[0];
                        break;
                    }

                }
            }
            Log.e("Constants kode phone",User.phone_code);
            // The shortest prefix equal to phone_code is removed, so with code "62" the field
            // shows "812345"; if nothing matches, the whole number is kept as the local part.
            if(kode1.equalsIgnoreCase(User.phone_code)){
                phoneOrg=phoneOrg.substring(kode1.length());
            }
            else if (kode2.equalsIgnoreCase(User.phone_code)){
                phoneOrg=phoneOrg.substring(kode2.length());
            }
            else if(kode3.equalsIgnoreCase(User.phone_code)){
                phoneOrg=phoneOrg.substring(kode3.length());
            }
            kode="+"+User.phone_code;
            // Looks up the country name and currency for phone_code; if no entry matches, the
            // previous User values stay.
            String[] rl = context.getResources().getStringArray(R.array.CountryCodes);
            for (int i = 0; i < rl.length; i++) {
                String[] g = rl[i].split(",");
                if (g[0].trim().equals(User.phone_code.trim())) {

                    User.country_name=g[2];
                    User.currency_code=g[3];
                    Log.e("nama negara", User.country_name);

                    break;
                }

            }
        }

        kodephone.setText(kode);
        phone.setText(phoneOrg);

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to Home with the backward transition and is then still passed to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            transitionHelper.startBackwardAndFinish(new Intent(context, Home.class));
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onClick(View v){
        if(v==nama_negara){
            AlertDialogView();
        }
        if(v==back){
            transitionHelper.startBackwardAndFinish(new Intent(context, Home.class));
        }
        if(v==ok){
            // executeOnExecutor is only available from API 11, so older devices fall back to
            // execute().
            if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.GINGERBREAD_MR1) {
                new cekNumber().execute();
            }else{
                new cekNumber().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }


        }
    }
    /**
     * Runs on the background thread of cekNumber and loding and needs read access to the SMS
     * inbox. It returns true only when some inbox message has an address equal to nomor, ignoring
     * case, and exactly the verification body. Addresses are compared as stored, so "+62812345"
     * does not match "0812345". An empty inbox returns false.
     */
    protected  boolean cekSMS(String nomor){
        boolean uda_verifikasi = false;
        Uri uri = Uri.parse("content://sms/inbox");
        Cursor c= getContentResolver().query(uri, null, null ,null,null);
        if(c.moveToFirst()) do{
            for(int idx=0;idx<c.getColumnCount();idx++)
            {
                String address = c.getString(c.getColumnIndexOrThrow("address"));
                String msg = c.getString(c.getColumnIndexOrThrow("body"));
                if(address.equalsIgnoreCase(nomor)&&msg.equalsIgnoreCase(pesan_sms)){
                    uda_verifikasi=true;
                    Log.e(address,msg);
                    break;
                }
            }
        }while (c.moveToNext());
        c.close();
        return uda_verifikasi;

    }
    protected void tampilkan_loding(){
        if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.GINGERBREAD_MR1) {
            new loding().execute();
        }else{
            new loding().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    /**
     * Builds the chooser from the country names in array order, so a list index is also an index
     * into CountryCodes. If several names match, the last one is preselected; if none does, value
     * keeps its previous index.
     */
    private void AlertDialogView()
    {
        ArrayList<String> listItems=new ArrayList<String>();
        String[] rl = context.getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < rl.length; i++) {
            String[] g = rl[i].split(",");

            listItems.add(g[2]);
            if(g[2].trim().equals(User.country_name)){
                value=i;
            }

        }
        CharSequence[] items=listItems.toArray(new CharSequence[listItems.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Country Name");

        builder.setSingleChoiceItems(items,value,this);
        AlertDialog alert=builder.create();
        alert.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        String[] rl = context.getResources().getStringArray(R.array.CountryCodes);
        value=item;
        String[] g = rl[item].split(",");
        User.country_name=g[2];
        User.currency_code=g[3];
        User.phone_code=g[0];
        nama_negara.setText(User.country_name);
        kode="+"+User.phone_code;
        kodephone.setText(kode);
        dialog.dismiss();

    }
    /**
     * Fetches the token once the number is confirmed. respon stays empty when the request throws,
     * and onPostExecute treats an empty body as a connection error.
     */
    class SendRequest extends AsyncTask<String, String, String> {

        String respon="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected String doInBackground(String... param) {

            try {

                HttpClient Client = new DefaultHttpClient();
                String curl = JSONParser.alamat("https://token.example/gate/get_token_telkomsel.php");

                HttpGet httpget = new HttpGet(curl);
                ResponseHandler<String> responseHandler = new BasicResponseHandler();

                respon = Client.execute(httpget, responseHandler);
                Log.e("response telkom",respon);

            } catch(Exception e) {
                e.printStackTrace();

            }
            return null;
        }

        protected void onPostExecute(String result) {

            // Closes the waiting dialog that loding opened, which may already have been dismissed
            // by saveChanges.
            if(dialog.isShowing())
                dialog.dismiss();


            if(!TextUtils.isEmpty(respon)){


                // The raw response body is passed on as the "token" extra, and this activity
                // finishes.
                Intent i = new Intent(context,TokenTelkomsel.class);
                i.putExtra("token",respon);
                transitionHelper.startForwardAndFinish(i);

            }
            else{
                errorMessages.showMessageErrorKoneksi();
            }

        }
    }
    /**
     * Checks whether the already stored number is verified and, if not, sends the verification SMS
     * to the number typed in.
     */
    class cekNumber extends AsyncTask<String, String, String> {
        boolean hasil;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        protected String doInBackground(String... param) {

            try {
                // Finding the message from the stored number means it was already verified; if the
                // check throws, hasil stays false.
                if(cekSMS(User.phone)){
                    hasil = true;
                } else {
                    hasil = false;
                }

            } catch(Exception e) {
                e.printStackTrace();

            }
            return null;
        }

        protected void onPostExecute(String result) {


            if(pDialog.isShowing())
                pDialog.dismiss();

            // The flag is reset before every attempt so that loding polls again, unless the stored
            // number is already verified, in which case the flag is set and the poll ends at once.
            Constants.sms_done = false;


            if(hasil){
                Constants.sms_done = true;
                User.phoneNumber_s = User.phone;

            }
            else {
                Log.e("lala","belum verii");
                String ph = phone.getText().toString();
                // Normalises the typed number. With kode "+62", both "0812345" and "62812345"
                // become "812345", so the SMS goes to "+62812345". The "0" is removed before the
                // "+", and any leading country code is removed afterwards.
                if (ph.startsWith("0")) {
                    ph = ph.replaceFirst("0", "");
                }
                if (ph.startsWith("+")) {
                    ph = ph.replaceFirst("\\+", "");
                }
                String kode1 = ph.substring(0, Math.min(1, ph.length()));
                String kode2 = ph.substring(0, Math.min(2, ph.length()));
                String kode3 = ph.substring(0, Math.min(3, ph.length()));

                if (kode.substring(0, 1).matches("\\+")) {
                    kode = kode.replaceFirst("\\+", "");
                }
                if(kode1.equalsIgnoreCase(kode)){
                    ph=ph.substring(kode1.length());
                }
                else if (kode2.equalsIgnoreCase(kode)){
                    ph=ph.substring(kode2.length());
                }
                else if(kode3.equalsIgnoreCase(kode)){
                    ph=ph.substring(kode3.length());
                }


                User.phoneNumber_s = "+"+kode + ph;
                Log.e("phone", User.phoneNumber_s);
                // The device texts its own number, so the message only shows up in its inbox if
                // the number belongs to this device.
                sms.sendSMS(context, User.phoneNumber_s,pesan_sms);
            }
            // Polling starts in both branches; in the verified branch it ends after one check.
            tampilkan_loding();

        }
    }
    class loding extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        protected String doInBackground(String... params) {
            // Waits until the verification SMS sent to the number shows in the inbox
            while (!Constants.sms_done) {
                Constants.sms_done = cekSMS(User.phoneNumber_s);
                SystemClock.sleep(500);
            }

            return null;
        }

        protected void onPostExecute(String result) {
            t_dialog.setText("Update data ..");
            // If the confirmed number equals the stored one, nothing needs saving and the token is
            // fetched at once; otherwise the new number is first saved on the server.
            if(User.phoneNumber_s.equalsIgnoreCase(User.phone)){
                 if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.GINGERBREAD_MR1) {
                     new SendRequest().execute();
                 }else{
                     new SendRequest().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                 }
            }
            else{
                new saveChanges().execute();
            }



        }
    }
    /**
     * Posts the user's email and the newly confirmed number to the server. On status 1 it updates
     * the local database and User.phone, then starts SendRequest.
     */
    class saveChanges extends AsyncTask<String,String,String>{
        String username,email;
        boolean sukses =false,is_null =false;
        String error="",fb_email;
        int show_phone;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected String doInBackground(String... args) {
            DataUser userData=new DataUser(context);
            // Fills the User fields from local storage before email and name are read from them.
            userData.getDataUserOffline();
            try {
                email = User.email;
                username = User.name;
            }catch(Exception s){
                s.printStackTrace();

            }
            try {

                Log.e(User.phoneNumber_s,email);

                List<NameValuePair> params = new ArrayList<NameValuePair>();

                params.add(new BasicNameValuePair("email",email));
                params.add(new BasicNameValuePair("phone", User.phoneNumber_s));
                JSONParser jParser = new JSONParser();

                String url = "https://api.example/api/v2/user/edit_user";

                JSONObject json = jParser.makeHttpRequest(url, "POST", params);
                if(json!=null) {
                    Log.e("json", json.toString());
                    int success = json.getInt("status");
                    // Any status other than 1 reads the "error" field, leaves sukses false and
                    // ends in "Update failed"; a JSONException does the same.
                    if (success == 1) {

                        DatabaseHandler db = DatabaseHandler.getInstance(context);
                        db.updatePhone(User.phoneNumber_s);
                        User.phone = User.phoneNumber_s;
                        sukses = true;
                        db.close();

                    } else {
                        error = json.getString("error");

                    }
                }
                else{
                    // A null response sets is_null, which is reported as the number already being
                    // registered to another email.
                    is_null=true;

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        protected void onPostExecute(String file_url) {
            if (!is_null) {


                // The waiting dialog is closed on every path, so after a successful update
                // SendRequest runs without it.
                if (sukses) {
                    Toast.makeText(context,"Update successful", Toast.LENGTH_LONG).show();
                    if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.GINGERBREAD_MR1) {
                        new SendRequest().execute();
                    }else{
                        new SendRequest().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    }
                } else {
                    Toast.makeText(context, "Update failed", Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
            else{
                Toast.makeText(context, "Error occured, your number has been registered with another email, please try again", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

        }
    }

}
