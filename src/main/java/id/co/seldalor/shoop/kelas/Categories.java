/*
 * Loads the option lists for the app's spinners: store categories, Etsy shipping templates,
 * Blogger blogs, Facebook pages and several eBay detail lists. Each loader reads them from the
 * DatabaseHandler cache when rows exist. Otherwise it fetches them from the server and saves every
 * row into that cache. Each loader returns display names and also replaces a matching id field
 * with a new list in the same order, so index i of the names pairs with index i of the ids. The id
 * getters therefore reflect only the most recent call of their loader.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Kelas yang digunakan untuk mendapatkan nilai dari kategori
 */

public class Categories {

	/**
	 * Key under which every eBay detail field wraps its plain value, read as Description/#text,
	 * PaymentOption/#text and so on.
	 */
	private static final String TAG_TEXT = "#text";
	
	/**
	 * Id lists that run parallel to the name lists the loaders return. Each stays null until its
	 * loader first runs, and each call replaces the list instead of appending to it.
	 */
	private ArrayList<String> blogger_blog_id, fans_page_id, etsy_category_id = null;
	private ArrayList<String> presta_category_id, shipping_template_id, ebay_shipping_cost_id;
	private ArrayList<String> ebay_country_id, ebay_handling_id, ebay_service_id, ebay_payment_id;
	private ArrayList<String> ebay_refund_id, ebay_return_id;
	private Context context;
	/**
	 * Shows the server error message after most parse failures; getShippingProfile and
	 * getCategoriFromStore only print the stack trace.
	 */
	private PesanError pe;
	// detail eBay yang disimpan dan dipakai bersama oleh getRefund, getReturnAcceptedWithin dan getShippingCost
	JSONObject details = null;
	
	/**
	 * The context is kept so that every loader call can open the DatabaseHandler singleton, and so
	 * that PesanError can be built.
	 */
	public Categories(Context context) {
		this.context = context;
		this.pe = new PesanError(this.context);
	}
	
	/**
	 * Ids parallel to the names from the latest getShippingProfile call; null before the first
	 * call.
	 */
	public ArrayList<String> getEtsy_shipping_profile_id() {
		return shipping_template_id;
	}
	
