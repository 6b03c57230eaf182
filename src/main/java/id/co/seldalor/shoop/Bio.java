/*
 * Read-only profile screen: it fills text views from the name, phone, gender and id_location
 * extras of the starting Intent. The location id is turned into a city name through
 * DatabaseHandler, and the left header button just finishes the screen.
 */
package id.co.seldalor.shoop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import id.co.seldalor.shoop.kelas.DatabaseHandler;
import id.co.seldalor.shoop.kelas.Teks;

public class Bio extends ParentActivity implements View.OnClickListener{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bio);
		
		hideRightButton();
		setJudul("Profile");
		left.setOnClickListener(this);
		
		Intent intent 		= getIntent();
		String tname 		= intent.getStringExtra("name");
		String tphone 		= intent.getStringExtra("phone");
		String tgender		= intent.getStringExtra("gender");
		String namalokasi;
		
		DatabaseHandler db = DatabaseHandler.getInstance(c);
		// getNamaCity maps the id_location extra to a city name; the handler is closed right after
		// this single lookup.
		namalokasi = db.getNamaCity(intent.getStringExtra("id_location"));
		db.close();
		
		TextView tvemail 	= (TextView)findViewById(R.id.ETemail);
		TextView tvphone 	= (TextView)findViewById(R.id.ETphone);
		
		// A phone value that Teks.is_kosong reports as empty is displayed as an empty string.
		if(Teks.is_kosong(tphone))tphone = "";
		
		tvphone.setText(tphone);
		// The email field is always hidden. The gender text is "Male" only when the extra equals
		// male ignoring case, and any other value shows "Female".
		tvemail.setVisibility(View.GONE);
		((TextView)findViewById(R.id.ETlokasi)).setText(namalokasi);
		((TextView)findViewById(R.id.ETname)).setText(tname);
		((TextView)findViewById(R.id.gender)).setText(tgender.equalsIgnoreCase("male")?"Male":"Female");
		
	}

	@Override
	public void onClick(View v) {
		if(v == left){
			aa.finishThis();
		}
		
	}
	
}
