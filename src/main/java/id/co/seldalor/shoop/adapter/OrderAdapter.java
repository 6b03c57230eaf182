/*
 * Renders ItemOrder entries as rows showing product title and image, the buyer's avatar, name,
 * address, city, email, phone and time. It uses the ViewHolder pattern, so views are looked up
 * once per inflated row and reused on recycling. Images load through ImageApik, with a logo
 * thumbnail used when a name is empty.
 */
package id.co.seldalor.shoop.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import id.co.seldalor.shoop.R;
import id.co.seldalor.shoop.kelas.CircleImageView;
import id.co.seldalor.shoop.kelas.ImageApik;
import id.co.seldalor.shoop.kelas.ItemOrder;
import id.co.seldalor.shoop.kelas.Res;
import id.co.seldalor.shoop.kelas.RoundedImageView;
import id.co.seldalor.shoop.kelas.Teks;
import id.co.seldalor.shoop.kelas.ThumbnailImage;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter {
	
	/**
	 * The caller's list itself; addItems appends to it.
	 */
	private ArrayList<ItemOrder> item;
	private ImageApik ia;
	private LayoutInflater inflater;
	private ThumbnailImage th;
	private Resources res;
	private int logo = 0;
	
	public OrderAdapter(Context c, ArrayList<ItemOrder> item, ImageApik ia)
	{
		this.item = item;
		this.inflater = LayoutInflater.from(c);
		if(ia == null){
			// Without a shared loader the adapter creates its own ImageApik.
			ia = new ImageApik(c);
		}
		this.ia = ia;
		this.th = new ThumbnailImage();
		this.res = c.getResources();
		this.logo = Res.getInstance(c).getLogo();
	}
	
	public void addItems(ArrayList<ItemOrder> itemz)
	{
		this.item.addAll(itemz);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return item.size();
	}
	
	@Override
	public Object getItem(int pos) {
		return item.get(pos);
	}
	
	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable when items are inserted.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemOrder menu = this.item.get(position);
		ViewHolder hol;
		if(convertView == null)
		{
			// Inflated with a null parent, so the row is not attached to the list here.
			convertView = inflater.inflate(R.layout.content_order, null);			
			hol = new ViewHolder();
			hol.time = (TextView)convertView.findViewById(R.id.time);
			hol.title = (TextView)convertView.findViewById(R.id.prod_title);
			hol.rim = (RoundedImageView)convertView.findViewById(R.id.prod_image);
			hol.civ = (CircleImageView)convertView.findViewById(R.id.av_user);
			hol.alamat = (TextView)convertView.findViewById(R.id.alamat);
			hol.kota = (TextView)convertView.findViewById(R.id.kota);
			hol.username = (TextView)convertView.findViewById(R.id.user);
			hol.email = (TextView)convertView.findViewById(R.id.email);
			hol.phone = (TextView)convertView.findViewById(R.id.phone);
			convertView.setTag(hol);
		}else
		{
			hol = (ViewHolder)convertView.getTag();	
		}
		
		// Every field is set on every call so a recycled row never keeps text from an earlier
		// order.
		hol.title.setText(menu.title);hol.username.setText(menu.username);
		hol.time.setText(menu.time);hol.kota.setText(menu.kota);
		hol.alamat.setText(menu.alamat);hol.email.setText(menu.email);
		hol.phone.setText(menu.phone);
		// Product images are requested under a different path than avatars.
		if(!Teks.is_kosong(menu.img)){
			this.ia.displayImage(
					"http://images.store-app.example/p/"+menu.img, hol.rim);
		}else
		{
			// The placeholder is set explicitly so a recycled row does not keep the image of the
			// order it showed before.
			hol.rim.setImageBitmap(this.th.getThumbnail(res, logo));
		}
		
		if(!Teks.is_kosong(menu.avatar)){
			this.ia.displayImage(
					"http://images.store-app.example/"+menu.avatar, hol.civ);
		}else
		{
			hol.civ.setImageBitmap(this.th.getThumbnail(res, logo));
		}
		
		return convertView;
	}
	
	private class ViewHolder
	{
		TextView title,username,time,alamat,kota,email,phone;
		CircleImageView civ;
		RoundedImageView rim;
	}
}
