/*
 * Uploads a product in three steps: its images first, then the product fields with the returned
 * image values to the add-product endpoint, then publishing to the chosen stores. Callers set the
 * product and stores, call doUpload_v2, then read getStatusUpload and getIdProdukServer. Both
 * getters return only the outcome of the last upload.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;

public class Modul_Upload {
	int status_upload = 0;
	Product prod;
	ArrayList<Store>store;
	String id_produk_server="0";
	boolean upload_from_draft=false;
	boolean sukses_edit = false;
	Context konteks;
	
	public Modul_Upload(Context konteks) {
		this.konteks = konteks;
	}

	public void setProduct(Product p){
		prod=p;
		// Also stores the product's tag in the shared Constants.tag_product, so other code sees
		// the tag of the last product set here.
		Constants.tag_product=p.getTag();
	}
	public void setStore(ArrayList<Store> s){
		this.store=s;
	}
	public int getStatusUpload(){
		return status_upload;
	}
	public void setUploadFromDraft(boolean status){
		this.upload_from_draft=status;
	}
	
	public void doUpload_v2(){
		try{
			ArrayList<String>list_image=new ArrayList<String>();
			// getImage holds paths joined by commas, and each piece is passed to the image upload
			// in order. An empty image string still yields one empty entry.
			String[]paths=prod.getImage().split(",");
			for(int i=0;i<paths.length;i++){
				list_image.add(paths[i]);
			}
			ArrayList<String>hasil=new UploadImageAWS().doUpload(1, list_image);
			AksesDataServer ak = new AksesDataServer();
			ak.addParam("id_user", User.id_user);
			ak.addParam("prod_title", prod.getTitle());
			ak.addParam("prod_price", prod.getPrice());
			ak.addParam("prod_curr", prod.getCurrency());
			ak.addParam("prod_tag", prod.getTag());
			ak.addParam("prod_desc", prod.getDesc());
			ak.addParam("prod_stock", prod.getStok());
			ak.addParam("condition", prod.getCondition());
			ak.addParam("is_nego", prod.getIs_nego());
			ak.addParam("id_superloc", prod.getId_Loc());
			ak.addParam("id_buyercat", prod.getId_cat());
			// Each value returned by the image upload is sent as a repeated prod_image[]
			// parameter, in the order returned.
			for(int i=0;i<hasil.size();i++){
				ak.addParam("prod_image[]", hasil.get(i));
			}
			
			JSONObject j = ak.getRespon("https://api.marketplace.example/shoop/api/v2/product/add_product", "POST");
			// Only status 1 counts as success and only then is id_product read and the product
			// published to the chosen stores; any exception sets status 0 and id_produk_server keeps
			// its earlier value, "0" at first.
			status_upload = j.optInt("status");
			if(status_upload==1){
				id_produk_server=j.getJSONObject("product").getString("id_product");
				new PublisProdukKeStore().publisProduk(konteks, store, Integer.parseInt(id_produk_server));
			}
			
			
		}catch(Exception e){
			e.printStackTrace();
			status_upload = 0;
		}
	 }
	public String getIdProdukServer(){
		return id_produk_server;
	}
}
