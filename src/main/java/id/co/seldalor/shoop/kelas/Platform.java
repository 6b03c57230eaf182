/*
 * Builds the card for one store: a vertical LinearLayout with a store checkbox, to which getLayout
 * adds a field panel from a helper class chosen by id_platform. Later calls send work to that same
 * helper by the same id. setValueParam fills the fields from saved values, getValueParams reads
 * what was entered, and param holds the matching parameter names by index. getLayout has to run
 * first, because it creates the helper kept in platform; before that, the other dispatch methods
 * cast a null field. Ticking or unticking the checkbox shows or hides the panel.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import id.co.seldalor.shoop.R;

import java.util.ArrayList;

public class Platform {
	/**
	 * The helper built by getLayout, stored as Object and cast back in each branch by the same id
	 * test.
	 */
	private Object platform;
	private Context context;
	private LinearLayout.LayoutParams layoutParams;
	private LinearLayout layout;
	private CustomCheckBox store;
	/**
	 * Parameter names that line up index by index with the values from getValueParams; null until
	 * setParam runs.
	 */
	private ArrayList<String> param;
	public String nama_store = "";
	public int id_store, id_platform;

	public Platform(Context context, int id_store, String name_store, int id_platform) {
		this.id_platform = id_platform;
		this.id_store = id_store;
		this.context = context;
		layout = new LinearLayout(this.context);
		nama_store = name_store;
		// 7dp converted to pixels, used for the top margin and for padding on all four sides.
		int jarak = new Utility(context).getPixelByDP(7.0F);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, jarak, 0, 0);
		layout.setLayoutParams(layoutParams);
		layout.setPadding(jarak, jarak, jarak, jarak);
		layout.setBackgroundResource(R.drawable.cell_shape);
		layout.setOrientation(LinearLayout.VERTICAL);
		store = new CustomCheckBox(context);
		store.setText(name_store);
		store.setTextColor(this.context.getResources().getColor(R.color.coklatku));
		store.setTypeFaceBold();
		// Starts checked, so the panel added later by getLayout is visible at first.
		store.setChecked(true);
		store.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Child 0 is the checkbox row added below; child 1 is the panel from getLayout.
				// Before getLayout runs there is no child 1 and the null check skips.
				View v = layout.getChildAt(1);
				if (v != null) {
					v.setVisibility(isChecked ? View.VISIBLE : View.GONE);
				}
			}
		});
		store.getTextView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the label flips the checkbox, which in turn fires the listener above.
				store.getCheckBox().setChecked(!store.getCheckBox().isChecked());
			}
		});
		layout.addView(store.getCustomCheckBox());
	}

	public boolean isChecked() {
		return store.getCheckBox().isChecked();
	}

	/**
	 * Each call creates a fresh helper and appends its panel. Some helper classes serve two ids:
	 * 1/16, 7/15, 9/17, 12/19 and 14/18. An id with no branch leaves platform null and returns
	 * only the checkbox row. For ids 1, 16, 3, 4, 10 and 11, param is taken from the helper here;
	 * the other ids set it only in getValueParams.
	 */
	public LinearLayout getLayout() {
		if (id_platform == 1 || id_platform == 16) {
			platform = new Platform_Wordpress(this.context, this.id_store, this.id_platform);
			this.setParam(((Platform_Wordpress) this.platform).getParams());
			layout.addView(((Platform_Wordpress) this.platform).getFields());
		} else if (id_platform == 2) {
			platform = new Platform_Prestashop(this.context, this.id_store, this.id_platform);
			layout.addView(((Platform_Prestashop) this.platform).getFields());
		} else if (id_platform == 3) {
			platform = new Platform_Woocommerce(this.context, this.id_store, this.id_platform);
			this.setParam(((Platform_Woocommerce) this.platform).getParams());
			layout.addView(((Platform_Woocommerce) this.platform).getFields());
		} else if (id_platform == 4) {
			platform = new Platform_WPecommerce(this.context, this.id_store, this.id_platform);
			this.setParam(((Platform_WPecommerce) this.platform).getParams());
			layout.addView(((Platform_WPecommerce) this.platform).getFields());
		} else if (id_platform == 5) {
			platform = new Platform_Etsy(this.context, this.id_store, this.id_platform);
			layout.addView(((Platform_Etsy) this.platform).getFields());
		} else if (id_platform == 6) {
			platform = new Platform_Ebay(this.context, this.id_store, this.id_platform);
			layout.addView(((Platform_Ebay) this.platform).getFields());
		} else if (id_platform == 7 || id_platform == 15) {
			platform = new Platform_Kaskus(this.context, this.id_store, this.id_platform);
			layout.addView(((Platform_Kaskus) this.platform).getFields());
		} else if (id_platform == 8) {
			platform = new Platform_FBPage(this.context, this.id_store, this.id_platform);
			layout.addView(((Platform_FBPage) this.platform).getFields());
		} else if (id_platform == 9 || id_platform == 17) {
			platform = new Platform_TokoBagus(this.context, this.id_store, this.id_platform);
			layout.addView(((Platform_TokoBagus) this.platform).getFields());
		} else if (id_platform == 10) {
			platform = new Platform_Facebook(this.context, this.id_store, this.id_platform);
			this.setParam(((Platform_Facebook) this.platform).getParams());
			layout.addView(((Platform_Facebook) this.platform).getFields());
		} else if (id_platform == 11) {
			platform = new Platform_Twitter(this.context, this.id_store, this.id_platform);
			this.setParam(((Platform_Twitter) this.platform).getParams());
			layout.addView(((Platform_Twitter) this.platform).getFields());
		} else if (id_platform == 12 || id_platform == 19) {
			platform = new Platform_Indowebster(this.context, this.id_store, this.id_platform);
			layout.addView(((Platform_Indowebster) this.platform).getFields());
		} else if (id_platform == 13) {
			platform = new Platform_Blogger(this.context, this.id_store, this.id_platform);
			layout.addView(((Platform_Blogger) this.platform).getFields());
		} else if (id_platform == 14 || id_platform == 18) {
			platform = new Platform_Bukalapak(this.context, this.id_store, this.id_platform);
			layout.addView(((Platform_Bukalapak) this.platform).getFields());
		} else if (id_platform == 20) {
			platform = new Platform_Shopify(this.context, this.id_store, this.id_platform);
			layout.addView(((Platform_Shopify) this.platform).getFields());
		}
		return layout;
	}

	/**
	 * Starts from an empty list, so an id with no branch returns no values. For the ids handled
	 * here, param is refreshed from the helper after its values are read, so the names match this
	 * call's values.
	 */
	public ArrayList<String> getValueParams() {
		ArrayList<String> value = new ArrayList<String>();
		if (id_platform == 1 || id_platform == 16) {
			value = ((Platform_Wordpress) this.platform).getValueParams();
		} else if (id_platform == 2) {
			value = ((Platform_Prestashop) this.platform).getValueParams();
			this.setParam(((Platform_Prestashop) this.platform).getParams());
		} else if (id_platform == 3) {
			value = ((Platform_Woocommerce) this.platform).getValueParams();
		} else if (id_platform == 4) {
			value = ((Platform_WPecommerce) this.platform).getValueParams();
		} else if (id_platform == 5) {
			value = ((Platform_Etsy) this.platform).getValueParams();
			this.setParam(((Platform_Etsy) this.platform).getParams());
		} else if (id_platform == 6) {
			value = ((Platform_Ebay) this.platform).getValueParams();
			this.setParam(((Platform_Ebay) this.platform).getParams());
		} else if (id_platform == 7 || id_platform == 15) {
			value = ((Platform_Kaskus) this.platform).getValueParams();
			this.setParam(((Platform_Kaskus) this.platform).getParams());
		} else if (id_platform == 8) {
			value = ((Platform_FBPage) this.platform).getValueParams();
			this.setParam(((Platform_FBPage) this.platform).getParams());
		} else if (id_platform == 9 || id_platform == 17) {
			value = ((Platform_TokoBagus) this.platform).getValueParams();
			this.setParam(((Platform_TokoBagus) this.platform).getParams());
		} else if (id_platform == 10) {
			value = ((Platform_Facebook) this.platform).getValueParams();
		} else if (id_platform == 11) {
			value = ((Platform_Twitter) this.platform).getValueParams();
		} else if (id_platform == 12 || id_platform == 19) {
			value = ((Platform_Indowebster) this.platform).getValueParams();
			this.setParam(((Platform_Indowebster) this.platform).getParams());
		} else if (id_platform == 13) {
			value = ((Platform_Blogger) this.platform).getValueParams();
			this.setParam(((Platform_Blogger) this.platform).getParams());
		} else if (id_platform == 14 || id_platform == 18) {
			value = ((Platform_Bukalapak) this.platform).getValueParams();
			this.setParam(((Platform_Bukalapak) this.platform).getParams());
		} else if (id_platform == 20) {
			value = ((Platform_Shopify) this.platform).getValueParams();
			this.setParam(((Platform_Shopify) this.platform).getParams());
		}
		return value;
	}

	/**
	 * Loads saved values for id_product into the helper's fields and passes upload_ulang through
	 * unchanged. It needs getLayout to have run first.
	 */
	public void setValueParam(int id_product, boolean upload_ulang) {
		if (id_platform == 1 || id_platform == 16) {
			((Platform_Wordpress) this.platform).setValueParams(id_product, upload_ulang);
		} else if (id_platform == 2) {
			((Platform_Prestashop) this.platform).setValueParams(id_product, upload_ulang);
		} else if (id_platform == 3) {
			((Platform_Woocommerce) this.platform).setValueParams(id_product, upload_ulang);
		} else if (id_platform == 4) {
			((Platform_WPecommerce) this.platform).setValueParams(id_product, upload_ulang);
		} else if (id_platform == 5) {
			((Platform_Etsy) this.platform).setValueParams(id_product, upload_ulang);
		} else if (id_platform == 6) {
			((Platform_Ebay) this.platform).setValueParams(id_product, upload_ulang);
		} else if (id_platform == 7 || id_platform == 15) {
			((Platform_Kaskus) this.platform).setValueParams(id_product, upload_ulang);
		} else if (id_platform == 8) {
			((Platform_FBPage) this.platform).setValueParams(id_product, upload_ulang);
		} else if (id_platform == 9 || id_platform == 17) {
			((Platform_TokoBagus) this.platform).setValueParams(id_product, upload_ulang);
		} else if (id_platform == 12 || id_platform == 19) {
			((Platform_Indowebster) this.platform).setValueParams(id_product, upload_ulang);
		} else if (id_platform == 13) {
			((Platform_Blogger) this.platform).setValueParams(id_product, upload_ulang);
		} else if (id_platform == 14 || id_platform == 18) {
			((Platform_Bukalapak) this.platform).setValueParams(id_product, upload_ulang);
		} else if (id_platform == 20) {
			((Platform_Shopify) this.platform).setValueParams(id_product, upload_ulang);
		}
	}

	public void setParam(ArrayList<String> param) {
		this.param = param;
	}

	public ArrayList<String> getParam() {
		return this.param;
	}

	/**
	 * param is null until setParam has run, either from getLayout or from getValueParams depending
	 * on the id.
	 */
	public int getParamSize() {
		return this.param.size();
	}

	/**
	 * The cast holds only when id_platform is 6 and getLayout has already built that helper.
	 */
	public void setEbayValueKategori(Intent data) {
		((Platform_Ebay) this.platform).setValueKategory(data);
	}

	public void setEbayValueItem(Intent data) {
		((Platform_Ebay) this.platform).setValueItemSpecifics(data);
	}

	public int get_id_store() {
		return this.id_store;
	}
}