	/**
	 * Returns Etsy shipping template titles for a store, filling shipping_template_id in the same
	 * order, from the cache first and from the server only when the cache has no rows.
	 */
	public ArrayList<String> getShippingProfile(String id_store) {
		
		ArrayList<String> profile = new ArrayList<String>();
		// Reset before reading so that ids from an earlier store never mix with this store's
		// names.
		shipping_template_id = new ArrayList<String>();
		
		DatabaseHandler db = DatabaseHandler.getInstance(context);
		// Cached rows give the id in column 0 and the display name in column 1. The string
		// concatenation turns a null store id into the text "null" instead of failing.
		Cursor cc = db.getSpinner_value(""+id_store, JenisData.ETSY_SHIPPING_TEMPLATE);
		// An empty cache is the only trigger for a fetch, so a store whose server list is empty is
		// fetched again on every call.
		if(cc.getCount() > 0) {
			while(cc.moveToNext()) {
				shipping_template_id.add(cc.getString(0));
				profile.add(cc.getString(1));
			}
		} else {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("phone", User.phone));
			params.add(new BasicNameValuePair("id_store", ""+id_store));
			// If the request yields null, getJSONArray throws inside the try and the exception is
			// caught. Both lists then come back empty, with only a printed stack trace.
			JSONObject object = new JSONParser().makeHttpRequest("https://api.storefront.example/app/api/v2/etsy/get_templates", "GET", params);
			try {
				// Getting JSON Array
				JSONArray cate = object.getJSONArray("templates");
				for (int i = 0; i < cate.length(); i++) {
					 
					JSONObject c = cate.getJSONObject(i);
					String title = c.getString("title");
					String id = c.getString("shipping_template_id");
					profile.add(title);
					shipping_template_id.add(id);
					// Each row is saved as it is parsed, so a failure partway leaves the earlier
					// rows cached. The next call then reads that shorter list instead of fetching
					// again.
					db.addSpinner_value(""+id_store, title, id, JenisData.ETSY_SHIPPING_TEMPLATE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The cursor and the database are closed on both the cache and the fetch path before
		// returning.
		cc.close();
		db.close();
		return profile;
	}
	
	/**
	 * True for "42", "-7" and "3.14". False for "1.", ".5", "+3", "1e3" and "", since a dot must
	 * have digits on both sides.
	 */
	public static boolean isNumeric(String str) {
	    return str.matches("-?\\d+(\\.\\d+)?");  //match a number with optional '-' and decimal.
	}
	
	/**
	 * Blogger blog names for the store, using the same cache-then-fetch flow. The request sends
	 * only id_store, and the list is read from blog.items.
	 */
	public ArrayList<String> getBloggerBlog(String id_store) {
		blogger_blog_id = new ArrayList<String>();
		ArrayList<String> kategori = new ArrayList<String>();
		
		DatabaseHandler db = DatabaseHandler.getInstance(context);
		Cursor cc = db.getSpinner_value(id_store, JenisData.BLOGGER_BLOG);
		if(cc.getCount() > 0) {
			while(cc.moveToNext()) {
				blogger_blog_id.add(cc.getString(0));
				kategori.add(cc.getString(1));
			}
		} else {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id_store", id_store));
	 
			JSONParser jParser = new JSONParser();
			JSONObject json = jParser.makeHttpRequest("https://api.storefront.example/app/api/v2/blogger/get_list_blog", "GET", params);
			// A missing response, blog object or items array ends silently with empty lists and
			// nothing cached. Only a failure inside the loop shows the server error.
			if(json != null && json.optJSONObject("blog") != null) {
				JSONArray list_blog = json.optJSONObject("blog").optJSONArray("items");
				if(list_blog != null) {
		 
					try {
						for (int i = 0; i < list_blog.length(); i++) {
							JSONObject c = list_blog.getJSONObject(i);
				            
				            blogger_blog_id.add(c.getString("id"));
							kategori.add(c.getString("name"));
							// Rows are cached one at a time, so a parse failure partway leaves a
							// partial list that later calls read from the cache.
							db.addSpinner_value(id_store, c.getString("name"), c.getString("id"), JenisData.BLOGGER_BLOG);
				        }
					} catch (JSONException e) {
						e.printStackTrace();
						pe.showMessageErrorServer();
					} catch (Exception e) {
						e.printStackTrace();
						pe.showMessageErrorServer();
					}
				}
			}
		}
		
		cc.close();
		db.close();
		return kategori;
	}
	
	/**
	 * Facebook page names, fetched by the user's phone alone but cached under the given store id.
	 * Each store therefore keeps its own copy of the same page list.
	 */
	public ArrayList<String> getFBPage(String id_store) {
		fans_page_id = new ArrayList<String>();
		ArrayList<String> kategori = new ArrayList<String>();
		
		DatabaseHandler db = DatabaseHandler.getInstance(context);
		Cursor cc = db.getSpinner_value(id_store, JenisData.FBPAGE_PAGE);
		if(cc.getCount() > 0) {
			while(cc.moveToNext()) {
				fans_page_id.add(cc.getString(0));
				kategori.add(cc.getString(1));
			}
		} else {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("phone", User.phone));
	 
			JSONParser jParser = new JSONParser();
			JSONObject json = jParser.makeHttpRequest("https://api.storefront.example/app/api/v2/fanspage/get_page", "GET", params);
			if(json != null) {
				// optInt gives 0 when status is absent, so any reply other than status 1 returns
				// empty lists, with no error message and nothing cached.
				if(json.optInt("status") == 1) {
					try {
						// Getting JSON Array
						JSONArray cate = json.getJSONArray("page");
			            for (int i = 0; i < cate.length(); i++) {
			            	JSONObject c = cate.getJSONObject(i);
			            
			            	fans_page_id.add(c.getString("id"));
				            kategori.add(c.getString("name"));
				            db.addSpinner_value(id_store, c.getString("name"), c.getString("id"), JenisData.FBPAGE_PAGE);
			            }
					} catch (JSONException e) {
						e.printStackTrace();
						pe.showMessageErrorServer();
					} catch (Exception e) {
						e.printStackTrace();
						pe.showMessageErrorServer();
					}
				}
			}
		}
		
		cc.close();
		db.close();
		return kategori;
	}
	
	/**
	 * Hold data only after getBloggerBlog or getFBPage has run, and return null before that.
	 */
	public ArrayList<String> getBloggerBlogId() {return blogger_blog_id;}
	public ArrayList<String> getFansPageId() {return fans_page_id;}
	
	/**
	 * Menggunakan untuk mendapatkan daftar kategori dari Store
	 */
	public ArrayList<String> getCategoriFromStore(String id_store, String id_platform) {
    	
    	// Parsing happens outside any try, so a non-numeric id_platform throws
    	// NumberFormatException. Only platforms 5 and 2 get a fresh id list; for others both id
    	// fields keep whatever an earlier call left.
    	int platform_id = Integer.parseInt(id_platform);
    	if(platform_id == 5) etsy_category_id = new ArrayList<String>();
    	else if(platform_id == 2) presta_category_id = new ArrayList<String>();
    	
    	ArrayList<String> kategori = new ArrayList<String>();
    	
    	DatabaseHandler db = DatabaseHandler.getInstance(context);
		// Category rows are cached per store, without the platform. The platform only decides
		// which server fields are read and which id list is filled.
		Cursor cc = db.getSpinner_value(id_store, JenisData.KATEGORI_BIASA);
		if(cc.getCount() > 0) {
			while(cc.moveToNext()) {
				kategori.add(cc.getString(1));
				// On a cache hit only platforms 2 and 5 copy the column 0 ids; every other
				// platform returns names only.
				if(platform_id == 2)
					presta_category_id.add(cc.getString(0));
				else if(platform_id == 5)
					etsy_category_id.add(cc.getString(0));
			}
		} else {
			Log.e(User.phone, id_store);
			// Building Parameters
	    	List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("phone", User.phone));
			params.add(new BasicNameValuePair("id_store", id_store));
	 
	    	JSONParser jParser = new JSONParser();
	    	JSONObject object = jParser.makeHttpRequest("https://api.storefront.example/app/api/v2/store/get_categories", "GET", params);
	    	 
	        try {
	            // Getting JSON Array
	            JSONArray cate = object.getJSONArray("categories");
	            for (int i = 0; i < cate.length(); i++) {
	            	JSONObject c = cate.getJSONObject(i);
	            
	            	String nama_kategori = "";
	            	String id_kategori = "";
	            	// Each platform group names its category field differently. Platforms 1, 16, 3
	            	// and 4 leave id_kategori empty, so their cached rows carry an empty id.
	            	if(platform_id == 1 ||
	            			platform_id == 16) {
	            		nama_kategori = c.getString("categoryName");
	            	} else if(platform_id == 3 ||
	            			platform_id == 4) {
	            		nama_kategori = c.getString("name");
	            	} else if(platform_id == 2) {
	            		nama_kategori = c.getString("name");
	            		// A category named root, in any letter case, is dropped from both ids and
	            		// names so the two Presta lists stay the same length. For example, [root,
	            		// Shoes] yields names [Shoes] and ids [Shoes' id].
	            		if(!nama_kategori.equalsIgnoreCase("root")) {
		            		id_kategori = c.getString("id");
		            		presta_category_id.add(id_kategori);
	            		}
	            	} else if(platform_id == 5) {
	            		nama_kategori = c.getString("long_name");
	            		id_kategori = c.getString("category_id");
	            		etsy_category_id.add(id_kategori);
	            	}
	            	
	            	// For platform 2 the root check is repeated here so that the skipped entry is
	            	// neither cached nor shown. Every other platform keeps every entry.
	            	if(platform_id != 2) {
	            		db.addSpinner_value(id_store, nama_kategori, id_kategori, JenisData.KATEGORI_BIASA);
		            	kategori.add(nama_kategori);
	            	} else {
	            		if(!nama_kategori.equalsIgnoreCase("root")) {
	            			db.addSpinner_value(id_store, nama_kategori, id_kategori, JenisData.KATEGORI_BIASA);
			            	kategori.add(nama_kategori);
	            		}
	            	}
	            }
	        } catch (JSONException e) {
	            e.printStackTrace();
	        } catch (Exception e) {
				e.printStackTrace();
			}
		}
    	cc.close();
		db.close();
    	return kategori;
    }
	
	/**
	 * Hold data only after getCategoriFromStore has run for platform 5 or platform 2 respectively.
	 */
	public ArrayList<String> getEtsyCategoryId() {return etsy_category_id;}
	public ArrayList<String> getPrestaCategoryId() {return presta_category_id;}
	
	/**
	 * eBay payment options. The cache lookup uses one fixed store key, so once rows exist, every
	 * detail argument returns the same list. The detail argument is sent only on a fetch.
	 */
	public ArrayList<String> getPayment(String detail) {
		ArrayList<String> payment = new ArrayList<String>();
		ebay_payment_id = new ArrayList<String>();
		
		DatabaseHandler db = DatabaseHandler.getInstance(context);
		Cursor cc = db.getSpinner_value("", JenisData.EBAY_PAYMENT);
		if(cc.getCount() > 0) {
			while(cc.moveToNext()) {
				ebay_payment_id.add(cc.getString(0));
				payment.add(cc.getString(1));
			}
		} else {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("detail", detail));
	 
	    	JSONParser jParser = new JSONParser();
	    	JSONObject object = jParser.makeHttpRequest("https://api.storefront.example/app/api/v2/ebaylib/get_detail", "GET", params);
	    	 
	        try {
	            // Getting JSON Array
	            JSONArray pay = object.getJSONObject("detail").getJSONArray("details");
	            for (int i = 0; i < pay.length(); i++) {
	            	JSONObject c = pay.getJSONObject(i);
	            
	            	String name = c.getJSONObject("Description").getString(TAG_TEXT);
	            	String id = c.getJSONObject("PaymentOption").getString(TAG_TEXT);
	            	
	            	// Only these four option ids are kept, compared case-insensitively, and the id
	            	// is stored in the server's own spelling. For example, an entry whose
	            	// PaymentOption is VisaMC is kept, while any other option is skipped and never
	            	// cached.
	            	if(id.equalsIgnoreCase("VisaMC") ||
	            			id.equalsIgnoreCase("AmEx") ||
	            			id.equalsIgnoreCase("Discover") ||
	            			id.equalsIgnoreCase("PayPal")) {
	            		ebay_payment_id.add(id);
	            		payment.add(name);
	            		db.addSpinner_value("", name, id, JenisData.EBAY_PAYMENT);
	            	}
	            }
	            Log.e("payment", payment.toString());
	            Log.e("payment_id", ebay_payment_id.toString());
	        } catch (JSONException e) {
				e.printStackTrace();
				pe.showMessageErrorServer();
			} catch (Exception e) {
				e.printStackTrace();
				pe.showMessageErrorServer();
			}
		}
		cc.close();
		db.close();
		return payment;
	}
	
