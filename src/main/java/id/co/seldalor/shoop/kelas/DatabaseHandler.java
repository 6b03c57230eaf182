/*
 * Local SQLite storage for the account row, products, friend products, store links, per-store
 * parameters, and cached category and location tables, built on SQLiteOpenHelper. The schema is
 * not built in onCreate or onUpgrade. Instead, buatDB creates five base tables when the database
 * file is absent, then runs a fixed chain of probe steps that add columns and tables whenever a
 * test SELECT fails. Most methods open the shared db field with getDB, run their SQL and close it
 * again with tutup. Methods that return a Cursor leave the connection open so the caller can read
 * it, and the caller must close that cursor. Tables such as store, fren, versi or super_lokasi
 * exist only after buatDB has run its steps, so queries on them fail before that.
 */
package id.co.seldalor.shoop.kelas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;

public class DatabaseHandler extends SQLiteOpenHelper {
	/**
	 * The same name is given to SQLiteOpenHelper as the file name and is looked up again by
	 * isDBExists through context.getDatabasePath.
	 */
	private static final String DATABASE_NAME = "phone.db";
	private static final String DB_PATH = "/data/data/id.co.seldalor.shoop/databases/";
	private static final String PHONE_TABLE = "phone";
	private static final String KEY_ID = "id";
	private static final String KEY_PHONE = "phone";
	private static final String KEY_PASSWORD = "password";

	/**
	 * Stays at 1, so SQLiteOpenHelper never calls onUpgrade. Schema changes are carried by the
	 * probe steps that buatDB calls on every run.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * Holds the helper handed out by the most recent getInstance call. destroy closes it and sets
	 * it back to null.
	 */
	private static DatabaseHandler main = null;

	/**
	 * One connection shared by every instance method. It is null until the first getDB and is
	 * reopened by getDB whenever tutup has closed it, because tutup closes the handle but keeps
	 * the reference.
	 */
	private SQLiteDatabase db = null;

	private final Context context;

	/**
	 * Reached only through getInstance. The context is kept for the database path lookup in
	 * isDBExists.
	 */
	private DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Each call builds a new helper and overwrites main, so two calls return two distinct objects,
	 * each with its own db field. The helper that main held before is not closed here.
	 */
	public static DatabaseHandler getInstance(Context context) {
		main = null;
		main = new DatabaseHandler(context);
		return main;
	}

	/**
	 * First closes this object's own connection through tutup. Then it closes the helper stored in
	 * main, which is the one from the latest getInstance call and not necessarily this object, and
	 * finally clears main. When main is already null, tutup and close are skipped and only the
	 * null assignment runs.
	 */
	public void destroy() {
		if (main != null) {
			tutup();
			main.close();
		}
		main = null;
	}

	/**
	 * Left empty. getWritableDatabase creates an empty file here, and the tables are created
	 * afterwards by buatDB.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * Empty because DATABASE_VERSION never changes, so this is not reached. Column and table
	 * additions live in the probe steps called from buatDB.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * isDBExists is checked before getDB, because getDB itself creates the file. Once the file
	 * exists, the base CREATE statements are skipped on later runs. The steps after the if-block
	 * run on every call and can safely repeat: each one probes for its column or table and alters
	 * the schema only when the probe throws.
	 */
	public void buatDB() {
		if (!isDBExists()) {
			// Opening the writable database creates the file and gives the CREATE TABLE statements
			// below a connection to run on.
			getDB();
			// The phone columns are created in the order id, phone, password. getPhone depends on
			// this order when it reads index 1 of SELECT *.
			String CREATE_PHONE_TABLE = "CREATE TABLE " + PHONE_TABLE + "( "
					+ KEY_ID + " INTEGER PRIMARY KEY, " + KEY_PHONE + " TEXT, "
					+ KEY_PASSWORD + " TEXT);";
			db.execSQL(CREATE_PHONE_TABLE);
			
			String CREATE_PHONE_PRODUCT = "CREATE TABLE product (id_product INTEGER PRIMARY KEY, " +
				"title TEXT, price TEXT, description TEXT, how_to_order TEXT, time_uploaded TEXT, " +
				"is_uploaded INTEGER, image TEXT, currency TEXT, id_product_server TEXT); ";
			db.execSQL(CREATE_PHONE_PRODUCT);
			
			String CREATE_LINK_TABLE = "CREATE TABLE link_uploaded (id_link_uploaded INTEGER PRIMARY KEY, " +
				"product INTEGER, id_store INTEGER, nama_store TEXT, link TEXT); ";
			db.execSQL(CREATE_LINK_TABLE);
			
			String CREATE_LINK_TABLE_HUBMEUP = "CREATE TABLE link_uploaded_hubmeup (id_link_uploaded_hubmeup INTEGER PRIMARY KEY, " +
					"product INTEGER, nama_store TEXT, link TEXT); ";
				db.execSQL(CREATE_LINK_TABLE_HUBMEUP);
			
			String CREATE_PARAM_STORE_TABLE = "CREATE TABLE param_store (id_param INTEGER PRIMARY KEY, " +
				"id_product INTEGER, id_store INTEGER, param_name TEXT, param_value TEXT); ";
			db.execSQL(CREATE_PARAM_STORE_TABLE);
			// Closes after the base tables. Each following step reopens through getDB and closes
			// again on its own.
			tutup();
		}
		
		// The order of these steps matters. version2_1 creates store, fren and kategori_ebay,
		// which version2_2, isStatusFriendExists and version2_3 then alter. version2_17 creates
		// versi and super_kategori, which version2_19, version2_22 and version4_0 alter. If a step
		// runs before the one creating its table, its probe fails, the ALTER inside the catch
		// block throws again, and that exception leaves buatDB.
		isFieldProductServerExists();	//field id_product_server ada atau g di table product
		version2_1();
		version2_2();	//field is_leaf ada atau g di table kategori_ebay
		isStatusFriendExists();	//field status ada atau g di table fren
		version2_3();
		version2_5();
		version2_6();
		version2_7();
		version2_8();
		version2_9();
		version2_10();
		version2_11();
		version2_12();
		version2_13();
		version2_14();
		version2_15();
		version2_16();
		version2_17();
		version2_19();
		version2_20();
		version2_21();
		version2_22();
		version2_23();
		version2_24();
		version2_25();
		version2_26();
		version2_27();
		version2_28();	//drop tabel yg g kepake, tambahin field kode, lokasi dan jumlah di tabel phone
		version4_0();	//tambahin field versi_buyer_kategori di table versi, dan clear table super_kategori, mapping_super_kategori
		version4_1();
	}

	/**
	 * Every step below uses this probe pattern. rawQuery compiles a SELECT naming the column, and
	 * SQLite rejects an unknown column or table with SQLiteException while compiling, before any
	 * row is read, so an empty table still passes. The catch block then adds what is missing. This
	 * method holds two independent probes, each adding one product column.
	 */
	private void isFieldProductServerExists() {
		getDB();
		try {
			String sql = "SELECT id_product_server FROM product;";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.close();
		} catch (SQLiteException e) {
			db.execSQL("ALTER TABLE product ADD id_product_server TEXT;");
		}
		try {
			String sql = "SELECT stok FROM product;";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.close();
		} catch (SQLiteException e) {
			// Existing product rows receive stok 1 through the column default.
			db.execSQL("ALTER TABLE product ADD stok INTEGER DEFAULT 1;");
		}
		tutup();
	}
	/**
	 * Adds a BLOB column to fren. It relies on fren having been created by version2_1 earlier in
	 * the chain.
	 */
	private void version2_20() {
		getDB();
		try {
			String sql = "SELECT bmp_avatar_friend FROM fren;";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.close();
		} catch (SQLiteException e) {
			db.execSQL("ALTER TABLE fren ADD bmp_avatar_friend BLOB;");
		}
		tutup();
	}
	/**
	 * Adds the fren.status column that addFren writes and getFren reads.
	 */
	private void isStatusFriendExists() {
		getDB();
		try {
			String sql = "SELECT status FROM fren;";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.close();
		} catch (SQLiteException e) {
			db.execSQL("ALTER TABLE fren ADD status TEXT;");
		}
		tutup();
	}
	/**
	 * The first probe creates product_friend when the table is absent. The second adds
	 * id_product_server to it, so a freshly created table gets that column in the same call, and
	 * existing rows get 0.
	 */
	private void version2_24(){
		getDB();
		try {
			String sql = "SELECT id_product_friend FROM product_friend;";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.close();
		} catch (SQLiteException e) {
			String CREATE_PHONE_PRODUCT_FRIEND = "CREATE TABLE product_friend (id_product_friend INTEGER PRIMARY KEY, " +
					"title_friend TEXT, price_friend TEXT, description_friend TEXT, how_to_order_friend TEXT, time_uploaded_friend TEXT, " +
					"image_friend TEXT, currency_friend TEXT, phone_friend TEXT, baru INTEGER DEFAULT 0); ";
				db.execSQL(CREATE_PHONE_PRODUCT_FRIEND);
		}
		
		try {
			String sql = "SELECT id_product_server FROM product_friend;";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.close();
		} catch (SQLiteException e){
			db.execSQL("ALTER TABLE product_friend ADD id_product_server INTEGER DEFAULT 0;");
		}
		tutup();
	}
	
