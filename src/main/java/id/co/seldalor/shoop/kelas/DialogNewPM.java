/*
 * Shows a dialog for writing a private message to someone the current user follows. On the first
 * `show()` it builds the dialog, then pages the following list from the server into an
 * autocomplete field, 30 entries at a time. Picking a suggestion stores that person's id in
 * `to_user` and reveals the message box and send button. Typing by hand hides them again and
 * clears the id. A successful send sets `sukses` and dismisses the dialog, and the dismiss
 * listener then reports it through `onAksi`.
 */
package id.co.seldalor.shoop.kelas;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import id.co.seldalor.shoop.R;

import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DialogNewPM
{
	private Dialog d;
	private EditText msg;
	private AutoCompleteTextView user;
	private UserAdapter2 adapter;
	private View ok;
	private Context c;
	/**
	 * Id of the recipient picked from the suggestions and sent as "to". An empty value means
	 * nobody is picked, and in that state the message box and send button stay hidden.
	 */
	private String to_user = "";
	private AsyncProcess ap,gf;
	private OnAksesData akses,akses_send;
	private ImageApik ia;
	private CekInternet ci;
	private ShowToast st;
	private StatusAksi onAksi;
	private static final int LIMIT = 30;
	/**
	 * Paging offset for the following list. It starts at 0, and each full page moves it on by
	 * `LIMIT`.
	 */
	private int offset = 0;
	/**
	 * Unfiltered list of every loaded following entry. `UserFilter` always searches this list,
	 * whichever adapter is attached at the time.
	 */
	private ArrayList<UserItem> the_user = new ArrayList<UserItem>();
	/**
	 * Set by a successful send and read by the dismiss listener, which reports success once and
	 * then clears the flag.
	 */
	private boolean sukses = false;
	
	public DialogNewPM(Context c)
	{
		this.c = c;
	}
	
	public void setOnAksiListener(StatusAksi onDismiss)
	{
		this.onAksi = onDismiss;
	}
	
	public void show()
	{
		// Views, listeners and the first following load happen only once per instance. Later calls
		// just show the same dialog again.
		if(d == null)
		{
			ia = new ImageApik(c);
			ci = new CekInternet(c);
			st = new ShowToast(c);
			
			akses_send = new OnAksesData()
			{
				JSONObject j;
				
				@Override
				public void onPreExecute()
				{
					
				}

				@Override
				public void onPostExecute()
				{
					if(j != null)
					{
						// Only status 1 counts as sent. A missing status reads as 0, and so does a
						// null response, which takes the else branch below.
						if(j.optInt("status", 0) == 1)
						{
							// Set before `dismiss()`, because the dismiss listener reads it
							// synchronously to decide whether to call `onSuccess`.
							sukses = true;
							msg.setText("");
							to_user = "";
							user.setText("");
							d.dismiss();
							
							st.show("Message has been sent");
						}
						else
						{
							st.show("Message not sent, please try again");
						}
					}
					else
					{
						st.show("Message not sent, please try again");
					}
				}

				@Override
				public void onDoInBackground() throws UnknownHostException
				{
					if(j != null)
					{
						// Clears the previous send's response, so a failed request cannot reuse an
						// old success.
						j = null;
					}
					
					AksesDataServer ak = new AksesDataServer();
					ak.addParam("from",User.id_user);
					ak.addParam("to",to_user);
					ak.addParam("message",msg.getText().toString());
					Log.d("kirim ke","kirim ke = "+to_user);
					j = ak.getRespon("https://api.app.example/appv3/v3/privatemessage/addMessage", "POST");
				}

				@Override
				public void onCancelled()
				{
					stopAsync();
				}

				@Override
				public boolean dismissProgressDialog()
				{
					return true;
				}
			};
			
			akses = new OnAksesData()
			{
				ArrayList<UserItem> li;
				
				@Override
				public void onPreExecute()
				{
					
				}

				@Override
				public void onPostExecute()
				{
					try
					{
						if(li.size() > 0)
						{
							// The first page creates the adapter and the_user points at its list.
							// Later pages append to the_user, which a filtered adapter does not hold.
							if(offset == 0)
							{
								adapter = new UserAdapter2(li);
								user.setAdapter(adapter);
								the_user = adapter.getUsers();
							}
							else
							{
								the_user.addAll(li);
								adapter.notifyDataSetChanged();
							}
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					
					// a full page means there may be more followings to load
					if(LIMIT == li.size() && ci.isOnLine())
					{
						// Example: 30 entries returned gives offset 30 and another request. A
						// later page of 12 stops the chain. Being offline also stops it.
						offset += LIMIT;
						loadFollowing();
					}
				}

				@Override
				public void onDoInBackground() throws UnknownHostException
				{
					// A new list for each page, so that `onPostExecute` sees only this page's
					// entries.
					li = new ArrayList<UserItem>();
					AksesDataServer ak = new AksesDataServer();

					ak.addParam("id_user",User.id_user);
					ak.addParam("limit",""+LIMIT);
					ak.addParam("offset",offset+"");

					try
					{
						JSONObject json = ak.getRespon("https://api.app.example/app/api/v2/follow/get_following", "GET");

						// On a non-1 status or a missing array, `li` stays empty. Then no adapter
						// change happens and paging ends.
						if(json != null && json.optInt("status") == 1)
						{
							JSONArray arr = json.optJSONArray("follower");

							if(arr != null && arr.length() > 0)
							{
								for(int i=0; i<arr.length(); i++)
								{
									JSONObject j = arr.getJSONObject(i);
									String nama = j.getString("name");
									String id_user = j.getString("id");
									String avatar = j.optString("avatar");
									UserItem lix = new UserItem(c,id_user,nama,avatar,1);
									li.add(lix);
								}
							}
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}

				@Override
				public void onCancelled()
				{
					
				}

				@Override
				public boolean dismissProgressDialog()
				{
					return true;
				}
			};

			d = new Dialog(c);
			d.requestWindowFeature(Window.FEATURE_NO_TITLE);
			d.setContentView(R.layout.add_message);
			d.setCanceledOnTouchOutside(true);
			
			d.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					// Cancels any running send or page load when the dialog closes, whether by the
					// send button, an outside touch or a success.
					stopAsync();

					if(sukses)
					{
						if(onAksi != null)
						{
							onAksi.onSuccess();
						}
						
						sukses = false;
					}
				}
			});

			msg = (EditText)d.findViewById(R.id.message);
			user = (AutoCompleteTextView)d.findViewById(R.id.username);
			user.setThreshold(1);
			
			user.addTextChangedListener(new TextWatcher()
			{
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					// `isPerformingCompletion` is true only while a chosen suggestion is being
					// written into the field. Any other edit means the name may no longer match
					// `to_user`, so the id is dropped and sending is hidden.
					if(!user.isPerformingCompletion())
					{
						msg.setEnabled(false);
						ok.setEnabled(false);

						msg.setVisibility(View.INVISIBLE);
						ok.setVisibility(View.INVISIBLE);

						to_user = "";
					}
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
					
				}

				public void afterTextChanged(Editable s)
				{
					
				}
			});
			
			user.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> adp, View view, int position, long id) 
				{
					// The position indexes the adapter now attached, which `publishResults` also
					// stores in `adapter`. The entry therefore comes from the same list the
					// dropdown shows.
					UserItem ui = (UserItem)adapter.getItem(position);
					user.setText(ui.nama);
					// Set after `setText`, so a reset that the text watcher makes on that text
					// change cannot undo the choice.
					to_user = ui.id_user;

					ok.setEnabled(true);
					msg.setEnabled(true);

					msg.setVisibility(View.VISIBLE);
					ok.setVisibility(View.VISIBLE);
				}
			});
			
			ok = d.findViewById(R.id.send_pm);
			ok.setBackgroundResource(Res.getInstance(c).getButtonDrawable());
			ok.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The text must be non-empty and the device online. Any running task is
					// cancelled before a new send starts.
					if(!TextUtils.isEmpty(DialogNewPM.this.msg.getText().toString()))
					{
						if(ci.isOnLine())
						{
							stopAsync();
							ap = new AsyncProcess(c,"Sending message",true);
							ap.showProgressDialog(true);
							ap.setOnAksesData(akses_send);
							ap.jalankan();
						}
						else
						{
							st.show("No internet connection");
						}
					}
					else
					{
						st.show("Write your message");
					}
				}
			});
			
			// The following list is fetched only on the first show, because this block runs once
			// per instance.
			if(ci.isOnLine())
			{
				loadFollowing();
			}
			else
			{
				st.show("No internet connection");
			}
		}
		
		d.show();
	}
	
	private void loadFollowing()
	{
		// Runs without a visible progress dialog, so paging happens quietly behind the
		// autocomplete field.
		gf = new AsyncProcess(c,"",true);
		gf.setOnAksesData(akses);
		gf.showProgressDialog(false);
		gf.jalankan();
	}
	
	public void stopAsync()
	{
		// Only running tasks are cancelled. Null or finished tasks are left alone.
		if(ap != null && ap.getStatus() == AsyncTask.Status.RUNNING)
		{
			ap.cancel(true);
		}
		
		if(gf != null && gf.getStatus() == AsyncTask.Status.RUNNING)
		{
			gf.cancel(true);
		}
	}
	
	/**
	 * Adapter for the suggestion dropdown. Filtering does not shrink its list in place:
	 * `publishResults` builds a new `UserAdapter2` around the matches and attaches that one.
	 */
	public class UserAdapter2 extends BaseAdapter implements Filterable
	{
		private ArrayList<UserItem> item;
		private LayoutInflater inflater;
		private Resources res;
		private UserFilter filter;
		private ThumbnailImage th;
		private int logo = 0;
		
		public UserAdapter2(ArrayList<UserItem> item)
		{
			this.item = item;
			this.inflater = LayoutInflater.from(c);
			this.th = new ThumbnailImage();
			res = c.getResources();
			logo = Res.getInstance(c).getLogo();
		}
		
		public ArrayList<UserItem> getUsers()
		{
			return item;
		}
		
		/**
		 * Appends to this adapter's own list and refreshes the views.
		 */
		public void addItems(ArrayList<UserItem> i)
		{
			item.addAll(i);
			notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			return item.size();
		}

		@Override
		public Object getItem(int pos)
		{
			return item.get(pos);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			UserItem li = item.get(position);
			ViewHolder vh;
			
			if(convertView == null)
			{
				// A new row is inflated only when there is no recycled view. Recycled rows reuse
				// the holder stored in their tag.
				vh = new ViewHolder();
				convertView = inflater.inflate(R.layout.user_content,null);
				vh.t = (TextView)convertView.findViewById(R.id.nama);
				vh.c = (CircleImageView)convertView.findViewById(R.id.av_user);

				convertView.setTag(vh);
			}
			else
			{
				vh = (ViewHolder)convertView.getTag();
			}

			vh.t.setText(li.nama);
			
			// A non-empty avatar path is loaded from the image host. Otherwise the app logo
			// thumbnail is shown.
			if(!Teks.is_kosong(li.av))
			{
				ia.displayImage("http://images.app.example/"+li.av, vh.c);
			}
			else
			{
				vh.c.setImageBitmap(th.getThumbnail(res, logo));
			}
			
			return convertView;
		}
		
		@Override
		public Filter getFilter()
		{
			if(filter == null)
				filter = new UserFilter();
			
			return filter;
		}
		
		private class ViewHolder
		{
			TextView t;
			CircleImageView c;
		}
		
		private class UserFilter extends Filter
		{
			ArrayList<UserItem> item_filtered = new ArrayList<UserItem>();
			
			@Override
			protected FilterResults performFiltering(CharSequence constraint)
			{
				FilterResults results = new FilterResults();
				
				if(!TextUtils.isEmpty(constraint))
				{
					// Matching is a case-insensitive prefix test on the trimmed name. For example,
					// keyword "ra" matches "Rain" but not "Kara".
					String keyword = constraint.toString().trim().toLowerCase();
					
					// Each request collects its own matches, so requests queued while typing add no duplicates.
					ArrayList<UserItem> item_filtered = new ArrayList<UserItem>();
					for(UserItem p : the_user)
					{
						String kata = p.nama.trim().toLowerCase();
						if(kata.startsWith(keyword))
						{
							item_filtered.add(p);
						}
					}

					results.values = item_filtered;
					results.count = item_filtered.size();
					
					return results;
				}
				else
				{
					// An empty constraint returns the whole unfiltered list.
					results.values = the_user;
					results.count = the_user.size();
					
					return results;
				}
			}
			
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results)
			{
				// When nothing matches, the current adapter and its list stay as they were.
				if(results.count > 0)
				{
					item_filtered = (ArrayList<UserItem>)results.values;
					adapter = new UserAdapter2(item_filtered);
					user.setAdapter(adapter);
				}
			}
		}
	}
}
