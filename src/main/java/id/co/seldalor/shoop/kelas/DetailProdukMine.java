/*
 * Shows the product detail view for the signed-in user's own product, filling the seller header
 * from the static User fields instead of fetched data.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.view.View;

public class DetailProdukMine extends DetailProduk {
	public DetailProdukMine(Context context, String id_product) {
		super(context, id_product);
	}

	@Override
	public View getDetails() {
		super.setView();
		// The loaded flag makes the header fill and detail_produk run only on the first call;
		// later calls only repeat setView and return d.
		if (!loaded) {
			ia.displayImage("http://images.market.example/"+User.avatar_user, av_user);
			username.setText(User.name);
			ket.setText(User.follower+" Followers  "+User.post+" Products");
			if (ci.isOnLine() && !Teks.is_kosong(id_product))
				detail_produk.jalankan();
			loaded = true;
		}
		return d;
	}
}
