/*
 * Builds a bold TextView label, colored from R.color.coklatku and sized from FontSize.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.co.seldalor.shoop.R;

public class LabelField
{

	private Context context;
	private FontSize fontSize;
	
	public LabelField(Context context)
	{
		this.context=context;
		fontSize = new FontSize(context);
		
	}

	public TextView setLabel(String labelName)
	{
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels, so the negative bottom margin pulls the next view 5 px up. The
		// LinearLayout params mean the label belongs in a LinearLayout parent.
		params.setMargins(0, 8, 10, -5);

		TextView label = new TextView(context);
		label.setLayoutParams(params);
		label.setText(labelName);
		label.setTextColor(context.getResources().getColor(R.color.coklatku));
		label.setTypeface(null, Typeface.BOLD);
		// COMPLEX_UNIT_PX applies getSmallSize as pixels with no further scaling.
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize.getSmallSize());
		return label;
	}
}