	/**
	 * latest_chat defaults to the text '0'. getSortingProductByKomen orders by this column as
	 * text.
	 */
	private void version2_25(){
		getDB();
		try {
			String sql = "SELECT latest_chat FROM product;";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.close();
		} catch (SQLiteException e) {
			db.execSQL("ALTER TABLE product ADD latest_chat TEXT DEFAULT '0';");
		}
		tutup();
	}
	/**
	 * One probe on link_uploaded decides for both link tables. If link_uploaded already has the
	 * column, link_uploaded_hubmeup is not checked.
	 */
	private void version2_26(){
		getDB();
		try {
			String sql = "SELECT id_produk_server FROM link_uploaded;";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.close();
		} catch (SQLiteException e) {
			db.execSQL("ALTER TABLE link_uploaded ADD id_produk_server TEXT DEFAULT '0';");
			db.execSQL("ALTER TABLE link_uploaded_hubmeup ADD id_produk_server TEXT DEFAULT '0';");
		}
		tutup();
	}
	/**
	 * fb_token_expired is later written by addNewUser, updateUser and updateDataFB.
	 */
	private void version2_27(){
		getDB();
		String sql;
		Cursor cursor;
		try {
			sql = "SELECT fb_token_expired FROM phone";
			cursor = db.rawQuery(sql, null);
			cursor.close();
		} catch (SQLiteException e) {
			db.execSQL("ALTER TABLE phone ADD fb_token_expired TEXT;");
		}
		tutup();
	}
	/**
	 * The DROP statements share one try block. The first table that no longer exists throws, so
	 * the drops after it are skipped on that run. The exception is discarded and the method goes
	 * on to the phone columns.
	 */
	private void version2_28(){
		getDB();
		String sql;
		Cursor cursor;
		try {
			db.execSQL("DROP TABLE notif_fb;");
			db.execSQL("DROP TABLE bukalapak;");
			db.execSQL("DROP TABLE bukalapak_category_child;");
			db.execSQL("DROP TABLE bukalapak_category_child2;");
			db.execSQL("DROP TABLE idws_category_child;");
			db.execSQL("DROP TABLE kaskus_sub_forum;");
			db.execSQL("DROP TABLE tokobagus_kota;");
			db.execSQL("DROP TABLE tokobagus_sub_kategori;");
		} catch (SQLiteException e) {
		}
		
		// kode stands for the whole group of eight phone columns. If kode already exists, none of
		// the others is checked or added.
		try {
			sql = "SELECT kode FROM phone";
			cursor = db.rawQuery(sql, null);
			cursor.close();
		} catch (SQLiteException e) {
			db.execSQL("ALTER TABLE phone ADD kode TEXT;");
			db.execSQL("ALTER TABLE phone ADD lat TEXT;");
			db.execSQL("ALTER TABLE phone ADD lon TEXT;");
			db.execSQL("ALTER TABLE phone ADD id_lokasi TEXT;");
			db.execSQL("ALTER TABLE phone ADD jumlah_post INTEGER DEFAULT 0;");
			db.execSQL("ALTER TABLE phone ADD jumlah_following INTEGER DEFAULT 0;");
			db.execSQL("ALTER TABLE phone ADD jumlah_follower INTEGER DEFAULT 0;");
			db.execSQL("ALTER TABLE phone ADD jumlah_like INTEGER DEFAULT 0;");
		}
		tutup();
	}
	/**
	 * Adds the column that updateTimeProdukServer writes its time into.
	 */
	private void version2_21(){
		getDB();
		try {
			String sql = "SELECT time_uploaded_server FROM product;";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.close();
		} catch (SQLiteException e) {
			db.execSQL("ALTER TABLE product ADD time_uploaded_server TEXT;");
		}
		tutup();
	}
	/**
	 * Probes for the store table itself. Its absence triggers seven new phone columns and four new
	 * tables at once: store, fren, kategori_ebay and spinner_value.
	 */
	private void version2_1(){
		getDB();
		try {
			String sql = "SELECT id FROM store;";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.close();
		} catch (SQLiteException e) {
			db.execSQL("ALTER TABLE phone ADD email TEXT;");
			db.execSQL("ALTER TABLE phone ADD name TEXT;");
			db.execSQL("ALTER TABLE phone ADD phone_code TEXT;");
			db.execSQL("ALTER TABLE phone ADD currency_code TEXT;");
			db.execSQL("ALTER TABLE phone ADD country_code TEXT;");
			db.execSQL("ALTER TABLE phone ADD how_to_order TEXT;");
			db.execSQL("ALTER TABLE phone ADD step_guide INTEGER;");
			db.execSQL("CREATE TABLE store (id INTEGER PRIMARY KEY, id_platform INTEGER, id_store TEXT, nama_store TEXT, url_store TEXT, status INTEGER);");
			db.execSQL("CREATE TABLE fren (id INTEGER PRIMARY KEY, id_ref INTEGER, nama_fren TEXT, no_hape TEXT, join_date TEXT);");
			db.execSQL("CREATE TABLE kategori_ebay (id INTEGER PRIMARY KEY, CategoryID TEXT, CategoryName TEXT, CategoryParentID TEXT, CategoryLevel INTEGER, AutoPayEnabled TEXT, BestOfferEnabled TEXT, ebay_id_store TEXT);");
			db.execSQL("CREATE TABLE spinner_value (id INTEGER PRIMARY KEY, id_store TEXT, categoryId TEXT, categoryName TEXT, jenis_data INTEGER);");
		}
		tutup();
	}
	
	/**
	 * Depends on kategori_ebay, which version2_1 creates.
	 */
	private void version2_2(){
		getDB();
		try {
			String sql = "SELECT is_leaf FROM kategori_ebay;";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.close();
		} catch (SQLiteException e) {
			db.execSQL("ALTER TABLE kategori_ebay ADD is_leaf TEXT;");
		}
		tutup();
	}
	
	/**
	 * Two grouped probes. The second is keyed on the levelnya and parentnya columns of
	 * kategori_ebay, and a failure on either triggers the whole block. That block covers many
	 * phone columns, three store columns and the fb_fren, default_param_store and platform tables.
	 */
	private void version2_3(){
		getDB();
		try {
			String sql = "SELECT id_kategori FROM ebay_item_specific;";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.close();
		} catch (SQLiteException e) {
			db.execSQL("CREATE TABLE ebay_item_specific (nomor INTEGER PRIMARY KEY, id_kategori TEXT, name TEXT, value_recommendation TEXT);");
			db.execSQL("CREATE TABLE ebay_json_condition_duration (id INTEGER PRIMARY KEY, id_kategori TEXT, json TEXT);");
		}
		try {
			String sql = "SELECT levelnya, parentnya FROM kategori_ebay;";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.close();
		} catch (SQLiteException e) {
			db.execSQL("ALTER TABLE kategori_ebay ADD levelnya INTEGER DEFAULT 0;");
			db.execSQL("ALTER TABLE kategori_ebay ADD parentnya TEXT;");
			db.execSQL("ALTER TABLE phone ADD id_user TEXT;");
			db.execSQL("ALTER TABLE phone ADD show_phone INTEGER DEFAULT 0;");
			db.execSQL("ALTER TABLE phone ADD status INTEGER DEFAULT 0;");
			db.execSQL("ALTER TABLE phone ADD premium_end TEXT;");
			db.execSQL("ALTER TABLE phone ADD joined_date TEXT;");
			db.execSQL("ALTER TABLE phone ADD fb_token TEXT;");
			db.execSQL("ALTER TABLE phone ADD fb_first_name TEXT;");
			db.execSQL("ALTER TABLE phone ADD fb_last_name TEXT;");
			db.execSQL("ALTER TABLE phone ADD tw_token TEXT;");
			db.execSQL("ALTER TABLE phone ADD tw_secret TEXT;");
			db.execSQL("ALTER TABLE phone ADD tw_name TEXT;");
			db.execSQL("ALTER TABLE phone ADD token TEXT;");
			db.execSQL("ALTER TABLE phone ADD fb_id_user TEXT;");
			db.execSQL("ALTER TABLE phone ADD selling_mode TEXT;");
			//untuk rating
			db.execSQL("ALTER TABLE phone ADD upload_times INTEGER DEFAULT 0;");
			// Rows added to phone later start with show_rate_dialog 1, the value show_dialog_rate
			// treats as "may show".
			db.execSQL("ALTER TABLE phone ADD show_rate_dialog INTEGER DEFAULT 1;");
			
			db.execSQL("CREATE TABLE fb_fren (id INTEGER PRIMARY KEY, id_fb TEXT, name_fb TEXT, image TEXT, installed INTEGER DEFAULT 0);");

			db.execSQL("ALTER TABLE store ADD desc TEXT;");
			db.execSQL("ALTER TABLE store ADD curr TEXT;");
			db.execSQL("ALTER TABLE store ADD prioritas INTEGER;");

			db.execSQL("CREATE TABLE default_param_store (id INTEGER PRIMARY KEY, id_store TEXT, default_param TEXT, default_value TEXT);");
			db.execSQL("CREATE TABLE platform (id INTEGER PRIMARY KEY, id_platform INTEGER, nama_platform TEXT); ");
		}
		tutup();
	}
	
	/**
	 * Adds baru to both param_store and product, keyed only on the param_store column.
	 */
	private void version2_5(){
		getDB();
		try {
			String sql = "SELECT baru FROM param_store;";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.close();
		} catch (SQLiteException e) {
			db.execSQL("ALTER TABLE param_store ADD baru INTEGER DEFAULT 0;");
			db.execSQL("ALTER TABLE product ADD baru INTEGER DEFAULT 0;");
		}
		tutup();
	}
	
	/**
	 * type_store is later written by addLinkProduct and read by getStoreToUpload and the link
	 * queries.
	 */
	private void version2_6(){
		getDB();
		try {
			String sql = "SELECT type_store FROM link_uploaded;";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.close();
		} catch (SQLiteException e) {
			db.execSQL("ALTER TABLE link_uploaded ADD type_store INTEGER DEFAULT 0;");
		}
		tutup();
	}
	
	/**
	 * The sound_on probe on phone also gates the prod_new column on fren.
	 */
	private void version2_7(){
		getDB();
		try {
			String sql = "SELECT sound_on FROM phone";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.close();
		} catch (SQLiteException e) {
			db.execSQL("ALTER TABLE phone ADD sound_on INTEGER DEFAULT 1;");
			db.execSQL("ALTER TABLE fren ADD prod_new TEXT DEFAULT \"0\";");
		}
		tutup();
	}
	
	/**
	 * id_language defaults to EN for existing rows. getLanguage reads it and updateBahasa
	 * overwrites it.
	 */
	private void version2_8(){
		getDB();
		try {
			String sql = "Select id_language FROM phone";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.close();
		} catch (SQLiteException e) {
			db.execSQL("ALTER TABLE phone ADD id_language TEXT DEFAULT \"EN\";");
		}
		tutup();
	}
	
	/**
	 * analitik_produk is created without id_store, and the second probe adds it. On a fresh schema
	 * both blocks therefore run in one call.
	 */
	private void version2_10(){
		getDB();
		try {
			String sql = "SELECT view FROM analitik_produk;";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.close();
		} catch (SQLiteException e) {
			db.execSQL("CREATE TABLE analitik_produk (id_produk_server INTEGER, id_platform INTEGER, view TEXT);");
		}
		try {
			String sql = "SELECT id_store FROM analitik_produk;";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.close();
		} catch (SQLiteException e) {
			db.execSQL("ALTER TABLE analitik_produk ADD id_store INTEGER DEFAULT 0; ");
		}
		tutup();
	}
	
	/**
	 * Adds the phone avatar column filled by addNewUser and updateUser.
	 */
	private void version2_11(){
		getDB();
		try {
			String sql = "SELECT avatar FROM phone";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.close();
		} catch (SQLiteException e) {
			db.execSQL("ALTER TABLE phone ADD avatar TEXT;");
		}
		tutup();
	}
	
	/**
	 * The negara table probe also gates two phone columns.
	 */
	private void version2_12(){
		getDB();
		try {
			String sql = "SELECT nama_negara FROM negara";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.close();
		} catch (SQLiteException e) {
			db.execSQL("CREATE TABLE negara (id_negara INTEGER, nama_negara TEXT);");
			db.execSQL("ALTER TABLE phone ADD country_store TEXT;");
			db.execSQL("ALTER TABLE phone ADD address_store TEXT;");
		}
		tutup();
	}
	
	/**
	 * The nama_negara probe on phone also gates fb_email. updateNegaraUser writes nama_negara.
	 */
	private void version2_13(){
		getDB();
		try {
			String sql = "SELECT nama_negara FROM phone";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.close();
		} catch (SQLiteException e) {
			db.execSQL("ALTER TABLE phone ADD nama_negara TEXT;");
			db.execSQL("ALTER TABLE phone ADD fb_email TEXT;");
		}
		tutup();
	}
	
	/**
	 * lat and lon default to empty text on products already stored.
	 */
	private void version2_14(){
		getDB();
		try {
			String sql = "SELECT lat FROM product";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.close();
		} catch (SQLiteException e) {
			db.execSQL("ALTER TABLE product ADD lat TEXT DEFAULT '';");
			db.execSQL("ALTER TABLE product ADD lon TEXT DEFAULT '';");
		}
		tutup();
	}
	
