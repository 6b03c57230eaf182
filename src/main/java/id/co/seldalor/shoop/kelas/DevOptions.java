/*
 * Warns the user about the "Don't keep activities" developer setting and can open the system
 * developer settings screen. isAlwaysFinishActivitiesOptionEnabled reads the setting, and
 * showDialogDevOptions shows the prompt.
 */
package id.co.seldalor.shoop.kelas;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import id.co.seldalor.shoop.R;

public class DevOptions {

	private Context context;
	private AlertDialog.Builder alertDialog;

	public DevOptions(Context context) {
		super();
		this.context = context;
	}
	public  void showDialogDevOptions() {

		// The builder is made once and kept, so later calls show a new dialog from the same
		// configuration.
		if (alertDialog == null)
		{
			alertDialog = new AlertDialog.Builder(context);
			alertDialog.setIcon(R.drawable.icon_setting);
			String title = "Developer Options"; 
			String msg = "In order application to work properly, please UNCHECK the \"Don't keep activities\" option.";
			String no = "NO";
			String yes = "YES";
			alertDialog.setTitle(title);
			alertDialog.setMessage(msg);
			alertDialog.setNegativeButton(no,null);
			alertDialog.setPositiveButton(yes,new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
					Intent devIntent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
					// NO_HISTORY keeps the settings screen out of the back stack once the user
					// leaves it.
					devIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					new AnimasiActivity(context).startForward(devIntent);
				}
			});
		}
		alertDialog.show();
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public  boolean isAlwaysFinishActivitiesOptionEnabled() {
		int alwaysFinishActivitiesInt = 0;
		// From API 17 the value is read with the Settings.Global key name; older versions use the
		// Settings.System key.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			alwaysFinishActivitiesInt = Settings.System.getInt(context.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
		}
		else {
			alwaysFinishActivitiesInt = Settings.System.getInt(context.getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, 0);
		}

		// A missing setting falls back to 0, so the method then returns false.
		return alwaysFinishActivitiesInt == 1;
	}
}
