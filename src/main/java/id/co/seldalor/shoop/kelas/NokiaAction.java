/*
 * Returns the device's push registration id through PushRegistrar, registering with the sender id
 * first when needed. If a check or the registration throws, the error is printed and an empty
 * string is returned.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.util.Log;

import com.nokia.push.PushRegistrar;

public class NokiaAction {
	public String getNokiaRegistrationID(Context c){
		String regId="";
		try{
			  PushRegistrar.checkDevice(c);
			  PushRegistrar.checkManifest(c);
			  if(PushRegistrar.isRegistered(c)){
				  regId=PushRegistrar.getRegistrationId(c);
			  }else{
				  PushRegistrar.register(c,"YOUR_NOKIA_SENDER_ID");
				  regId=PushRegistrar.getRegistrationId(c);
			  }
		}catch(Exception e){
			e.printStackTrace();
		}
		Log.i("nokia cak","nokia cak = "+regId);
		return regId;
	}
}