	/**
	 * eBay handling times, with DispatchTimeMax values as ids. The cache check and the fetch flow
	 * are the same as for payments.
	 */
	public ArrayList<String> getHandling(String detail) {
		ArrayList<String> handling = new ArrayList<String>();
		ebay_handling_id = new ArrayList<String>();
		
		DatabaseHandler db = DatabaseHandler.getInstance(context);
		Cursor cc = db.getSpinner_value("", JenisData.EBAY_HANDLING);
		if(cc.getCount() > 0) {
			while(cc.moveToNext()) {
				ebay_handling_id.add(cc.getString(0));
				handling.add(cc.getString(1));
			}
		} else {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("detail", detail));
	 
	    	JSONParser jParser = new JSONParser();
	    	JSONObject object = jParser.makeHttpRequest("https://api.storefront.example/app/api/v2/ebaylib/get_detail", "GET", params);
	    	 
	        try {
	            // Getting JSON Array
	            JSONArray items = object.getJSONObject("detail").getJSONArray("details");
	            for (int i = 0; i < items.length(); i++) {
	            	JSONObject c = items.getJSONObject(i);
	            
	            	String name = c.getJSONObject("Description").getString(TAG_TEXT);
	            	
	            	// An entry described exactly as "0 Days" (any case) is left out, and its
	            	// DispatchTimeMax is never read.
	            	if(!name.equalsIgnoreCase("0 Days")) {
	            		String id = c.getJSONObject("DispatchTimeMax").getString(TAG_TEXT);
	            		handling.add(name);
	            		ebay_handling_id.add(id);
	            		db.addSpinner_value("", name, id, JenisData.EBAY_HANDLING);
	            	}
	            }
	        } catch (JSONException e) {
				e.printStackTrace();
				pe.showMessageErrorServer();
			} catch (Exception e) {
				e.printStackTrace();
				pe.showMessageErrorServer();
			}
		}
		cc.close();
		db.close();
    	return handling;
	}
	
	/**
	 * eBay shipping services, with ShippingService values as ids.
	 */
	public ArrayList<String> getServiceShipping(String detail) {
		ArrayList<String> service = new ArrayList<String>();
		ebay_service_id = new ArrayList<String>();
		
		DatabaseHandler db = DatabaseHandler.getInstance(context);
		Cursor cc = db.getSpinner_value("", JenisData.EBAY_SERVICE);
		if(cc.getCount() > 0) {
			while(cc.moveToNext()) {
				ebay_service_id.add(cc.getString(0));
				service.add(cc.getString(1));
			}
		} else {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("detail", detail));
	 
	    	JSONParser jParser = new JSONParser();
	    	JSONObject object = jParser.makeHttpRequest("https://api.storefront.example/app/api/v2/ebaylib/get_detail", "GET", params);
	    	 
	        try {
	            // Getting JSON Array
	            JSONArray items = object.getJSONObject("detail").getJSONArray("details");
	            
        		// A "No Shipping Service" entry with id "0" is placed first and cached too, so
        		// index 0 means no service on both the fetch and the cache paths. It is added only
        		// after the details array was found, so a failed request leaves the list empty.
        		service.add("No Shipping Service");
        		ebay_service_id.add("0");
        		db.addSpinner_value("", "No Shipping Service", "0", JenisData.EBAY_SERVICE);
	            for (int i = 0; i < items.length(); i++) {
	            	JSONObject c = items.getJSONObject(i);
	            
	            	String name = c.getJSONObject("Description").getString(TAG_TEXT);
	        		String id = c.getJSONObject("ShippingService").getString(TAG_TEXT);
	        		service.add(name);
	        		ebay_service_id.add(id);
	        		
	        		db.addSpinner_value("", name, id, JenisData.EBAY_SERVICE);
	            }
	        } catch (JSONException e) {
				e.printStackTrace();
				pe.showMessageErrorServer();
			} catch (Exception e) {
				e.printStackTrace();
				pe.showMessageErrorServer();
			}
		}
		cc.close();
		db.close();
    	return service;
	}
	
	/**
	 * eBay countries, with Country values as ids, kept in server order and cached under the same
	 * fixed store key.
	 */
	public ArrayList<String> getCountry(String detail) {
		ebay_country_id = new ArrayList<String>();
		ArrayList<String> country = new ArrayList<String>();
		
		DatabaseHandler db = DatabaseHandler.getInstance(context);
		Cursor cc = db.getSpinner_value("", JenisData.EBAY_COUNTRY);
		if(cc.getCount() > 0) {
			while(cc.moveToNext()) {
				ebay_country_id.add(cc.getString(0));
				country.add(cc.getString(1));
			}
		} else {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("detail", detail));
	 
	    	JSONParser jParser = new JSONParser();
	    	JSONObject object = jParser.makeHttpRequest("https://api.storefront.example/app/api/v2/ebaylib/get_detail", "GET", params);
	    	 
	        try {
	            // Getting JSON Array
	            JSONArray items = object.getJSONObject("detail").getJSONArray("details");
	            for (int i = 0; i < items.length(); i++) {
	            	JSONObject c = items.getJSONObject(i);
	            
	            	String name = c.getJSONObject("Description").getString(TAG_TEXT);
	        		String id = c.getJSONObject("Country").getString(TAG_TEXT);
	        		country.add(name);
	        		ebay_country_id.add(id);
	        		
	        		db.addSpinner_value("", name, id, JenisData.EBAY_COUNTRY);
	            }
	        } catch (JSONException e) {
				e.printStackTrace();
				pe.showMessageErrorServer();
			} catch (Exception e) {
				e.printStackTrace();
				pe.showMessageErrorServer();
			}
		}
		cc.close();
		db.close();
    	return country;
	}
	
	public ArrayList<String> getEbay_payment_id(){return ebay_payment_id;}
	public ArrayList<String> getEbay_country_id(){return ebay_country_id;}
	public ArrayList<String> getEbay_handling(){return ebay_handling_id;}
	public ArrayList<String> getEbay_service(){return ebay_service_id;}
	public ArrayList<String> getEbay_refund(){return ebay_refund_id;}
	public ArrayList<String> getEbay_ReturnWhittin(){return ebay_return_id;}
	public ArrayList<String> getEbay_shippingCost(){return ebay_shipping_cost_id;}
	
	/**
	 * Unlike the loaders above, these three read detail.details as an object holding named arrays
	 * (here Refund). They fetch it only while the shared details field is null.
	 */
	public ArrayList<String> getRefund(String detail) {
		ArrayList<String> refund = new ArrayList<String>();
		ebay_refund_id = new ArrayList<String>();
		
		DatabaseHandler db = DatabaseHandler.getInstance(context);
		Cursor cc = db.getSpinner_value("", JenisData.EBAY_REFUND);
		if(cc.getCount() > 0) {
			while(cc.moveToNext()) {
				ebay_refund_id.add(cc.getString(0));
				refund.add(cc.getString(1));
			}
		} else {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("detail", detail));
	 
			try {
				JSONObject object;
				// The first of the three loaders to run fetches with its own detail argument.
				// Later calls on the same instance reuse that object and ignore their argument.
				// For example, getRefund followed by getShippingCost makes a single request.
				if(details == null) {
					JSONParser jParser = new JSONParser();
					object = jParser.makeHttpRequest("https://api.storefront.example/app/api/v2/ebaylib/get_detail", "GET", params);
					// Assigned only after both lookups succeed, so a failed request leaves details
					// null and the next call tries again.
					details = object.getJSONObject("detail").getJSONObject("details");
				}
            	
	        	JSONArray items = details.getJSONArray("Refund");
	            for (int i = 0; i < items.length(); i++) {
	            	JSONObject c = items.getJSONObject(i);
	            
	            	String name = c.getJSONObject("Description").getString(TAG_TEXT);
	        		String id = c.getJSONObject("RefundOption").getString(TAG_TEXT);
	        		refund.add(name);
	        		ebay_refund_id.add(id);
	        		
	        		db.addSpinner_value("", name, id, JenisData.EBAY_REFUND);
	            }
	        } catch (JSONException e) {
				e.printStackTrace();
				pe.showMessageErrorServer();
			} catch (Exception e) {
				e.printStackTrace();
				pe.showMessageErrorServer();
			}
		}
		cc.close();
		db.close();
    	return refund;
	}
	
	public ArrayList<String> getReturnAcceptedWithin(String detail) {
		ArrayList<String> return_within = new ArrayList<String>();
		ebay_return_id = new ArrayList<String>();
		
		DatabaseHandler db = DatabaseHandler.getInstance(context);
		Cursor cc = db.getSpinner_value("", JenisData.EBAY_RETURN);
		if(cc.getCount() > 0) {
			while(cc.moveToNext()) {
				ebay_return_id.add(cc.getString(0));
				return_within.add(cc.getString(1));
			}
		} else {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("detail", detail));
	 
			try {
				JSONObject object;
				if(details == null) {
					JSONParser jParser = new JSONParser();
					object = jParser.makeHttpRequest("https://api.storefront.example/app/api/v2/ebaylib/get_detail", "GET", params);
					details = object.getJSONObject("detail").getJSONObject("details");
				}
	            
	        	// Reads the ReturnsWithin array from the shared object, taking ids from
	        	// ReturnsWithinOption.
	        	JSONArray items = details.getJSONArray("ReturnsWithin");
	            for (int i = 0; i < items.length(); i++) {
	            	JSONObject c = items.getJSONObject(i);
	            
	            	String name = c.getJSONObject("Description").getString(TAG_TEXT);
	        		String id = c.getJSONObject("ReturnsWithinOption").getString(TAG_TEXT);
	        		return_within.add(name);
	        		ebay_return_id.add(id);
	        		
	        		db.addSpinner_value("", name, id, JenisData.EBAY_RETURN);
	            }
	        } catch (JSONException e) {
				e.printStackTrace();
				pe.showMessageErrorServer();
			} catch (Exception e) {
				e.printStackTrace();
				pe.showMessageErrorServer();
			}
		}
		cc.close();
		db.close();
    	return return_within;
	}
	
	public ArrayList<String> getShippingCost(String detail) {
		ArrayList<String> shipping_cost = new ArrayList<String>();
		ebay_shipping_cost_id = new ArrayList<String>();
		
		DatabaseHandler db = DatabaseHandler.getInstance(context);
		Cursor cc = db.getSpinner_value("", JenisData.EBAY_SHIPPING_COST);
		if(cc.getCount() > 0) {
			while(cc.moveToNext()) {
				ebay_shipping_cost_id.add(cc.getString(0));
				shipping_cost.add(cc.getString(1));
			}
		} else {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("detail", detail));
	 
			try {
				JSONObject object;
				if(details == null) {
					JSONParser jParser = new JSONParser();
					object = jParser.makeHttpRequest("https://api.storefront.example/app/api/v2/ebaylib/get_detail", "GET", params);
					details = object.getJSONObject("detail").getJSONObject("details");
				}
	        	// Reads the ShippingCostPaidBy array from the shared object, taking ids from
	        	// ShippingCostPaidByOption.
	        	JSONArray items = details.getJSONArray("ShippingCostPaidBy");
	            for (int i = 0; i < items.length(); i++) {
	            	JSONObject c = items.getJSONObject(i);
	            
	            	String name = c.getJSONObject("Description").getString(TAG_TEXT);
	        		String id = c.getJSONObject("ShippingCostPaidByOption").getString(TAG_TEXT);
	        		shipping_cost.add(name);
	        		ebay_shipping_cost_id.add(id);
	        		
	        		db.addSpinner_value("", name, id, JenisData.EBAY_SHIPPING_COST);
	            }
	        } catch (JSONException e) {
				e.printStackTrace();
				pe.showMessageErrorServer();
			} catch (Exception e) {
				e.printStackTrace();
				pe.showMessageErrorServer();
			}
		}
		cc.close();
		db.close();
    	return shipping_cost;
	}
	
	/**
	 * Returns the eBay feature JSON for a category. A cached string is used when it parses.
	 * Otherwise, whether the cache is empty or holds text that does not parse, the features are
	 * fetched and the new text is stored. A null fetch result is returned as null and not cached.
	 */
	public JSONObject getListingDurationJSON(String id_kategori){
		JSONObject j = null;
		DatabaseHandler db = DatabaseHandler.getInstance(context);
		
		String json = db.getEbayJSONDurationCondition(id_kategori);
		if(json != null) {
			try {
				j = new JSONObject(json);
			} catch (JSONException e) {
				// Text that fails to parse falls through to the same fetch as a missing entry. The
				// new text is written with addEbayJSONDurationCondition, and no old row is removed
				// here.
				e.printStackTrace();
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id_category", id_kategori));
				
				JSONParser jParser = new JSONParser();
				j = jParser.makeHttpRequest("https://api.storefront.example/app/api/v2/ebaylib/get_features", "GET",
						params);
				if(j != null) {
					db.addEbayJSONDurationCondition(id_kategori, j.toString());
				}
			}
		} else {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id_category", id_kategori));
			
			JSONParser jParser = new JSONParser();
			j = jParser.makeHttpRequest("https://api.storefront.example/app/api/v2/ebaylib/get_features", "GET",
					params);
			if(j != null) {
				db.addEbayJSONDurationCondition(id_kategori, j.toString());
			}
		}
		// Only the database is closed here, since this method opens no cursor.
		db.close();
		
		return j;
	}
	
	public String getSiteID(String id_kategori, String type) {
		String site_id = "";
		
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id_category", id_kategori));
		
		return site_id;
	}
}
