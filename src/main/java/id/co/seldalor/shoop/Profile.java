/*
 * Edits the signed-in user's profile: name, phone, city and gender, plus a separate
 * change-password dialog. The form is filled from the static `User` fields, and city names for the
 * autocomplete come from the local database. A successful save writes the new values to both
 * `User` and the database, then sets `update` so that leaving returns RESULT_OK. Server calls run
 * through `AsyncProcess` with `OnAksesData` callbacks, and any that are still running are
 * cancelled in `onDestroy`.
 */
package id.co.seldalor.shoop;

import android.app.Dialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import id.co.seldalor.shoop.kelas.AksesDataServer;
import id.co.seldalor.shoop.kelas.AsyncProcess;
import id.co.seldalor.shoop.kelas.DatabaseHandler;
import id.co.seldalor.shoop.kelas.DialogTutorial;
import id.co.seldalor.shoop.kelas.OnAksesData;
import id.co.seldalor.shoop.kelas.Res;
import id.co.seldalor.shoop.kelas.Tutorial;
import id.co.seldalor.shoop.kelas.User;

import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class Profile extends ParentActivity implements View.OnClickListener{
	
	private EditText name, phone;
	private EditText textOldPass, textNewPass;
	private Button save;
	private Dialog dialog;

	private View pass;
	
	private OnAksesData akses;
	private AsyncProcess proses_cek_pass, proses_change_pass, proses_save;
	private OnAksesData akses_save;
	private AutoCompleteTextView lokasi;
	private RadioButton radio_female, radio_male;
	/**
	 * City id looked up from the typed city name on each save. It is empty when the name is not in
	 * the database.
	 */
	private String idlokasi	="";
	/**
	 * Set only after a successful save. Both the left button and back then report RESULT_OK.
	 */
	private boolean update	=	false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);
		
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		
		lokasi				=	(AutoCompleteTextView)	findViewById(R.id.ETlokasi);
		ArrayList<String> list_lokasi	=	new ArrayList<String>();
		DatabaseHandler	db	=	DatabaseHandler.getInstance(c);
		Cursor cursor		=	db.getAllCity();
		// Column 0 of each city row fills the autocomplete list. The cursor is closed before the
		// database.
		while(cursor.moveToNext())
		{
			list_lokasi.add(cursor.getString(0));
		}
		cursor.close();
		String namalokasi	=	db.getNamaCity(User.id_lokasi);
		db.close();
		lokasi.setAdapter(new ArrayAdapter<String>(c, R.layout.autocompletedropdown, list_lokasi));
		lokasi.setText(namalokasi);
		
		radio_female		=	(RadioButton)	findViewById(R.id.radio_female);
		radio_male			=	(RadioButton)	findViewById(R.id.radio_male);
		
		TextView email			=	(TextView)	findViewById(R.id.ETemail);
		TextView poin			=	(TextView)	findViewById(R.id.poin);
		pass			=	findViewById(R.id.password);
		name			=	(EditText)	findViewById(R.id.ETname);
		phone			=	(EditText)	findViewById(R.id.ETphone);
		save			=	(Button)	findViewById(R.id.save_change);
		
		pass.setOnClickListener(this);
		save.setOnClickListener(this);
		
		save.setBackgroundResource(Res.getInstance(c).getButtonBottom());
		
		// Only "male", ignoring case, changes the radios here. Any other value leaves them as the
		// layout sets them.
		if(User.gender.equalsIgnoreCase("male"))
		{
			radio_female.setChecked(false);
			radio_male.setChecked(true);
		}
		
		poin.setText(User.poin+"");
		email.setText(User.email);
		phone.setText(User.phone);
		name.setText(User.name);
		
		setJudul("Profile");
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(proses_cek_pass!=null && proses_cek_pass.getStatus()==AsyncTask.Status.RUNNING)
		{
			proses_cek_pass.cancel(true);
		}
		if(proses_change_pass!=null && proses_change_pass.getStatus()==AsyncTask.Status.RUNNING)
		{
			proses_change_pass.cancel(true);
		}
		if(proses_save!=null && proses_save.getStatus()==AsyncTask.Status.RUNNING)
		{
			proses_save.cancel(true);
		}
	}

	private void showDialogNewPass() {
		
		// The dialog, its fields and `akses` are built on first use and reused, so typed text
		// survives until a successful change clears it.
		if(dialog==null)
		{
			dialog			=	new Dialog(c);
			dialog.setTitle("Change password");
			dialog.setContentView(R.layout.dialog_insert_newpass);
			
			textNewPass		=	(EditText)	dialog.findViewById(R.id.new_password);
			textOldPass		=	(EditText)	dialog.findViewById(R.id.old_password);
			
			akses	=	new OnAksesData() {
				
				int success			=	0;
				
				@Override
				public void onPreExecute() {
					
				}
				
				@Override
				public void onPostExecute() {
					if(success==1)
					{
						textNewPass.setText("");
						textOldPass.setText("");
						dialog.dismiss();
						st.show("Password changed");
					}
					else
					{
						st.show("Failed change password");
					}
				}
				
				@Override
				public void onDoInBackground() throws UnknownHostException {
					
					// Reset on every run, so an earlier success cannot carry over into a failed
					// attempt.
					success		=	0;
					
					AksesDataServer server	=	new AksesDataServer();
					
					server.addParam("old_password", textOldPass.getText().toString());
					server.addParam("new_password", textNewPass.getText().toString());
					
					JSONObject json	=	server.getRespon("https://api.market.example/market/api/v2/user/set_password", "POST");
					
					if(json!=null)
					{
						// A status of 1 means success. A missing status or a null response leaves
						// 0, which reports failure.
						success		=	json.optInt("status",0);
					}
					
				}
				
				@Override
				public void onCancelled() {
					
				}
				
				@Override
				public boolean dismissProgressDialog() {
					return true;
				}
			};
	        
	        Button ok		=	(Button)	dialog.findViewById(R.id.Bpass_ok);
	        ok.setBackgroundResource(Res.getInstance(c).getButtonDrawable());
	        ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String old_pass		=	textOldPass.getText().toString();
					String new_pass		=	textNewPass.getText().toString();
					
					// Checks run in order: both fields filled, then new password differs from old,
					// then connectivity. Only when all three pass does the request start.
					if(!TextUtils.isEmpty(old_pass) && !TextUtils.isEmpty(new_pass))
					{
						if(old_pass.equals(new_pass))
						{
							st.show("Your new password is same as old password");
						}
						else if(ci.isOnLine())
						{
							proses_change_pass	=	new AsyncProcess(c, "Changing your password..", true);
							proses_change_pass.showProgressDialog(true);
							proses_change_pass.setOnAksesData(akses);
							proses_change_pass.jalankan();
						}
						else
							pe.showMessageButuhKoneksi();
					}
					else
						st.show("Please insert blank fields");
					
				}
			});
		}
		
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		
		if(v==left)
		{
			if(update) setResult(RESULT_OK);
			aa.finishThis();
		}
		else if(v==right || v==save)
		{
			// A name is required, and the typed city must resolve to an id through `getIdCity`
			// before any request is made.
			if(!TextUtils.isEmpty(name.getText().toString()))
			{
				DatabaseHandler db	=	DatabaseHandler.getInstance(c);
				idlokasi	=	db.getIdCity(lokasi.getText().toString());
				db.close();
				if(!TextUtils.isEmpty(idlokasi))
				{
					if(ci.isOnLine())
					{
						// Built once and reused by later saves. `onPreExecute` clears its state
						// for each run.
						if(akses_save==null)
						akses_save	=	new OnAksesData() {
							
							int success		=	0;
							String telp		=	"";
							String gender	=	"";
							@Override
							public void onPreExecute() {
								success	=	0;
								gender	=	"";
								telp	=	"";
							}
							
							@Override
							public void onPostExecute() {
								if(success==1)
								{
									// Compared before `User.gender` is overwritten below. Moving
									// the assignment above this check would hide every gender
									// change.
									if(!gender.equalsIgnoreCase(User.gender))
									{
										Tutorial tutorial	= new Tutorial(c);
										// The theme hint appears only the first time the gender
										// changes, because the "change_gender" step is then marked
										// done.
										if(!tutorial.isDone("change_gender"))
										{
											DialogTutorial tutorialDialog = new DialogTutorial(c);
											tutorialDialog.setMessage("If you want to change theme now, please exit Market! first, then reopen again :)");
											tutorialDialog.show();
											tutorial.done("change_gender");
										}
									}
									
									// The in-memory `User` is updated first, then the same values
									// are written to the local database.
									User.phone	=	telp;
									User.name	=	name.getText().toString();
									User.id_lokasi	=	idlokasi;
									User.gender		=	gender;
									
									
									DatabaseHandler	db	=	DatabaseHandler.getInstance(c);
									db.updatePhone(User.phone);
									db.updateName(User.name);
									db.updateIdLokasi(User.id_lokasi);
									db.updateGender(User.gender);
									db.close();
									update	=	true;
									st.show("Profile updated");
								}
								else
								{
									st.show("Failed update profile");
								}
							}
							
							@Override
							public void onDoInBackground() throws UnknownHostException {
								
								// Gender is "female" only when that radio is checked, otherwise
								// "male". The same value is sent and later compared with
								// `User.gender`.
								gender	=	radio_female.isChecked()?"female":"male";
								telp	=	phone.getText().toString();
								AksesDataServer server	=	new AksesDataServer();
								server.addParam("phone", telp);
								server.addParam("name", name.getText().toString());
								server.addParam("id_location", idlokasi);
								server.addParam("gender", gender);
								
								JSONObject json	=	server.getRespon("https://api.market.example/market/api/v2/user/edit_user", "POST");
								if(json!=null)
								{
									success	=	json.optInt("status",0);
								}
							}
							
							@Override
							public void onCancelled() {
								
							}
							
							@Override
							public boolean dismissProgressDialog() {
								return true;
							}
						};
						
						proses_save	=	new AsyncProcess(c,"Updating your profile..", true);
						proses_save.showProgressDialog(true);
						proses_save.setOnAksesData(akses_save);
						proses_save.jalankan();
						
					}
					else
						pe.showMessageButuhKoneksi();
				}
				else
					st.show("Your location is not available, please choose the available one..");
			}
			else
				st.show("Name couldn't be empty");
		}
		else if(v==pass)
		{
			showDialogNewPass();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		 // Mirrors the left button: it reports RESULT_OK if a save succeeded, then calls
		 // `aa.finishThis()`.
		 if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			 if(update) setResult(RESULT_OK);
			aa.finishThis();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
