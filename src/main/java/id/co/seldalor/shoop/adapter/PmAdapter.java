/*
 * Shows the conversation list: each Messaging row has a name, avatar, last message, time and
 * unread badge. A tap clears the badge, notifies an optional listener, removes the sender's
 * notification and opens Conversation for a result. Each Messaging keeps as its tag the ViewHolder
 * currently showing it. That lets updateLastConversation and updateNewPM patch a visible row in
 * place and fall back to notifyDataSetChanged when the row is off screen. getView keeps this link
 * consistent by clearing the tag of the item a recycled row used to show.
 */
package id.co.seldalor.shoop.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import id.co.seldalor.shoop.Conversation;
import id.co.seldalor.shoop.R;
import id.co.seldalor.shoop.kelas.AnimasiActivity;
import id.co.seldalor.shoop.kelas.CircleImageView;
import id.co.seldalor.shoop.kelas.ImageApik;
import id.co.seldalor.shoop.kelas.Messaging;
import id.co.seldalor.shoop.kelas.Res;
import id.co.seldalor.shoop.kelas.Teks;
import id.co.seldalor.shoop.kelas.ThumbnailImage;
import id.co.seldalor.shoop.kelas.Utility;

import java.util.ArrayList;

public class PmAdapter extends BaseAdapter {
	
	private ArrayList<Messaging> item;
	private ImageApik ia;
	private AnimasiActivity aa;
	private Context c;
	private LayoutInflater inflater;
	private ThumbnailImage th;
	private Resources res;
	private int logo;
	/**
	 * Drawable from Res used as the unread badge background, applied once per inflated row.
	 */
	private int new_msg_bekgron;
    private View.OnClickListener user_onclick;
    /**
     * Optional; when null a tap still opens the conversation without a callback.
     */
    private OnConversationOpened onConversationOpened;
    
    public static interface OnConversationOpened
    {
    	public void conversationWith(String id_user);
    }
    
	public PmAdapter(Context c, ArrayList<Messaging> item, ImageApik ia)
	{
		this.item = item;
		this.c = c;
		this.ia = ia;
		if(this.ia == null){this.ia = new ImageApik(c);}
		this.aa = new AnimasiActivity(c);
		this.inflater = LayoutInflater.from(c);
		this.th = new ThumbnailImage();
		this.res = c.getResources();
		this.logo = Res.getInstance(c).getLogo();
		this.new_msg_bekgron = Res.getInstance(c).getBekgronShape();
		setOnClickListener();
	}
	
	public void setOnConversationOpened(OnConversationOpened onConversationOpened)
	{
		this.onConversationOpened = onConversationOpened;
	}
	
