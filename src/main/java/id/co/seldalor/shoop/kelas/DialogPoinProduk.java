/*
 * Shows a dialog with a product's remaining points and a button that closes it. The dialog is
 * built once, but the points line is rewritten on each `show()` from the value given at
 * construction. The wording switches between singular and plural at that point.
 */
package id.co.seldalor.shoop.kelas;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import id.co.seldalor.shoop.R;

public class DialogPoinProduk
{
	private Dialog dialog;
	private TextView msg;
	private Context c;
	private String nama = "";
	private int sisa = 0;
	
	public DialogPoinProduk(Context c,String nama,int sisa_poin)
	{
		this.c = c;
		this.sisa = sisa_poin;
		this.nama = nama;
	}
	
	public void show()
	{
		// The views and the close listener are set up only on the first call.
		if(dialog == null)
		{
			dialog = new Dialog(c);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.poin_produk);
			dialog.setCanceledOnTouchOutside(true);

			((TextView)dialog.findViewById(R.id.title)).setText(nama+"'s points");
			msg = (TextView)dialog.findViewById(R.id.sisa_poin);
			
			Button ok = (Button)dialog.findViewById(R.id.send_promote);
			ok.setBackgroundResource(Res.getInstance(c).getButtonDrawable());
			ok.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});
		}

		// Values of 1 or less, including 0 and negatives, use the singular wording. For example, 1
		// gives "point is 1" and 5 gives "points are 5".
		if(sisa <= 1)
		{
			msg.setText("The rest of this product's point is "+sisa);
		}
		else
		{
			msg.setText("The rest of this product's points are "+sisa);
		}
		
		dialog.show();
	}
}
