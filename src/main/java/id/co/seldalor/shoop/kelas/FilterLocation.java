/*
 * Builds a two-row location filter, "Show all" and "Same city", where at most one checkmark shows
 * at a time. The click listener records the last tapped row in last, and getSelectedLocation
 * returns that row's id when its checkmark is on.
 */
package id.co.seldalor.shoop.kelas;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.co.seldalor.shoop.R;

public class FilterLocation {

	private Context context;
	private View.OnClickListener onclick;
	private LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	private LayoutInflater inf;
	private LinearLayout lay;
	/**
	 * Row counter for the alternating colours: the first row gets color_ganjil and the second
	 * color_genap.
	 */
	int i = 1;
	private int color_ganjil, color_genap;
	private View last;

	public FilterLocation(Context context) {
		this.context = context;
		inf = ((Activity) context).getLayoutInflater();
		color_ganjil = context.getResources().getColor(R.color.biru_muda);
		color_genap = context.getResources().getColor(R.color.biru_agak_tua);
		initListener();
		initLayout();
	}

	private void initListener() {
		onclick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				View pilih;
				// Tapping a different row hides the previous row's checkmark and shows the new
				// one; tapping the same row again toggles it.
				if (v != last) {
					if (last != null) {
						pilih = (View) last.getTag();
						pilih.setVisibility(View.INVISIBLE);
					}

					pilih = (View) v.getTag();
					pilih.setVisibility(View.VISIBLE);
				} else {
					pilih = (View) v.getTag();
					pilih.setVisibility(!pilih.isShown() ? View.VISIBLE
							: View.INVISIBLE);
				}
				Sign s = (Sign) pilih.getTag();
				// The tapped row's Sign follows its checkmark; the previous row's Sign keeps its
				// old flag, but only last is ever read back.
				s.selected = pilih.isShown() ? true : false;

				last = v;
			}
		};
	}

	public View getLayout() {
		return lay;
	}

	private void initLayout() {
		lay = new LinearLayout(context);
		lay.setOrientation(LinearLayout.VERTICAL);
		lay.setLayoutParams(param);

		addLayout("", "Show all");
		// The same-city row uses the user's location id as it stands when this filter is built.
		addLayout(User.id_lokasi, "Same city");
	}

	private void addLayout(String id, String name) {
		View kat = inf.inflate(R.layout.filter_sort, null);

		TextView kategori = ((TextView) kat
				.findViewById(R.id.category_name));
		kategori.setText(name);

		View indi = kat.findViewById(R.id.indi);
		indi.setBackgroundColor(i % 2 == 1 ? color_ganjil : color_genap);

		ImageView pilih = (ImageView) kat.findViewById(R.id.pilih);
		pilih.setTag(new Sign(id));

		View touch = kat.findViewById(R.id.re);
		touch.setTag(pilih);
		touch.setOnClickListener(onclick);

		lay.addView(kat);
		i++;
	}

	public String getSelectedLocation() {
		String id = "";
		if (last != null) {
			View pilih = (View) last.getTag();
			Sign s = (Sign) pilih.getTag();
			// "Show all" has an empty id, so selecting it returns the same empty string as
			// selecting nothing.
			if (s.selected)
				id = s.id;
		}
		return id;
	}
}