	private void setOnClickListener()
	{
		user_onclick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder vh = (ViewHolder) v.getTag();
				// The name TextView's tag is the Messaging currently bound to this row.
				Messaging me = (Messaging) vh.t.getTag();
				// The badge is refreshed from the item's fields only when there were unread
				// messages.
				if(me.new_msg > 0)
				{
					me.hideNewMessage();
					vh.new_msg.setVisibility(me.new_msg_visibility);
					vh.new_msg.setText(me.new_msg+"");
				}
				if(PmAdapter.this.onConversationOpened != null)
				{
					PmAdapter.this.onConversationOpened.conversationWith(me.id_user);
				}
				// The notification id is 100000 plus the numeric user id, so user "42" maps to
				// 100042. A non-numeric id throws NumberFormatException before the conversation
				// opens.
				new Utility(PmAdapter.this.c).removeNotifikasi(100000+Integer.parseInt(me.id_user));
				Intent i=new Intent(PmAdapter.this.c, Conversation.class);
				i.putExtra("id_user", me.id_user);
				i.putExtra("avatar", me.av);
				i.putExtra("name", me.nama);
				// Request code 20 lets the hosting activity recognise the result when Conversation
				// returns.
				aa.startForwardForResult(i, 20);
			}
		};
	}
	
	public void updateLastConversation(String id_user, String last_time, String last_message)
	{
		// Linear scan with a case-insensitive id match that stops at the first match; an unknown
		// id changes nothing.
		for(int i=0;i<item.size();++i)
		{
			Messaging me = item.get(i);
			ViewHolder vh = (ViewHolder) me.getTag();
			if(me.id_user.equalsIgnoreCase(id_user))
			{
				me.last_msg = last_message;
				me.last_time_msg = last_time;
				me.setTime();
				// A non-null holder means the row is on screen, so its views are updated in place;
				// otherwise a full refresh redraws the list.
				if(vh != null)
				{
					vh.last_msg.setText(me.last_msg);
					vh.last_time_msg.setText(me.last_time_msg_display);
				}else
				{
					notifyDataSetChanged();
				}
				break;
			}
		}
	}
	
	public void updateNewPM(String id_user, String last_time, String last_message, String from, String avatar)
	{
		boolean found = false;
		for(int i=0;i<item.size();++i)
		{
			Messaging me = item.get(i);
			ViewHolder vh = (ViewHolder) me.getTag();
			if(me.id_user.equalsIgnoreCase(id_user))
			{
				me.last_msg = last_message;
				me.last_time_msg = last_time;
				me.setTime();
				// Unlike updateLastConversation, this also raises the unread count and shows the
				// badge.
				me.addNewMessage();
				if(vh != null)
				{
					vh.last_msg.setText(me.last_msg);
					vh.last_time_msg.setText(me.last_time_msg_display);
					vh.new_msg.setVisibility(me.new_msg_visibility);
					vh.new_msg.setText(me.new_msg+"");
				}else
				{
					notifyDataSetChanged();
				}
				found = true;
				break;
			}
		}
		// With no matching conversation, a new item built from the sender name and avatar is
		// placed at the top.
		if(!found){
			Messaging m = new Messaging(id_user, from, avatar, last_message, last_time, 1);
			addItemFirst(m);
		}
	}
	
	public void addItems(ArrayList<Messaging> i)
	{
		this.item.addAll(i);
		notifyDataSetChanged();
	}
	
	public void addItemFirst(Messaging i)
	{
		// Inserting at index 0 shifts every position, and so every id from getItemId.
		this.item.add(0, i);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Messaging me = this.item.get(position);
		ViewHolder holder ;
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.pm_content, null);
			holder = new ViewHolder();
			holder.t = (TextView)convertView.findViewById(R.id.nama);
			holder.new_msg = (TextView)convertView.findViewById(R.id.new_message);
			holder.new_msg.setBackgroundResource(this.new_msg_bekgron);
			holder.c = (CircleImageView)convertView.findViewById(R.id.av_user);
			holder.last_msg = (TextView)convertView.findViewById(R.id.last_message);
			holder.last_time_msg = (TextView)convertView.findViewById(R.id.last_time_msg);
			convertView.setTag(holder);
			// The whole row is clickable; the listener reads the holder from the row's tag.
			convertView.setOnClickListener(user_onclick);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A recycled row no longer shows its previous conversation, so that one loses its holder.
		if(holder.t.getTag() != null) ((Messaging) holder.t.getTag()).setTag(null);
		holder.t.setText(me.nama);
		holder.t.setTag(me);
		holder.new_msg.setVisibility(me.new_msg_visibility);
		holder.new_msg.setText(me.new_msg+"");
		holder.last_msg.setText(me.last_msg);
		holder.last_time_msg.setText(me.last_time_msg_display);
		if(!Teks.is_kosong(me.av))
		{
			this.ia.displayImage(
					"http://images.store-app.example/"+me.av, holder.c);
		}else
		{
			holder.c.setImageBitmap(
					this.th.getThumbnail(res, this.logo));
		}
		// Links the item to the holder that now shows it, for in-place updates.
		me.setTag(holder);
		return convertView;
	}
	
	private class ViewHolder{
		TextView t, new_msg, last_msg, last_time_msg;CircleImageView c;
	}

}
