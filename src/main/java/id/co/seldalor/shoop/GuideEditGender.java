/*
 * One step of a guide in which the user picks a gender and may replace the avatar before moving on
 * to GuideSuggestedUser. With male checked, next posts the gender to edit_user in an AsyncProcess
 * and advances only when the server returns status 1, saving the gender to User and the local
 * database. With female checked, it advances without a request. Avatar changes arrive through
 * onActivityResult: a picture result goes to a crop step, and a request-11 result carries an image
 * path that uploadAvatar uploads and then sends to edit_user.
 */
package id.co.seldalor.shoop;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import id.co.seldalor.shoop.kelas.AksesDataServer;
import id.co.seldalor.shoop.kelas.AsyncProcess;
import id.co.seldalor.shoop.kelas.CircleImageView;
import id.co.seldalor.shoop.kelas.CustomLoading;
import id.co.seldalor.shoop.kelas.DataUser;
import id.co.seldalor.shoop.kelas.DatabaseHandler;
import id.co.seldalor.shoop.kelas.DialogAddImage;
import id.co.seldalor.shoop.kelas.DialogWarning;
import id.co.seldalor.shoop.kelas.ImageApik;
import id.co.seldalor.shoop.kelas.ImageResult;
import id.co.seldalor.shoop.kelas.OnAksesData;
import id.co.seldalor.shoop.kelas.PesanError;
import id.co.seldalor.shoop.kelas.Res;
import id.co.seldalor.shoop.kelas.StatusAksi;
import id.co.seldalor.shoop.kelas.ThumbnailImage;
import id.co.seldalor.shoop.kelas.UploadImageAWS;
import id.co.seldalor.shoop.kelas.User;
import id.co.seldalor.shoop.kelas.Utility;

import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONObject;

public class GuideEditGender extends NoLoggedInParentActivity implements View.OnClickListener{

	CircleImageView av_user;
	private DialogWarning warningDialog;
	private RadioButton female,male;
	CustomLoading loading_av;
	View next;
	