	/**
	 * jumlah_komen_baru starts at 0 for existing products. addProduct writes it from the Product
	 * object.
	 */
	private void version2_15(){
		getDB();
		try {
			String sql = "SELECT jumlah_komen_baru FROM product";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.close();
		} catch (SQLiteException e) {
			db.execSQL("ALTER TABLE product ADD jumlah_komen_baru INTEGER DEFAULT 0;");
		}
		tutup();
	}
	/**
	 * Adds the avatar_friend column that addFren fills and getFren reads.
	 */
	private void version2_16(){
		getDB();
		try {
			String sql = "SELECT avatar_friend FROM fren;";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.close();
		} catch (SQLiteException e) {
			db.execSQL("ALTER TABLE fren ADD avatar_friend TEXT;");
		}
		tutup();
	}
	/**
	 * Adds the tag column that addProduct fills.
	 */
	private void version2_9(){
		getDB();
		try {
			String sql = "SELECT tag FROM product";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.close();
		} catch (SQLiteException e) {
			db.execSQL("ALTER TABLE product ADD tag TEXT;");
		}
		tutup();
	}
	
	/**
	 * Clears sixteen account-related tables in one try block. negara, versi and the super_ and
	 * mapping_ tables are not listed and keep their rows. A table that does not exist throws at
	 * its statement, the deletes after it are skipped, and the error is only printed.
	 */
	public void deleteOldUser() {
		getDB();
		try{
			db.execSQL("DELETE FROM phone");
			db.execSQL("DELETE FROM link_uploaded");
			db.execSQL("DELETE FROM link_uploaded_hubmeup");
			db.execSQL("DELETE FROM param_store");
			db.execSQL("DELETE FROM product");
			db.execSQL("DELETE FROM product_friend");
			db.execSQL("DELETE FROM store");
			db.execSQL("DELETE FROM fren");
			db.execSQL("DELETE FROM fb_fren");
			db.execSQL("DELETE FROM default_param_store");
			db.execSQL("DELETE FROM platform");
			db.execSQL("DELETE FROM kategori_ebay");
			db.execSQL("DELETE FROM spinner_value");
			db.execSQL("DELETE FROM ebay_item_specific");
			db.execSQL("DELETE FROM ebay_json_condition_duration");
			db.execSQL("DELETE FROM analitik_produk");
		}catch(SQLiteException s){
			s.printStackTrace();
		}
		tutup();
	}
	/**
	 * Unlike the other writers it does not call tutup, so the connection stays open after it
	 * returns until another method closes it.
	 */
	public void emptyStore(){
		getDB();
		db.execSQL("DELETE FROM store");
		db.execSQL("DELETE FROM default_param_store");
			
	}
	/**
	 * Clears the stored view values that addOrUpdateAnalitikProduk keeps per server product and
	 * store.
	 */
	public void emptyAnalitik(){
		getDB();
		db.execSQL("DELETE FROM analitik_produk");
		tutup();
	}
	/**
	 * Runs the same statement as emptyFb_fren.
	 */
	public void emptyFrenfb(){
		getDB();
		db.execSQL("DELETE FROM fb_fren");
		tutup();
	}
public void emptyFren(){
	getDB();
	db.execSQL("DELETE FROM fren");
	tutup();
}
public void emptyPlatform(){
	getDB();
	db.execSQL("DELETE FROM platform");
	tutup();
}

	/**
	 * Clears all category rows. getKategori_ebay returns nothing until addKategori_ebay refills
	 * the table.
	 */
	public void emptyKategori_ebay(){
		getDB();
		db.execSQL("DELETE FROM kategori_ebay");
		tutup();
	}
	
public void emptyEbay_item(){
	getDB();
	db.execSQL("DELETE FROM ebay_item_specific");
	tutup();
}
	public void emptyFb_fren(){
		getDB();
		db.execSQL("DELETE FROM fb_fren");
		tutup();
	}

	/**
	 * Deletes only rows with is_uploaded 1, while emptyProductDraft deletes only 0. Rows with
	 * status 2, which getProductUploading lists, survive both. Linked rows in link_uploaded and
	 * param_store are not removed here.
	 */
	public void emptyProduct() {
		getDB();
		
		db.execSQL("DELETE FROM product WHERE is_uploaded = 1");
		tutup();
	}
	/**
	 * An empty where clause makes SQLiteDatabase.delete remove every row of the table.
	 */
	public void emptyProductFriend() {
		getDB();
		db.delete("product_friend", "", null);
		tutup();
	}
	
	/**
	 * Removes the link rows of each of this friend's products before the products themselves. This
	 * order is needed because the server ids are read from the product_friend rows that the final
	 * delete removes. The ORDER BY does not change which rows are deleted.
	 */
	public void deleteProductFriend(String phone_friend){
		getDB();
		String sql = "SELECT id_product_server FROM product_friend WHERE phone_friend = ? ORDER BY time_uploaded_friend DESC";
		Cursor c = db.rawQuery(sql, new String[] {phone_friend});
		while(c.moveToNext()){
			// getInt reads the INTEGER id, and concatenation turns it into text for binding
			// against the TEXT id_produk_server column in both link tables.
			db.delete("link_uploaded", "id_produk_server = ?", new String[] {c.getInt(0) + ""});
			db.delete("link_uploaded_hubmeup", "id_produk_server = ?", new String[] {c.getInt(0) + ""});
		}
		c.close();
		db.delete("product_friend", "phone_friend = ?", new String[] {phone_friend});
		tutup();
	}
	
	/**
	 * Deletes drafts with is_uploaded 0. Rows with 1 or 2 are kept.
	 */
	public void emptyProductDraft() {
		getDB();
		
		db.execSQL("DELETE FROM product WHERE is_uploaded = 0");
		tutup();
	}
	/**
	 * Clears the cached category, spinner and item tables but keeps the store rows. As in
	 * deleteOldUser, a failing statement skips the ones after it.
	 */
	public void emptyDataStoreUser(){
		getDB();
		try{
		db.execSQL("DELETE FROM kategori_ebay");
		db.execSQL("DELETE FROM spinner_value");
		db.execSQL("DELETE FROM ebay_item_specific");
		db.execSQL("DELETE FROM ebay_json_condition_duration");
		}catch(SQLiteException s){
			s.printStackTrace();
		}
		tutup();
	}

	/**
	 * Only id_fb and name_fb are set, so installed takes its default 0 and image stays NULL.
	 */
	public void addFb_fren(String id_fb, String name_fb) {
		getDB();
		ContentValues values = new ContentValues();
		values.put("id_fb", id_fb);
		values.put("name_fb", name_fb);
				
		db.insert("fb_fren", null, values);
		tutup();
	}
	
	/**
	 * Returns the cursor with the connection still open. The caller reads and closes it.
	 */
	public Cursor getFb_fren() {
		getDB();
		String sql = "SELECT id_fb, name_fb FROM fb_fren ORDER BY name_fb ASC";
		return db.rawQuery(sql, null);
	}

	/**
	 * Always appends a row. Repeated calls for the same store and parameter produce several rows,
	 * and updateDefaultParamStore then changes all of them.
	 */
	public void addDefaultParamStore(String id_store, String default_param, String default_value){
		getDB();
		ContentValues values = new ContentValues();
		values.put("id_store", id_store);
		values.put("default_param", default_param);
		values.put("default_value", default_value);
		
		db.insert("default_param_store", null, values);
		tutup();
	}
	
	/**
	 * Rows come back in insertion order through the id primary key.
	 */
	public Cursor getDefaultParamStore(String id_store){
		getDB();
		String sql = "SELECT default_param, default_value FROM default_param_store WHERE id_store = ? ORDER BY id ASC";
		return db.rawQuery(sql, new String[] {String.valueOf(id_store)});
	}
	
	public void deleteDefaultParamStore(String id_store) {
		getDB();
		db.execSQL("DELETE FROM default_param_store WHERE id_store = ?",
				new Object[] {String.valueOf(id_store)});
		tutup();
	}
	/**
	 * Only changes rows that already exist. When no row matches the store and parameter, nothing
	 * is inserted.
	 */
	public void updateDefaultParamStore(String id_store, String default_param,String default_value){
		getDB();
		ContentValues cv = new ContentValues();
		cv.put("default_value", default_value);

		db.update("default_param_store", cv, "id_store = ? AND default_param = ?",
				new String[] { id_store, default_param });
		tutup();
	}
	
	public void addPlatform(int id_platform,String nama) {
		getDB();
		ContentValues values = new ContentValues();
		values.put("id_platform", id_platform);
		values.put("nama_platform", nama);
				
		db.insert("platform", null, values);
		tutup();
	}
	
	public Cursor getPlatform() {
		getDB();
		String sql = "SELECT id_platform, nama_platform FROM platform ORDER BY id ASC";
		return db.rawQuery(sql, null);
	}
	
	/**
	 * A second call for the same category adds another row. getEbayJSONDurationCondition returns
	 * only the first row the query yields.
	 */
	public void addEbayJSONDurationCondition(String id_kategori, String json){
		getDB();
		ContentValues values = new ContentValues();
		values.put("id_kategori", id_kategori);
		values.put("json", json);
		db.insert("ebay_json_condition_duration", null, values);
		tutup();
	}
	/**
	 * Returns null when no row exists for the category.
	 */
	public String getEbayJSONDurationCondition(String id_kategori){
		getDB();
		String json = null;
		String sql = "SELECT json FROM ebay_json_condition_duration WHERE id_kategori = ?";
		Cursor c = db.rawQuery(sql, new String[] {String.valueOf(id_kategori)});
		if(c.moveToNext()){
			json = c.getString(0);
		}
		c.close();
		tutup();
		return json;
	}
	
	public void addEbayItem(String id_kategori, String nama, String value_recommendation){
		getDB();
		ContentValues values = new ContentValues();
		values.put("id_kategori", id_kategori);
		values.put("name", nama);
		values.put("value_recommendation", value_recommendation);
				
		db.insert("ebay_item_specific", null, values);
		tutup();
	}
	/**
	 * DISTINCT gives each item name once. The values for one name are fetched separately through
	 * getEbayItemValue.
	 */
	public Cursor getEbayItemNameBy_id_kategori(String id_kategori){
		getDB();
		String sql = "SELECT DISTINCT name FROM ebay_item_specific WHERE id_kategori = ? ORDER BY nomor ASC";
		return db.rawQuery(sql, new String[] {String.valueOf(id_kategori)});
	}
	
	public Cursor getEbayItemValue(String id_kategori, String name){
		getDB();
		String sql = "SELECT value_recommendation FROM ebay_item_specific WHERE id_kategori = ? AND name = ? ORDER BY nomor ASC";
		return db.rawQuery(sql, new String[] {String.valueOf(id_kategori), String.valueOf(name)});
	}
	/**
	 * id_platform is an int concatenated into the SQL text rather than bound.
	 */
	public void deleteStoreByPlatform(int id_platform){
		getDB();
		db.execSQL("DELETE FROM store WHERE id_platform = " + id_platform);
		tutup();
	}
	/**
	 * status comes from the caller here, whereas updateStore always writes 1.
	 */
	public void addStore(int id_platform, String id_store, String nama_store, String url, int status,String desc) {
		getDB();
		ContentValues values = new ContentValues();
		values.put("id_platform", id_platform);
		values.put("id_store", id_store);
		values.put("nama_store", nama_store);
		values.put("url_store", url);
		values.put("status", status);
		values.put("desc", desc);
		
		db.insert("store", null, values);
		tutup();
	}
	/**
	 * Matches on id_store and sets status to 1. A store that has no row yet is not created.
	 */
	public void updateStore(String id_store, int id_platform, String nama_store, String url, String desc) {
		getDB();
		ContentValues values = new ContentValues();
		values.put("id_platform", id_platform);
		values.put("nama_store", nama_store);
		values.put("url_store", url);
		values.put("desc", desc);
		values.put("status", 1);
		String[] sel = new String[] {id_store};
		db.update("store", values, "id_store = ?", sel);
		tutup();
	}
	
