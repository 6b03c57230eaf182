/*
 * Feeds a list where each position is one row holding a list of ProductItem cells, inflating the
 * row layout once and reusing its per-cell holders afterwards. The constructor builds shared
 * helpers and three click listeners, and getView binds each cell's views. getView also stores the
 * ProductItem, or a ComplexHolder for sharing, in view tags so the listeners can find the clicked
 * product. Love and share clicks mark the item as processing, run an AsyncProcess that posts to
 * the server, and update the item's counts, icon and text when the task ends. The Context passed
 * in must be an Activity, since it is cast for the inflater and the social helpers.
 */
package id.co.seldalor.shoop.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import id.co.seldalor.shoop.R;
import id.co.seldalor.shoop.Setting;
import id.co.seldalor.shoop.UserProfile;
import id.co.seldalor.shoop.kelas.AksesDataServer;
import id.co.seldalor.shoop.kelas.AnimasiActivity;
import id.co.seldalor.shoop.kelas.AsyncProcess;
import id.co.seldalor.shoop.kelas.CekInternet;
import id.co.seldalor.shoop.kelas.CircleImageView;
import id.co.seldalor.shoop.kelas.FacebookAct;
import id.co.seldalor.shoop.kelas.ImageApik;
import id.co.seldalor.shoop.kelas.OnAksesData;
import id.co.seldalor.shoop.kelas.ProductItem;
import id.co.seldalor.shoop.kelas.Res;
import id.co.seldalor.shoop.kelas.RoundedImageView;
import id.co.seldalor.shoop.kelas.ScreenSize;
import id.co.seldalor.shoop.kelas.ShowToast;
import id.co.seldalor.shoop.kelas.Teks;
import id.co.seldalor.shoop.kelas.ThumbnailImage;
import id.co.seldalor.shoop.kelas.Tutorial;
import id.co.seldalor.shoop.kelas.TwitterAct;
import id.co.seldalor.shoop.kelas.User;
import id.co.seldalor.shoop.kelas.Utility;

import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONObject;

public class ProdukAdapter extends BaseAdapter {
    private Context context;
    private ImageApik imageLoader;
    /**
     * The outer list holds the rows the adapter counts; each inner list holds the cells shown in
     * that row, bound in order to the row's holders.
     */
    private ArrayList<ArrayList<ProductItem>> products;
    /**
     * stopper does nothing; it is set on each cell container so that a tap there reaches a handler
     * that ignores it.
     */
    private View.OnClickListener stopper, user_onclick, t_share_click, t_love_click, product_onclick;


    private FacebookAct facebookAct;
    private TwitterAct twitterAct;

    private LayoutInflater inflater;
    private AnimasiActivity activityNavigator;
    private CekInternet internetChecker;
    private ShowToast toaster;
    private RelativeLayout.LayoutParams layoutParams;
    private ThumbnailImage thumbnailImage;
    private Resources resources;


    /**
     * Drawable resource used as the placeholder thumbnail when a product or avatar image name is
     * empty; read from Res in the constructor.
     */
    private int logo=0;
    private int warna_text=0;
    private int bekgron_shape=0;

    public ProdukAdapter(Context context,final ArrayList<ArrayList<ProductItem>> products, ImageApik imageLoader) {
        this.products = products;
        this.activityNavigator=new AnimasiActivity(context);
        this.context = context;
        // A null loader is replaced by a new ImageApik, so callers can share one loader between
        // adapters or let this adapter make its own.
        this.imageLoader = imageLoader==null?new ImageApik(context):imageLoader;
        thumbnailImage=new ThumbnailImage();
        resources=context.getResources();
        toaster=new ShowToast(context);
        // These casts, and the inflater below, require the Context to be an Activity.
        facebookAct = new FacebookAct((Activity) context);
        twitterAct = new TwitterAct((Activity) context);
        inflater=((Activity)context).getLayoutInflater();
        internetChecker=new CekInternet(context);
        // Cell image side: screen width minus getPixelByDP(25), halved with integer division. For
        // example, width 1080 and 75 give (1080-75)/2 = 502. One LayoutParams object is shared by
        // every shadow image.
        int tinggi=(new ScreenSize(context).getWidth() - ((new Utility(context).getPixelByDP(25))))/2;
        layoutParams=new RelativeLayout.LayoutParams(tinggi,tinggi);
        // The listeners must exist before getView runs, since it attaches them to each new row.
        setOnClickListener();
        Res re=Res.getInstance(context);
        logo=re.getLogo();
        warna_text=re.getWarnaPressed();
        bekgron_shape=re.getBekgronShape();
    }

