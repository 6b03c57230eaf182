/*
 * Asks the user to confirm logout. On yes it erases the cache and both image folders, the stored
 * user with its category and location tables, and the in-memory User data, then ends the activity
 * with RESULT_OK.
 */
package id.co.seldalor.shoop.kelas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import id.co.seldalor.shoop.R;

public class ExitApp {

    private AnimasiActivity aa;
    private Context kon;

    public ExitApp(Context context) {
        kon = context;
    }

    public void ShowLogoutDialog() {
        // A new AnimasiActivity is made from the same context on each call; it finishes the
        // activity after all data is cleared.
        aa = new AnimasiActivity(kon);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(kon);
        alertDialog.setIcon(R.drawable.delete);
        String title = "Confirm Logout...",
                msg = "Remember if you logout, All your data saved in your device will be erased. Are you sure you want to logout?",
                no = "NO",
                yes = "YES";
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        // A null listener still closes the dialog and leaves every piece of data as it was.
        alertDialog.setNegativeButton(no, null);
        alertDialog.setPositiveButton(yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                HapusCache hc = new HapusCache(kon);
                hc.hapus();
                hc.deleteFile(Constants.path_image_shoop);
                hc.deleteFile(Constants.path_image_shoop_original);

                DatabaseHandler db = DatabaseHandler.getInstance(kon);
                db.deleteOldUser();
                db.emptySuperKategori();
                db.emptySuperLokasi();
                db.close();

                User.deleteUser();

                dialog.dismiss();
                ((Activity) kon).setResult(Activity.RESULT_OK);
                aa.finishThis();
            }
        });
        alertDialog.show();
    }
}