	/**
	 * Matches by server id, so a local product whose id_product_server is still unset is not
	 * changed.
	 */
	public void updateProduct(String prod_title, String prod_price, String prod_order,
			String prod_curr, String prod_desc, String id_product_server) {
		getDB();
		ContentValues values = new ContentValues();
		values.put("title", prod_title);
		values.put("price", prod_price);
		values.put("how_to_order", prod_order);
		values.put("currency", prod_curr);
		values.put("description", prod_desc);
		String sel[] = {id_product_server};
		db.update("product", values, "id_product_server = ?", sel);
		tutup();
	}
	
	/**
	 * Sets the status by server id. updateProductStatus does the same by local id.
	 */
	public void updateStatusProduct(String id_product_server, int is_uploaded){
		getDB();
		ContentValues values = new ContentValues();
		values.put("is_uploaded", is_uploaded);
		String sel[] = {id_product_server};
		db.update("product", values, "id_product_server = ?", sel);
		tutup();
	}
	/**
	 * Overwrites stok for the product with the given server id. The column defaults to 1 from
	 * isFieldProductServerExists.
	 */
	public void updateStokProductServer(String id_product_server, int stok){
		getDB();
		ContentValues values = new ContentValues();
		values.put("stok", stok);
		db.update("product", values, "id_product_server = ?", new String[]{id_product_server});
		tutup();
	}
	/**
	 * Writes to the store table with the same columns and the same match as updateStore, and
	 * touches no product row.
	 */
	public void updateStatusProduk(String id_store, int id_platform, String nama_store, String url, String desc) {
		getDB();
		ContentValues values = new ContentValues();
		values.put("id_platform", id_platform);
		values.put("nama_store", nama_store);
		values.put("url_store", url);
		values.put("desc", desc);
		values.put("status", 1);
		String[] sel = new String[] {id_store};
		db.update("store", values, "id_store = ?", sel);
		tutup();
	}
	
	/**
	 * Sets the status of every store of one platform. The status is bound as text, while
	 * id_platform is concatenated into the SQL.
	 */
	public void updateStoreFb(int id_platform, String status) {
		getDB();
		db.execSQL("UPDATE store SET status = ? WHERE id_platform = \"" + id_platform + "\"",
				new Object[] {String.valueOf(status)});
		tutup();
	}
	
	/**
	 * The key avatar_Friend differs in case from the column avatar_friend. SQLite column names are
	 * case-insensitive, so the value lands in avatar_friend, which getFren reads.
	 */
	public void addFren(int id_ref, String nama_fren, String no_hape, String join,
			String status, String jum_new, String avatar_friend) {
		getDB();
		ContentValues values = new ContentValues();
		values.put("id_ref", id_ref);
		values.put("nama_fren", nama_fren);
		values.put("no_hape", no_hape);
		values.put("join_date", join);
		values.put("status", status);
		values.put("prod_new", jum_new);
		values.put("avatar_Friend", avatar_friend);
				
		db.insert("fren", null, values);
		tutup();
	}
	
	/**
	 * ebay_id_store is always stored as an empty string. levelnya and parentnya are the columns
	 * getKategori_ebay filters on.
	 */
	public void addKategori_ebay(String CategoryID, String CategoryName, String CategoryParentID, int CategoryLevel, String AutoPayEnabled,
			 String BestOfferEnabled, String is_leaf, int levelnya, String parentnya) {
		getDB();
		ContentValues values = new ContentValues();
		values.put("CategoryID", CategoryID);
		values.put("CategoryName", CategoryName);
		values.put("CategoryParentID", CategoryParentID);
		values.put("CategoryLevel", CategoryLevel);
		values.put("AutoPayEnabled", AutoPayEnabled);
		values.put("BestOfferEnabled", BestOfferEnabled);
		values.put("levelnya", levelnya);
		values.put("parentnya", parentnya);
		values.put("is_leaf", is_leaf);
		values.put("ebay_id_store", "");
		
		db.insert("kategori_ebay", null, values);
		tutup();
	}
	
	public Cursor getDetailKategori_ebay(String id_kategori) {
		getDB();
		String sql = "SELECT DISTINCT CategoryID, CategoryParentID, CategoryName, CategoryLevel, AutoPayEnabled, BestOfferEnabled, is_leaf FROM kategori_ebay WHERE CategoryID = ? ";
				
		return db.rawQuery(sql, new String[] {String.valueOf(id_kategori)});
	}
	
	/**
	 * The level decides the filter. With level 2 and parent "100" the clause is levelnya = 2 AND
	 * parentnya = '100'. With level 1, parent_id is replaced by "", so only rows whose parentnya
	 * is empty text match. With level -1, the level filter is dropped and only the parent match
	 * remains.
	 */
	public Cursor getKategori_ebay(int level, String parent_id) {
		String tamb = " levelnya = " + level + " AND ";
		getDB();
		if(level == 1 ){
			parent_id = "";
		}else if(level == -1){
			tamb = " ";
		}
		String sql = "SELECT DISTINCT CategoryID, CategoryParentID, CategoryName, CategoryLevel, AutoPayEnabled, BestOfferEnabled, is_leaf FROM kategori_ebay " +
				"WHERE " + tamb + " parentnya = ?  ORDER BY id ASC";
				
		return db.rawQuery(sql, new String[] {String.valueOf(parent_id)});
	}

	public Cursor getEbay_detail_kategori(String id_kategori){
		getDB();
		String sql = "SELECT CategoryParentID, CategoryName, CategoryLevel, AutoPayEnabled, BestOfferEnabled FROM kategori_ebay " +
				"WHERE CategoryID = ?";
		
		return db.rawQuery(sql, new String[] {String.valueOf(id_kategori)});
	}
	
	
	public Cursor getNamaNegara(){
		getDB();
		String sql = "SELECT nama_negara FROM negara";
		return db.rawQuery(sql, null);
	}
	/**
	 * negara has no primary key, so calling this twice with the same values stores two rows.
	 */
	public void addNamaNegara(String CategoryName, int id_negara){
		getDB();
		ContentValues values = new ContentValues();
		values.put("id_negara", id_negara);
		values.put("nama_negara", CategoryName);
		
		db.insert("negara", null, values);
		tutup();
	}
	
	public void emptyNegara(){
		getDB();
		db.execSQL("DELETE FROM negara");
		tutup();
	}
	public void addSpinner_value(String id_store, String CategoryName, String CategoryId, int jenis_data){
		getDB();
		ContentValues values = new ContentValues();
		values.put("id_store", id_store);
		values.put("categoryName", CategoryName);
		values.put("categoryId", CategoryId);
		values.put("jenis_data", jenis_data);
		
		db.insert("spinner_value", null, values);
		tutup();
	}
	
	/**
	 * jenis_data is concatenated as a number, while id_store is bound. Rows come back in insertion
	 * order.
	 */
	public Cursor getSpinner_value(String id_store, int jenis_data){
		getDB();
		String sql = "SELECT categoryId, categoryName FROM spinner_value WHERE id_store = ? AND jenis_data = " + jenis_data + " ORDER BY id ASC";
		return db.rawQuery(sql, new String[] {String.valueOf(id_store)});
	}
	
	/**
	 * Returns true when any spinner_value row, from any store or data kind, matches either the
	 * category id or the category name.
	 */
	public boolean is_kategori_lawas(String id_kategori, String nama_kategori){
		boolean lawas = false;
		getDB();
		Cursor c = db.rawQuery("SELECT categoryId FROM spinner_value WHERE categoryId = ? OR categoryName = ?",
				new String[] {String.valueOf(id_kategori), String.valueOf(nama_kategori)});
		if(c.moveToNext()){
			lawas = true;
		}
		c.close();
		tutup();
		return lawas;
	}
	
	/**
	 * Removes every data kind for the store. The overload below limits the delete to one
	 * jenis_data.
	 */
	public void delete_spinner_value(String id_store){
		getDB();
		db.execSQL("DELETE FROM spinner_value WHERE id_store = ?", new Object[] {String.valueOf(id_store)});
		tutup();
	}
	public void delete_spinner_value(String id_store, int jenis_data){
		getDB();
		db.execSQL("DELETE FROM spinner_value WHERE id_store = ? AND jenis_data = " + jenis_data,
				new Object[] {String.valueOf(id_store)});
		tutup();
	}

	/**
	 * SQLite reads LIMIT a, b as offset a and count b. For example, offset 20 and limit 10 returns
	 * rows 21 to 30 in id_store order.
	 */
	public Cursor getStores(int limit, int offset) {
		getDB();
		String sql = "SELECT id_platform, id_store, nama_store, url_store, status FROM store ORDER BY id_store ASC LIMIT "
				+ offset + ", " + limit;
		return db.rawQuery(sql, null);
	}

	public Cursor getStores() {
		getDB();
		String sql = "SELECT id_platform, id_store, nama_store, url_store, status FROM store";
		return db.rawQuery(sql, null);
	}

	public Cursor getStore(String id_store) {
		getDB();
		String sql = "SELECT id_platform, nama_store, url_store, desc FROM store WHERE id_store = ?";
		return db.rawQuery(sql, new String[] {String.valueOf(id_store)});
	}

	/**
	 * Also removes the store's default parameters. The two deletes are separate statements with no
	 * transaction around them.
	 */
	public void deleteStore(String id_store) {
		getDB();
		db.execSQL("DELETE FROM store WHERE id_store = ?",
				new Object[] {String.valueOf(id_store)});
		db.execSQL("DELETE FROM default_param_store WHERE id_store = ?", new Object[] {String.valueOf(id_store)});
		tutup();
	}

	public Cursor getFren() {
		getDB();
		String sql = "SELECT id_ref, nama_fren, no_hape, join_date, status, prod_new, avatar_friend FROM fren ORDER BY nama_fren ASC";
		return db.rawQuery(sql, null);
	}

	/**
	 * Decides whether the base tables are created, by trying to open the file read-only where
	 * SQLiteOpenHelper keeps DATABASE_NAME. Any SQLiteException, including a missing file, counts
	 * as "does not exist".
	 */
	private boolean isDBExists() {
		SQLiteDatabase checkDB = null;
		try {
			String myPath = context.getDatabasePath(DATABASE_NAME).getPath();
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
		}
		if (checkDB != null) {
			checkDB.close();
		}
		return checkDB != null ? true : false;
	}

