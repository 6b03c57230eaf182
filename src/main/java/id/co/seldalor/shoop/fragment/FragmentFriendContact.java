/*
 * Lists phone contacts whose numbers are not yet among the friends stored in the local database,
 * so the user can tick some of them. LoadAllFriend reads both sources off the UI thread, rewrites
 * leading-zero numbers into international form and hands the sorted result to the shared friends
 * list, which backs a FriendArrayAdapter on the list view. A filter box from the hosting activity
 * narrows rows by name prefix through UserFilter, which always searches the full friends list and
 * swaps in a fresh adapter for the matches. Checked state lives on the ClassFriend2 objects
 * themselves, so ticks survive filtering and getSelectedFrenKontak reads them from friends as a
 * comma-separated phone string.
 */
package id.co.seldalor.shoop.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import id.co.seldalor.shoop.R;
import id.co.seldalor.shoop.kelas.ClassFriend2;
import id.co.seldalor.shoop.kelas.CustomDialog;
import id.co.seldalor.shoop.kelas.DatabaseHandler;
import id.co.seldalor.shoop.kelas.Fren;
import id.co.seldalor.shoop.kelas.FrenKontak;
import id.co.seldalor.shoop.kelas.PermitStrictMode;
import id.co.seldalor.shoop.kelas.ShowToast;
import id.co.seldalor.shoop.kelas.User;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Acts as its own row click listener, since the row checkboxes are made non-clickable and a row
 * tap is what toggles a selection.
 */
public class FragmentFriendContact extends FragmentParent implements AdapterView.OnItemClickListener {

	final String TAG_NAME = "name_friend";
	final String TAG_PHONE = "phone_friend";
	String nama, phone;
	View root;
	FrenKontak fk;
	EditText et;
	ArrayAdapter<ClassFriend2> listAdapter;
	CheckBox invite_random;
	ProgressBar pb;
	ListView mainlist;
	LoadAllFriend load_fren;
	/**
	 * Count of rows ticked through row taps, raised or lowered in onItemClick as each tap toggles
	 * a friend.
	 */
	int friend_terpilih = 0;
	/**
	 * Full, unfiltered candidate list, replaced wholesale when a load finishes; every filter
	 * searches it and getSelectedFrenKontak walks it.
	 */
	ArrayList<ClassFriend2> friends = new ArrayList<>();

