/*
 * Runs a caller-supplied OnAksesData callback on a background thread while a progress dialog is
 * shown, then closes the dialog and hands control back to the callback. The dialog is only built
 * in onPreExecute, so setProgress and setText work only after execute has been called. Cancelling
 * the dialog cancels the task.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.net.UnknownHostException;

public class LoadingAksesData extends AsyncTask<String, String, String> {

    DialogProgress pd;
    private Context c;
    private OnAksesData aksesData;

    public LoadingAksesData(Context context, String message, boolean indeterminate) {
        c = context;
    }

    public void showProgressBar(boolean doing) {

    }


    public void setOnAksesData(OnAksesData aksesData) {
        this.aksesData = aksesData;
    }

    protected void onPreExecute() {
        super.onPreExecute();

        pd = new DialogProgress(c);
        pd.setCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Passing true allows the running background thread to be interrupted. onCancelled
                // then runs instead of onPostExecute.
                cancel(true);
            }
        });
        pd.showDialog();
    }

    protected String doInBackground(String... args) {
        if (aksesData != null) {
            try {
                // An unknown host produces a toast, and the task still finishes normally, so
                // onPostExecute still runs afterwards.
                aksesData.onDoInBackground();
            } catch (UnknownHostException e) {
                // Toasts must be shown from the main thread
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(c, "No Internet Access", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
        return null;
    }

    protected void onProgressUpdate(String... progress) {
        // Progress values must be decimal integer strings; anything else throws
        // NumberFormatException.
        pd.setProgress(Integer.parseInt(progress[0]));
    }

    @Override
    protected void onPostExecute(String result) {
        // The callback can ask for the dialog to close before its own onPostExecute runs. The
        // isShowing check below closes it afterwards if it is still open.
        if (aksesData != null && aksesData.dismissProgressDialog()) {
            pd.hideDialog();
        }
        if (aksesData != null) {
            aksesData.onPostExecute();
        }
        if (pd.isShowing()) {
            pd.hideDialog();
        }

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (aksesData != null) {
            aksesData.onCancelled();
        }
    }

    public void setProgress(int prosen) {
        pd.setProgress(prosen);
    }

    public void setText(String text) {
        pd.setText(text);
    }
}
