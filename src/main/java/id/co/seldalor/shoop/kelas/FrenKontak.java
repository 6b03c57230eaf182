/*
 * Loads the device's phone contacts into a list of Fren once, at construction, and then answers
 * lookups and comma-joined phone strings from that list.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;

public class FrenKontak {
	
	private ArrayList<Fren> list_fren;
	private Context c;

	public FrenKontak(Context c){
		this.c = c;
		setFrenKontak();
	}
	
	private void setFrenKontak(){
		
		list_fren = new ArrayList<Fren>();
		try {
			String[] projection = new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER };
			// Queries the phone data table sorted case-insensitively by display name. A contact
			// with several numbers yields one Fren per number.
			Cursor cursor = c.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,null, null,"UPPER(" + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + ") ASC");
			while (cursor.moveToNext()) {
				String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				// Numbers for which Teks.is_kosong returns true are skipped; the rest lose dashes
				// and spaces before they are stored.
				if(!Teks.is_kosong(phone)){
					phone = phone.replace("-", "").replace(" ", "");
					list_fren.add(new Fren(name,phone));
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public ArrayList<Fren> getFren(){
		return list_fren;
	}
	
	public String getPhoneFrenString(){
		String fren = "";
		for(int i=0;i<list_fren.size();i++){
			fren += ","+list_fren.get(i).hape;
		}
		// Each number is prefixed with a comma, and the first one is then removed: "081" and "082"
		// give ",081,082", then "081,082". An empty list gives "".
		return fren.replaceFirst(",", "");
	}
	
	public String getPhoneFrenString(int LIMIT, int OFFSET){
		String fren = "";
		try {
			// Paged variant that takes at most LIMIT numbers starting at index OFFSET. Example:
			// LIMIT 2 and OFFSET 1 on four entries take indices 1 and 2.
			for(int i=OFFSET;i<list_fren.size()&&i<(LIMIT+OFFSET);i++){
				fren += ","+list_fren.get(i).hape;
			}
			fren = fren.replaceFirst(",", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fren;
	}
	
	/**
	 * Linear scan that returns the first exact match, or "" when none is found.
	 */
	public String getNameFrenByPhone(String phone){
		String nama = "";
		for(int i=0;i<list_fren.size();i++){
			if(list_fren.get(i).hape.equals(phone)){
				nama = list_fren.get(i).nama;
				break;
			}
		}
		return nama;
	}
	
	public String getPhoneFrenByName(String name){
		String phone = "";
		for(int i=0;i<list_fren.size();i++){
			if(list_fren.get(i).nama.equals(name)){
				phone = list_fren.get(i).hape;
				break;
			}
		}
		return phone;
	}

}
