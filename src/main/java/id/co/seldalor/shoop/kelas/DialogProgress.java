/*
 * Wraps a full-screen, transparent dialog that holds a determinate text progress bar. The
 * constructor builds the whole dialog, so callers can set text and progress before or after
 * showing it. Back cancels the dialog and fires any listener passed to `setCancelListener`, but
 * touching outside it does not.
 */
package id.co.seldalor.shoop.kelas;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

import id.co.seldalor.shoop.R;

public class DialogProgress
{
	Context c;
	Dialog dialog;
	TextProgressBar pb;
	FontSize fs;
	
	public DialogProgress(Context ct)
	{
		this.c = ct;
		fs = new FontSize(ct);
		
		setDialog();
	}
	
	private void setDialog()
	{
		dialog = new Dialog(c);
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_progress);
		// Fills the screen, and the transparent background leaves only the layout's own content
		// visible.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);

		pb = (TextProgressBar)dialog.findViewById(R.id.pb);
		pb.setIndeterminate(false);
		// The bar is determinate with a 0–100 range, so `setProgress` takes a percentage.
		pb.setMax(100);
		pb.getProgressDrawable().setColorFilter(c.getResources().getColor(R.color.pink),PorterDuff.Mode.SRC_IN);
	}
	
	public void setText(String s)
	{
		pb.setText(s);
		// The text size is reapplied on each call, taken from the `FontSize` value in dp and
		// converted to pixels.
		pb.setTextSize(new Utility(c).getPixelByDP(fs.getIsiSize()));
	}

	public void setProgress(int p)
	{
		pb.setProgress(p);
	}
	
	public void showDialog()
	{
		dialog.show();
	}
	
	public void hideDialog()
	{
		dialog.dismiss();
	}
	
	public boolean isShowing()
	{
		return dialog.isShowing();
	}
	
	public void setCancelListener(DialogInterface.OnCancelListener listener)
	{
		dialog.setOnCancelListener(listener);
	}
}
