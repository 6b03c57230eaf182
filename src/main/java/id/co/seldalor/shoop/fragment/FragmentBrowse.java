/*
 * Reads the top-level categories from the local database and splits them into pages of up to six.
 * It shows each page as one list row holding a grid of three rows with two tiles each. Tapping a
 * tile's image opens the product list for that category, passing its id and name. The category id
 * and name reach the click handler through the view's tag, joined with "#,#".
 */
package id.co.seldalor.shoop.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import id.co.seldalor.shoop.ListProduk;
import id.co.seldalor.shoop.R;
import id.co.seldalor.shoop.kelas.DatabaseHandler;
import id.co.seldalor.shoop.kelas.ImageKategori;
import id.co.seldalor.shoop.kelas.Res;
import id.co.seldalor.shoop.kelas.ScreenSize;
import id.co.seldalor.shoop.kelas.Utility;

import java.util.ArrayList;

public class FragmentBrowse extends FragmentParent {
	
	/**
	 * Set in onCreateView and given the adapter there.
	 */
	ListView lv;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.browse_produk, container, false);
		lv = (ListView) root.findViewById(R.id.listview);
		
		ArrayList<ArrayList<CategoryItem>> pages = new ArrayList<ArrayList<CategoryItem>>();
		ArrayList<CategoryItem> page = new ArrayList<CategoryItem>();
		ImageKategori ik = new ImageKategori();
		int i = 0;
		int x = 0;
		
		// this.c names the inherited field, because the local cursor declared below is also called
		// c and hides it.
		DatabaseHandler db = DatabaseHandler.getInstance(this.c);
		
		// group the categories into pages of six
		Cursor c = db.getSuperKategori("0", true);
		// i counts items in the open page and x counts all rows read. A page is closed at six
		// items or at the cursor's last row. With 14 categories this gives pages of 6, 6 and 2,
		// and the last one closes when x reaches 14 with i at 2. An empty cursor gives no pages
		// and an empty list.
		while(c.moveToNext()) {
			page.add(new CategoryItem(c.getString(0), c.getString(1), ik.getImage(c.getString(0))));
			i++;
			x++;
			if(i % 6 == 0 || x == c.getCount()) {
				pages.add(page);
				page = new ArrayList<CategoryItem>();
				i = 0;
			}
		}
		
		// The items already hold the id, name and image resource, so the cursor and database can
		// be closed before the adapter is built.
		c.close();
		db.close();
		
		lv.setAdapter(new IconAdapter(this.c, pages));

		return root;
	}
	
	/**
	 * Holds one category's id, display name and the drawable resource that ImageKategori returns
	 * for its id.
	 */
	private class CategoryItem {
		String id = "";
		String nama = "";
		int image = 0;
		
		public CategoryItem(String id, String nama, int image) {
			super();
			this.id = id;
			this.nama = nama;
			this.image = image;
		}
	}
	
	private class IconAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<ArrayList<CategoryItem>> pages;
		private LayoutInflater inflater;
		private RelativeLayout.LayoutParams lp;
		private View.OnClickListener onclick;
		private int warna_text;
		
		public IconAdapter(Context context, ArrayList<ArrayList<CategoryItem>> pages) {
			warna_text = Res.getInstance(context).getWarnaPressed();
			this.pages = pages;
			this.context = context;
			// Tiles are square, with a side of (screen width minus 15dp in pixels) / 2. For
			// example, a width of 1080 px at 3 px per dp gives (1080 - 45) / 2 = 517 px.
			int tinggi = (new ScreenSize(context).getWidth() - new Utility(context).getPixelByDP(15))/2;
			lp = new RelativeLayout.LayoutParams(tinggi, tinggi);
			// The cast needs an Activity as context and throws ClassCastException for any other
			// Context.
			inflater = ((Activity) context).getLayoutInflater();
			setOnClickListener();
		}
		
		private void setOnClickListener() {
			onclick = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// kat[0] is the category id and kat[1] is its name, as joined in getView.
					String[] kat = v.getTag().toString().split("#,#");
					Intent s = new Intent(context , ListProduk.class);
					s.putExtra("id_kategori", kat[0]);
					s.putExtra("kategori", kat[1]);
					aa.startForward(s);
				}
			};
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused, so every row is freshly inflated. Only tiles that have an
			// item are made VISIBLE; the rest keep the visibility the layout gives them.
			View row = inflater.inflate(R.layout.flip_grid_browse, parent, false);
			
			ArrayList<CategoryItem> page = pages.get(position);
			
			for(int i = 0; i < page.size(); i++) {
				
				CategoryItem x = page.get(i);
				LinearLayout l;
				RelativeLayout r;
				int view_index;
				
				// Item i goes to child row i / 2 and column i % 2. For example, i = 3 lands in row
				// 1, column 1, and i = 4 lands in row 2, column 0. The layout root must have three
				// LinearLayout children, each with two RelativeLayout children.
				if(i < 2) {
					view_index = 0;
				}
				else if(i < 4) {
					view_index = 1;
				}
				else {
					view_index = 2;
				}
				l = (LinearLayout) ((ViewGroup) row).getChildAt(view_index);
				r = (RelativeLayout) l.getChildAt(i%2 == 0 ? 0 : 1);

				r.setVisibility(View.VISIBLE);
				
				View top_image = r.findViewById(R.id.top_image);
				top_image.setTag(x.id + "#,#" + x.nama);
				top_image.setOnClickListener(onclick);
				
				ImageView gbr = (ImageView) r.findViewById(R.id.gambar);
				// One LayoutParams instance is shared by every tile image, so all of them get the
				// same square size.
				gbr.setLayoutParams(lp);
				gbr.setScaleType(ImageView.ScaleType.CENTER_CROP);
				gbr.setImageResource(x.image);
				
				TextView judul = (TextView) r.findViewById(R.id.keterangan);
				judul.setText(x.nama);
				judul.setTextColor(warna_text);
			}
			
			return row;
		}
		
		@Override
		public int getCount() {
			// The count is the number of pages, not categories, because each row shows a whole
			// page.
			return pages.size();
		}
		@Override
		public Object getItem(int position) {
			return pages.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
	}
}
