/*
 * A modal dialog showing a message above the CustomLoading spinner, with the spinner animating
 * only between show and dismiss.
 */
package id.co.seldalor.shoop.kelas;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.TextView;

import id.co.seldalor.shoop.R;

public class CustomProgressDialog {
    private Dialog d;
    private CustomLoading pb;
    private TextView judul;

    public CustomProgressDialog(Context context) {
        d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_loading);
        // Touching outside never closes it, but the back button still cancels it and fires any
        // listener set through setOnCancelListener.
        d.setCanceledOnTouchOutside(false);
        d.setCancelable(true);

        judul = (TextView) d.findViewById(R.id.judul);
        pb = new CustomLoading(d.findViewById(R.id.root_custom_loading));
        // CustomLoading starts spinning when it is built; it is stopped here so it runs only while
        // the dialog is showing.
        pb.stopRotateAnim();
    }

    public void setMessage(String message) {
        judul.setText(message);
    }

    public void show() {
        pb.startRotateAnim();
        d.show();
    }

    public void dismiss() {
        pb.stopRotateAnim();
        d.dismiss();
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        d.setOnCancelListener(listener);
    }

    public void setCancelable(boolean cancel) {
        d.setCancelable(cancel);
    }

    public boolean isShowing() {
        return d.isShowing();
    }

}
