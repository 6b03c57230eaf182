/*
 * Turns tag text into clickable views appended to a LinearLayout; tapping one opens ListProduk
 * through AnimasiActivity, with that tag as the "tag" extra. One overload splits a comma-separated
 * string and the other takes a list. Both skip empty entries, trim the rest and share a single
 * click listener.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.co.seldalor.shoop.ListProduk;
import id.co.seldalor.shoop.R;

import java.util.ArrayList;

public class Tag {
	private View.OnClickListener tag_onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				final Context context = v.getContext();
				Intent i = new Intent(context, ListProduk.class);
				// The view's tag holds the trimmed text set when the view was added.
				i.putExtra("tag", v.getTag().toString());
				AnimasiActivity animasi = new AnimasiActivity(context);
				animasi.startForward(i);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	public void tampilkan_tag(Context context, LinearLayout l, String tag) {
		if (!TextUtils.isEmpty(tag)) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// For example, "shoes, bags,,red" gives three views: "shoes", "bags" and "red".
			String tags[] = tag.split(",");
			for (int i = 0; i < tags.length; i++) {
				if (!TextUtils.isEmpty(tags[i])) {
					ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.tagz,
							null);
					TextView ttag = (TextView) vg.findViewById(R.id.tagx);
					String tag_nya = tags[i].trim();
					ttag.setText(tag_nya);
					ttag.setTag(tag_nya);
					ttag.setOnClickListener(tag_onclick);
					// Views are appended, so children already in the layout stay and repeated
					// calls add duplicates.
					l.addView(vg);
				}
			}
		}
	}

	public void tampilkan_tag(Context context, LinearLayout l,
			ArrayList<String> tag) {
		if (tag != null && tag.size() > 0) {
			LayoutInflater inflater = LayoutInflater.from(context);
			for (int i = 0; i < tag.size(); i++) {
				if (!TextUtils.isEmpty(tag.get(i))) {
					ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.tagz,
							null);
					TextView ttag = (TextView) vg.findViewById(R.id.tagx);
					String tag_nya = tag.get(i).trim();
					ttag.setText(tag_nya);
					ttag.setTag(tag_nya);
					ttag.setOnClickListener(tag_onclick);
					l.addView(vg);
				}
			}
		}
	}
}
