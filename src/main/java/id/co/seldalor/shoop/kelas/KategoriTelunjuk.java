/*
 * Supplies fixed category lists for spinners: a top level of eight entries and one sub-list for
 * each top-level id, all built in the constructor. getIdkategori and getAdapter pick the same list
 * by an int from 0 to 7. They return its ids and an ArrayAdapter of its display names, both in
 * list order. So spinner position p maps to index p of getIdkategori for the same int.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class KategoriTelunjuk
{
	private Context context;
	/**
	 * root holds the top level. Each other list is reached through the int equal to its entry's id
	 * in root; for example, id "4" in root and getIdkategori(4) both lead to gadgetCategories.
	 */
	private ArrayList<Kategori> root,beautyCategories,electronicsCategories,fashionCategories,gadgetCategories,musicCategories,sportCategories,otherCategories;

	public KategoriTelunjuk(Context c)
	{
		context=c;
		root=new ArrayList<Kategori>();
		beautyCategories=new ArrayList<Kategori>();
		electronicsCategories=new ArrayList<Kategori>();
		fashionCategories=new ArrayList<Kategori>();
		gadgetCategories=new ArrayList<Kategori>();
		musicCategories=new ArrayList<Kategori>();
		sportCategories=new ArrayList<Kategori>();
		otherCategories=new ArrayList<Kategori>();
		
		// The ids "0" to "7" are strings but must match the ints tested in getIdkategori and
		// getAdapter. Int 0 selects root itself, not a sub-list.
		root.add(new Kategori("0","Semua kategori"));
		root.add(new Kategori("1","Beauty"));
		root.add(new Kategori("2","Elektronik"));
		root.add(new Kategori("3","Fashion"));
		root.add(new Kategori("4","Gadget"));
		root.add(new Kategori("5","Musik"));
		root.add(new Kategori("6","Olahraga"));
		root.add(new Kategori("7","Other"));
		
		// The order inside each list is what a spinner shows and what index lookups rely on.
		// Inserting an entry shifts every later position.
		beautyCategories.add(new Kategori("haircare","Haircare"));
		beautyCategories.add(new Kategori("makeup","Makeup"));
		beautyCategories.add(new Kategori("nailcare","Nailcare"));
		beautyCategories.add(new Kategori("skincare","Skincare"));
		beautyCategories.add(new Kategori("wewangian","Wewangian"));
		
		electronicsCategories.add(new Kategori("ac","AC"));
		electronicsCategories.add(new Kategori("blender","Blender"));
		electronicsCategories.add(new Kategori("home_theater","Home Theater"));
		electronicsCategories.add(new Kategori("kipas_angin","Kipas Angin"));
		electronicsCategories.add(new Kategori("kulkas","Kulkas"));
		electronicsCategories.add(new Kategori("mesincuci","Mesincuci"));
		electronicsCategories.add(new Kategori("microwave","Microwave"));
		electronicsCategories.add(new Kategori("monitor","Monitor"));
		electronicsCategories.add(new Kategori("pc","PC"));
		electronicsCategories.add(new Kategori("printer","Printer"));
		electronicsCategories.add(new Kategori("projector","Projector"));
		electronicsCategories.add(new Kategori("rice_cooker","Rice Cooker"));
		electronicsCategories.add(new Kategori("scanner","Scanner"));
		electronicsCategories.add(new Kategori("setrika","Setrika"));
		electronicsCategories.add(new Kategori("tv","TV"));
		electronicsCategories.add(new Kategori("ups","UPS"));
		electronicsCategories.add(new Kategori("vaccum_cleaner","Vaccum Cleaner"));
		electronicsCategories.add(new Kategori("video_player","Video Player"));
		
		fashionCategories.add(new Kategori("gelang","Gelang"));
		fashionCategories.add(new Kategori("jam_tangan","Jam Tangan"));
		fashionCategories.add(new Kategori("kacamata","Kacamata"));
		fashionCategories.add(new Kategori("kalung","Kalung"));
		fashionCategories.add(new Kategori("pakaian","Pakaian"));
		fashionCategories.add(new Kategori("sepatu","Sepatu"));
		fashionCategories.add(new Kategori("tas","Tas"));
		fashionCategories.add(new Kategori("topi","Topi"));
		
		// Unlike every other sub-list, this one is not alphabetical. Moving its first four entries
		// changes which id each spinner position yields.
		gadgetCategories.add(new Kategori("laptop","Laptop"));
		gadgetCategories.add(new Kategori("handphone","Handphone"));
		gadgetCategories.add(new Kategori("tablet","Tablet"));
		gadgetCategories.add(new Kategori("camera","Camera"));
		gadgetCategories.add(new Kategori("aksesoris_kamera","Aksesoris Kamera"));
		gadgetCategories.add(new Kategori("aksesoris_tablet","Aksesoris Tablet"));
		gadgetCategories.add(new Kategori("flashdisk","Flashdisk"));
		gadgetCategories.add(new Kategori("gps","GPS"));
		gadgetCategories.add(new Kategori("harddisk","Harddisk"));
		gadgetCategories.add(new Kategori("headphone","Headphone"));
		gadgetCategories.add(new Kategori("lensa","Lensa"));
		gadgetCategories.add(new Kategori("memorycard","Memorycard"));
		gadgetCategories.add(new Kategori("modem","Modem"));
		gadgetCategories.add(new Kategori("mouse","Mouse"));
		gadgetCategories.add(new Kategori("mp3_player","MP3 Player"));
		gadgetCategories.add(new Kategori("powerbank","Powerbank"));
		gadgetCategories.add(new Kategori("tripod","Tripod"));
		gadgetCategories.add(new Kategori("tv_tuner","TV Tuner"));
		gadgetCategories.add(new Kategori("vga","VGA"));
		gadgetCategories.add(new Kategori("webcam","Webcam"));
		
		musicCategories.add(new Kategori("aksesoris_musik","Aksesoris Musik"));
		musicCategories.add(new Kategori("bass","Bass"));
		musicCategories.add(new Kategori("gitar","Gitar"));
		musicCategories.add(new Kategori("keyboard","Keyboard"));
		
		sportCategories.add(new Kategori("bola","Bola"));
		sportCategories.add(new Kategori("raket_badminton","Raket Badminton"));
		sportCategories.add(new Kategori("raket_tenis_meja","Raket Tenis Meja"));
		sportCategories.add(new Kategori("sepeda","Sepeda"));
		
		otherCategories.add(new Kategori("action_figure","Action Figure"));
		otherCategories.add(new Kategori("bantal","Bantal"));
		otherCategories.add(new Kategori("buku","Buku"));
		otherCategories.add(new Kategori("furnitur","Furnitur"));
		otherCategories.add(new Kategori("helm","Helm"));
		otherCategories.add(new Kategori("popok","Popok"));
		otherCategories.add(new Kategori("software","Software"));
	}
	
	/**
	 * Returns a new list of the chosen list's ids. An int outside 0 to 7 matches no branch, so the
	 * empty starting list is used and the result is empty. Example: 5 gives aksesoris_musik, bass,
	 * gitar, keyboard.
	 */
	public ArrayList<String> getIdkategori(int id)
	{
		ArrayList<Kategori> kk=new ArrayList<Kategori>();
		ArrayList<String> id_k=new ArrayList<String>();
		
		if(id==0) kk=root;
		else if(id==1) kk=beautyCategories;
		else if(id==2) kk=electronicsCategories;
		else if(id==3) kk=fashionCategories;
		else if(id==4) kk=gadgetCategories;
		else if(id==5) kk=musicCategories;
		else if(id==6) kk=sportCategories;
		else if(id==7) kk=otherCategories;

		for (int i =0;i<kk.size();i++) {
			id_k.add(kk.get(i).id);
		}
		return id_k;
	}

	/**
	 * Uses the same selection as getIdkategori but collects display names. So getAdapter(5) shows
	 * Aksesoris Musik, Bass, Gitar and Keyboard, and an int outside 0 to 7 gives an adapter with
	 * no items.
	 */
	public ArrayAdapter<String> getAdapter(int id)
	{
		ArrayList<Kategori> kk=new ArrayList<Kategori>();
		ArrayList<String> id_k=new ArrayList<String>();
		
		if(id==0) kk=root;
		else if(id==1) kk=beautyCategories;
		else if(id==2) kk=electronicsCategories;
		else if(id==3) kk=fashionCategories;
		else if(id==4) kk=gadgetCategories;
		else if(id==5) kk=musicCategories;
		else if(id==6) kk=sportCategories;
		else if(id==7) kk=otherCategories;

		for (int i =0;i<kk.size();i++) {
			id_k.add(kk.get(i).nama);
		}
		
		// The adapter is backed by a list built on each call, so changes to it never reach the
		// stored category lists. simple_spinner_item draws the closed spinner, and the dropdown
		// resource draws the open list.
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, id_k);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		return adapter;
	}

}
