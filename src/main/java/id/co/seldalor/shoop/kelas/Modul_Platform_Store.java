/*
 * Loads the platform ids and names from the local database. When that table is empty it fetches
 * them from the server instead and caches each row in the database. Callers run setPlatformStore
 * and then read the two parallel arrays, where index i of each describes the same platform.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Modul_Platform_Store {
	private Context c;
	private PesanError errorMessenger;
	private int[] id_platform;
	private String[] nama_platform;	
	public Modul_Platform_Store(Context c){
		this.c=c;
		errorMessenger=new PesanError(c);
	}
	
	public void setPlatformStore(){
		DatabaseHandler db = DatabaseHandler.getInstance(c);
		Cursor cc = db.getPlatform();
		if(cc.getCount()>0){
			id_platform=new int[cc.getCount()];
			nama_platform=new String[cc.getCount()];
			int i=0;
			while(cc.moveToNext()){
				id_platform[i]=cc.getInt(0);
				nama_platform[i]=cc.getString(1);
				i++;
			}
		}else{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			JSONObject object = new JSONParser().makeHttpRequest("https://api.marketplace.example/shoop/api/v2/platform/get_platforms", "GET", params);
			try{
				JSONArray platform = object.getJSONArray("platform");
				id_platform=new int[platform.length()];
				nama_platform=new String[platform.length()];
				for(int i=0;i<platform.length();i++){ 
					JSONObject c = platform.getJSONObject(i); 
					id_platform[i]=c.getInt("id_platform");
					nama_platform[i]=c.getString("platform_name");
					db.addPlatform(c.getInt("id_platform"), c.getString("platform_name"));
				}
				
			}catch(Exception e){
				e.printStackTrace();
				errorMessenger.showMessageErrorServer();
			}
		}
		// The cursor and the database are closed after either branch, including after a failed
		// server fetch.
		cc.close();
		db.close();
	}
	
	public int[] getIdPlatform(){
		return id_platform;
	}
	public String[] getNamaPlatform(){
		return nama_platform;
	}
}
