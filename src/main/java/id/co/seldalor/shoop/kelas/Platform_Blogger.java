/*
 * Shows one checkbox per blog that Categories returns for the store, or a "Blog not found" label
 * if there are none. getValueParams turns the ticked boxes into values, with names blog0, blog1
 * and so on in param, then adds the new and nego values. setValueParams ticks again each box whose
 * blog id matches a stored value.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import id.co.seldalor.shoop.R;

import java.util.ArrayList;

public class Platform_Blogger {
	private static final String BLOG_ID = "blog";
	private Context context;
	private int id_store;
	private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout layout;
	private ArrayList<CheckBox> cb_blog_id;
	/**
	 * param is cleared and refilled on each getValueParams, so a caller holding this same list
	 * sees the latest names.
	 */
	private ArrayList<String> param = new ArrayList<String>(), blog_id;

	public Platform_Blogger(Context context, int id_store, int id_platform) {
		this.context = context;
		this.id_store = id_store;
		layoutParams.setMargins(0, 8, 0, 0);
		layout = new LinearLayout(this.context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(layoutParams);
		setBlog();
	}

	private void setBlog() {
		Categories kategori = new Categories(context);
		// Both lists come from the same Categories object, and the loop treats them as aligned by
		// index: name i labels blog id i.
		ArrayList<String> page_name = kategori.getBloggerBlog(this.id_store + "");
		this.blog_id = kategori.getBloggerBlogId();
		if (blog_id.size() > 0) {
			// Created only when blogs exist; entry i is the checkbox for blog_id entry i.
			cb_blog_id = new ArrayList<CheckBox>();
			layout.addView(new LabelField(context).setLabel("Select Blogs"));
			for (int i = 0; i < blog_id.size(); i++) {
				CustomCheckBox cb_blog = new CustomCheckBox(this.context);
				cb_blog.setText(page_name.get(i));
				cb_blog.setTextColor(this.context.getResources().getColor(R.color.coklatku));
				cb_blog.setLayoutParams(layoutParams);
				layout.addView(cb_blog.getCustomCheckBox());
				cb_blog_id.add(cb_blog.getCheckBox());
			}
		} else {
			layout.addView(new LabelField(context).setLabel("Blog not found"));
		}
	}

	public ArrayList<String> getValueParams() {
		ArrayList<String> value = new ArrayList<String>();
		param.clear();
		int select = 0;
		// The name suffix counts only ticked boxes, not i. Ticking blogs 0 and 2 gives blog0 = id
		// 0 and blog1 = id 2.
		for (int i = 0; i < blog_id.size(); i++) {
			if (cb_blog_id.get(i).isChecked()) {
				value.add(this.addParam(BLOG_ID + select, blog_id.get(i)));
				select++;
			}
		}
		// The GlobalVariable values are passed as they are. Any exception is swallowed, which can
		// leave new or nego out of the list.
		try {
			value.add(this.addParam("new", GlobalVariable.super_kondisi));
			value.add(this.addParam("nego", GlobalVariable.super_nego));
		} catch (Exception e) {
		}
		return value;
	}

	public void setValueParams(int id_product, boolean reupload) {
		DatabaseHandler db = DatabaseHandler.getInstance(context);
		Cursor c = db.getParamStore(id_product, this.id_store);
		while (c.moveToNext()) {
			String param_name = c.getString(0);
			String param_value = c.getString(1);
			// The regex matches any name starting with "blog". Matching boxes are only ever set to
			// checked, never cleared.
			if (param_name.matches(BLOG_ID + "(.*)")) {
				for (int i = 0; i < blog_id.size(); i++) {
					if (param_value.equals(blog_id.get(i))) {
						cb_blog_id.get(i).setChecked(true);
						break;
					}
				}
			}
		}
		c.close();
		db.close();
	}

	/**
	 * Records the name and returns the value, so each value.add keeps the name and value lists the
	 * same length.
	 */
	private String addParam(String param_name, String param_value) {
		param.add(param_name);
		return param_value;
	}

	public LinearLayout getFields() {
		return layout;
	}

	public ArrayList<String> getParams() {
		return this.param;
	}
}