	/**
	 * Fills the base columns from buatDB, plus type_store from version2_6 and id_produk_server
	 * from version2_26.
	 */
	public void addLinkProduct(int id_product, int id_store, String nama_store, String link, int type_store, String id_produk_server) {
		getDB();
		ContentValues values = new ContentValues();
		values.put("product", id_product);
		values.put("id_store", id_store);
		values.put("nama_store", nama_store);
		values.put("link", link);
		values.put("type_store", type_store);
		values.put("id_produk_server", id_produk_server);

		db.insert("link_uploaded", null, values);
		tutup();
	}
	/**
	 * The int is wrapped in double quotes inside the SQL text and compared with the INTEGER
	 * product column.
	 */
	public void deleteLinkProduct(int id_product) {
		getDB();
		db.execSQL("DELETE FROM link_uploaded WHERE product = \"" + id_product
				+ "\"");
		tutup();
	}
	/**
	 * An update-or-insert keyed on server product id and store. The update runs first. Only when
	 * it changes no row are the other fields added to the same ContentValues and a row inserted.
	 * For example, the first call for product 5 in store 2 updates 0 rows and inserts; a later
	 * call with a new view updates that row.
	 */
	public void addOrUpdateAnalitikProduk(int id_produk_server, int id_platform, String view, int id_store){
		getDB();
		ContentValues values = new ContentValues();
		values.put("view", view);
		int affected = db.update("analitik_produk", values, "id_produk_server = ? AND id_store = ?", new String[]{id_produk_server+"", id_store+""});
		if (affected < 1) {
			values.put("id_platform", id_platform);
			values.put("id_produk_server", id_produk_server);
			values.put("id_store", id_store);
			db.insert("analitik_produk", null, values);
		}
		tutup();
	}
	public void addLinkProductHubmeup(int id_product, String nama_store, String link, String id_produk_server) {
		getDB();
		ContentValues values = new ContentValues();
		values.put("product", id_product);
		values.put("nama_store", nama_store);
		values.put("link", link);
		values.put("id_produk_server", id_produk_server);

		db.insert("link_uploaded_hubmeup", null, values);
		tutup();
	}
	
	/**
	 * Keeps rows whose product is -1. Rows with a NULL product also stay, since NULL != -1 does
	 * not evaluate to true.
	 */
	public void emptyLinkHubmeup(){
		getDB();
		db.execSQL("DELETE FROM link_uploaded_hubmeup WHERE product != -1");
		tutup();
	}
	/**
	 * A row is deleted only when both product and id_produk_server differ from -1, so either being
	 * -1 keeps it. Under SQLite affinity rules, the TEXT column id_produk_server is compared with
	 * the text '-1'.
	 */
	public void emptyLinkProduct(){
		getDB();
		db.execSQL("DELETE FROM link_uploaded WHERE product != -1 AND id_produk_server != -1");
		tutup();
	}
	
	/**
	 * Removes links by local product id and leaves param_store and the product row alone, unlike
	 * deleteProduct.
	 */
	public void emptyLinkIdProduct(int id_product) {
		getDB();
		db.execSQL("DELETE FROM link_uploaded where product = " + id_product);
		tutup();

	}

	/**
	 * Keyed on the local product id and store. Rows that do not exist yet are not created.
	 */
	public void updateLinkProduct(int id_produk_lokal, int id_store,
			String link) {
		getDB();
		ContentValues cv = new ContentValues();
		cv.put("link", link);

		db.update("link_uploaded", cv, "product = ? AND id_store = ?",
				new String[] { id_produk_lokal+"" , id_store+"" });
		tutup();
	}
	
	/**
	 * Changes every hubmeup link row of the local product, since there is no store column to
	 * narrow it.
	 */
	public void updateLinkProductHubmeup(int id_produk_lokal, String link) {
		getDB();
		ContentValues cv = new ContentValues();
		cv.put("link", link);

		db.update("link_uploaded_hubmeup", cv, "product = ?",
				new String[] { id_produk_lokal+"" });
		tutup();
	}
	/**
	 * Returns the number of changed rows, so a caller can tell a missing link row (0) from a
	 * successful update.
	 */
	public int updateLinkProductByServer(int id_produk_server, int id_store, String link){
		getDB();
		ContentValues cv = new ContentValues();
		cv.put("link", link);
		int affected = db.update("link_uploaded", cv, "id_produk_server = ? AND id_store = ?",
				new String[] { id_produk_server+"", id_store+"" });
		tutup();
		return affected;
	}
	public void updateLinkProductHubmeupByServer(int id_produk_server, String link){
		getDB();
		ContentValues cv = new ContentValues();
		cv.put("link", link);
		db.update("link_uploaded_hubmeup", cv, "id_produk_server = ?",
				new String[] { id_produk_server+"" });
		tutup();
	}

	/**
	 * New rows carry baru 1 and stay flagged until updateParamLama clears the flag for that store.
	 * getParamStoreLastInserted reads exactly those flagged rows.
	 */
	public void addParamStore(int id_product, int id_store, String param_name,
			String param_value) {
		getDB();
		ContentValues values = new ContentValues();
		values.put("id_product", id_product);
		values.put("id_store", id_store);
		values.put("param_name", param_name);
		values.put("param_value", param_value);
		values.put("baru", 1);

		db.insert("param_store", null, values);
		tutup();
	}

	public void deleteParamStore(int id_product) {
		getDB();
		db.execSQL("DELETE FROM param_store WHERE id_product = \"" + id_product
				+ "\"");
		tutup();
	}

	/**
	 * Clears the baru flag for one store only. Flags of other stores stay set.
	 */
	public void updateParamLama(int id_store) {
		getDB();
		db.execSQL("UPDATE param_store SET baru = 0 WHERE baru != 0 AND id_store = " + id_store);
		tutup();
	}
	
	public Cursor getParamStore(int id_product, int id_store) {
		getDB();
		String sql = "SELECT param_name, param_value FROM param_store WHERE id_store = " + id_store + " AND id_product = " + id_product;
		return db.rawQuery(sql, null);
	}

	/**
	 * Returns the flagged rows, newest id first.
	 */
	public Cursor getParamStoreLastInserted(int id_store) {
		getDB();
		String sql = "SELECT param_name, param_value FROM param_store WHERE id_store = " + id_store + " AND baru = 1 ORDER BY id_param DESC";
		return db.rawQuery(sql, null);
	}

	/**
	 * Marks the local product uploaded and stores its server id and upload time. The time is
	 * bound, while both ids are concatenated into the SQL.
	 */
	public void updateProductSukses(int id_produk_lokal, int id_produk_serv,
			String time) {
		getDB();
		db.execSQL("UPDATE product set is_uploaded = 1, time_uploaded = ?, id_product_server = " + id_produk_serv
				+ " WHERE id_product = " + id_produk_lokal, new Object[] {String.valueOf(time)});
		tutup();
	}

	/**
	 * Sets is_uploaded back to 0 and writes time_uploaded_server rather than time_uploaded, while
	 * also recording the server id.
	 */
	public void updateTimeProdukServer(int id_produk_lokal, int id_produk_serv,
			String time) {
		getDB();
		db.execSQL("UPDATE product set is_uploaded = 0, time_uploaded_server = ?, id_product_server = " + id_produk_serv
				+ " WHERE id_product = " + id_produk_lokal, new Object[] {String.valueOf(time)});
		tutup();
	}

	public void updateProductServer(int id_produk_lokal, int id_produk_serv) {
		getDB();
		db.execSQL("UPDATE product set id_product_server = " + id_produk_serv
				+ " WHERE id_product = " + id_produk_lokal);
		tutup();
	}

	public void updateKomenTerbaru(String id_produk_server, String latest_chat) {
		getDB();
		ContentValues cv = new ContentValues();
		cv.put("latest_chat", latest_chat);
		
		db.update("product", cv, "id_product_server = ?", new String[]{id_produk_server});
		tutup();
	}

	public void updateProductStatus(int id_produk_lokal, int status) {
		getDB();
		db.execSQL("UPDATE product set is_uploaded = " + status 
				+ " WHERE id_product = " + id_produk_lokal);
		tutup();
	}

	/**
	 * Matches by server id. String.valueOf turns a null path into the text "null", which is what
	 * gets stored.
	 */
	public void updateProductImage(int id_produk_serv, String path) {
		getDB();
		String sql = "UPDATE product set image = ? WHERE id_product_server = " + id_produk_serv;
		db.execSQL(sql, new Object[] {String.valueOf(path)});
		tutup();
	}

	/**
	 * First clears baru on every product, then inserts the new one with baru 1. After a successful
	 * call the new row is the only product with baru 1, which is the row getLastProductDetail
	 * returns. The result is the new row id, or -1 when SQLiteDatabase.insert fails.
	 */
	public long addProduct(Product product) {
		getDB();
		db.execSQL("UPDATE product SET baru = 0 WHERE baru != 0");
		
		long id;
		ContentValues values = new ContentValues();
		values.put("title", product.getTitle());
		values.put("price", product.getPrice());
		values.put("description", product.getDesc());
		values.put("how_to_order", product.getHow());
		values.put("time_uploaded", product.getTime_upload());
		values.put("is_uploaded", product.getStatus());
		values.put("image", product.getImage());
		values.put("currency", product.getCurrency());
		values.put("tag", product.getTag());
		values.put("id_product_server", product.getId_produk_server());
		values.put("lat", product.getLat());
		values.put("lon", product.getLon());
		values.put("stok", product.getStok());
		values.put("jumlah_komen_baru", product.getJumlahKomen());
		values.put("baru", 1);

		id = db.insert("product", null, values);
		tutup();
		return id;
	}
	
	/**
	 * The long row id from insert is narrowed to int, and a failed insert yields -1. baru keeps
	 * its default 0.
	 */
	public int addProductFriend(Product_Friend product) {
		getDB();
		
		ContentValues values = new ContentValues();
		values.put("id_product_server", product.getId_produk());
		values.put("title_friend", product.getTitle());
		values.put("phone_friend", product.getPhoneFriend());
		values.put("price_friend", product.getPrice());
		values.put("description_friend", product.getDesc());
		values.put("how_to_order_friend", product.getHow());
		values.put("time_uploaded_friend", product.getTime_upload());
		values.put("image_friend", product.getImage());
		values.put("currency_friend", product.getCurrency());
		
		int id = (int) db.insert("product_friend", null, values);
		tutup();
		return id ;
	}
	
	/**
	 * Counts the products using the path and reports true only for two or more. One product using
	 * it gives false; two give true.
	 */
	public boolean isImageUsed(String path){
		boolean status = false;
		getDB();
		String sql = "SELECT id_product FROM product WHERE image = ?";
		Cursor c = db.rawQuery(sql, new String[] {path});
		if(c.getCount() > 1){
			status = true;
		}
		c.close();
		tutup();
		return status;
	}

	/**
	 * The child rows in link_uploaded and param_store are deleted before the product itself. The
	 * three deletes are not wrapped in a transaction.
	 */
	public void deleteProduct(int id_product) {
		getDB();
		db.execSQL("DELETE FROM link_uploaded WHERE product = \"" + id_product
				+ "\"");
		db.execSQL("DELETE FROM param_store WHERE id_product = \"" + id_product
				+ "\"");
		db.execSQL("DELETE FROM product WHERE id_product = \"" + id_product
				+ "\"");
		tutup();
	}

	/**
	 * Lists the products whose is_uploaded is 2.
	 */
	public Cursor getProductUploading() {
		getDB();
		String sql = "SELECT * FROM product where is_uploaded = 2";
		return db.rawQuery(sql, null);
	}

