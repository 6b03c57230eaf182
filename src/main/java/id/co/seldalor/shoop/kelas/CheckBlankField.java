/*
 * Walks a view tree and reports whether every visible, enabled EditText has text, treating a field
 * tagged "1" as optional. is_no_blank_field resets the shared flag and starts the recursion.
 * search_blank_fields clears the flag at the first blank required field and stops descending once
 * it is false.
 */
package id.co.seldalor.shoop.kelas;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

public class CheckBlankField {
	private boolean no_blank_field = true;
	public boolean is_no_blank_field(ViewGroup v){
		no_blank_field = true;
		search_blank_fields(v);
		return no_blank_field;
	}
	private void search_blank_fields(ViewGroup v){
		if (no_blank_field) {
			Class kelas;
			View vv;
			ViewGroup layout;

			for (int i = 0; i < v.getChildCount(); i++) {
				vv = v.getChildAt(i);
				kelas = vv.getClass();
				// Classes are matched exactly, so subclasses of EditText or of the listed layouts
				// are neither checked nor descended into.
				if ( kelas == EditText.class){
					// is editText
					if (vv.isShown() && vv.isEnabled() && TextUtils.isEmpty(((EditText) vv).getText().toString()  ) ) {
						if (vv.getTag() == null) {
	                        no_blank_field = false;
	                        // Break ends only this level's loop; enclosing levels keep looping,
	                        // but further recursive calls return at once because the flag is
	                        // false.
	                        break;
	                    }
	                    else{
	                        if (! vv.getTag().toString().equalsIgnoreCase("1")) {
	                            no_blank_field = false;
	                            break;
	                        }
	                    }
					}
				}
				else{
                        if (vv.isShown() && (kelas == LinearLayout.class || kelas == RelativeLayout.class || kelas == ScrollView.class || kelas == TableLayout.class || kelas == TableRow.class ) ){
                            layout = (ViewGroup) vv;
                            search_blank_fields(layout);
                        }
                }
			}
		}
	}
}
