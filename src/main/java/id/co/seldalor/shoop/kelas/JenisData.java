/*
 * Shared constants: string names used as keys, and int codes that callers compare by value. Only
 * the literal values matter to whatever reads or writes them. Renaming a constant changes nothing,
 * but changing its text or number changes which entry it points at.
 */
package id.co.seldalor.shoop.kelas;

public class JenisData {

	public static final String KEY="kode";
	public static final String NAME="name";
	public static final String PASSWORD="password";
	public static final String LAT="lat";
	public static final String LON="lon";
	public static final String ID_USER="id_user";
	public static final String EMAIL="email";
	public static final String PHONE_CODE="phone_code";
	public static final String PHONE="phone";
	public static final String ID_LOKASI="id_lokasi";
	public static final String GENDER="gender";
	public static final String JOINED_DATE="joined_date";
	public static final String JUMLAH_POST="jumlah_post";
	public static final String JUMLAH_FOLLOWING="jumlah_following";
	public static final String JUMLAH_FOLLOWER="jumlah_follower";
	public static final String JUMLAH_LIKE="jumlah_like";
	public static final String STATUS="status";
	
	public static final String FB_ID_USER="fb_id_user";
	public static final String FB_TOKEN="fb_token";
	public static final String FB_TOKEN_EXPIRED="fb_token_expired";
	public static final String FB_FRIST_NAME="fb_first_name";
	
	public static final String TW_TOKEN="tw_token";
	public static final String TW_SECRET="tw_secret";
	
	public static final String AVATAR="avatar";
	public static final String UPLOAD_TIMES="upload_times";
	public static final String SHOW_PHONE="show_phone";
	public static final String SHOW_RATE_DIALOG="show_rate_dialog";
	
	public static final String CURRENCY_CODE="currency_code";
	public static final String ADDRESS_STORE="address_store";
	public static final String COUNTRY_STORE="country_store";
	public static final String COUNTRY_CODE="country_code";
	public static final String HOW_TO_ORDER="how_to_order";
	/**
	 * The key text differs from the constant name, so search for the value when tracing where it
	 * is stored.
	 */
	public static final String COUNTRY_NAME="nama_negara";
	
	/**
	 * The int codes 1 to 15 are each used exactly once in this class, counting IDWS_KATEGORI and
	 * KATEGORI_BIASA at the end. A new code must use a number outside that range to stay distinct.
	 */
	public static final String POIN="poin";
	public static final int ETSY_SHIPPING_TEMPLATE=2;
	public static final int BLOGGER_BLOG=4;
	public static final int FBPAGE_PAGE=5;
	public static final int TB_PROPINSI=6;
	public static final int TB_KATEGORI=7;
	public static final int EBAY_COUNTRY=8;
	public static final int EBAY_HANDLING=9;
	public static final int EBAY_SERVICE=10;
	public static final int EBAY_REFUND=11;
	public static final int EBAY_SHIPPING_COST=12;
	public static final int EBAY_RETURN=13;
	public static final int EBAY_PAYMENT=14;
	public static final int BUKALAPAK_KATEGORI=15;
	
	
	public static final String PREMIUM_END="premium_end";
	public static final String SUNDUL="sundul";
	public static final String SOUND_ON="sound_on";
	
	public static final int IDWS_KATEGORI=3;
	public static final int KATEGORI_BIASA=1;
}
