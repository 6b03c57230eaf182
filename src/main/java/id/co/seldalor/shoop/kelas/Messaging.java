/*
 * Holds one conversation row for a message list: the other user's id, name, avatar value, last
 * message and its time. It also keeps an unread count and a matching View visibility. The
 * constructor, addNewMessage and hideNewMessage keep that count and visibility in step.
 */
package id.co.seldalor.shoop.kelas;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Messaging {
	private Object tag;
	
	public String id_user;
	public String nama = "";
	public String av = "";
	public String last_time_msg = "";
	public String last_msg = "";
	public String last_time_msg_display="";
	
	public int new_msg_visibility=View.GONE;
	public int new_msg = 0;
	
	public Messaging(String id_user, String nama, String av,String last_msg, String last_time, int new_msg) {
		super();
		this.id_user = id_user;
		this.nama = nama;
		this.av = av;
		this.new_msg=new_msg;
		this.last_msg=last_msg;
		this.last_time_msg=last_time;
		setTime();
		if(new_msg>0){
			new_msg_visibility=View.VISIBLE;
		}
	}
	public void setTag(Object t){
		tag = t;
	}
	public Object getTag(){
		return tag;
	}
	public void addNewMessage(){
		new_msg++;
		new_msg_visibility=View.VISIBLE;
	}
	public void hideNewMessage(){
		new_msg=0;
		new_msg_visibility=View.GONE;
	}
	/**
	 * Expects last_time_msg as "yyyy-MM-dd HH:mm:ss". If its day of month equals today's, the
	 * display becomes "HH:mm"; otherwise it is the date part. Only the day is compared, so a
	 * message from the 5th of an earlier month, viewed on a 5th, still shows just its hour and
	 * minute. A malformed time is caught and leaves the display unchanged.
	 */
	public void setTime() {
		try{
			String[] hari_ini = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
					.split(" ")[0].split("-");
			
			String tgl_sekarang = hari_ini[2];
			String[] msg_terakhir = last_time_msg.split(" ");
			String tgl_msg_terakhir = msg_terakhir[0].split("-")[2];
			
			if (tgl_msg_terakhir.equalsIgnoreCase(tgl_sekarang)) {
				String[] waktu = (msg_terakhir[1].split(":"));
				last_time_msg_display=waktu[0] + ":" + waktu[1];
			} else {
				last_time_msg_display=msg_terakhir[0];
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