	public FragmentFriendContact() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		root = inflater.inflate(R.layout.custom_list_invite_friend, container,
				false);
		mainlist = (ListView) root.findViewById(R.id.friend_custom_list);
		pb = (ProgressBar) root.findViewById(R.id.progressBar1);
		invite_random = (CheckBox) root.findViewById(R.id.cb);
		invite_random.setVisibility(View.GONE);
		fk = new FrenKontak(getActivity());
		mainlist.setCacheColorHint(0);
		mainlist.setFastScrollEnabled(true);
		mainlist.setTextFilterEnabled(true);
		mainlist.setOnItemClickListener(this);
		new PermitStrictMode().setPermit();
		// The filter box belongs to the activity's layout, not this fragment's root, and stays
		// hidden until a load finishes in onPostExecute.
		et = (EditText) getActivity().findViewById(R.id.filter);
		et.setVisibility(View.GONE);
		// listAdapter stays null until a load finds at least one contact, hence the null checks in
		// the watcher below.
		load_fren = new LoadAllFriend();
		load_fren.execute();

		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// An empty box filters with "" so UserFilter takes its branch that puts back the
				// whole friends list.
				if (TextUtils.isEmpty(arg0)) {
					if (listAdapter != null) {
						listAdapter.getFilter().filter("");
					}
				} else {
					if (listAdapter != null) {
						listAdapter.getFilter().filter(arg0.toString());
					}
				}
			}
		});

		return root;
	}

	/**
	 * Stops a load that is still pending or running; a cancelled AsyncTask skips onPostExecute, so
	 * friends and the list are left as they were.
	 */
	public void cancelTask() {
		if (load_fren != null) {
			if (load_fren.getStatus() != AsyncTask.Status.FINISHED) {
				load_fren.cancel(true);
			}
		}
	}

	/**
	 * Walks the full friends list, not the filtered view. Example: checked "+1555" and "+1777"
	 * build ",+1555,+1777", and replaceFirst drops the leading comma to give "+1555,+1777"; with
	 * none checked the result is "".
	 */
	public String getSelectedFrenKontak() {
		String phone_fren = "";
		DatabaseHandler db = DatabaseHandler.getInstance(c);
		String kodephone = db.getcodePhone();
		db.close();
		Log.e("kodephone", kodephone);
		for (int i = 0; i < friends.size(); i++) {
			if (friends.get(i).isChecked()) {
				// A number still starting with "0" gets phone_c rewritten as "+", the stored phone
				// code and the remaining digits.
				if (friends.get(i).getPhone().substring(0, 1)
						.equalsIgnoreCase("0")) {
					friends.get(i).phone_c = "+" + kodephone + friends.get(i).getPhone().substring(1);
				}
				phone_fren += "," + friends.get(i).getPhone();
			}
		}
		return phone_fren.replaceFirst(",", "");
	}

	/**
	 * Caches a row's three child views in the row's tag, so a recycled row is rebound without
	 * findViewById lookups.
	 */
	private static class FriendViewHolder {
		private CheckBox checkBox;
		private TextView textView;
		private TextView phoneText;

		public FriendViewHolder(TextView textView, TextView phoneText,
				CheckBox checkBox) {
			this.checkBox = checkBox;
			this.textView = textView;
			this.phoneText = phoneText;
		}

		public CheckBox getCheckBox() {
			return checkBox;
		}

		public TextView getTextView() {
			return textView;
		}

		public TextView getPhoneText() {
			return phoneText;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
		// position indexes the adapter currently set, which after filtering is the adapter over
		// the filtered list, so the item matches the tapped row.
		ClassFriend2 friend = listAdapter.getItem(position);
		friend.toggleChecked();
		// v is the row root returned by getView, whose tag holds the view holder.
		FriendViewHolder viewHolder = (FriendViewHolder) v.getTag();
		viewHolder.getCheckBox().setChecked(friend.isChecked());
		if (!friend.isChecked()) {
			friend_terpilih--;
		} else {
			friend_terpilih++;
		}
	}

	/**
	 * Rebuilds the contact source and empties the list while a fresh LoadAllFriend runs; friends
	 * keeps the old entries until that task's onPostExecute replaces it.
	 */
	public void reloadFren() {
		fk = new FrenKontak(getActivity());
		mainlist.setAdapter(null);
		new ShowToast(getActivity())
				.show("Updating the data of your friends contact number..");
		load_fren = new LoadAllFriend();
		load_fren.execute();
	}

	class LoadAllFriend extends AsyncTask<String, String, String> {
		CustomDialog pDialog;
		boolean checked = false;
		// Filled in the background and handed to friends on the UI thread, so a filter running
		// meanwhile never sees the list change, and a reload rebuilds it instead of appending.
		ArrayList<ClassFriend2> baru = new ArrayList<ClassFriend2>();

		/**
		 * Before starting background thread show the progress bar
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pb.setVisibility(View.VISIBLE);
		}

		/**
		 * Collects the phone contacts whose number is not yet among the stored friends
		 * */
		protected String doInBackground(String... args) {
			// The database cursor's third column (index 2) holds the phones of friends already
			// stored.
			ArrayList<Fren> list_fren_kontak = fk.getFren();
			ArrayList<String> phone_using_shoop = new ArrayList<String>();

			// Qualified to name the fragment's c field, as opposed to the cursor named c declared
			// on the next line.
			DatabaseHandler db = DatabaseHandler.getInstance(FragmentFriendContact.this.c);
			Cursor c = db.getFren();
			while (c.moveToNext()) {
				phone_using_shoop.add(c.getString(2));
			}
			db.close();

			// Each contact is compared, case-insensitively and before any rewriting, against every
			// stored phone; only those with no match become candidates.
			for (int i = 0; i < list_fren_kontak.size(); i++) {
				String phone = list_fren_kontak.get(i).hape;
				boolean sudah_instal = false;
				for (int j = 0; j < phone_using_shoop.size(); j++) {

					if (phone_using_shoop.get(j).equalsIgnoreCase(phone)) {
						sudah_instal = true;
						break;
					}

				}
				if (!sudah_instal) {
					String nama = list_fren_kontak.get(i).nama;
					// Example: contact "0555123" with phone code "12" becomes "+12555123". A
					// number must have at least one character for substring(0, 1).
					if (phone.substring(0, 1).equalsIgnoreCase("0")) {
						phone = "+" + User.phone_code + phone.substring(1);
					}
					ClassFriend2 cf = new ClassFriend2(nama, phone);
					baru.add(cf);
					// Sorting after every insert, using cf as the comparator, keeps the list
					// ordered at each step.
					Collections.sort(baru, cf);
				}
			}
			return null;
		}

		/**
		 * After completing background task show the list and hide the progress bar
		 * **/
		protected void onPostExecute(String file_url) {
			friends = baru;

			// When no contacts remain, no adapter is set, leaving the list empty while the filter
			// box still appears.
			if (friends != null) {
				if (friends.size() > 0) {
					listAdapter = new FriendArrayAdapter(getActivity(),
							friends, checked);
					mainlist.setAdapter(listAdapter);
				}
			}
			et.setVisibility(View.VISIBLE);
			pb.setVisibility(View.GONE);
		}

	}

	/**
	 * Adapter over one list of ClassFriend2 that draws a name, phone and checkbox per row and
	 * supplies UserFilter for the search box.
	 */
	class FriendArrayAdapter extends ArrayAdapter<ClassFriend2> implements
			Filterable {

		UserFilter userFilter;
		boolean checked;
		private LayoutInflater inflater;

		public FriendArrayAdapter(Context context,
				ArrayList<ClassFriend2> friendList, boolean checked) {
			super(context, R.layout.custom_content_select_friend,
					R.id.rowTextView, friendList);
			inflater = LayoutInflater.from(context);
			this.checked = checked;
		}

		@Override
		public Filter getFilter() {
			// Created once per adapter; since each filter result builds a new adapter, each of
			// those gets its own filter.
			if (userFilter == null) {
				userFilter = new UserFilter();
			}
			return userFilter;

		}

		public View getView(int position, View convertView, ViewGroup parent) {
			FriendViewHolder viewHolder = null;
			final ClassFriend2 friend = getItem(position);
			TextView rowTextView;
			TextView phoneText;
			CheckBox chkBox;

			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.custom_content_select_friend, null);
				rowTextView = (TextView) convertView
						.findViewById(R.id.rowTextView);
				phoneText = (TextView) convertView
						.findViewById(R.id.phoneText);
				chkBox = (CheckBox) convertView.findViewById(R.id.CheckBox01);
				convertView.setTag(new FriendViewHolder(rowTextView, phoneText,
						chkBox));
				// Attached once per inflated row and finds its friend through the checkbox tag, so
				// it follows the row when the row is recycled.
				chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						CheckBox cb = (CheckBox) buttonView;
						ClassFriend2 fr = (ClassFriend2) cb.getTag();
						fr.setChecked(cb.isChecked());

					}
				});
				// Not clickable, so a tap falls through to the row and onItemClick does the
				// toggling.
				chkBox.setClickable(false);
			} else {
				viewHolder = (FriendViewHolder) convertView.getTag();
				chkBox = viewHolder.getCheckBox();
				rowTextView = viewHolder.getTextView();
				phoneText = viewHolder.getPhoneText();
			}
			// The tag is set before setChecked so the listener, fired by setChecked on a recycled
			// row, writes into this row's friend rather than the previous occupant.
			chkBox.setTag(friend);
			chkBox.setChecked(friend.isChecked());

			rowTextView.setText(friend.getName());
			phoneText.setText(friend.getPhone());

			return convertView;
		}

		/**
		 * Matches names case-insensitively by prefix, always against the outer full friends list
		 * rather than the adapter's current items.
		 */
		private class UserFilter extends Filter {

			ArrayList<ClassFriend2> friends_filtered = new ArrayList<ClassFriend2>();

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// Example: with Andi, Budi and Anto, typing " an" trims to "an" and keeps Andi and
				// Anto; only the typed text is trimmed, not the names.
				if (TextUtils.isEmpty(constraint.toString()) == false) {
					String kata = constraint.toString().trim();
					friends_filtered = new ArrayList<ClassFriend2>();
					for (ClassFriend2 p : friends) {
						if (p.getName().toUpperCase()
								.startsWith(kata.toUpperCase())) {
							friends_filtered.add(p);
						}
					}
					results.values = friends_filtered;
					results.count = friends_filtered.size();
				} else {
					results.values = friends;
					results.count = friends.size();
				}
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// With no match the current adapter and rows are kept and only invalidated;
				// otherwise a new adapter over the matches replaces it, and listAdapter follows so
				// onItemClick reads from it.
				if (results.count == 0) {
					notifyDataSetInvalidated();

				} else {
					friends_filtered = (ArrayList<ClassFriend2>) results.values;
					listAdapter = new FriendArrayAdapter(getActivity(),
							friends_filtered, checked);
					mainlist.setAdapter(listAdapter);
				}
			}
		}
	}
}