	AsyncProcess asyncProcess;
	Utility utility ;
	DialogAddImage dialog_add;
	ImageApik imageLoader;
	ThumbnailImage thumbnailImage;
	int avatarSize=70;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_edit_gender);
		utility = new Utility(c);
		imageLoader = new ImageApik(c);
		setJudul("Edit profile");
		setRightButtonNext();
		right.setOnClickListener(this);
		hideLeftButton();
		thumbnailImage = new ThumbnailImage();
		
		avatarSize = utility.getPixelByDP(70.0F);
		
		av_user = (CircleImageView)findViewById(R.id.imageView1);
		imageLoader.displayImage("http://images.store-app.example/"+User.avatar_user, av_user);
		
		female = (RadioButton)findViewById(R.id.radio_female);
		male = (RadioButton)findViewById(R.id.radio_male);
		
		female.setOnClickListener(this);
		male.setOnClickListener(this);
		
		loading_av = new CustomLoading(findViewById(R.id.root_custom_loading));
		loading_av.setVisibility(View.GONE);
		
		next = findViewById(R.id.next);
		next.setOnClickListener(this);
		
		dialog_add = new DialogAddImage(this);
		dialog_add.hideBrowseButton(true);
		av_user.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed, so this screen can only be left through next.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			// Requests 1 and 2 bring a picture back. ImageResult resolves it using the URI that
			// dialog_add prepared, and only on success does the path go to CropPersegi.
			if(requestCode==1 || requestCode==2){
				final ImageResult ir = new ImageResult(this);
				
				
				ir.setAksiLain(new StatusAksi() {
					@Override
					public void onSuccess() {
						utility.CropPersegi(ir.getPath());
						
					}
					
					@Override
					public void onFailure() {
					}
				});
				
				
				ir.resultTakePict(requestCode,resultCode, data,dialog_add.getUri() ,false);
				
				
			}else if(requestCode == 11 ){
				// A missing data intent throws here and the exception is swallowed, leaving the
				// avatar unchanged.
				try{
				String path_image  = data.getStringExtra("image-path");
				uploadAvatar(path_image);
				}catch(Exception e){
					e.printStackTrace();
				}
			
			}
		}
	}
	private void uploadAvatar(final String path_image){
		// When offline, no upload starts and the connection message is shown instead.
		if(ci.isOnLine()){
			loading_av.setVisibility(View.VISIBLE);
			st.show("Uploading new avatar..");
			AsyncProcess uploadProcess = new AsyncProcess(c,"",true);
			// No progress dialog is shown; the avatar's own loading view marks the upload instead.
			uploadProcess.showProgressDialog(false);
			
			uploadProcess.setOnAksesData(new OnAksesData() {
				boolean success = false;
				
				@Override
				public void onPreExecute() {
				}
				
				@Override
				public void onPostExecute() {
					try{
					loading_av.setVisibility(View.GONE);
					// Runs after the background work. The new picture is decoded from the local
					// file at the view's current size, not downloaded.
					if(success){
						imageLoader.setImageBitmap(thumbnailImage.loadBitmap(path_image, av_user.getWidth(), av_user.getHeight()), av_user);
						st.show("Avatar changed");
						
					}else{
						st.show("Avatar failed changed");
					}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				
				@Override
				public void onDoInBackground() throws UnknownHostException {
					try{
					ArrayList<String> list_image;
					list_image = new ArrayList<String>();
					// The path is split on commas to build the list the upload takes; a single
					// path gives a one-item list.
					String foto[] = path_image.split(",");
					for(int i=0;i<foto.length;i++){
						list_image.add(foto[i]);
					}
					
					if(!list_image.isEmpty()){
						UploadImageAWS uia = new UploadImageAWS();
						// Only the first returned name is used as the new avatar sent to
						// edit_user.
						String new_avatar = uia.doUpload(2, list_image).get(0);
						AksesDataServer ak = new AksesDataServer();
						ak.addParam("avatar", new_avatar);
						
						JSONObject json = ak.getRespon("https://api.store-app.example/app/api/v2/user/edit_user","POST");
						if(json!=null){
							int status = json.optInt("status",0);
							// Only status 1 counts. A null response, any other status, or an
							// exception anywhere in this block leaves success false, and the
							// failure toast is shown.
							if(status==1){
								success = true;
							}
							if(success){
								// The cache entry is cleared using User.avatar_user as it stands
								// before getDataUserOnline runs with the server response.
								imageLoader.clearChace("http://images.store-app.example/"+User.avatar_user);
								new DataUser(c).getDataUserOnline(json.toString());
								
							}
							
						}
						
					}
					
					}catch(Exception e){
						e.printStackTrace();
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
			uploadProcess.jalankan();
		}else{
			new PesanError(c).showMessageButuhKoneksi();
		}
	}

	@Override
	public void onClick(View v) {
		
		if(v == av_user){
			// The dialog is created on the first tap and reused afterwards.
			if(warningDialog==null)
				warningDialog = new DialogWarning(c);
			warningDialog.show();
			
		}else if(v == right || v == next){
			// The server update runs only with male checked. Otherwise next() is called without a
			// request, and User.gender is left as it was.
			if(male.isChecked()){
				if (ci.isOnLine()) {
					asyncProcess = new AsyncProcess(c,"Updating your profile..",true);
					asyncProcess.showProgressDialog(true);
					
					asyncProcess.setOnAksesData(new OnAksesData() {
						int success = 0;
						String gender = "";
						@Override
						public void onPreExecute() {
							// Each run starts from a failed state; success becomes 1 only if the
							// server returns status 1.
							success = 0;
							gender = "";
						}
						
						@Override
						public void onPostExecute() {
							
							// success holds the raw server status, so only exactly 1 updates the
							// static User.gender and the database and moves on. Any other value
							// keeps the user on this screen.
							if(success ==1){
								User.gender = gender;
								DatabaseHandler db = DatabaseHandler.getInstance(c);
								db.updateGender(User.gender);
								db.close();
								
								st.show("Profile updated");
								next();
							}else{
								st.show("Failed update profile");
							}
							
						}
						
						@Override
						public void onDoInBackground() throws UnknownHostException {
							
							// This runs only after male was checked, so the female branch is taken
							// only if the selection changed while the request was starting.
							if(female.isChecked()){
								gender = "female";
							}else{
								gender = "male";
							}
							AksesDataServer ak = new AksesDataServer();
							ak.addParam("gender", gender);
							
							JSONObject json = ak.getRespon("https://api.store-app.example/app/api/v2/user/edit_user","POST");
							if(json!=null){
								success = json.optInt("status",0);
								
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
				}else{
					pe.showMessageButuhKoneksi();
				}
			}else{
				next();
			}
		}
		else if(v == female){
			// Both buttons are set by hand on each click, so exactly one stays checked.
			female.setChecked(true);
			male.setChecked(false);
		}else if(v == male){
			female.setChecked(false);
			male.setChecked(true);
		}
	}
	
	private void next(){
		// Res is rebuilt before GuideSuggestedUser is started.
		Res.newInstance(c);
		aa.startForwardAndFinish(new Intent(c, GuideSuggestedUser.class));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the gender request is kept in a field, so only it can be cancelled here; an avatar
		// upload in progress is not tracked by this screen.
		if(asyncProcess!=null){
			if(asyncProcess.getStatus()==AsyncTask.Status.RUNNING){
				asyncProcess.cancel(true);
			}
		}
	}
}
