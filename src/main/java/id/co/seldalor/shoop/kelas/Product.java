/*
 * Holds one product's data as a plain bean of getters and setters with no checks. Title,
 * coordinates, condition, category and location start empty, description and tag start as a single
 * space, negotiation starts as "0" and stock as "1". Price, currency, image and the other text
 * fields start null.
 */
package id.co.seldalor.shoop.kelas;

public class Product {
	private String title = "";
	/**
	 * This is a single space, not an empty string, as is tag.
	 */
	private String desc = " ";
	private String price;
	private String how;
	private String time_upload;
	private String image;
	private int status;
	private String tag = " ";
	private String lat = "",lon = "";
	/**
	 * Starts at -1 rather than Java's default of 0.
	 */
	private int id_produk = -1;
	private int id_product_server;
	private int jumlah_komen = 0;
	private String currency,condition = "",id_cat = "",id_loc = "",is_nego="0",stok="1";
	/**
	 * Defaults to 0 and is only changed through setReupload.
	 */
	private int reupload;
	
	public void setIsNego(String nego){
		this.is_nego = nego;
	}
	
	public void setCondition(String condition){
		this.condition = condition;
	}
	
	public void setIdCat(String id_cat){
		this.id_cat = id_cat;
	}
	
	public void setIdLoc(String id_loc){
		this.id_loc = id_loc;
	}
	
	public String getCondition(){
		return this.condition;
	}
	
	public String getId_cat(){
		return this.id_cat;
	}
	
	public String getId_Loc(){
		return  this.id_loc;
	}
	
	public String getIs_nego(){
		return this.is_nego;
	}
	
	public void setReupload(int reupload){
		this.reupload = reupload;
	}
	
	public void setStok(String stok){
		this.stok = stok;
	}
	
	public String getStok(){
		return this.stok;
	}
	
	public void setId_produk(int id){
		this.id_produk = id;
	}
	
	
	public void setCurrency(String currency){
		this.currency = currency;
	}
	
	/**
	 * This setter and getId_produk_server read and write the field id_product_server.
	 */
	public void setId_produk_server(int id){
		this.id_product_server = id;
	}
	
	public int getReupload(){
		return this.reupload;
	}
	
	public String getCurrency(){
		return currency;
	}
	
	
	public int getId_produk(){
		return this.id_produk;
	}
	public int getId_produk_server(){
		return this.id_product_server;
	}
	
	public String getTitle(){
		return this.title;
	}
	public void setTitle(String title){
		this.title = title;
	}
	
	public String getDesc(){
		return this.desc;
	}
	
	public void setDesc(String desc){
		this.desc = desc;
	}
	
	public String getPrice(){
		return this.price;
	}
	 
	public void setPrice(String price){
		this.price = price;
	}
	
	public String getHow(){
		return this.how;
	}
	
	public void setHow(String how){
		this.how = how;
	}
	
	public String getTime_upload(){
		return this.time_upload;
	}
	
	public void setTime_upload(String time){
		this.time_upload = time;
	}
	
	public String getImage(){
		return this.image;
	}
	
	public void setImage(String image){
		this.image = image;
	}
	
	public int getStatus(){
		return this.status;
	}
	
	public void setStatus(int status){
		this.status = status;
	}
	
	public String getTag(){
		return this.tag;
	}
	
	public void setTag(String tag){
		this.tag = tag;
	}
	
	/**
	 * Latitude and longitude are only set together in one call, since neither has a setter of its
	 * own.
	 */
	public void setLatLon(String lat,String lon){
		this.lat = lat;
		this.lon = lon;
	}
	
	public String getLat(){
		return this.lat;
	}
	
	public String getLon(){
		return this.lon;
	}
	
	public void setJumlahKomen(int komen){
		this.jumlah_komen = komen;
	}
	
	public int getJumlahKomen(){
		return this.jumlah_komen;
	}
}
