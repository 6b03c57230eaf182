/*
 * Inflates a checkbox paired with a separate text label and offers setters that act on the label,
 * the checkbox or their shared container. Callers add the container from getCustomCheckBox to
 * their own layout.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.co.seldalor.shoop.R;

/** Class untuk checkbox dan textview yang dibuat dengan Custom */
public class CustomCheckBox {
    private ViewGroup group;
    private CheckBox cb;
    private TextView tv;

    public CustomCheckBox(Context c){
        // meminta inflater
        LayoutInflater inflater = LayoutInflater.from(c);
        // Inflated with no parent, so layout attributes on the layout's root are ignored; callers
        // give it size through setLayoutParams.
        group = (ViewGroup) inflater.inflate(R.layout.custom_cb_tv, null);

        // meminta checkbox dan textviewnya
        cb = (CheckBox) group.findViewById(R.id.cbShowhape);
        tv = (TextView) group.findViewById(R.id.tv);
    }

    public void setLayoutParams(LinearLayout.LayoutParams lp){
        group.setLayoutParams(lp);
    }

    public void setTextColor(int color){
        tv.setTextColor(color);
    }

    public void setText(String text){
        tv.setText(text);
    }

    public void setTypeFaceBold() {
        tv.setTypeface(null, Typeface.BOLD);
    }

    public void setEnabled(boolean enable){
        // ViewGroup.setEnabled changes only the container itself, not the checkbox or the label
        // inside it.
        group.setEnabled(enable);
    }

    public ViewGroup getCustomCheckBox(){
        return group;
    }

    public void setVisibility(int visibility){
        group.setVisibility(visibility);
    }

    public CheckBox getCheckBox() {
        return cb;
    }

    public TextView getTextView() {
        return tv;
    }

    public void setChecked(boolean checked){
        cb.setChecked(checked);
    }
}
