/*
 * Lists users with an avatar, a name and a follow button, and opens a user's profile when the row
 * is tapped. The follow button's tag holds the bound UserItem. Tapping the button marks the user
 * as processing and runs an AsyncProcess that posts follow or unfollow, depending on the current
 * status. On success it toggles the status, and it redraws the button if the button still shows
 * that user. Rows reuse a ViewHolder stored as the row's tag, and both listeners read the user
 * through the button's tag, which getView resets on every bind.
 */
package id.co.seldalor.shoop.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import id.co.seldalor.shoop.R;
import id.co.seldalor.shoop.UserProfile;
import id.co.seldalor.shoop.kelas.AksesDataServer;
import id.co.seldalor.shoop.kelas.AnimasiActivity;
import id.co.seldalor.shoop.kelas.AsyncProcess;
import id.co.seldalor.shoop.kelas.CekInternet;
import id.co.seldalor.shoop.kelas.CircleImageView;
import id.co.seldalor.shoop.kelas.ImageApik;
import id.co.seldalor.shoop.kelas.OnAksesData;
import id.co.seldalor.shoop.kelas.Res;
import id.co.seldalor.shoop.kelas.Teks;
import id.co.seldalor.shoop.kelas.ThumbnailImage;
import id.co.seldalor.shoop.kelas.UserItem;

import java.net.UnknownHostException;
import java.util.ArrayList;

public class UserAdapter extends BaseAdapter {
    private ArrayList<UserItem> item;
    private Context context;
    private ImageApik imageLoader;
    private LayoutInflater inflater;
    private CekInternet internetChecker;
    private ThumbnailImage thumbnailImage;
    /**
     * Built once in setOnClickListener and shared by every row.
     */
    private View.OnClickListener follow_onclick,user_onclick;
    private Resources resources;
    private AnimasiActivity activityNavigator;
    private int logo=0;

    public UserAdapter(Context context,ArrayList<UserItem> item, ImageApik imageLoader) {
        this.item = item;
        this.context = context;
        this.imageLoader = imageLoader;
        // A null loader is replaced by a new ImageApik.
        if(this.imageLoader==null)
            this.imageLoader = new ImageApik(context);
        this.activityNavigator=new AnimasiActivity(context);
        inflater = LayoutInflater.from(context);
        internetChecker=new CekInternet(context);
        thumbnailImage=new ThumbnailImage();
        resources=context.getResources();
        logo=Res.getInstance(context).getLogo();
        // The listeners must exist before getView attaches them to new rows.
        setOnClickListener();
    }

    private void setOnClickListener() {
        follow_onclick=new View.OnClickListener() {
            public void onClick(final View v) {
                // Offline taps are ignored and show no message.
                if(internetChecker.isOnLine()) {
                final Button b = (Button) v;
                final UserItem li = (UserItem) b.getTag();
                // A tap while a request for this user is still running is ignored.
                if (!li.isProcessing()) {
                    final AsyncProcess ap = new AsyncProcess(context, "", false);
                    ap.setTag(b);
                    ap.showProgressDialog(false);
                    ap.setOnAksesData(new OnAksesData() {
                        boolean sukses = false;

                        public void onPreExecute() {

                        }

                        public void onPostExecute() {

                            // On success the status flips from 0 to 1 or from 1 to 0. On failure
                            // the same value is set again. The processing flag is cleared either
                            // way.
                            if (sukses)
                                li.setStatusFollow(li.status_follow == 0 ? 1 : 0);
                            else li.setStatusFollow(li.status_follow);

                            li.setStatusProses(1);

                            // The button comes back from the task's tag, set before the task ran. A
                            // button recycled for another user meanwhile is left as it is.
                            Button b = (Button) ap.getTag();
                            if (b.getTag() == li) {
                                b.setText(li.tek);
                                b.setBackgroundResource(li.bekgron);
                            }
                        }

                        public void onDoInBackground() throws UnknownHostException {
                            String url;
                            // The current status picks the call: 0 means not followed, so follow;
                            // any other value unfollows. Example: status 1 sends set_unfollow and,
                            // on success, becomes 0.
                            if (li.status_follow == 0)
                                url = "https://api.backend.example/app/api/v2/follow/set_follow";
                            else
                                url = "https://api.backend.example/app/api/v2/follow/set_unfollow";

                            AksesDataServer ak = new AksesDataServer();
                            ak.addParam("id_user", li.id_user);
                            try {
                                // A failed request or an unreadable reply is swallowed and leaves
                                // sukses false.
                                sukses = ak.getRespon(url, "POST").optInt("status", 0) == 1;
                            } catch (Exception e) {

                            }

                        }

                        public void onCancelled() {

                        }
                        public boolean dismissProgressDialog(){
                            return true;
                        }
                    });
                    li.setStatusProses(0); // di proses => status proses = 0
                    ap.jalankan();
                }
            }
            }
        };
        user_onclick=new View.OnClickListener() {
            public void onClick(View v) {
                // The row's tag is its ViewHolder, and the user is read from the button's tag, so
                // it is whichever user the row last bound.
                ViewHolder vh=(ViewHolder) v.getTag();
                final UserItem li = (UserItem) vh.b.getTag();

                Intent i=new Intent(context,UserProfile.class);
                i.putExtra("id_user",li.id_user);
                i.putExtra("name",li.nama);
                i.putExtra("avatar",li.av);
                activityNavigator.startForward(i);
            }
        };
    }

    public void addItems(ArrayList<UserItem> i) {
        item.addAll(i);
        notifyDataSetChanged();
    }

    public int getCount() {
        return item.size();
    }

    public Object getItem(int pos) {
        return item.get(pos);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Views of one row, found once when the row is inflated and kept as the row's tag.
     */
    private static class ViewHolder{
        Button b;
        CircleImageView c;
        TextView t;

        public ViewHolder(Button b, CircleImageView c,TextView t) {
            this.b = b;
            this.c = c;
            this.t=t;
        }
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        final UserItem li = item.get(position);
        CircleImageView cc;
        Button b;
        TextView t;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.follow_content, null);
            // Listeners are attached only when a row is inflated; rebinding changes just the tags,
            // text and images.
            convertView.setOnClickListener(user_onclick);

            t=(TextView) convertView.findViewById(R.id.nama);
            b=(Button) convertView.findViewById(R.id.follow);
            cc=(CircleImageView) convertView.findViewById(R.id.av_user);

            b.setOnClickListener(follow_onclick);


            convertView.setTag(new ViewHolder(b,cc,t));
        }else{
            ViewHolder holder=(ViewHolder) convertView.getTag();
            b=holder.b;
            cc=holder.c;
            t=holder.t;
        }
        t.setText(li.nama);
        // The tag must be set on every bind, since both listeners and the recycled-button check in
        // onPostExecute rely on it.
        b.setTag(li);
        // li.visibility goes straight to setVisibility, so it must be a View visibility constant.
        b.setVisibility(li.visibility);
        b.setText(li.tek);
        b.setBackgroundResource(li.bekgron);
        // An empty avatar name shows the logo thumbnail instead of loading an image.
        if(!Teks.is_kosong(li.av))
            imageLoader.displayImage("http://images.backend.example/" + li.av,cc);
        else cc.setImageBitmap(thumbnailImage.getThumbnail(resources, logo));

        return convertView;
    }
}
