/*
 * Builds a vertical list of selectable category rows from the child categories of one parent in
 * the local database, using parent "0" by default. Each row's touch area carries its checkmark
 * view as tag, and the checkmark carries a Sign holding the category id and its selected flag, so
 * one tap toggles both. getSelectedCategory reads those flags back as a comma-separated list of
 * ids. The layout is complete once the constructor returns.
 */
package id.co.seldalor.shoop.kelas;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.co.seldalor.shoop.R;

import java.util.ArrayList;

public class FilterCategory {

	private Context context;
	private ArrayList<View> list_centang;
	private View.OnClickListener onclick;
	private LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	private LayoutInflater inf;
	private LinearLayout lay;
	private int color_ganjil, color_genap;
	/**
	 * Chooses between the left and right row layouts.
	 */
	private boolean left_menu = true;

	public FilterCategory(Context context, boolean left_menu) {
		list_centang = new ArrayList<>();
		construct(context, left_menu, "0");
	}

	public FilterCategory(Context context, boolean left_menu,
                          String parent_cat) {
		list_centang = new ArrayList<>();
		construct(context, left_menu, parent_cat);
	}

	private void construct(Context context, boolean left_menu,
                           String parent_cat) {
		this.context = context;
		this.left_menu = left_menu;
		inf = ((Activity) context).getLayoutInflater();
		color_ganjil = context.getResources().getColor(R.color.oren_muda);
		color_genap = context.getResources().getColor(R.color.oren_agak_tua);
		initListener();
		initLayout(parent_cat);
	}

	private void initListener() {
		onclick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				View pilih = (View) v.getTag();
				// Toggles the checkmark; rows are independent, so any number can be selected.
				pilih.setVisibility(pilih.isShown() ? View.INVISIBLE
						: View.VISIBLE);
				Sign s = (Sign) pilih.getTag();
				s.selected = pilih.isShown();
			}
		};
	}

	public View getLayout() {
		return lay;
	}

	private void initLayout(String parent_cat) {
		lay = new LinearLayout(context);
		lay.setOrientation(LinearLayout.VERTICAL);
		lay.setLayoutParams(param);

		DatabaseHandler db = DatabaseHandler.getInstance(context);
		Cursor cc = db.getSuperKategori(parent_cat,
				true);

		int i = 1;

		while (cc.moveToNext()) {
			View kat = inf.inflate(
					left_menu ? R.layout.left_category
							: R.layout.right_category, null);

			String nama = cc.getString(1);
			// Column 0 holds the category id as text and must parse as an integer, or building the
			// layout throws.
			int kode = Integer.parseInt(cc.getString(0));

			// These two ids get fixed display names in place of the stored ones.
			if (kode == 33)
				nama = "Gadget";
			else if (kode == 106)
				nama = "Games";

			TextView kategori = ((TextView) kat
					.findViewById(R.id.category_name));
			kategori.setText(nama);

			View indi = kat.findViewById(R.id.indi);
			// Row colours alternate starting from i = 1: the first, third and later odd rows get
			// color_ganjil, the others color_genap.
			indi.setBackgroundColor(i % 2 == 1 ? color_ganjil : color_genap);

			ImageView pilih = (ImageView) kat.findViewById(R.id.pilih);
			// The Sign keeps the id as read from the cursor, not the parsed number.
			pilih.setTag(new Sign(cc.getString(0)));
			list_centang.add(pilih);

			View touch = kat.findViewById(R.id.re);
			touch.setTag(pilih);
			touch.setOnClickListener(onclick);

			lay.addView(kat);
			i++;
		}
		cc.close();
		db.close();
	}

	public String getSelectedCategory() {
		String id_cat = "";
		for (int i = 0; i < list_centang.size(); i++) {
			View pilih = list_centang.get(i);
			Sign s = (Sign) pilih.getTag();
			if (s.selected)
				id_cat += "," + s.id;
		}

		// Each selected id was added with a leading comma, and dropping the first one turns ",4,9"
		// into "4,9" for selected ids 4 and 9. With nothing selected the result is the empty
		// string.
		if (!TextUtils.isEmpty(id_cat))
			id_cat = id_cat.replaceFirst(",", "");
		return id_cat;
	}
}
