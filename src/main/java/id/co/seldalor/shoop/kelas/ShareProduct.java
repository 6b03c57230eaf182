/*
 * Starts share chooser intents for an image file and reports the sharing of a product to the
 * server. The two file methods differ only in that one restricts the intent to a single app
 * package. Both show a toast for a null file or for any exception. shareTo posts the product id
 * with optional flags and returns the JSONObject from getRespon.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.json.JSONObject;

public class ShareProduct {

	private ShowToast toaster;
	private AnimasiActivity activityNavigator;

	public ShareProduct(Context context) {
		activityNavigator = new AnimasiActivity(context);
		toaster = new ShowToast(context);
	}

	public void shareToWhatsApp(File f) {
		if (f != null) {
			try {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/*");
				share.setPackage("com.whatsapp");
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
				activityNavigator.startForward(Intent.createChooser(share,
						"Share with"));
			} catch (Exception e) {
				toaster.show("WhatsApp not installed");
				e.printStackTrace();
			}
		} else {
			toaster.show("Image not found");
		}
	}

	public void shareToOtherApps(File f) {
		if (f != null) {
			try {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/*");
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
				activityNavigator.startForward(Intent.createChooser(share,
						"Share with"));
			} catch (Exception e) {
				toaster.show("Application not installed");
				e.printStackTrace();
			}
		} else {
			toaster.show("Image not found");
		}
	}

	public JSONObject shareTo(String id_product, boolean fb, boolean tw) {
		AksesDataServer ak = new AksesDataServer();
		ak.addParam("id_product", id_product);
		// The flags are sent only when true; a false flag is left out rather than sent as 0.
		if (fb) {
			ak.addParam("fb", "1");
		}
		if (tw) {
			ak.addParam("tw", "1");
		}
		return ak.getRespon("https://api.market.example/store/api/v2/product/share_to_social",
				"POST");
	}

}
