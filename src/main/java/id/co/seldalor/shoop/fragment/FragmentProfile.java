/*
 * Shows the signed-in user's profile header and a paged list of that user's products, with a
 * reload view for empty, offline or top-of-list states. Products come from
 * LoadAllProductFromServer, a background task that reads the shared fields list_param, baru,
 * offset, since_time and until_time. The scroll callbacks call it again for the next page.
 * LoadAllProductFromServerNewest uses since_time to fetch newer items and add them at the top.
 * User counters come from the static User fields, shown by setProfile and refreshed by getDataUser
 * and upload_avatar. Click handling opens follower, following, liked and own-product screens, or
 * the avatar dialog.
 */
package id.co.seldalor.shoop.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import id.co.seldalor.shoop.Follow;
import id.co.seldalor.shoop.ListProduk;
import id.co.seldalor.shoop.ProductDetails;
import id.co.seldalor.shoop.Profile;
import id.co.seldalor.shoop.R;
import id.co.seldalor.shoop.adapter.ProfileAdapter;
import id.co.seldalor.shoop.kelas.AksesDataServer;
import id.co.seldalor.shoop.kelas.AsyncProcess;
import id.co.seldalor.shoop.kelas.CircleImageView;
import id.co.seldalor.shoop.kelas.Constants;
import id.co.seldalor.shoop.kelas.CustomLoading;
import id.co.seldalor.shoop.kelas.DataUser;
import id.co.seldalor.shoop.kelas.DialogAddImage;
import id.co.seldalor.shoop.kelas.DialogWarning;
import id.co.seldalor.shoop.kelas.ImageApik;
import id.co.seldalor.shoop.kelas.ItemProduct;
import id.co.seldalor.shoop.kelas.OnAksesData;
import id.co.seldalor.shoop.kelas.ParamKirimDataServer;
import id.co.seldalor.shoop.kelas.PermitStrictMode;
import id.co.seldalor.shoop.kelas.PesanError;
import id.co.seldalor.shoop.kelas.Res;
import id.co.seldalor.shoop.kelas.Teks;
import id.co.seldalor.shoop.kelas.ThumbnailImage;
import id.co.seldalor.shoop.kelas.UploadImageAWS;
import id.co.seldalor.shoop.kelas.User;
import id.co.seldalor.shoop.kelas.Utility;

import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own click, item-click and scroll listener. The scroll listener is handed to
 * the list wrapped by ia.getPauseOnScrollListener(this), so onScroll and onScrollStateChanged
 * arrive through that wrapper.
 */
public class FragmentProfile extends FragmentParent implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener, View.OnClickListener {

