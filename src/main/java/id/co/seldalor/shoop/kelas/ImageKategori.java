/*
 * Maps a numeric category id string to a drawable resource with an if chain. For example, "86"
 * gives cat_phone_pda, and an unmatched id such as "5" gives 0.
 */
package id.co.seldalor.shoop.kelas;

import id.co.seldalor.shoop.R;

public class ImageKategori {

	public int getImage(String id_cat) {
		// Non-numeric or null input throws NumberFormatException to the caller.
		int id_kat = Integer.parseInt(id_cat);
		int res = 0;
		if (id_kat == 86) {
			res = R.drawable.cat_phone_pda;
		} else if (id_kat == 112) {
			res = R.drawable.cat_craft;
		} else if (id_kat == 107) {
			res = R.drawable.cat_toy;
		} else if (id_kat == 98) {
			res = R.drawable.cat_food_drink;
		} else if (id_kat == 92) {
			res = R.drawable.cat_otomotif;
		} else if (id_kat == 101) {
			res = R.drawable.cat_cosmetic;
		} else if (id_kat == 70) {
			res = R.drawable.cat_baby;
		} else if (id_kat == 113) {
			res = R.drawable.cat_home;
		} else if (id_kat == 117) {
			res = R.drawable.cat_other;
		} else if (id_kat == 1) {
			res = R.drawable.cat_for_him;
		} else if (id_kat == 27) {
			res = R.drawable.cat_for_her;
		}
		return res;
	}

}