    /**
     * Only rows inflated after this call get the listener, because getView attaches it when a row
     * is first built; the listener finds the ProductItem in the clicked view's tag.
     */
    public void setOnProductClickedListener(View.OnClickListener product_onclick){
        this.product_onclick=product_onclick;
    }

    private void setOnClickListener() {
        stopper=new View.OnClickListener() {
            public void onClick(View v) {
            }
        };
        user_onclick=new View.OnClickListener() {
            public void onClick(View v) {
                // head_user is tagged with the cell's ProductItem in getView, so the tag gives the
                // user of the tapped cell.
                final ProductItem li=(ProductItem) v.getTag();
                Intent i=new Intent(context,UserProfile.class);
                i.putExtra("id_user", li.id_user);
                i.putExtra("name", li.username);
                i.putExtra("avatar", li.av_user);
                activityNavigator.startForward(i);
            }
        };
        t_love_click=new View.OnClickListener() {
            public void onClick(final View v) {
                // The love tutorial step is marked done on every tap, even when offline.
                Tutorial tu=new Tutorial(context);
                if(!tu.isDone("love"))
                    tu.done("love");
                // Offline taps do nothing more and show no message.
                if (internetChecker.isOnLine()) {
                final ProductItem li=(ProductItem) v.getTag();
                // A tap while a like request is in flight is ignored; a tap on an item already
                // loved shows its lovers instead of sending again.
                if(!li.isProcessingLove() && !li.isLoving()) {
                    // The love container must be a RelativeLayout whose first child is the count
                    // TextView; that text is updated before and after the request.
                    final TextView b = (TextView) ((RelativeLayout) v).getChildAt(0);
                    final AsyncProcess ap = new AsyncProcess(context, "", false);
                    ap.setTag(b);
                    ap.showProgressDialog(false);
                    ap.setOnAksesData(new OnAksesData() {
                        boolean sukses = false;

                        public  void onPreExecute() {

                        }

                        public void onPostExecute() {
                            TextView b = (TextView) ap.getTag();
                            // Processing ends whatever the outcome. Only a server status of 1
                            // marks the item loved, adds one to its like count and swaps in its
                            // love icon.
                            li.setStatusProsesLove(1);
                            if (sukses) {
                                li.setStatusLove(1);
                                li.jumlah_like = li.jumlah_like + 1;
                                b.setCompoundDrawablesWithIntrinsicBounds(li.icon_love, 0, 0, 0);
                                User.loving();
                            }
                            b.setText(li.getLoveText());
                        }

                        public void onDoInBackground() throws UnknownHostException {
                            AksesDataServer ak = new AksesDataServer();
                            ak.addParam("id_product", li.id_product);
                            try {
                                // Any failure in the request or the reply is swallowed and leaves
                                // sukses false, so the item stays unloved and can be tried again.
                                sukses = ak.getRespon("https://api.backend.example/app/api/v2/like/set_like", "POST").optInt("status", 0) == 1;
                            } catch (Exception e) {

                            }
                        }

                        public void onCancelled() {
                            // bila di cancel
                        }

                        public boolean dismissProgressDialog() {
                            return true;
                        }
                    });
                    li.setStatusProsesLove(0); // di proses => status proses = 0


                    // Refreshes the count text from the item just after it is marked processing,
                    // before the task starts.
                    b.setText(li.getLoveText());

                    ap.jalankan();
                } else if(li.isLoving()){
                    li.showDialogLover();
                }
            }
            }
        };
        t_share_click = new View.OnClickListener() {
            public void onClick(final View v) {
                // The share tutorial step is marked done on every tap, online or not.
                Tutorial tu=new Tutorial(context);
                if(!tu.isDone("share"))
                    tu.done("share");
                if(internetChecker.isOnLine()){
                // layout_share carries a ComplexHolder rather than the item alone, because the
                // share result must update that cell's t_share text and icon.
                final ComplexHolder ch=(ComplexHolder) v.getTag();
                final ProductItem li=ch.product;
                final ViewHolder holder=ch.viewHolder;
                // With neither social account connected, the user is sent to Setting with
                // connect_social set, instead of sharing.
                if(!facebookAct.is_logged_in() && !twitterAct.is_logged_in()){
                    toaster.show("Please connect your social account first");
                    activityNavigator.startForward(new Intent(context,Setting.class).putExtra("connect_social",true));
                }
                else if(!li.isProcessingShare()) {

                    // A tap while a share is already running is ignored.
                    final AsyncProcess ap = new AsyncProcess(context, "", false);
                    ap.showProgressDialog(false);
                    ap.setOnAksesData(new OnAksesData() {
                        JSONObject j;

                        public void onPreExecute() {
                            // Marked as processing in onPreExecute, whereas love marks it before
                            // starting the task.
                            li.setStatusProsesShare(0);
                            holder.t_share.setText(li.getShareText());
                        }

                        public void onPostExecute() {
                            try {
                                // A null reply or any status other than 1 counts as failure and
                                // shows a short error toast; only success sets the shared state,
                                // icon and count.
                                if (j != null && j.optInt("status", 0) == 1) {
                                    li.setStatusShare(1);
                                    holder.t_share.setCompoundDrawablesWithIntrinsicBounds(li.icon_share, 0, 0, 0);
                                    li.jumlah_share = li.jumlah_share + 1;
                                } else {
                                    ShowToast st = new ShowToast(context);
                                    st.show_short("Getting error when sharing, please try again later");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Processing is cleared and the text refreshed on both the success and
                            // failure paths.
                            li.setStatusProsesShare(1);
                            holder.t_share.setText(li.getShareText());
                        }

                        public void onDoInBackground() throws UnknownHostException {
                            j = null;
                            AksesDataServer ak = new AksesDataServer();
                            ak.addParam("id_product", li.id_product);
                            // The server is told which networks to post to, with one flag for each
                            // connected account; with both logged in, both flags are sent.
                            if (facebookAct.is_logged_in())
                                ak.addParam("facebook", "1");
                            if (twitterAct.is_logged_in())
                                ak.addParam("twitter", "1");

                            j = ak.getRespon("https://api.backend.example/app/api/v2/product/share_to_social", "POST");
                        }

                        public void onCancelled() {
                            // Cancelling also clears processing, so the share button works again.
                            li.setStatusProsesShare(1);
                            holder.t_share.setText(li.getShareText());
                        }
                        public boolean dismissProgressDialog(){
                            return true;
                        }
                    });
                    ap.jalankan();
                    }
                }else {
                    toaster.show("Sharing needs internet connection");
                }
            }
        };
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Positions past the end return convertView untouched, which may be null.
        if(position<products.size()){
            final ArrayList<ProductItem> items=products.get(position);

            ArrayList<ViewHolder> list_viewHolder;

            if(convertView==null){
                convertView = inflater.inflate(R.layout.scroll_grid_feed_new, parent,false);
                list_viewHolder=new ArrayList<ViewHolder>();
                LinearLayout l=(LinearLayout) convertView.findViewById(R.id.opop);
                // A holder for every cell of the row, whatever this item count, so a recycled row
                // can be bound to a row with another count.
                for (int i=0;i<l.getChildCount();i++) {
                    ViewHolder holder=new ViewHolder();
                    LinearLayout r=((LinearLayout)l.getChildAt((i%2)==0?0:1));
                    holder.r=r;
                    holder.r.setOnClickListener(stopper);
                    holder.gbr=(RoundedImageView) r.findViewById(R.id.gambar);
                    holder.t_share=(TextView) r. findViewById(R.id.num_com);
                    holder.t_love=(TextView) r.findViewById(R.id.jum_love);
                    holder.status_user=r.findViewById(R.id.status_user);
                    holder.title=(TextView) r.findViewById(R.id.title);
                    holder.user=(TextView) r.findViewById(R.id.user);
                    holder.price=(TextView) r.findViewById(R.id.harga);
                    holder.civ=(CircleImageView) r.findViewById(R.id.av_user);
                    holder.head_user=r.findViewById(R.id.head_user);
                    holder.promoted=r.findViewById(R.id.promoteds);
                    holder.layout_love=r.findViewById(R.id.v_love);
                    holder.layout_share=r.findViewById(R.id.v_share);
                    holder.shadow=(RoundedImageView) r.findViewById(R.id.shadow);
                    // Every shadow image gets the shared square size worked out in the
                    // constructor.
                    holder.shadow.setLayoutParams(layoutParams);
                    holder.shadow.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.top_image=r.findViewById(R.id.top_image);
                    // Listeners are attached once per inflated row; binding only changes the tags
                    // they read.
                    holder.top_image.setOnClickListener(product_onclick);
                    holder.layout_share.setOnClickListener(t_share_click);
                    holder.head_user.setOnClickListener(user_onclick);
                    holder.layout_love.setOnClickListener(t_love_click);
                    holder.title.setOnClickListener(product_onclick);

                    // Title colour and price background come from Res and are the same for every
                    // cell, so they are set once here.
                    holder.title.setTextColor(warna_text);
                    holder.price.setBackgroundResource(bekgron_shape);

                    list_viewHolder.add(holder);
                }
                // Reused rows take their holders from this tag. Holder i serves item i of whatever
                // row is bound; cells with no item are hidden after binding.
                convertView.setTag(list_viewHolder);
            }else
                list_viewHolder=(ArrayList<ViewHolder>) convertView.getTag();
            for(int i=0;i<items.size();i++) {
                ViewHolder holder=list_viewHolder.get(i);
                ProductItem x=items.get(i);
                // An earlier binding with fewer items may have hidden this cell, so each used cell
                // is shown again.
                holder.r.setVisibility(View.VISIBLE);

                holder.top_image.setTag(x);
                // An empty image name shows the logo thumbnail instead of loading an image; the
                // avatar below follows the same rule with a different URL path.
                if(!Teks.is_kosong(x.image_product))
                    imageLoader.displayImage("http://images.backend.example/p/" + x.image_product, holder.gbr);
                else holder.gbr.setImageBitmap(thumbnailImage.getThumbnail(resources,logo));

                // The item's visibility values go straight to setVisibility, so they must be
                // View.VISIBLE, INVISIBLE or GONE.
                holder.status_user.setVisibility(x.visibility);
                holder.title.setText(x.nama_product);
                holder.title.setTag(x);
                holder.user.setText(x.username);
                holder.price.setText(x.price);
                holder.promoted.setVisibility(x.visibility_promoted);
                holder.t_love.setText(x.getLoveText());
                holder.t_share.setText(x.getShareText());
                holder.t_share.setCompoundDrawablesWithIntrinsicBounds(x.icon_share,0,0,0);
                holder.t_love.setCompoundDrawablesWithIntrinsicBounds(x.icon_love,0,0,0);
                if(!Teks.is_kosong(x.av_user))
                    imageLoader.displayImage("http://images.backend.example/" + x.av_user, holder.civ);
                else holder.civ.setImageBitmap(thumbnailImage.getThumbnail(resources,logo));
                holder.head_user.setTag(x);
                holder.layout_love.setTag(x);
                // A fresh ComplexHolder on each bind pairs this cell's holder with its current
                // item.
                ComplexHolder ch=new ComplexHolder();
                ch.viewHolder=holder;
                ch.product=x;
                holder.layout_share.setTag(ch);
            }
            // Leftover cells become INVISIBLE rather than GONE, so they still take up their space
            // in the row.
            for(int i=items.size();i<list_viewHolder.size();i++)
                list_viewHolder.get(i).r.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Tag for the share container: the cell's views together with the product bound to them.
     */
    private class ComplexHolder{
        ViewHolder viewHolder;
        ProductItem product;
    }

    /**
     * Views of one cell, looked up once when the row is inflated; r is the cell container, and its
     * visibility marks which cells are in use.
     */
    private class ViewHolder{
        View head_user,layout_share,layout_love,promoted,status_user,top_image;
        TextView title,price,user,t_share,t_love;
        CircleImageView civ;
        RoundedImageView gbr,shadow;
        LinearLayout r;
    }

    /**
     * Counts rows, not products.
     */
    public int getCount() {
        return products.size();
    }

    public Object getItem(int position) {
        return products.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends rows to the very list this adapter was given, so the caller's list grows too, then
     * redraws.
     */
    public void addItem(ArrayList<ArrayList<ProductItem>> products) {
        this.products.addAll(products);
        notifyDataSetChanged();
    }
}
