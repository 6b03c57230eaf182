/*
 * Builds the link buttons for a product's store listings into a given layout, two per row, and
 * later fills in their view counts. setLink splits each ProdukLink into its links, inflates one
 * status view per link and colours it by upload result. Only http or https links get a click
 * handler that opens the Browser activity and a long-press copy dialog. For platforms with
 * analytics, setLink stores each label by store id, and setView, called afterwards, writes the
 * counts into those labels.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import id.co.seldalor.shoop.Browser;
import id.co.seldalor.shoop.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AddProductLink implements OnClickListener, OnLongClickListener {
	private int jumlah_link=0;
	private Context kontek;
	private LayoutInflater  inflater;
	private Utility uu;
	/**
	 * Maps a store id to its view-count label. setLink fills it and setView reads it, and it is
	 * not cleared between setLink calls, so a repeated store id keeps only the newest label.
	 */
	private HashMap<String, TextView> list_view;
	public AddProductLink(Context context) {
		this.kontek = context;
		list_view=new HashMap<>();
		inflater=LayoutInflater.from(context);
		uu=new Utility(context);
	}
	public void setLink(LinearLayout layout, ArrayList<ProdukLink> pl, boolean uploaded){
		// An empty list adds nothing and leaves any existing rows in place.
		if(pl.size() <=0) return;
		LinearLayout baris = null;
		jumlah_link=0;

		// Row params: full width, with a 10dp gap below each row.
		LayoutParams llp=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		llp.setMargins(0, 0, 0, uu.getPixelByDP(10f));

		for(int i=0; i<pl.size(); i++){
			ProdukLink ppl=pl.get(i);
			int id_store=ppl.id_store;
			int id_platform=ppl.id_platform;
			// one product link entry may hold several links joined by "#,#"
			String[] links=ppl.link.split("#,#");

			LogoPlatform lpp=new LogoPlatform();
			String nm_plat1=lpp.getPlatform(id_platform+"");

			// A platform id that LogoPlatform maps to an empty name is shown under the fallback
			// label.
			if(nm_plat1.equalsIgnoreCase("")) nm_plat1="Hubmeup";
			for(int j=0; j<links.length; j++){
				// jumlah_link restarts at each setLink call, so each call begins a new row.
				jumlah_link++;
				ViewGroup vg=(ViewGroup) inflater.inflate(R.layout.status_upload, null);

				RelativeLayout layout_l=(RelativeLayout) vg.findViewById(R.id.rl_layout);
				String linknya=links[j];

				TextView tLink=(TextView) vg.findViewById(R.id.link);
				TextView view=(TextView) vg.findViewById(R.id.view);

				// The tag is empty by default; only http or https links on uploaded items get the
				// URL as tag plus click handlers, so onClick and onLongClick only ever see URL
				// tags.
				layout_l.setTag("");
				tLink.setText(nm_plat1);
				if(uploaded){
					tLink.setTextColor(Color.WHITE);
					if(linknya.startsWith("http://") || linknya.startsWith("https://") ){
						if(Constants.adaAnalitik(id_platform))
							list_view.put(id_store+"", view);
						layout_l.setTag(linknya);
						layout_l.setOnClickListener(this);
						layout_l.setOnLongClickListener(this);

						layout_l.setBackgroundResource(R.drawable.shape_hijau_btn);

					}else{
						// Status 2, 4, invalid or an empty link shows as a failed upload with a
						// red button; other non-URL values keep the layout's default background.
						if(linknya.equalsIgnoreCase("2")||linknya.equalsIgnoreCase("4")||linknya.equalsIgnoreCase("invalid")||Teks.is_kosong(linknya)){ 
							layout_l.setBackgroundResource(R.drawable.shape_merah_btn);
						}

					}
				}
				// Weight 1 against the row's weight sum of 2 gives each entry half the row, and
				// the 2.5dp inner margins on both sides leave a 5dp gap between the pair.
				LayoutParams lp=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);

				// two links per row: an odd count starts a new row
				if(jumlah_link%2==1){
					baris=new LinearLayout(kontek);
					baris.setLayoutParams(llp);
					baris.setWeightSum(2);
					baris.setOrientation(LinearLayout.HORIZONTAL);
					layout.addView(baris);
					
					lp.setMargins(0, 0, uu.getPixelByDP(2.5f), 0);
				}else{
					lp.setMargins(uu.getPixelByDP(2.5f), 0, 0, 0);
				}
				vg.setLayoutParams(lp);
				// baris is never null here, because the first link of every call has count 1 and
				// so creates a row.
				baris.addView(vg);
				// After the very last link, an odd total leaves a half-filled row, so an invisible
				// weight-1 filler takes the empty half and the lone entry keeps half width.
				// Example: three links give counts 1, 2, 3, so row two holds link three plus the
				// filler.
				if(i==(pl.size()-1) && j==links.length-1){
					if(jumlah_link%2==1){
						View fr=new View(kontek);
						fr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,1));
						fr.setVisibility(View.INVISIBLE);
						baris.addView(fr);
					}
				}
			}
		}
	}
	/**
	 * Must run after setLink, since it only writes into the labels saved there. Entries for
	 * platforms without analytics, or with no saved label, are skipped.
	 */
	public void setView(ArrayList<ProdukAnalitik> pa){
		if(list_view==null) return;
		if(pa == null) return;
		for(int i=0; i<pa.size(); i++){
			ProdukAnalitik ppa=pa.get(i);
			if(ppa!=null){
				if(Constants.adaAnalitik(ppa.id_platform)){
					int id_store=ppa.id_store;
					TextView tv=list_view.get(id_store+"");
					if(tv!=null){
						String view_a=ppa.view;
						
						// A not-yet-active product and any non-integer value both show as 0.
						// Non-premium users see the placeholder instead of a number, for example
						// "(xxx views)".
						if(view_a.equalsIgnoreCase("Product Belum Aktif")){
							view_a="0";
						}
						try{Integer.parseInt(view_a);}catch(Exception e){view_a="0";}
						if(!Constants.is_premium()){
							view_a="xxx";
						}
						tv.setText("("+view_a+" views)");
						tv.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	/**
	 * Opens the tapped link's URL in the Browser activity with a forward transition; any failure
	 * shows a toast instead.
	 */
	@Override
	public void onClick(View v) {
		try{
			AnimasiActivity aa=new AnimasiActivity(kontek);
			Intent intent=new Intent(kontek, Browser.class);
			intent.putExtra("url", v.getTag().toString());
			aa.startForward(intent);

		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(kontek, "Error Occured, invalid url", Toast.LENGTH_LONG).show();
		}
	}
	CopyText co;
	/**
	 * Returning true consumes the long press, so the tap handler does not also open the link. The
	 * copy dialog helper is created once and reused.
	 */
	@Override
	public boolean onLongClick(View v) {
		if(co==null) co=new CopyText(kontek, "Copy link address", "link copied");
		co.showDialogCopy(v.getTag().toString());
		return true;
	}
}