	public Cursor getIdProductByIdServer(int id_produk_server) {
		getDB();
		String sql = "SELECT id_product, image FROM product WHERE id_product_server = "
				+ id_produk_server;
		return db.rawQuery(sql, null);
	}

	public Cursor getProductDetailsServer(int id_product_server) {
		getDB();
		String sql = "SELECT * FROM product WHERE id_product_server = " + id_product_server;
		return db.rawQuery(sql, null);
	}
	
	/**
	 * Returns 0 when no product has the local id.
	 */
	public int getIdProductServer(int id_product){
		int id = 0;
		getDB();
		String sql = "SELECT id_product_server FROM product WHERE id_product = " + id_product;
		Cursor c = db.rawQuery(sql, null);
		if(c.moveToNext()){
			id = c.getInt(0);
		}
		c.close();
		tutup();
		return id;
	}

	/**
	 * Reads the first phone row, where any letter case of male counts. No row gives false, and
	 * version4_1 gives existing rows the default 'female'.
	 */
	public boolean isMale() {
		boolean male = false;
		getDB();
		String sql = "SELECT gender FROM phone";
		Cursor c = db.rawQuery(sql, null);
		if(c.moveToNext()){
			male = c.getString(0).equalsIgnoreCase("male");
		}
		c.close();
		tutup();
		return male;
	}

	/**
	 * time_uploaded is a TEXT column, so the sort compares text rather than numbers.
	 */
	public Cursor getProductUploaded(boolean newest) {
		getDB();
		String sql = new StringBuilder("SELECT * FROM product WHERE is_uploaded = 1 ORDER BY time_uploaded ")
				.append(newest ? "DESC" : "ASC")
				.toString();
		return db.rawQuery(sql, null);
	}
	
	/**
	 * LIMIT 0, 1 keeps only the first row. With no uploaded product, or a null or empty time on
	 * that row, the result is "1".
	 */
	public String getLastProductTime(boolean newest){
		getDB();
		String time = "";
		String sql = new StringBuilder("SELECT time_uploaded FROM product WHERE is_uploaded = 1 ORDER BY time_uploaded ")
			.append(newest ? "DESC" : "ASC")
			.append(" LIMIT 0, 1")
			.toString();
		Cursor c = db.rawQuery(sql, null);
		if(c.moveToNext()){
			time = c.getString(0);
		}
		if(TextUtils.isEmpty(time)){
			time = "1";
		}
		c.close();
		tutup();
		return time;
	}

	public Cursor getProductFriend(String phone_friend) {
		getDB();
		String sql = "SELECT * FROM product_friend WHERE phone_friend = ? ORDER BY time_uploaded_friend DESC";
		return db.rawQuery(sql, new String[] {phone_friend});
	}
	
	/**
	 * latest_chat is text and sorted descending, with ties broken by time_uploaded descending.
	 */
	public Cursor getSortingProductByKomen(){
		getDB();
		String sql = "SELECT * FROM product WHERE is_uploaded = 1 ORDER BY latest_chat DESC, time_uploaded DESC";
		return db.rawQuery(sql, null);
	}
	
	/**
	 * The != 1 condition includes both drafts (0) and rows with status 2.
	 */
	public Cursor getProductNotUploaded() {
		getDB();
		String sql = "SELECT * FROM product WHERE is_uploaded != 1 ORDER BY time_uploaded DESC";
		return db.rawQuery(sql, null);
	}

	/**
	 * Counts the rows through Cursor.getCount instead of a COUNT(*) query.
	 */
	public int getJumlahProductNotUploaded() {
		getDB();
		String sql = "SELECT id_product FROM product WHERE is_uploaded != 1";
		Cursor cursor = db.rawQuery(sql, null);
		int jumlah = cursor.getCount();
		cursor.close();
		tutup();
		return jumlah;
	}

	public int getJumlahProductUploaded() {
		getDB();
		String sql = "SELECT id_product FROM product WHERE is_uploaded = 1";
		Cursor cursor = db.rawQuery(sql, null);
		int jumlah = cursor.getCount();
		cursor.close();
		tutup();
		return jumlah;
	}
/**
 * Returns at most the one row that addProduct flagged with baru 1.
 */
public Cursor getLastProductDetail() {
	getDB();
	String sql = "SELECT * FROM product WHERE baru = 1 ORDER BY time_uploaded DESC LIMIT 0, 1";
	return db.rawQuery(sql, null);
}
	/**
	 * Lists the stores linked to a local product through link_uploaded.product.
	 */
	public Cursor getStoreToUpload(int id_product) {
		getDB();
		String sql = "SELECT id_store, nama_store, type_store FROM link_uploaded WHERE product = "
				+ id_product;
		return db.rawQuery(sql, null);
	}

	public Cursor getUploadedStore(int id_product) {
		getDB();
		String sql = "SELECT id_store, nama_store, type_store, link FROM link_uploaded WHERE product = "
				+ id_product;
		return db.rawQuery(sql, null);
	}

	public Cursor getProductLink(int id_product) {
		getDB();
		String sql = "SELECT link, nama_store, type_store, id_store FROM link_uploaded WHERE product = ?";
		return db.rawQuery(sql, new String[] { id_product+"" });
	}
	
	public Cursor getProductLinkHubmeup(int id_product) {
		getDB();
		String sql = "SELECT link, nama_store FROM link_uploaded_hubmeup WHERE product = ?";
		return db.rawQuery(sql, new String[] { id_product+"" });
	}

	public Cursor getProductLinkByServer(String id_produk_server){
		getDB();
		String sql = "SELECT link, nama_store, type_store, id_store FROM link_uploaded WHERE id_produk_server = ?";
		return db.rawQuery(sql, new String[] { id_produk_server });
	}
	
	/**
	 * Keeps only links containing http anywhere. SQLite LIKE ignores ASCII case, so HTTP matches
	 * too.
	 */
	public Cursor getProductLinkByServerPublished(String id_produk_server){
		getDB();
		String sql = "SELECT link, nama_store, type_store, id_store FROM link_uploaded WHERE id_produk_server = ? AND link LIKE '%http%'";
		return db.rawQuery(sql, new String[] { id_produk_server });
	}
	
	public Cursor getProductLinkHubmeupByServer(String id_produk_server){
		getDB();
		String sql = "SELECT link, nama_store FROM link_uploaded_hubmeup WHERE id_produk_server = ?";
		return db.rawQuery(sql, new String[] { id_produk_server });
	}
	
	public Cursor getProductLinkHubmeupByServerPublished(String id_produk_server){
		getDB();
		String sql = "SELECT link, nama_store FROM link_uploaded_hubmeup WHERE id_produk_server = ? AND link LIKE '%http%'";
		return db.rawQuery(sql, new String[] { id_produk_server });
	}
	public Cursor getProductStoreUploaded(int id_product) {
		getDB();
		String sql = "SELECT id_store, nama_store, link FROM link_uploaded WHERE product = "
				+ id_product;
		return db.rawQuery(sql, null);
	}

	/**
	 * The array is sized from getCount before iterating, so it holds one entry per link row. It is
	 * empty when the product has no links.
	 */
	public int[] getStoreContainsProduct(int id_product) {
		getDB();
		String sql = "SELECT id_store FROM link_uploaded WHERE product = "
				+ id_product;
		Cursor cursor = db.rawQuery(sql, null);
		int store[] = new int[cursor.getCount()];
		int index = 0;
		while(cursor.moveToNext()){
			store[index] = cursor.getInt(0);
			index++;
		}
		cursor.close();
		tutup();
		return store;
	}

	public Cursor getProductDetails(int id_product) {
		getDB();
		String sql = "SELECT * FROM product WHERE id_product = ?";
		return db.rawQuery(sql, new String[] { id_product+"" });
	}
	
