/*
 * Process-wide mutable static state that any class can read or change: two lists, two string
 * values that start at "1", and two boolean flags.
 */
package id.co.seldalor.shoop.kelas;

import java.util.ArrayList;

public class GlobalVariable {

	public static ArrayList<KategoriPlatform> super_kategori = new ArrayList<KategoriPlatform>(); 
	public static String super_kondisi = "1"; 
	public static String super_nego = "1"; 
	public static ArrayList<LokasiPlatform> super_lokasi = new ArrayList<LokasiPlatform>(); 
	
	public static boolean load_produk_done = true;
	public static boolean upload_produk = false;
	
}
