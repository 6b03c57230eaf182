/*
 * Adapts a list of strings to a spinner, using the platform's stock layouts both for the closed
 * spinner and for each row of its drop-down list.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * A plain spinner adapter over a list of texts: the normal spinner item, and the normal drop-down
 * item for the list.
 */
public class CustomNormalSpinnerAdapter extends ArrayAdapter<String> {

	public CustomNormalSpinnerAdapter(Context context, ArrayList<String> list) {
		super(context, android.R.layout.simple_spinner_item, list);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