	/**
	 * Returns null when no product has that server id. Otherwise it returns the first match's
	 * image.
	 */
	public String getImage(int id_product_server){
		String path = null;
		getDB();
		String sql = "SELECT image FROM product WHERE id_product_server = " + id_product_server;
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			path = cursor.getString(0);
		}
		cursor.close();
		tutup();
		return path;
	}

	public Cursor getProductFriendsDetails(int id_product_server) {
		getDB();
		String sql = "SELECT * FROM product_friend WHERE id_product_server = "
				+ id_product_server;
		return db.rawQuery(sql, null);
	}

	/**
	 * Runs the same SQL as getProductDetailsServer and getProductDetailsWithIdServer.
	 */
	public Cursor getProductDetailsByIdServer(int id_product_server) {
		getDB();
		String sql = "SELECT * FROM product WHERE id_product_server = "
				+ id_product_server;
		return db.rawQuery(sql, null);
	}
	
	public Cursor getAnalitikProduk(int id_produk_server){
		getDB();
		String sql = "SELECT id_platform, view, id_store FROM analitik_produk WHERE id_produk_server = ?";
		return db.rawQuery(sql, new String[] {id_produk_server+""});
	}

	public Cursor getProductDetailsWithIdServer(int id_product_server) {
		getDB();
		String sql = "SELECT * FROM product WHERE id_product_server = "
				+ id_product_server;
		return db.rawQuery(sql, null);
	}

	/**
	 * All five fields must match exactly. A null element in the bind array makes rawQuery throw
	 * IllegalArgumentException rather than matching NULL.
	 */
	public Cursor getIdProduct(String title, String price, String desc,
			String how, String image) {
		getDB();
		String sql = "SELECT id_product FROM product WHERE title = ? AND price = ? AND description = ? AND how_to_order = ? AND image = ?";
		return db.rawQuery(sql, new String[] { title, price, desc, how, image });
	}

	public Cursor getIdProductServer(String title, String price, String desc,
			String how, String image) {
		getDB();
		String sql = "SELECT id_product, id_product_server FROM product WHERE title = ? AND price = ? AND description = ? AND how_to_order = ? AND image = ?";
		return db.rawQuery(sql, new String[] { title, price, desc, how, image });
	}

	/**
	 * Index 1 is the phone column, given the creation order in buatDB. The result is null when
	 * there is no account row.
	 */
	public String getPhone() {
		String phone = null;
		getDB();
		String sql = "SELECT * FROM phone";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			phone = cursor.getString(1);
		}
		cursor.close();
		tutup();
		return phone;
	}
	/**
	 * Starts from "" but returns null if the stored kode is NULL.
	 */
	public String getKode(){
		String kode = "";
		getDB();
		String sql = "SELECT kode FROM phone";
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			kode = cursor.getString(0);
		}
		cursor.close();
		tutup();
		return kode;
	}
	/**
	 * Reads the count from the single row COUNT(*) produces, and 0 if none.
	 */
	public int getJumlahStore(){
		int jum_store = 0;
		getDB();
		String sql = "SELECT COUNT(*) FROM store";
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			jum_store = cursor.getInt(0);
		}
		cursor.close();
		tutup();
		return jum_store;
	}
	public String getLanguage(){
		String bhs = "";
		getDB();
		String sql = "SELECT id_language FROM phone";
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			bhs = cursor.getString(0);
		}
		cursor.close();
		tutup();
		return bhs;
	}
	/**
	 * A missing row or a NULL phone_code both come back as "".
	 */
	public String getcodePhone() {
		String codephone = "";
		getDB();
		String sql = "SELECT phone_code FROM phone";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			codephone = cursor.getString(0);
		}
		if(codephone == null){
			codephone = "";
		}
		cursor.close();
		tutup();
		return codephone;
	}
	
	/**
	 * Like getcodePhone, it turns both a missing row and a NULL value into "".
	 */
	public String getHowToOrderPhone(){
		String howtoorder = "";
		getDB();
		String sql = "SELECT how_to_order FROM phone";
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToNext()){
			howtoorder = cursor.getString(0);
		}
		if(howtoorder == null){
			howtoorder = "";
		}
		cursor.close();
		tutup();
		return howtoorder;
	}

	public Cursor getUserDetails() {
		getDB();
		String sql = "SELECT * FROM phone";
		return db.rawQuery(sql, null);
	}

	/**
	 * If the password column is missing, the catch block adds it and the method returns null for
	 * that call.
	 */
	public String getPassword() {
		String pass = null;
		getDB();
		try {
			String sql = "SELECT password FROM phone";
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				pass = cursor.getString(0);
			}
			cursor.close();
		} catch (SQLiteException e) {
			db.execSQL("ALTER TABLE phone ADD password TEXT");
		}
		tutup();
		return pass;
	}

	/**
	 * Inserts one phone row. The setters below update with no WHERE clause, so they change every
	 * phone row. gender and poin exist only after version4_1 has run.
	 */
	public void addNewUser(String phone, String password, String email,
			String name, String phone_code, String country_code,
			String id_user, int show_phone, int status, String premium_end,
			String joined_date, String fb_token, String fb_user_id, String fb_token_expired,
			String fb_first_name, String tw_token, String tw_secret,
			String tw_name, String avatar, String kode, String lat, String lon,
			String id_lokasi, int jumlah_post, int jumlah_following,
			int jumlah_follower, int like, String gender, int poin) {
		getDB();

		ContentValues v = new ContentValues();
		v.put("phone", phone);
		v.put("password", password);
		v.put("email", email);
		v.put("name", name);
		v.put("phone_code", phone_code);
		v.put("country_code", country_code);
		v.put("id_user", id_user);
		v.put("show_phone", show_phone);
		v.put("status", status);
		v.put("premium_end", premium_end);
		v.put("joined_date", joined_date);
		v.put("fb_token", fb_token);
		v.put("fb_first_name", fb_first_name);
		v.put("fb_id_user", fb_user_id);
		v.put("fb_token_expired", fb_token_expired);
		v.put("tw_token", tw_token);
		v.put("tw_secret", tw_secret);
		v.put("tw_name", tw_name);
		v.put("avatar", avatar);
		v.put("kode", kode);
		v.put("lat", lat);
		v.put("lon", lon);
		v.put("id_lokasi", id_lokasi);
		v.put("jumlah_post", jumlah_post);
		v.put("jumlah_following", jumlah_following);
		v.put("jumlah_follower", jumlah_follower);
		v.put("jumlah_like", like);
		v.put("gender", gender);
		v.put("poin", poin);
		
		

		db.insert(PHONE_TABLE, "", v);
		tutup();
	}

	/**
	 * Writes the same fields as addNewUser except kode. The empty where clause updates every phone
	 * row.
	 */
	public void updateUser(String phone, String password, String email,
			String name, String phone_code, String country_code,
			String id_user, int show_phone, int status, String premium_end,
			String joined_date, String fb_token, String fb_user_id, String fb_token_expired,
			String fb_first_name, String tw_token, String tw_secret,
			String tw_name, String avatar, String lat, String lon,
			String id_lokasi, int jumlah_post, int jumlah_following,
			int jumlah_follower, int like, String gender, int poin) {
		getDB();
		ContentValues v = new ContentValues();
		v.put("phone", phone);
		v.put("password", password);
		v.put("email", email);
		v.put("name", name);
		v.put("phone_code", phone_code);
		v.put("country_code", country_code);
		v.put("id_user", id_user);
		v.put("show_phone", show_phone);
		v.put("status", status);
		v.put("premium_end", premium_end);
		v.put("joined_date", joined_date);
		v.put("fb_token", fb_token);
		v.put("fb_first_name", fb_first_name);
		v.put("fb_id_user", fb_user_id);
		v.put("fb_token_expired", fb_token_expired);
		v.put("tw_token", tw_token);
		v.put("tw_secret", tw_secret);
		v.put("tw_name", tw_name);
		v.put("avatar", avatar);
		v.put("lat", lat);
		v.put("lon", lon);
		v.put("id_lokasi", id_lokasi);
		v.put("jumlah_post", jumlah_post);
		v.put("jumlah_following", jumlah_following);
		v.put("jumlah_follower", jumlah_follower);
		v.put("jumlah_like", like);
		v.put("gender", gender);
		v.put("poin", poin);

		db.update("phone", v, "", new String[] {});
		tutup();
	}

	/**
	 * Has no WHERE clause, so every phone row gets the new number.
	 */
	public void updatePhone(String phone) {
		getDB();
		db.execSQL("UPDATE phone SET phone= ?", new Object[] {String.valueOf(phone)});
		tutup();
	}

	/**
	 * Matches on phone. String.valueOf turns a null argument into the text "null" before binding.
	 */
	public void updatecodePhone(String phone, String codePhone) {
		getDB();
		db.execSQL("UPDATE phone SET phone_code = ? WHERE phone = ?",
				new Object[] {String.valueOf(codePhone), String.valueOf(phone)});
		tutup();
	}
	
	public void updateNegaraUser(String phone,String nm_negara){
		getDB();
		db.execSQL("UPDATE phone SET nama_negara = ? WHERE phone = ?",
				new Object[] {String.valueOf(nm_negara), String.valueOf(phone)});
		tutup();
	}
	
	public void updatecurrencyPhone(String phone, String currencyPhone){
		getDB();
		db.execSQL("UPDATE phone SET currency_code = ? WHERE phone = ?",
				new Object[] {String.valueOf(currencyPhone), String.valueOf(phone)});
		tutup();
	}
	
	/**
	 * The empty where clause updates every phone row. The same holds for the setters that follow.
	 */
	public void updateIdLokasi(String IdLokasi){
		getDB();
		ContentValues cv = new ContentValues();
		cv.put("id_lokasi", IdLokasi);
		db.update("phone", cv, "", null);
		tutup();
	}
	
	public void updateName(String name){
		getDB();
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		db.update("phone", cv, "", null);
		tutup();
	}
	public void updateGender(String gender){
		getDB();
		ContentValues cv = new ContentValues();
		cv.put("gender", gender);
		db.update("phone", cv, "", null);
		tutup();
	}
	public void updateKode(String kode){
		getDB();
		ContentValues cv = new ContentValues();
		cv.put("kode", kode);
		db.update("phone", cv, "", null);
		tutup();
	}
	public void updateDataFB(String fb_token, String fb_first_name, String fb_id_user, String fb_token_expired){
		getDB();
		ContentValues cv= new ContentValues();
		cv.put("fb_token", fb_token);
		cv.put("fb_first_name", fb_first_name);
		cv.put("fb_id_user", fb_id_user);
		cv.put("fb_token_expired", fb_token_expired);
		db.update("phone", cv, "", null);
		tutup();
	}
	
	public String getIdFB(){
		getDB();
	     String id_fb = null;
		 String sql = "SELECT fb_id_user FROM phone";
		 Cursor c = db.rawQuery(sql, null);
		 if(c.moveToNext()){
			  id_fb = c.getString(0);
		 }
		 c.close();
		 tutup();
		 return id_fb;
	}
	public String getTokenFB(){
	      getDB();
	      String token = null;
	      String sql = "SELECT fb_token FROM phone";
	      Cursor c = db.rawQuery(sql, null);
	      if(c.moveToNext()){
	              token = c.getString(0);
	      }
	      c.close();
	      tutup();
	      return token;
	}
	public void updateDataTW(String tw_token,String tw_secret,String tw_name){
		getDB();
		ContentValues cv= new ContentValues();
		cv.put("tw_token", tw_token);
		cv.put("tw_secret", tw_secret);
		cv.put("tw_name", tw_name);
		db.update("phone", cv, "", null);
		tutup();
	}
	
	/**
	 * Increments inside SQL, so no read is needed. A NULL upload_times stays NULL, since NULL + 1
	 * is NULL.
	 */
	public void updateUploadTimes(){
		getDB();
		db.execSQL("UPDATE phone SET upload_times = upload_times + 1");
		tutup();
	}
	
	public void dontShowDialog(){
		getDB();
		ContentValues cv= new ContentValues();
		cv.put("show_rate_dialog", 0);
		db.update("phone", cv, "", null);
		tutup();
	}
	
	/**
	 * For example, flag 1 with upload_times 6 gives true, and with 4 gives false because 4 % 3 is
	 * 1. upload_times 0 gives true, flag 0 gives false, and an empty phone table gives true.
	 */
	public boolean show_dialog_rate(){
		getDB();
		boolean show = true;
		String sql = "SELECT show_rate_dialog FROM phone";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			if(cursor.getInt(0) == 0){
				show = false;
			}else{
				sql = "SELECT upload_times FROM phone";
				Cursor ce = db.rawQuery(sql, null);
				if (ce.moveToNext()) {
					if(ce.getInt(0) % 3 != 0){
						show = false;
					}
				}
				ce.close();
			}
		}
		cursor.close();
		tutup();
		return show;
	}
	
	public void updateSound(String is_on){
		getDB();
		ContentValues cv= new ContentValues();
		cv.put("sound_on", is_on);
		db.update("phone", cv, "", null);
		tutup();
	}
	
	public void updateBahasa(String kode){
		getDB();
		ContentValues cv= new ContentValues();
		cv.put("id_language", kode);
		db.update("phone", cv, "", null);
		tutup();
	}
	
	/**
	 * Creates versi with one row holding 0. updateVersiKategori and updateVersiLokasi then update
	 * every row of that table.
	 */
	private void version2_17() {
		getDB();
		try {
			String sql = "SELECT id FROM super_kategori;";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.close();
		} catch (SQLiteException e) {
			db.execSQL("CREATE TABLE super_kategori (id INTEGER PRIMARY KEY, parent INTEGER, idsc INTEGER, kategori TEXT);");
			db.execSQL("CREATE TABLE mapping_super_kategori (id INTEGER PRIMARY KEY, idsc INTEGER, id_platform INTEGER, idcat_platform TEXT);");
			db.execSQL("CREATE TABLE versi (versi_kategori INTEGER DEFAULT 0);");
			ContentValues values = new ContentValues();
			values.put("versi_kategori", 0);
			db.insert("versi", null, values);
		}
		tutup();
	}
	/**
	 * The first time versi_buyer_kategori is added, both category tables are emptied as well.
	 */
	private void version4_0() {
		getDB();
		try {
			String sql = "SELECT versi_buyer_kategori FROM versi;";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.close();
		} catch (SQLiteException e) {
			db.execSQL("ALTER TABLE versi ADD versi_buyer_kategori INTEGER DEFAULT 0;");
			db.execSQL("DELETE FROM super_kategori");
			db.execSQL("DELETE FROM mapping_super_kategori");
		}
		tutup();
	}
	/**
	 * Existing phone rows get gender 'female' and poin 0 from the defaults.
	 */
	private void version4_1() {
		getDB();
		try {
			String sql = "SELECT gender FROM phone;";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.close();
		} catch (SQLiteException e) {
			db.execSQL("ALTER TABLE phone ADD gender TEXT DEFAULT 'female';");
			db.execSQL("ALTER TABLE phone ADD poin INTEGER DEFAULT 0;");
		}
		tutup();
	}
	/**
	 * Adds english_kategori, which getSuperKategori selects when its english flag is true.
	 */
	private void version2_19(){
		getDB();
		try {
			String sql = "SELECT english_kategori FROM super_kategori;";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.close();
		} catch (SQLiteException e) {
			db.execSQL("ALTER TABLE super_kategori ADD english_kategori TEXT DEFAULT '';");
		}
		tutup();
	}
	public void emptySuperKategori(){
		getDB();
		db.execSQL("DELETE FROM super_kategori");
		db.execSQL("DELETE FROM mapping_super_kategori");
		tutup();
	}
	/**
	 * Returns the platform ids from pl, after remapping, that have no mapping_super_kategori row
	 * for idsc. For example, pl ["15","3"] becomes 7 and 3; if only 7 is mapped, the result is
	 * ["3"]. A non-numeric entry throws NumberFormatException.
	 */
	public ArrayList<String> getPlatformGakAdaKategori(ArrayList<String> pl, String idsc){
		int[] id_platform = new int[pl.size()];
		for(int i = 0; i < pl.size(); i++){
			id_platform[i] = Integer.parseInt(pl.get(i));
		}
		ArrayList<String> missing  = new ArrayList<String>();
		for(int i = 0; i < id_platform.length; i++){
			// Four ids are replaced by others before the lookup, and the replaced values are the
			// ones returned.
			if(id_platform[i] == 15){
				id_platform[i] = 7;
			}else if(id_platform[i] == 17){
				id_platform[i] = 9;
			}else if(id_platform[i] == 18){
				id_platform[i] = 14; 
			}else if(id_platform[i] == 19){
				id_platform[i] = 12; 
			}
		}
		String list_platform = "";
		for(int i = 0; i < id_platform.length; i++){
			if(i == 0){
				list_platform = id_platform[i] + "";
			}else{
				list_platform = list_platform + "," + id_platform[i];
			}
		}
		Log.i("lis",list_platform);
		getDB();
		// The id list is concatenated into the IN clause, while idsc is bound.
		String sql =  "SELECT DISTINCT id_platform FROM mapping_super_kategori WHERE id_platform IN ("+list_platform+") AND idsc = ?";
		Cursor c = db.rawQuery(sql, new String[] {String.valueOf(idsc)});
		ArrayList<String> hasil = new ArrayList<String>();
		while(c.moveToNext()){
			hasil.add(c.getInt(0) + "");
		}
		c.close();
		tutup();
		for(int i = 0; i < id_platform.length; i++){
			boolean sama = false;
			for(int j = 0; j < hasil.size(); j++){
				if(Integer.parseInt(hasil.get(j)) == id_platform[i]){
					sama = true;
					break;
				}
			}
			if(!sama){
				missing.add(id_platform[i] + "");
			}
		}
		// The HashSet removes duplicates but does not keep the input order.
		HashSet <String> hs = new HashSet <String>();
		hs.addAll(missing);
		missing.clear();
		missing.addAll(hs);
		return missing;
	}
	
	/**
	 * All inserts run in one transaction. A null list skips the transaction. SQLiteDatabase.insert
	 * returns -1 for a failing row instead of throwing, so the rest are still committed.
	 */
	public void addSuperKategori(ArrayList<ContentValues> list_cv){
		getDB();
		if(list_cv != null){
			db.beginTransaction();
			for(int i = 0; i < list_cv.size(); i++){
				db.insert("super_kategori", null, list_cv.get(i));
			}
			db.setTransactionSuccessful();
			db.endTransaction();	
		}
		tutup();
	}
	
	public void addMapping(ArrayList<ContentValues> list_cv){
		getDB();
		if(list_cv != null){
			db.beginTransaction();
			for(int i = 0; i < list_cv.size(); i++){
				db.insert("mapping_super_kategori", null, list_cv.get(i));
			}
			db.setTransactionSuccessful();
			db.endTransaction();	
		}
		tutup();
	}
	
	public Cursor getMapping(String idsc){
		getDB();
		String sql = "SELECT id_platform, idcat_platform FROM mapping_super_kategori WHERE idsc = ?";
		return db.rawQuery(sql, new String[] {String.valueOf(idsc)});
	}
	
	/**
	 * english picks english_kategori over kategori. The column name is concatenated, and the
	 * parent is bound.
	 */
	public Cursor getSuperKategori(String parent, boolean english){
		getDB();
		String kategori = english ? "english_kategori" : "kategori";
		String sql = "SELECT idsc, " + kategori + " FROM super_kategori WHERE parent = ? " +
				" ORDER BY idsc ASC";
		return db.rawQuery(sql, new String[] {parent});
	}
	
	public void updateVersiKategori(int versi){
		getDB();
		ContentValues cv = new ContentValues();
		cv.put("versi_buyer_kategori", versi);
		db.update("versi", cv, "", null);
		tutup();
	}
	
	/**
	 * Returns 0 when versi has no row.
	 */
	public int getVersiKategori(){
		int versi = 0;
		getDB();
		Cursor c = db.rawQuery("SELECT versi_buyer_kategori FROM versi", null);
		if(c.moveToNext()){
			versi = c.getInt(0);
		}
		c.close();
		tutup();
		return versi;
	}
	/**
	 * Besides creating the two location tables, it adds versi_lokasi to the versi table that
	 * version2_17 creates.
	 */
	private void version2_22(){
		getDB();
		try {
			String sql = "SELECT id FROM super_lokasi;";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.close();
		} catch (SQLiteException e) {
			db.execSQL("CREATE TABLE super_lokasi (id INTEGER PRIMARY KEY, parent INTEGER, idlokasi INTEGER, lokasi TEXT, english_lokasi TEXT);");
			db.execSQL("CREATE TABLE mapping_super_lokasi (id INTEGER PRIMARY KEY, idlokasi INTEGER, id_platform INTEGER, idlok_platform TEXT);");
			db.execSQL("ALTER TABLE versi ADD versi_lokasi INTEGER DEFAULT 0;");
		}
		tutup();
	}
	
	/**
	 * sundul defaults to 1 for existing phone rows.
	 */
	private void version2_23(){
		getDB();
		try {
			String sql = "SELECT sundul FROM phone";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.close();
		} catch (SQLiteException e) {
			db.execSQL("ALTER TABLE phone ADD sundul INTEGER DEFAULT 1;");
		}
		tutup();
	}
	/**
	 * Same transaction pattern as addSuperKategori, inserting into super_lokasi.
	 */
	public void addSuperLokasi(ArrayList<ContentValues> list_cv){
		getDB();
		if(list_cv != null){
			db.beginTransaction();
			for(int i = 0; i < list_cv.size(); i++){
				db.insert("super_lokasi", null, list_cv.get(i));
			}
			db.setTransactionSuccessful();
			db.endTransaction();	
		}
		tutup();
	}
	public void addMappingLokasi(ArrayList<ContentValues> list_cv){
		getDB();
		if(list_cv != null){
			db.beginTransaction();
			for(int i = 0; i < list_cv.size(); i++){
				db.insert("mapping_super_lokasi", null, list_cv.get(i));
			}
			db.setTransactionSuccessful();
			db.endTransaction();	
		}
		tutup();
	}
	
	public Cursor getMappingLokasi(String idlokasi){
		getDB();
		String sql = "SELECT id_platform, idlok_platform FROM mapping_super_lokasi WHERE idlokasi = ?";
		return db.rawQuery(sql, new String[] {String.valueOf(idlokasi)});
	}
	
	/**
	 * Returns idlokasi and lokasi for the children of the given parent, with no ORDER BY.
	 */
	public Cursor getSuperLokasi(String parent, boolean english){
		getDB();
		String lokasi = "lokasi";
		String sql = "SELECT idlokasi, " + lokasi + " FROM super_lokasi WHERE parent = ?";
		return db.rawQuery(sql, new String[] {String.valueOf(parent)});
	}
	
	/**
	 * Binds "0". Against the INTEGER parent column it compares as 0, so the rows with parent 0 are
	 * left out.
	 */
	public Cursor getAllCity(){
		getDB();
		String sql = "SELECT lokasi FROM super_lokasi WHERE parent != ?";
		return db.rawQuery(sql, new String[] {"0"});
	}
	
	/**
	 * Returns "" when no location has that name, or the first match's id when several do.
	 */
	public String getIdCity(String lokasi){
		getDB();
		String idlokasi = "";
		String sql = "SELECT idlokasi FROM super_lokasi WHERE lokasi = ?";
		Cursor cc = db.rawQuery(sql, new String[] {lokasi});
		if(cc.moveToNext()){
			idlokasi= cc.getString(0);
		}
		cc.close();
		tutup();
		return idlokasi;
	}
	
	public String getNamaCity(String id_lokasi){
		getDB();
		String nama = "";
		String sql = "SELECT lokasi FROM super_lokasi WHERE idlokasi = ?";
		Cursor cc = db.rawQuery(sql, new String[] {id_lokasi});
		if(cc.moveToNext()){
			nama= cc.getString(0);
		}
		cc.close();
		tutup();
		return nama;
	}
	
	/**
	 * Returns the parent of the first matching location, or "" when none matches.
	 */
	public String getIdPropinsi(String id_lokasi){
		getDB();
		String id_prop = "";
		String sql = "SELECT parent FROM super_lokasi WHERE idlokasi = ? LIMIT 0, 1";
		Cursor cc = db.rawQuery(sql, new String[] {id_lokasi});
		if(cc.moveToNext()){
			id_prop = cc.getString(0);
		}
		cc.close();
		tutup();
		return id_prop;
	}
	
	public void updateVersiLokasi(int versi){
		getDB();
		ContentValues cv = new ContentValues();
		cv.put("versi_lokasi", versi);
		db.update("versi", cv, "", null);
		tutup();
	}
	
	public int getVersiLokasi(){
		int versi = 0;
		getDB();
		Cursor c = db.rawQuery("SELECT versi_lokasi FROM versi", null);
		if(c.moveToNext()){
			versi = c.getInt(0);
		}
		c.close();
		tutup();
		return versi;
	}
	
	public void emptySuperLokasi(){
		getDB();
		db.execSQL("DELETE FROM super_lokasi");
		db.execSQL("DELETE FROM mapping_super_lokasi");
		tutup();
	}
	/**
	 * Closes the shared connection, then lets SQLiteOpenHelper close its own. getDB calls this
	 * after a failed open before trying again.
	 */
	@Override
	public void close() {
		if (db != null)
			db.close();
		super.close();
	}

	/**
	 * Opens the shared connection only when it is null or closed. There is no retry limit: after
	 * any exception it calls close and loops, returning only once a writable handle is obtained.
	 */
	private void getDB() {
		boolean ok = false;
		while (!ok) {
			try {
				if (db == null || !db.isOpen()) {
					db = getWritableDatabase();
				}
				ok = true;
			} catch (SQLiteException e) {
				e.printStackTrace();
				close();
			} catch (Exception e) {
				e.printStackTrace();
				close();
			}
		}
	}

	/**
	 * Closes the connection but keeps the reference, so the isOpen check in getDB reopens it on
	 * the next call.
	 */
	private void tutup() {
		if (db != null) {
			db.close();
		}
	}
}
