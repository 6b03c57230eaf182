/*
 * Keeps the last latitude, longitude and time as strings in the private "last_data" preferences.
 * setLatLonTime writes all three in one synchronous commit, and each getter returns an empty
 * string until a value is saved.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.content.SharedPreferences;

public class InputanTerakhir
{
	private SharedPreferences prefs;

	public InputanTerakhir(Context c)
	{
		prefs=c.getSharedPreferences("last_data",0);
	}

	public void setLatLonTime(String lat, String lon,String time)
	{
		SharedPreferences.Editor e=prefs.edit();
		e.putString("lat", lat);
		e.putString("lon", lon);
		e.putString("time", time);
		e.commit();
	}

	public String getLat()
	{
		return prefs.getString("lat", "");
	}

	public String getLon()
	{
		return prefs.getString("lon", "");
	}

	public String getTime()
	{
		return prefs.getString("time", "");
	}

}
