/*
 * Returns the device's GCM registration ID, and requests registration first when the device is not
 * registered. The device and manifest checks come first; any exception is printed, and an empty
 * string is returned.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

public class GCMAction {

	public String getGCMRegistrationID(Context c){
		String regId = "";
		try {
			GCMRegistrar.checkDevice(c);
			GCMRegistrar.checkManifest(c);
			if (GCMRegistrar.isRegistered(c)) {
				regId = GCMRegistrar.getRegistrationId(c);
			}else{
				GCMRegistrar.register(c, "YOUR_GCM_SENDER_ID");
				regId = GCMRegistrar.getRegistrationId(c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("gcm cak", "gcm cak = "+regId);
		return regId;
	}
	
}
