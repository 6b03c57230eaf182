/*
 * Binds a list of UserItem contacts to rows showing a name, a contact name, an avatar and a follow
 * button, and handles taps on them. The three listeners are built once in setOnClickListener and
 * shared by every row. They find their data through view tags: the button's tag is the UserItem
 * now bound and the user area's tag is the ViewHolder. A follow tap runs an AsyncProcess that
 * posts to a follow or unfollow endpoint, chosen by the current status, and then updates the item
 * and the button. A tap on the user area opens UserProfile.
 */
package id.co.seldalor.shoop.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import id.co.seldalor.shoop.R;
import id.co.seldalor.shoop.UserProfile;
import id.co.seldalor.shoop.kelas.AksesDataServer;
import id.co.seldalor.shoop.kelas.AnimasiActivity;
import id.co.seldalor.shoop.kelas.AsyncProcess;
import id.co.seldalor.shoop.kelas.CekInternet;
import id.co.seldalor.shoop.kelas.CircleImageView;
import id.co.seldalor.shoop.kelas.ImageApik;
import id.co.seldalor.shoop.kelas.OnAksesData;
import id.co.seldalor.shoop.kelas.Res;
import id.co.seldalor.shoop.kelas.Teks;
import id.co.seldalor.shoop.kelas.ThumbnailImage;
import id.co.seldalor.shoop.kelas.UserItem;

import java.net.UnknownHostException;
import java.util.ArrayList;

public class FrenAdapter extends BaseAdapter {
	
	private ArrayList<UserItem> item;
	private ImageApik ia;
	private AnimasiActivity aa;
	private CekInternet ci;
	private Context c;
	private LayoutInflater inflater;
	private ThumbnailImage th;
	private Resources res;
	/**
	 * Drawable used to build the placeholder avatar when an item has no av value.
	 */
	private int logo = 0;
    private View.OnClickListener follow_onclick, user_onclick, stopper;
    
	public FrenAdapter(Context c, ArrayList<UserItem> item, ImageApik ia)
	{
		this.item = item;
		this.c = c;
		this.ia = ia;
		// Without a shared loader the adapter creates its own ImageApik.
		if(this.ia == null){this.ia = new ImageApik(c);}
		this.aa = new AnimasiActivity(c);
		this.inflater = LayoutInflater.from(c);
		this.ci = new CekInternet(c);
		this.th = new ThumbnailImage();
		this.res = c.getResources();
		this.logo = Res.getInstance(c).getLogo();
		this.setOnClickListener();
	}
	
	private void setOnClickListener()
	{
		follow_onclick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps while offline do nothing.
				if(ci.isOnLine())
				{
					final Button b = (Button)v;
					final UserItem li = (UserItem) b.getTag();
					// A request is skipped while isProcessing reports true. The process status is
					// set to 0 just before jalankan and to 1 in onPostExecute, which blocks
					// repeated taps during a request.
					if(!li.isProcessing())
					{
						final AsyncProcess ap = new AsyncProcess(c, "", false);
						// The tapped button travels with the process so onPostExecute can reach it
						// again.
						ap.setTag(b);
						ap.showProgressDialog(false);
						ap.setOnAksesData(
								new OnAksesData() {
									boolean sukses = false;

									@Override
									public void onPreExecute() {}

									@Override
									public void onPostExecute() {
										if(sukses)
										{
											// On success the status flips (0 becomes 1, 1 becomes
											// 0). On failure the current value is applied again,
											// so a failed follow from 0 stays 0.
											li.setStatusFollow((li.status_follow == 0) ? 1 : 0);
										}else
										{
											li.setStatusFollow(li.status_follow);
										}
										li.setStatusProses(1);
										Button b = (Button)ap.getTag();
										// A button recycled for another user meanwhile is left as it is.
										if(b.getTag() == li){b.setText(li.tek);b.setBackgroundResource(li.bekgron);}
									}

									@Override
									public void onDoInBackground() throws UnknownHostException{
										String url;
										// Status 0 sends a follow request; any other value sends
										// an unfollow request.
										if(li.status_follow == 0)
										{
											url = "https://api.store-app.example/app/api/v2/follow/set_follow";
										}else
										{
											url = "https://api.store-app.example/app/api/v2/follow/set_unfollow";
										}
										AksesDataServer ak = new AksesDataServer();
										ak.addParam("id_user", li.id_user);
										try {
											// Success only when the JSON "status" is 1. A missing
											// field defaults to 0, and a thrown exception is
											// swallowed, so both leave sukses false.
											int status = ak.getRespon(url, "POST").optInt("status", 0);
											sukses = (status == 1);
										}catch(Exception e)
										{}
									}

									@Override
									public void onCancelled() {}

									@Override
									public boolean dismissProgressDialog() {
										return true;
									}
							});
							li.setStatusProses(0);
							ap.jalankan();
						}
					}
			}
		};
		
		user_onclick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The user area's tag is the row's ViewHolder, and its button tag gives the
				// UserItem currently bound to the row.
				ViewHolder vh = (ViewHolder) v.getTag();
				UserItem li = (UserItem) vh.b.getTag();
				Intent i = new Intent(c, UserProfile.class);
				i.putExtra("id_user", li.id_user);
				i.putExtra("name", li.nama);
				i.putExtra("avatar", li.av);
				aa.startForward(i);
			}
		};
		
		// Consumes taps on the row outside the user area and button, so they do nothing.
		stopper = new View.OnClickListener() {
			@Override
			public void onClick(View v) {}
		};
	}
	
	public void addItems(ArrayList<UserItem> i)
	{
		// Appends to the list passed to the constructor, so the caller's list grows too.
		this.item.addAll(i);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return this.item.size();
	}

	@Override
	public Object getItem(int pos) {
		return this.item.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		UserItem li = this.item.get(position);
		ViewHolder vh ;
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.fren_kontak_content, null);
			// The listeners and tags are set only when a view is inflated, because a recycled view
			// keeps them.
			convertView.setOnClickListener(stopper);
			vh = new ViewHolder();
			vh.t = (TextView)convertView.findViewById(R.id.nama);
			vh.b = (Button)convertView.findViewById(R.id.follow);
			vh.cc = (CircleImageView)convertView.findViewById(R.id.av_user);
			vh.k = (TextView)convertView.findViewById(R.id.nama_kontak);
			vh.u = convertView.findViewById(R.id.layout_user);
			vh.ket = convertView.findViewById(R.id.header_fren_kontak_konten);
			vh.u.setOnClickListener(user_onclick);
			vh.b.setOnClickListener(follow_onclick);
			convertView.setTag(vh);
			vh.u.setTag(vh);
		}
		else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		vh.k.setText(li.nama);
		vh.t.setText(li.name_kontak);
		// The tag is rebound on every call so a recycled button always refers to the item it now
		// shows.
		vh.b.setTag(li);
		vh.b.setVisibility(li.visibility);
		vh.b.setText(li.tek);vh.b.setBackgroundResource(li.bekgron);
		vh.ket.setVisibility(li.visibility_header);
		// An empty avatar gets the logo thumbnail instead of a network image.
		if(!Teks.is_kosong(li.av))
		{
			this.ia.displayImage(
					"http://images.store-app.example/"+li.av, vh.cc);
		}else
		{
			vh.cc.setImageBitmap(this.th.getThumbnail(res, this.logo));
		}
		return convertView;
	}
	
	private class ViewHolder{
		Button b;TextView t, k;CircleImageView cc;View u, ket;
	}

}