    /**
     * Page size sent as "limit". A page that returns exactly LIMIT items keeps the load-more
     * footer visible, and any other count hides it, which is what stops further paging.
     */
    private static final int LIMIT = 30;
    OnAksesData akses;
    CircleImageView av_user;
    DialogAddImage dialog_add_image;
    private DialogWarning dw;
    TextView follower;
    TextView following;
    AsyncProcess get_user;
    RelativeLayout header;
    /**
     * kelas untuk ngambil image dari server
     */
    ImageApik ia;
    View layout_follower;
    View layout_following;
    View layout_like;
    View layout_listing;
    View layout_profil;
    TextView like;
    ListView list_produk;
    ProfileAdapter lm; // list adapter
    View load_more; // load more
    CustomLoading loading;
    ProgressBar loading_av;
    TextView name;
    /**
     * buat nampilin loding
     */
    CustomLoading pb;
    TextView post;
    Button profil;
    /**
     * utk reload data
     */
    View reload;
    /**
     * kelas untuk bermacam manca utility
     */
    Utility u;
    /**
     * Both tasks are created up front so status checks see PENDING rather than null before the
     * first load. Each run uses a new instance because an AsyncTask can execute only once.
     */
    LoadAllProductFromServer list_prod = new LoadAllProductFromServer();
    LoadAllProductFromServerNewest new_prod = new LoadAllProductFromServerNewest();
    /**
     * True from loadAllProductServer until a non-empty fresh page arrives. It decides whether the
     * next result replaces the adapter or is appended, whether the full-screen loader shows, and
     * whether since_time is updated.
     */
    boolean baru = false;
    /**
     * offset pages every sort but time. since_time and until_time hold prod_time values; time
     * sorts page by until_time.
     */
    int offset = 0;
    String since_time = "", until_time = "";
    // param buat sorting
    ArrayList<ParamKirimDataServer> list_param = new ArrayList<ParamKirimDataServer>();
    AbsListView.LayoutParams param_list = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
            AbsListView.LayoutParams.WRAP_CONTENT);
    RelativeLayout.LayoutParams param_rel = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
    TextView tv_edit;
    /**
     * Filled by onScroll. These counts include the header and footer rows, not just products.
     */
    int totalItem;
    int firstItemViewed = 0;
    int currentItemViewed = 0;
    int scrollState = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Supplies the theme colour and button drawable applied to the edit text and follow button
        // below.
        Res res = Res.getInstance(c);

        ia = new ImageApik(c);
        View r = inflater.inflate(R.layout.content_profile, container, false);

        list_produk = (ListView) r.findViewById(R.id.list_produk);
        pb = new CustomLoading(r.findViewById(R.id.root_custom_loading));
        header = (RelativeLayout) r.findViewById(R.id.header);

        // Inflated without a parent and added as the list footer. Its loader is visible only while
        // another page is expected, and isScrollCompleted checks that visibility before loading
        // more.
        load_more = inflater.inflate(R.layout.browse_load_more, null);
        loading = new CustomLoading(load_more.findViewById(R.id.root_custom_loading));
        loading.setVisibility(View.GONE);
        reload = r.findViewById(R.id.layout_reload);
        // The profile header first sits in the RelativeLayout above the list. After the first
        // non-empty fresh page it is moved into the list as a header view, so it scrolls with the
        // products.
        layout_profil = inflater.inflate(R.layout.header_profil, null);
        reload.setOnClickListener(this);
        loading_av = (ProgressBar) layout_profil.findViewById(R.id.loding_imag);
        tv_edit = (TextView) layout_profil.findViewById(R.id.tv_edit);
        tv_edit.setTextColor(res.getWarnaUnPressed());
        tv_edit.setOnClickListener(this);
        profil = (Button) layout_profil.findViewById(R.id.profil_follow);
        layout_follower = layout_profil.findViewById(R.id.layout_follower);
        layout_following = layout_profil.findViewById(R.id.layout_following);
        layout_like = layout_profil.findViewById(R.id.layout_like);
        layout_listing = layout_profil.findViewById(R.id.layout_post);
        follower = (TextView) layout_profil.findViewById(R.id.follower);
        following = (TextView) layout_profil.findViewById(R.id.follow);
        like = (TextView) layout_profil.findViewById(R.id.like);
        post = (TextView) layout_profil.findViewById(R.id.post);
        name = (TextView) layout_profil.findViewById(R.id.nama);

        // Fetches the user's data in the background through DataUser. When done, setProfile
        // redraws the counters from the static User fields.
        akses = new OnAksesData() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute() {
                setProfile();
            }

            @Override
            public void onDoInBackground() throws UnknownHostException {
                new DataUser(c).getDataUserOnline();
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public boolean dismissProgressDialog() {
                return true;
            }
        };

        profil.setOnClickListener(this);
        profil.setBackgroundResource(res.getButtonDrawable());
        layout_follower.setOnClickListener(this);
        layout_following.setOnClickListener(this);
        layout_like.setOnClickListener(this);
        layout_listing.setOnClickListener(this);

        u = new Utility(c);
        // Permit
        new PermitStrictMode().setPermit();

        av_user = (CircleImageView) layout_profil.findViewById(R.id.av_user);

        av_user.setOnClickListener(this);

        list_produk.setOnItemClickListener(this);
        // The footer is added before any adapter is set on the list.
        list_produk.addFooterView(load_more);
        list_produk.setCacheColorHint(0);
        list_produk.setOnScrollListener(ia.getPauseOnScrollListener(this));
        // The initial load uses refresh=true, so it starts with the default sort=time,
        // direction=desc parameters. setProfile then shows whatever User already holds until
        // getDataUser's fetch finishes.
        loadAllProductServer(true);
        /**
         * tampilkan data user disini dan update pertama kali
         */
        setProfile();
        /**
         * buka avatar usernya
         */
        if (!Teks.is_kosong(User.avatar_user))
            ia.displayImage("http://images.example/" + User.avatar_user, av_user);

        // Keeps the header visible above the list while the first product page is still loading or
        // comes back empty.
        header.addView(layout_profil);
        getDataUser();
        return r;
    }

    public void getDataUser() {
        // Does nothing offline. A running fetch is left alone.
        if (ci.isOnLine()) {
            if (get_user == null)
                get_user = new AsyncProcess(c, "", true);

            if (get_user.getStatus() != AsyncTask.Status.RUNNING) {
                // A PENDING task has never run and can be reused. A FINISHED one must be replaced,
                // since an AsyncTask instance cannot execute twice.
                if (get_user.getStatus() != AsyncTask.Status.PENDING)
                    get_user = new AsyncProcess(c, "", true);

                get_user.showProgressDialog(false);
                get_user.setOnAksesData(akses);
                get_user.jalankan();
            }
        }
    }

    public void setProfile() {
        try {
            // The counters go through getCustomNominal before display. Any exception, for example
            // from an unset field, is printed and the remaining counters are left unchanged.
            name.setText(User.name);
            post.setText("" + u.getCustomNominal(User.post));
            following.setText("" + u.getCustomNominal(User.follow));
            follower.setText("" + u.getCustomNominal(User.follower));
            like.setText("" + u.getCustomNominal(User.like));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDialogAddProduct(DialogAddImage d) {
        dialog_add_image = d;
    }

    public void checkLoading() {
        // Hides the full-screen loader only when no fresh load is pending and the last page task
        // has finished.
        if (!baru && list_prod != null) {
            if (list_prod.getStatus() == AsyncTask.Status.FINISHED) {
                pb.setVisibility(View.GONE);
            }
        }
    }

    public void loadAllProductServer(boolean refresh) {
        if (ci.isOnLine()) {
            // refresh=true drops any custom parameters and goes back to newest-first by time.
            // refresh=false keeps list_param as set by refreshProduct.
            if (refresh) {
                list_param = new ArrayList<ParamKirimDataServer>();
                list_param.add(new ParamKirimDataServer("sort", "time"));
                list_param.add(new ParamKirimDataServer("direction", "desc"));
            }
            // Every call restarts from the first page. The offset and both time cursors are
            // cleared so the server is not asked to continue an older sequence.
            baru = true;
            offset = 0;
            until_time = "";
            since_time = "";
            // A running page task is cancelled before its replacement starts, so two tasks do not
            // write the shared paging fields at once.
            if (list_prod != null && list_prod.getStatus() == AsyncTask.Status.RUNNING) {
                list_prod.cancel(true);
            }
            list_prod = new LoadAllProductFromServer();
            list_prod.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } else {
            // Offline: hide the loader and offer the reload view instead of loading.
            pb.setVisibility(View.GONE);
            if (!reload.isShown())
                anima.showAndAnimate(reload);

        }
    }

    public boolean isProdukKosong() {
        // Reports empty when there is no adapter yet, so a first load that returned nothing still
        // counts as empty.
        if (list_produk != null && lm != null) {
            return lm.isEmpty();
        }
        return true;
    }

    public void loadAllProductServerNewest() {
        try {
            if (ci.isOnLine()) {
                if (new_prod != null && new_prod.getStatus() == AsyncTask.Status.RUNNING) {
                    new_prod.cancel(true);
                }
                new_prod = new LoadAllProductFromServerNewest();
                // Older platforms start the task with execute. Newer ones use the thread pool
                // explicitly.
                if (Constants.is_under_HC()) {
                    new_prod.execute(new String[0]);
                } else {
                    new_prod.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshProduct(ArrayList<ParamKirimDataServer> list_param) {
        boolean sama = true;
        // Compares the new and current parameters pair by pair, in order. For example, current
        // [sort=time, direction=desc] against new [sort=price, direction=desc] differs at index 0,
        // so the list reloads. Same values in a different order also count as different.
        if (list_param.size() == this.list_param.size()) {
            for (int i = 0; i < list_param.size(); i++) {
                ParamKirimDataServer lama = this.list_param.get(i);
                ParamKirimDataServer baru = list_param.get(i);
                if (!u.isSama(lama.nama, baru.nama)) {
                    sama = false;
                    break;
                }
                if (!u.isSama(lama.value, baru.value)) {
                    sama = false;
                    break;
                }
            }
        } else {
            sama = false;
        }

        // Only a real change reloads, with refresh=false so the new parameters are kept rather
        // than reset.
        if (!sama) {
            this.list_param = list_param;
            loadAllProductServer(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
        // Taps on the footer or the header row carry no product and are ignored.
        if (v == load_more || v == layout_profil) {
            return;
        }
        // Once the profile header is added with addHeaderView, list positions are one ahead of
        // adapter positions; a list filled without it (an empty first load) has no offset.
        ItemProduct i = (ItemProduct) lm.getItem(position - list_produk.getHeaderViewsCount());
        if (i != null) {
            // Opens the product's detail screen with its server id and owner id.
            Intent in = new Intent(c, ProductDetails.class);
            in.putExtra("id_product", i.id_server);
            in.putExtra("id_user", i.id_user);
            aa.startForwardFromTop(in);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // catat pertama skali buka
        firstItemViewed = firstVisibleItem;

        // catat terakhir buka
        currentItemViewed = visibleItemCount;

        // jumlah total lingkup list
        totalItem = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        // scrollState is stored before anything else because isScrollCompleted reads the field
        // rather than the argument.
        if (firstItemViewed == 0 && scrollState == SCROLL_STATE_IDLE) {
            View v = view.getChildAt(0);
            // The reload view appears only when the list rests at its top, with the first row
            // within 8 px of the edge either way, and stays there. Any other position hides it.
            if (v != null && v.getTop() >= -8 && v.getTop() <= 8) {
                if (!reload.isShown())
                    anima.showAndAnimate(reload);
            } else if (reload.isShown())
                anima.hideAndAnimate(reload);

        } else {
            if (reload.isShown())
                anima.hideAndAnimate(reload);
        }

        // Checked on every scroll-state change, so a page load starts once the list comes to rest
        // at its end.
        isScrollCompleted();
    }

    private void isScrollCompleted() {
        // All rows in view means the end is reached. For example, with 30 products plus header and
        // footer (32 rows), firstItemViewed 25 and 7 visible rows give 32. The footer loader must
        // also be visible and no page task running.
        if ((currentItemViewed + firstItemViewed == totalItem) && scrollState == SCROLL_STATE_IDLE && loading.isShown()
                && list_prod.getStatus() != AsyncTask.Status.RUNNING) {
            Log.d("buka more", "buka more");
            // baru=false makes onPostExecute append the page, and it keeps offset and until_time
            // so the request continues from the last page.
            baru = false;
            list_prod = new LoadAllProductFromServer();
            if (Constants.is_under_HC()) {
                list_prod.execute(new String[0]);
            } else {
                list_prod.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            }

        }
    }

    /**
     * Thread yg utk menambahkan link ke list produk
     */
    class LoadAllProductFromServer extends AsyncTask<String, String, String> {
        /**
         * Rebuilt on each run. It stays empty when the request or parsing fails, and onPostExecute
         * treats that as "no more items".
         */
        private ArrayList<ItemProduct> prod_item;
        /**
         * Set once any parameter pair is sort=time, and then kept for this task. It chooses the
         * until_time cursor over the numeric offset.
         */
        boolean sort_by_time = false;

        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only a fresh load shows the full-screen loader. Later pages rely on the footer
            // loader.
            if (baru)
                pb.setVisibility(View.VISIBLE);

        }

        /**
         * getting All products from url
         */
        @Override
        protected String doInBackground(String... para) {
            prod_item = new ArrayList<ItemProduct>();
            JSONArray product = null;
            try {
                AksesDataServer ak = new AksesDataServer();
                // Always asks for this user's products with filter "all", then adds the sort
                // parameters.
                ak.addParam("id_user", User.id_user);
                ak.addParam("limit", String.valueOf(LIMIT));
                ak.addParam("filter", "all");

                // tambahin param
                for (int i = 0; i < list_param.size(); i++) {
                    ParamKirimDataServer p = list_param.get(i);
                    ak.addParam(p.nama, p.value);
                    Log.d("nama = " + p.nama, "value = " + p.value);
                    if (!sort_by_time)
                        sort_by_time = u.isSama(p.nama, "sort") && u.isSama(p.value, "time");
                }

                if (sort_by_time) {
                    // until_time is empty on a fresh load, so the first page is requested without
                    // a cursor.
                    if (!TextUtils.isEmpty(until_time)) {
                        ak.addParam("until_time", until_time);
                        Log.d("until_time", "until_time = " + until_time);
                    }
                } else {
                    Log.d("offset", "offset = " + offset);
                    // Non-time sorts page by count. Offset 0, then 30, then 60 for full pages.
                    ak.addParam("offset", String.valueOf(offset));
                }
                JSONObject json = ak.getRespon("https://api.example/app/api/v2/product/get_product_user", "GET");

                // Getting JSON Array
                product = json.optJSONArray("product");
                // A missing "product" array or any exception leaves prod_item empty.
                if (product != null && product.length() > 0) {
                    // Jumlah Product Di data JSON
                    for (int i = 0; i < product.length(); i++) {
                        try {
                            // Inside this loop c is the JSON row, shadowing the fragment's context
                            // of the same name.
                            JSONObject c = product.getJSONObject(i);
                            // ambil data
                            String id_server = c.getString("id_product"); // id
                            // Rows whose id is the text "null" are skipped and do not move the
                            // cursors.
                            if (!id_server.equalsIgnoreCase("null")) {
                                String title = c.getString("prod_title"); // title
                                String price = c.getString("prod_price");
                                String curr = c.getString("prod_curr");

                                String prod_time = c.optString("prod_time");

                                // user
                                JSONObject user = c.getJSONObject("user");
                                String id_user = user.getString("id_user");
                                // Missing stock defaults to 1, and missing like and comment counts
                                // default to "0".
                                int stok = c.optInt("prod_stock", 1);

                                // count
                                String love = c.optString("shoop_count", "0");
                                String comm = c.optString("comment_count", "0");

                                // image, kalau gambarnya lebih dari 1
                                ArrayList<String> path = new ArrayList<String>();
                                // Products may have several images. Each "product_image" path is
                                // kept in order, and there may be none.
                                JSONArray arr = c.optJSONArray("image");
                                if (arr != null) {
                                    JSONObject e;
                                    for (int q = 0; q < arr.length(); q++) {
                                        e = arr.getJSONObject(q);
                                        path.add(e.getString("product_image"));
                                    }

                                }
                                // An empty or literal "null" currency falls back to IDR.
                                if (TextUtils.isEmpty(curr))
                                    curr = "IDR";
                                else if (curr.equalsIgnoreCase("null"))
                                    curr = "IDR";
                                // For example, curr " usd" and price "15000" give "USD " followed
                                // by the formatted 15000.
                                price = curr.trim().toUpperCase() + " " + u.getFormattedPrice(price);

                                prod_item.add(new ItemProduct(title, price, stok, path, "0", id_server, love,
                                        comm, id_user, 1));

                                // since_time keeps the newest item of a fresh load (the first
                                // one when sorted by time), so LoadAllProductFromServerNewest can
                                // ask only for items after it.
                                if (baru && prod_time.compareTo(since_time) > 0)
                                    since_time = prod_time;

                                // The last array entry becomes the until_time cursor for the next
                                // time-sorted page. This happens only if that entry parses, and
                                // otherwise the cursor keeps its earlier value.
                                if (i == product.length() - 1)
                                    until_time = prod_time;
                            }
                        } catch (Exception e) {
                            // A malformed row is skipped without dropping the rows already parsed.
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         */
        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            try {
                // Exactly LIMIT items suggest more remain, so the footer loader shows. Fewer, for
                // example 12, hide it and end paging.
                if (prod_item.size() != LIMIT) {
                    if (loading.isShown())
                        loading.setVisibility(View.GONE);
                } else {
                    if (!loading.isShown())
                        loading.setVisibility(View.VISIBLE);
                }
                if (prod_item.size() > 0) {
                    if (baru) {
                        // The header leaves its standalone container before it becomes the list's
                        // header view.
                        if (header.getChildCount() > 0)
                            header.removeAllViews();
                        // It is added only once, and before the new adapter is set, so later fresh
                        // loads reuse it.
                        if (list_produk.getHeaderViewsCount() == 0) {
                            layout_profil.setLayoutParams(param_list);
                            list_produk.addHeaderView(layout_profil);
                        }
                        // A fresh page replaces the whole list. Later pages are appended to the
                        // existing adapter.
                        lm = new ProfileAdapter(c, prod_item, ia);
                        list_produk.setAdapter(lm);

                        baru = false;
                    } else {
                        lm.addItems(prod_item);
                    }
                    // Time-sorted paging moves by until_time instead, so the offset stays
                    // unchanged.
                    if (!sort_by_time)
                        offset += prod_item.size();
                } else {
                    // Shows the reload view only for an empty first page. An empty later page just
                    // ends paging.
                    if (baru && isProdukKosong()) {
                        // Tampilkan layar jika produk kosong maka indikaskan dengan error
                        if (!reload.isShown())
                            anima.showAndAnimate(reload);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even after an exception above, so the loader never stays on screen.
            pb.setVisibility(View.GONE);

        }

    }

    /**
     * Thread yg utk menambahkan link ke list produk
     */
    class LoadAllProductFromServerNewest extends AsyncTask<String, String, String> {
        /**
         * Created with the task. It holds only items newer than since_time.
         */
        private ArrayList<ItemProduct> prod_item = new ArrayList<ItemProduct>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * getting All products from url
         */
        @Override
        protected String doInBackground(String... para) {
            JSONArray product = null;
            try {
                AksesDataServer ak = new AksesDataServer();
                ak.addParam("id_user", User.id_user);
                // Uses a high limit and no offset, so all items since since_time come back in one
                // request, newest first.
                ak.addParam("limit", String.valueOf(999));
                ak.addParam("direction", "desc");
                // Without since_time the request is not limited by time.
                if (!TextUtils.isEmpty(since_time))
                    ak.addParam("since_time", since_time);
                JSONObject json = ak.getRespon("https://api.example/app/api/v2/product/get_product_user", "GET");

                // Getting JSON Array
                product = json.optJSONArray("product");
                if (product != null && product.length() > 0) {
                    // Jumlah Product Di data JSON
                    for (int i = 0; i < product.length(); i++) {
                        try {
                            JSONObject c = product.getJSONObject(i);
                            // ambil data
                            String id_server = c.getString("id_product"); // id
                            if (!id_server.equalsIgnoreCase("null")) {
                                String title = c.getString("prod_title"); // title
                                String price = c.getString("prod_price");
                                String curr = c.getString("prod_curr");

                                String prod_time = c.optString("prod_time");

                                // user
                                JSONObject user = c.getJSONObject("user");
                                String id_user = user.getString("id_user");
                                int stok = c.optInt("prod_stock", 1);

                                // count
                                String love = c.optString("shoop_count", "0");
                                String comm = c.optString("comment_count", "0");

                                // image, kalau gambarnya lebih dari 1
                                ArrayList<String> path = new ArrayList<String>();
                                JSONArray arr = c.optJSONArray("image");
                                if (arr != null) {
                                    JSONObject e;
                                    for (int q = 0; q < arr.length(); q++) {
                                        e = arr.getJSONObject(q);
                                        path.add(e.getString("product_image"));
                                    }

                                }
                                if (TextUtils.isEmpty(curr))
                                    curr = "IDR";
                                else if (curr.equalsIgnoreCase("null"))
                                    curr = "IDR";
                                price = curr.trim().toUpperCase() + " " + u.getFormattedPrice(price);

                                prod_item.add(new ItemProduct(title, price, stok, path, "0", id_server, love,
                                        comm, id_user, 1));

                                // With descending order the first row is the newest. It becomes
                                // the next since_time, so a later call fetches only what came
                                // after it.
                                if (i == 0)
                                    since_time = prod_time;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            // Runs on the UI thread after the fetch. Errors while updating the adapter are
            // ignored.
            setData();

        }

        private void setData() {
            try {
                if (prod_item.size() > 0) {
                    // New items go to the top of a non-empty list. An empty list gets a new
                    // adapter holding only them, and no header view is added here.
                    if (lm != null && !lm.isEmpty()) {
                        lm.addItemFirst(prod_item);
                    } else {
                        lm = new ProfileAdapter(c, prod_item, ia);
                        list_produk.setAdapter(lm);
                    }
                }
            } catch (Exception e) {
            }
        }

    }

    public void stopAsyncTask() {
        // Cancels only tasks that are running. cancel(true) may interrupt the thread doing the
        // network call.
        if (new_prod != null && new_prod.getStatus() == AsyncTask.Status.RUNNING) {
            new_prod.cancel(true);
        }
        if (list_prod != null && list_prod.getStatus() == AsyncTask.Status.RUNNING) {
            list_prod.cancel(true);
        }
        if (get_user != null && get_user.getStatus() == AsyncTask.Status.RUNNING) {
            get_user.cancel(true);
        }
    }

    public void upload_avatar(final String path_image) {
        if (ci.isOnLine()) {
            // Shows the small avatar loader and a status message. The upload and profile update
            // run in the background below.
            loading_av.setVisibility(View.VISIBLE);
            st.show("Uploading new avatar..");

            AsyncProcess ap = new AsyncProcess(c, "", true);
            ap.showProgressDialog(false);
            ap.setOnAksesData(new OnAksesData() {
                // Written in the background step and read afterwards. sukses stays false on any
                // failure.
                boolean sukses = false;
                String new_avatar = "";

                @Override
                public void onPostExecute() {
                    loading_av.setVisibility(View.GONE);
                    if (sukses) {
                        // On success the avatar is drawn from the local file, scaled to the avatar
                        // view's current size, so no download of the new image is needed.
                        ia.setImageBitmap(new ThumbnailImage().loadBitmap(path_image, av_user.getWidth(), av_user.getHeight()),
                                av_user);
                        st.show("Avatar changed");
                        setProfile();
                    } else
                        st.show("Avatar failed changed");

                }

                @Override
                public void onPreExecute() {

                }

                @Override
                public void onDoInBackground() throws UnknownHostException {
                    try {
                        ArrayList<String> list_image = new ArrayList<String>();
                        // convert String to arraylist foto
                        String[] paths = path_image.split(",");
                        for (int i = 0; i < paths.length; i++) {
                            list_image.add(paths[i]);
                        }
                        if (!list_image.isEmpty()) {
                            UploadImageAWS ua = new UploadImageAWS();
                            // Upload foto ke AWS
                            new_avatar = ua.doUpload(2, list_image).get(0);
                            AksesDataServer ak = new AksesDataServer();
                            // Add key & value
                            ak.addParam("avatar", new_avatar);
                            JSONObject json = ak.getRespon("https://api.example/app/api/v2/user/edit_user", "POST");
                            if (json != null) {
                                // Success means the response has "status" equal to 1. A missing
                                // status counts as 0, which is failure.
                                sukses = json.optInt("status", 0) == 1;
                                if (sukses) {
                                    // clear avatar imagenya
                                    ia.clearChace("http://images.example/" + User.avatar_user);
                                    new DataUser(c).getDataUserOnline(json.toString());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancelled() {

                }

                @Override
                public boolean dismissProgressDialog() {
                    return true;
                }
            });
            ap.jalankan();
        } else {
            new PesanError(c).showMessageButuhKoneksi();
        }
    }

    @Override
    public void onClick(View v) {

        // The avatar and the edit label both open the same dialog, which is created on first use
        // and then reused.
        if (v == av_user || v == tv_edit) {
            if (dw == null)
                dw = new DialogWarning(c);
            dw.show();
        } else if (v == profil) {
            aa.startForward(new Intent(c, Profile.class));
        } else if (v == layout_follower) {
            // Follower and following both open Follow with the user's id. The following screen
            // also sets "following" to true.
            Intent i = new Intent(c, Follow.class);
            i.putExtra("id_user", User.id_user);
            aa.startForward(i);
        } else if (v == layout_following) {
            Intent i = new Intent(c, Follow.class);
            i.putExtra("following", true);
            i.putExtra("id_user", User.id_user);
            aa.startForward(i);
        } else if (v == layout_like) {
            // Liked products use filter "love" and own listings use "own", both for the current
            // user.
            Intent i = new Intent(c, ListProduk.class);
            i.putExtra("filter", "love");
            i.putExtra("id_user", User.id_user);
            aa.startForward(i);
        } else if (v == layout_listing) {
            Intent i = new Intent(c, ListProduk.class);
            i.putExtra("filter", "own");
            i.putExtra("id_user", User.id_user);
            aa.startForward(i);
        } else if (v == reload) {
            // Reload works only online. It hides itself and starts a fresh default-sorted load.
            if (ci.isOnLine()) {
                anima.hideAndAnimate(reload);
                loadAllProductServer(true);
            } else
                st.show("No internet connection");
        }

    }

}
