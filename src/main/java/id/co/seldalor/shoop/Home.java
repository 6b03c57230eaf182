/*
 * Runs the main home screen: a three-page pager (profile, browse, feed), two sliding filter menus
 * and an animated main-menu button. Closing a filter menu builds a list of ParamKirimDataServer
 * pairs from its fields and passes it to the profile or feed fragment's refreshProduct. The field
 * pos tracks the current page and is written both by the pager listener and by the header buttons.
 * The closed and animating flags are shared by onClick, onKeyDown and onAnimationEnd, so the
 * button can only open or close once the previous animation chain has finished. onActivityResult
 * routes image pick, crop, settings and Facebook results by request code.
 */
package id.co.seldalor.shoop;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import id.co.seldalor.shoop.fragment.FragmentAdapter;
import id.co.seldalor.shoop.fragment.FragmentBrowse;
import id.co.seldalor.shoop.fragment.FragmentFeed;
import id.co.seldalor.shoop.fragment.FragmentParent;
import id.co.seldalor.shoop.fragment.FragmentProfile;
import id.co.seldalor.shoop.kelas.DevOptions;
import id.co.seldalor.shoop.kelas.DialogAddImage;
import id.co.seldalor.shoop.kelas.DialogWarning;
import id.co.seldalor.shoop.kelas.ImageResult;
import id.co.seldalor.shoop.kelas.LeftSlidingMenu;
import id.co.seldalor.shoop.kelas.ParamKirimDataServer;
import id.co.seldalor.shoop.kelas.Res;
import id.co.seldalor.shoop.kelas.RightSlidingMenuFeed;
import id.co.seldalor.shoop.kelas.ScreenSize;
import id.co.seldalor.shoop.kelas.StatusAksi;
import id.co.seldalor.shoop.kelas.TutorialView;
import id.co.seldalor.shoop.kelas.User;
import id.co.seldalor.shoop.kelas.Utility;

import java.util.ArrayList;

/**
 * Implements both listener interfaces, so a single onClick handles every button and a single
 * onAnimationEnd drives the whole main-menu animation chain.
 */
public class Home extends FragmentParentActivity implements OnClickListener, AnimatorListener 
{
	/**
	 * huplah is the view that every animator rotates; tinggi is read only once, to place the
	 * rotation pivot.
	 */
	private View add, order, huplah, focus, tinggi,
			cam, gal, setting, pm, search;
	/**
	 * open_anim through open_anim8 play as one sequence, each started from onAnimationEnd when the
	 * previous one ends; close_anim runs alone.
	 */
	private ObjectAnimator open_anim, open_anim1, open_anim2, open_anim3, open_anim4, open_anim5, open_anim6, open_anim7, open_anim8, close_anim;
	private boolean
	first = true,  // handle on resume activity pertama kali
	closed = true, // kalau menu tombol yang intinya Shoop! tertutup
	animating = false,
	pivot_set = false; // biar gak salah pivot 
	/**
	 * Integer constants: the divisions applied to them in onCreate are integer divisions before
	 * they reach ofFloat.
	 */
	private final static int ROTATION = 90;
	private final static int DURATION = 400;

	/**
	 * Starts at 1, so the first onResume shows Browse; it must stay in step with the page order in
	 * the adapter list.
	 */
	private int pos = 1; // swipe layar, 0 = profil, 1 = browse, 2 = feed
	private Utility utility;
	private FragmentProfile profil; //profil
	private FragmentFeed feed; //feed
	private DialogAddImage add_produk;
	private DialogWarning dw;
	private LeftSlidingMenu leftslide;
	private RightSlidingMenuFeed rigthslide;
	private SlidingMenu left_menu, right_menu;
	private TutorialView tv;
	private RelativeLayout layout_ads;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

        setContentView(R.layout.home_new);
		Res r = Res.newInstance (c);
        ab.hide ();

		utility = new Utility (c);
		// Both menus are 80% of the screen width; for example, a 1080-pixel-wide screen gives
		// menus 864 pixels wide.
		int width = (int) (new ScreenSize (c).getWidth () * 0.8);

		// menu slide kiri
		leftslide = new LeftSlidingMenu (c);
		leftslide.setJudulFilter ("Filter (My Stream)");
		rigthslide = new RightSlidingMenuFeed (c);
		rigthslide.setJudulFilter ("Filter (Feed)");
		
		left_menu = new SlidingMenu (c);
		left_menu.setMode (SlidingMenu.LEFT);
		// set the width of the shadow
		left_menu.setShadowWidthRes (R.dimen.shadow_width);
		// set the drawable for the shadow
		left_menu.setShadowDrawable (R.drawable.bayangan_menu_kiri);
		// set the fade degree
		left_menu.setFadeEnabled (true);
		left_menu.setBehindScrollScale (0.25f);
		// backkan ukuran lebar menu
		left_menu.setBehindWidth (width);
		// backkan menunya
		left_menu.setMenu (leftslide.getLayout ());
		// attach menunya ke activity
		left_menu.attachToActivity (this, SlidingMenu.SLIDING_WINDOW);
		// disable semua touch
		left_menu.setTouchModeAbove (SlidingMenu.TOUCHMODE_NONE);

		// kalau ditutup kirim data pencarian
		left_menu.setOnClosedListener (new SlidingMenu.OnClosedListener () {
			@Override	
			public void onClosed () 
			{
				// Runs on every close, including closes from the search button. When isOnLine is
				// false nothing is sent, and the chosen filters only take effect on a later close.
				if (ci.isOnLine()) // cek internet dulu biar tidak percuma kalau gak ada koneksi
				{
					ArrayList<ParamKirimDataServer> param = new ArrayList<ParamKirimDataServer> ();
					// order starts as "desc" and is overwritten only when a sort value is present;
					// empty fields add no parameter at all.
					String keyword = leftslide.getKeyWords(),
						tag = leftslide.getTags(),
						sort = leftslide.getSortBy (),
						order = "desc",
						id_cat = leftslide.getCategory ();
				
					if (!TextUtils.isEmpty (keyword)) 
						param.add (new ParamKirimDataServer ("keyword", keyword));

					if (!TextUtils.isEmpty (tag)) 
						param.add (new ParamKirimDataServer ("tag", tag));

					if (!TextUtils.isEmpty (sort))
					{
						// Maps the menu's sort name onto a server field and direction, e.g.
						// "cheap" becomes sort=price with direction=asc, and "expensive" becomes
						// price with desc.
						if (utility.isSama (sort, "new"))
						{
							sort = "time";
							order = "desc";
						}
						else if (utility.isSama (sort, "popular"))
						{
							sort = "popular";
							order = "desc";
						}
						else if (utility.isSama (sort, "comment"))
						{
							sort = "comment";
							order = "desc";
						}
						else if (utility.isSama (sort, "expensive"))
						{
							sort = "price";
							order = "desc";
						}
						else if (utility.isSama (sort, "cheap"))
						{
							sort = "price";
							order = "asc";
						}
						else
						{
							// Any unrecognised sort name falls back to newest first, i.e. time
							// with desc.
							sort = "time";
							order = "desc";
						}
						
						// sort and direction are always added together, and only when a sort was
						// chosen.
						param.add (new ParamKirimDataServer ("sort", sort));
						param.add (new ParamKirimDataServer ("direction", order));
					}

					if (!TextUtils.isEmpty (id_cat))
						param.add (new ParamKirimDataServer ("id_buyercat", id_cat));

					// refresh ajax produk
					profil.refreshProduct (param);
				}
			}
		});

		// slide kanan
		right_menu = new SlidingMenu (c);
		right_menu.setMode (SlidingMenu.RIGHT);
		// set the width of the shadow
		right_menu.setShadowWidthRes (R.dimen.shadow_width);
		// set the drawable for the shadow
		right_menu.setShadowDrawable (R.drawable.bayangan_menu_kanan);
		// set the fade degree
		right_menu.setFadeEnabled (true);
		right_menu.setBehindScrollScale (0.25f);
		// backkan ukuran lebar menu
		right_menu.setBehindWidth (width);
		// backkan menunya
		right_menu.setMenu (rigthslide.getLayout());
		// attach menunya ke activity
		right_menu.attachToActivity (this, SlidingMenu.SLIDING_WINDOW);
		// disable semua touch
		right_menu.setTouchModeAbove (SlidingMenu.TOUCHMODE_NONE);
		
		// event kalau menu ditutup kirim datanya
		right_menu.setOnClosedListener (new SlidingMenu.OnClosedListener () {
			@Override
			public void onClosed () {				
				// Unlike the left menu, this one sends the sort value unchanged, with direction
				// fixed at "desc".
				if (ci.isOnLine()) // khusus yg ini dicek juga negatif/percuma kalau gak ada koneksi
				{
					ArrayList<ParamKirimDataServer> param = new ArrayList<ParamKirimDataServer> ();
					String keyword = rigthslide.getKeyWords(),
							tag = rigthslide.getTags(),
							sort = rigthslide.getSortBy (),
							id_loc = rigthslide.getLocation (),
							price_from = rigthslide.getPriceFrom (),
							price_to = rigthslide.getPriceTo (),
							order = "desc",
							id_cat = rigthslide.getCategory ();
					
					if (!TextUtils.isEmpty (keyword)) 
						param.add (new ParamKirimDataServer ("keyword", keyword));

					if (!TextUtils.isEmpty (tag)) 
						param.add (new ParamKirimDataServer ("tag", tag));
					
					// Location, category and each price bound are added independently, so a
					// request can carry only price_start or only price_end.
					if (!TextUtils.isEmpty (id_loc)) 
						param.add (new ParamKirimDataServer ("id_superloc", id_loc));

					if (!TextUtils.isEmpty (sort))
					{
						param.add (new ParamKirimDataServer ("sort", sort));
						param.add (new ParamKirimDataServer ("direction", order));
					}

					if (!TextUtils.isEmpty (id_cat))
						param.add (new ParamKirimDataServer ("id_buyercat", id_cat));
					
					if (!TextUtils.isEmpty (price_from))
						param.add (new ParamKirimDataServer ("price_start", price_from));

					if (!TextUtils.isEmpty (price_to))
						param.add (new ParamKirimDataServer ("price_end", price_to));

					// refresh ajax produk
					feed.refreshProduct (param);
				}
			}
		});

		// Search only closes the menu; the request itself is sent by the onClosed listener above.
		// The pager and pos are left unchanged.
		leftslide.setOnSearchClicked (new OnClickListener () {
			@Override
			public void onClick (View v) {
				// jangan lihat pos, dan jangan merubah pager
				if (left_menu.isMenuShowing ())
					left_menu.toggle ();
			}
		});

		rigthslide.setOnSearchClicked (new OnClickListener () {
			@Override
			public void onClick (View v) {
				// jangan lihat pos, dan jangan merubah pager
				if (right_menu.isMenuShowing ())
					right_menu.toggle ();
			}
		});
		
		order = findViewById (R.id.order);
		huplah = findViewById (R.id.huplah);
		pager = (ViewPager) findViewById (R.id.pagers);
		focus = findViewById (R.id.focus);
		// The tutorial queues built later in this class are shown through this TutorialView,
		// created around the focus view.
		tv = new TutorialView (focus);
		tinggi = findViewById (R.id.tinggi);
		pm = findViewById (R.id.pm);
		search = findViewById (R.id.search);
		setting = findViewById (R.id.setting);
		cam = findViewById (R.id.sell);
		gal = findViewById (R.id.gal);

		// animasi
		AccelerateInterpolator acc = new AccelerateInterpolator ();
		DecelerateInterpolator dcc = new DecelerateInterpolator ();

		// Open sequence: rotate 0 to -90 over 400 ms, then bounce back to -90 with shrinking
		// swings: -60 (200 ms each way), -75 (100 ms), -85 (50 ms).
		open_anim = ObjectAnimator.ofFloat (huplah, "rotation", 0, -ROTATION).setDuration (DURATION);
		open_anim.setInterpolator (acc);
		open_anim1 = ObjectAnimator.ofFloat (huplah, "rotation", -ROTATION, -ROTATION + (ROTATION / 3)).setDuration (DURATION / 2);
		open_anim1.setInterpolator (dcc);
		open_anim2 = ObjectAnimator.ofFloat (huplah, "rotation", -ROTATION + (ROTATION / 3), -ROTATION).setDuration (DURATION / 2);
		open_anim2.setInterpolator (acc);
		open_anim3 = ObjectAnimator.ofFloat (huplah, "rotation", -ROTATION, -ROTATION + (ROTATION / 6)).setDuration (DURATION / 4);
		open_anim3.setInterpolator (dcc);
		open_anim4 = ObjectAnimator.ofFloat (huplah, "rotation", -ROTATION + (ROTATION / 6), -ROTATION).setDuration (DURATION / 4);
		open_anim4.setInterpolator (acc);
		open_anim5 = ObjectAnimator.ofFloat (huplah, "rotation", -ROTATION, -ROTATION + (ROTATION / 18)).setDuration (DURATION / 8);
		open_anim5.setInterpolator (dcc);
		open_anim6 = ObjectAnimator.ofFloat (huplah, "rotation", -ROTATION + (ROTATION / 18), -ROTATION).setDuration (DURATION / 8);
		open_anim6.setInterpolator (acc);
		// 90/36 is 2 in integer arithmetic, so this last swing goes to -88 and back, 25 ms each
		// way.
		open_anim7 = ObjectAnimator.ofFloat (huplah, "rotation", -ROTATION, -ROTATION + (ROTATION / 36)).setDuration (DURATION / 16);
		open_anim7.setInterpolator (dcc);
		open_anim8 = ObjectAnimator.ofFloat (huplah, "rotation", -ROTATION + (ROTATION / 36), -ROTATION).setDuration (DURATION / 16);
		open_anim8.setInterpolator (acc);

		// Every animator reports to this activity, because onAnimationEnd both chains the steps
		// and clears the animating flag.
		open_anim.addListener (this);
		open_anim1.addListener (this);
		open_anim2.addListener (this);
		open_anim3.addListener (this);
		open_anim4.addListener (this);
		open_anim5.addListener (this);
		open_anim6.addListener (this);
		open_anim7.addListener (this);
		open_anim8.addListener (this);

		// Closing always starts from -90. onClick and onKeyDown only start it when animating is
		// false, and at that point the open chain has already ended at -90.
		close_anim = ObjectAnimator.ofFloat (huplah, "rotation", -ROTATION, 0).setDuration (DURATION);
		close_anim.setInterpolator (dcc);
		close_anim.addListener (this);

		cam.setOnClickListener (this);
		gal.setOnClickListener (this);
		setting.setOnClickListener (this);
		order.setOnClickListener (this);
		search.setOnClickListener (this);
		pm.setOnClickListener (this);

		// The header is inflated without a parent and added to the ham layout afterwards; right,
		// left and judul are the fields the page switcher updates.
		View header = getLayoutInflater().inflate (R.layout.header_back_judul_ok, null);
		right = (ImageButton) header.findViewById (R.id.ab_ook);
		left = (ImageButton) header.findViewById (R.id.ab_back);
		judul = (TextView) header.findViewById (R.id.ab_judul);

		// The starting buttons match the Browse page, since pos starts at 1.
		setLeftButtonBack ();
		setRightButtonNext ();

		((RelativeLayout) findViewById (R.id.ham)).addView (header);
		
		// event handler header action bar
		right.setOnClickListener(this);
		left.setOnClickListener(this);

		// upload dialog
		add_produk = new DialogAddImage (this);
		
		// bikin tombol tambah
		add = findViewById (R.id.add_button);
		add.setBackgroundResource (r.getIconShoop());
		add.setOnClickListener (this);

		cam.setBackgroundResource (r.getButtonBottom());
		gal.setBackgroundResource (r.getButtonBottom());

		// bikin pager adapter dan masukkan semua fragment
		FragmentManager fm = getSupportFragmentManager();
		ArrayList<FragmentParent> f = new ArrayList<FragmentParent> ();
		
		// Profile and feed are kept in fields because the filter menus, onResume and onDestroy
		// call them directly; the browse fragment is only referenced through the adapter.
		profil = new FragmentProfile ();
		feed = new FragmentFeed ();
		profil.setDialogAddProduct (add_produk);
		
		// The list order defines the page indices: 0 profile, 1 browse, 2 feed.
		f.add (profil);
		f.add (new FragmentBrowse ());
		f.add (feed);

		FragmentAdapter adapter = new FragmentAdapter (fm, f);

		// biar gak loadingan terus
		pager.setOffscreenPageLimit (2);
		pager.setAdapter (adapter);
		
		pager.setOnPageChangeListener (new OnPageChangeListener () {
			@Override
			public void onPageScrollStateChanged(int state) {}			
			@Override
			public void onPageScrolled (int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageSelected (int pos) {
				// The parameter shadows the field, so the qualified name is needed to update the
				// shared page index.
				Home.this.pos = pos;

				if (pos == 0) 
				{	
					// tutorial
					tv.createNewQueue ();
					tv.addTutorialQueue ("profil", "Tap EDIT PROFILE to see and change your profile", 0);
					tv.addTutorialQueue ("reload", "Tap RELOAD ICON to reload your product stream", R.drawable.icon_reload);
					tv.addTutorialQueue ("filter_stream", "Tap FILTER OPTION to search product by several filter, the filter is optional", R.drawable.icon_setting);
					tv.addTutorialQueue ("avatar", "Tap YOUR PICTURE to change your profile picture", 0);
					tv.addTutorialQueue ("listing", "Tap LISTINGS to see your own products", 0);
					tv.addTutorialQueue ("loved", "Tap LOVED to see the products you loved", 0);
					tv.addTutorialQueue ("following", "Tap FOLLOWING to see who you followed", 0);
					tv.addTutorialQueue ("follower", "Tap FOLLOWER to see who is following you", 0);
					tv.doTutorialQueue ();
					setJudul ("Profile");
					
					// ganti gambarnya jadi setting gear
					setLeftButtonOption ();
					// dan cuma ada tombol next
					setRightButtonNext ();
					
					// For example, if User.is_loving() is true when the profile page is selected
					// online, the product list and user data are reloaded and the flag is reset,
					// so the next visit does not reload again.
					if (User.is_loving() && ci.isOnLine())
					{
						// lakukan semua proses bila suka
						profil.loadAllProductServer (true);
						profil.getDataUser ();
						// balikin statusnya jadi gak suka
						User.love_product = false;
					}
				}
				// browse
				else if (pos == 1) 
				{
					// The browse tutorial depends on whether the main menu is open; see
					// doTutorial.
					doTutorial ();
					
					setJudul ("Browse");					
					setLeftButtonBack ();
					setRightButtonNext ();
				}
				// feed
				else if (pos == 2) 
				{
					tv.createNewQueue ();
					tv.addTutorialQueue ("love", "Tap LOVE ICON to like the product and save it to your feed", Res.getInstance (c).getIconLoveActive ());
					tv.addTutorialQueue ("share", "Tap SHARE ICON if you want to share the product with your friends", Res.getInstance (c).getIconShareActive ());
					tv.addTutorialQueue ("filter_feed", "Tap FILTER OPTION to search product by several filter, the filter is optional", R.drawable.icon_setting);
					tv.addTutorialQueue ("pull", "Pull down to refresh feed", R.drawable.swipe_down);
					tv.addTutorialQueue ("promoted_hint", "Watch out for PROMOTED PRODUCTS. Make sure you love and share these products to get Shoopoints that you can use as a discount when you buy items on Shoop!", 0);
					tv.doTutorialQueue ();
					setJudul ("Feed");
					setLeftButtonBack ();
					setRightButtonOption ();
				}
			}
		});

		// Shows a dialog at startup when the "always finish activities" developer option is
		// enabled.
		DevOptions dv = new DevOptions (c);
		// cek developer nih
		if (dv.isAlwaysFinishActivitiesOptionEnabled ())
			dv.showDialogDevOptions ();
	}
	
	/**
	 * Chooses the hint queue from closed. It is called when Browse is selected and after each open
	 * or close chain, so opening the menu switches the hints to camera and gallery.
	 */
	private void doTutorial ()
	{
		if (closed)
		{
			tv.createNewQueue ();
			tv.addTutorialQueue ("browse_product", "Select one of the category you want to browse", 0);
			tv.addTutorialQueue ("main_menu", "Tap Shoop! icon to see the main menu", Res.getInstance (c).getIconShoop ());
			tv.addTutorialQueue ("swipe_left", "Swipe your finger from left to right to see your profle and product stream", R.drawable.swipe_right);
			tv.addTutorialQueue ("swipe_right", "Swipe your finger from right to left to see product feed", R.drawable.swipe_left);
			tv.doTutorialQueue ();
		}
		else
		{
			tv.createNewQueue ();
			tv.addTutorialQueue ("camera", "Tap CAMERA or GALLERY to start selling", 0);
			tv.addTutorialQueue ("close_setting", "Tap back or tap Shoop! icon again or tap in the middle to close main menu", 0);
			tv.doTutorialQueue ();			
		}
	}
	
	/**
	 * Closes the main menu only when it is open and idle; otherwise it does nothing.
	 */
	public void closeIfOpen (View v)
	{
		if (!closed && !animating)
			startCloseAnim (); // tutup aja
	}

	/**
	 * The banner is built once: the first offline call finds the layout, styles it and adds
	 * tof.getTulisan(). Later calls only toggle visibility, so that view is never added twice.
	 */
	private void cekInternet ()
	{
		if (!ci.isOnLine()) 
		{
			if (layout_ads == null) 
			{
				layout_ads = (RelativeLayout) findViewById (R.id.layout_adss);
				layout_ads.setVisibility (View.VISIBLE);
				layout_ads.setGravity (Gravity.CENTER_HORIZONTAL);
				layout_ads.setBackgroundColor (getResources().getColor (R.color.kuning));
				layout_ads.addView (tof.getTulisan ());
			} 
			else 
				layout_ads.setVisibility (View.VISIBLE);
		} 
		else 
		{
			if (layout_ads != null) 
				layout_ads.setVisibility (View.GONE);
		}
	}

	@Override
	protected void onResume() 
	{
		super.onResume();

		try 
		{
			// On the first resume this only selects the starting page, which fires onPageSelected
			// for pos.
			if (first) 
			{ 
				pager.setCurrentItem (pos);
				first = false;
			} 
			else
			{
				// Later resumes refresh profile state. Server reloads happen only while online: a
				// full reload when the profile list is empty or a love is pending, otherwise only
				// the newest products are fetched.
				profil.checkLoading();
				profil.setProfile();
				// ada koneksi ?
				if (ci.isOnLine())
				{
					profil.getDataUser();

					if (profil.isProdukKosong() || User.is_loving()) 
					{ 
						// tembak ke dataserver
						profil.loadAllProductServer (true); 
						// balikin statusnya jadi gak suka
						User.love_product = false; 
					} 
					else
						profil.loadAllProductServerNewest();

					// The feed is fetched again only when it has no products yet.
					if (feed.isProdukKosong())
						feed.getNewFeed ();
				}
			}

			// The banner check runs on every resume, so it reflects connectivity after returning
			// from other screens.
			cekInternet ();
		} 
		catch (Exception e)
		{ 
			e.printStackTrace ();
			finish ();
			// jalankan ulang dengan jalur start
			startActivity (new Intent (this, Home.class));
		}
	}
	
	/**
	 * The warning dialog is created on first use and reused afterwards.
	 */
	private void showWarning ()
	{
		if (dw == null)
			dw = new DialogWarning (c);

		dw.show ();
	}
	
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) 
	{
		// Every branch below runs only when resultCode is RESULT_OK; cancelled results are
		// ignored.
		super.onActivityResult (requestCode, resultCode, data);

		// kalau sukses ambil gambarnya
		if (resultCode == RESULT_OK) 
		{
			// ambil gambar
			if (requestCode == 1 || requestCode == 2) 
			{
				// Codes 1 and 2 are image captures. Once ImageResult reports success, the saved
				// path is cropped with CropPersegi, and that crop returns here as code 11.
				ImageResult ir = new ImageResult (this);
				
				// kasi tau dialog sudah selesai proses image
				ir.setAksiLain (new StatusAksi () {
					@Override
					public void onSuccess () {
						Utility u = new Utility (c);
						u.CropPersegi (ir.getPath ());
					}
					
					@Override
					public void onFailure () {}
				});
				
				ir.resultTakePict (requestCode, resultCode, data, add_produk.getUri (), false);
			} 
			// crop upload
			else if (requestCode == 11) 
			{
				try 
				{
					// The cropped path goes to SellProduct when the dialog was opened for a
					// product upload, otherwise it becomes the avatar. A missing data intent
					// throws and is only printed.
					String new_path = data.getStringExtra ("image-path");

					if (add_produk.isUpload_produk()) 
					{
						Intent p = new Intent (c, SellProduct.class);
						p.putExtra ("pathimage", new_path);
						aa.startForward (p);
					}
					else 
					{
						profil.upload_avatar (new_path);
					}

				} 
				catch (Exception e) { e.printStackTrace (); }
			} 
			// kalau keluar dari activity setting trus logout
			else if (requestCode == 12) 
				aa.startBackwardAndFinish (new Intent (c, AwalActivity.class));
			// balikan fb
			else if (requestCode == 18)
			{
				// Code 18 is forwarded to the active Facebook Session so it can finish its login
				// flow.
				Session.getActiveSession ().onActivityResult (this, requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onClick (View v) 
	{
		// The add button toggles the main menu but is ignored while a chain is running, so taps
		// during the 1150 ms open sequence do nothing.
		if (v == add) 
		{
			anima.loadAnimation (v);
			if (closed && !animating) 
				startOpenAnim (); // buka
			else if (!animating)
				startCloseAnim (); // tutup aja
		}
		else if (v == cam) 
		{
			// The camera button reacts only while the main menu is open; the gallery button reacts
			// in any state.
			if (!closed) 
			{
				showWarning ();
			}
		}
		else if (v == gal)
		{
			showWarning ();
		}
		else if (v == order) aa.startForward (new Intent (c, Order.class));
		// kasi result ok
		else if (v == setting) aa.startForwardForResult (new Intent (c, Setting.class), 12);
		// karena ada tombol halamn dan menu, right itu lebih ke menu
		else if (v == right) 
		{
			// profil atau browse
			if (pos == 0 || pos == 1) 
			{ 
				// profil or browse next
				pos ++;
				// setCurrentItem also fires onPageSelected, which writes the same pos back and
				// updates the title and buttons. For example, on Browse (1) right moves to Feed
				// (2), while on Feed it opens the right filter menu instead.
				pager.setCurrentItem (pos, true);
			} 
			// feed
			else
				right_menu.toggle ();
		}
		// left untuk pindah halaman
		else if (v == left) 
		{
			if (pos == 1 || pos == 2) 
			{
				// browse or feed back
				pos --;
				// Mirror of the right button: on Feed (2) left moves to Browse (1), and on Profile
				// (0) it toggles the left filter menu.
				pager.setCurrentItem (pos, true);
			}
			// profil
			else
				left_menu.toggle ();
		}
		else if (v == pm) 
			aa.startForward (new Intent (c, Pm.class));
		else if (v == search) 
			aa.startForward (new Intent (c, SearchUser.class));
	}
	
	@Override
	protected void onDestroy() 
	{
		// Releases shared resources and stops both fragments' background tasks; the null checks
		// cover a destroy that happens before onCreate finished assigning them.
		super.onDestroy ();

		// lepas bitmap-bitmap icon
		Res.getInstance (c).destroy ();
		
		if (huplah != null)
			huplah.clearAnimation ();

		if (profil != null)
			profil.stopAsyncTask ();
		
		if (feed != null)
			feed.stopAsyncTask ();
	}
	
	// event handler khusus apapun yang ada tombol exit-nya HARUS tangani disini
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) 
	{
		// Back is consumed by the first open layer in this order: tutorial, main menu, left menu,
		// right menu. Only when none of them is open and no animation is running does it finish
		// the activity.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			if (tv.isShown())
				tv.hide ();
			else if (!closed && !animating) 
				startCloseAnim (); // tutup aja
			else if (left_menu.isMenuShowing()) 
				left_menu.toggle ();
			else if (right_menu.isMenuShowing()) 
				right_menu.toggle ();
			else if (!animating) 
				aa.finishThis ();
		}
		// kalau tombol-tombol lain sih bebas
		else 
			handled = super.onKeyDown (keyCode, event);

		// Keys other than back return whatever the superclass decides.
		return handled;
	}

	/**
	 * animating is set right after starting and cleared only in onAnimationEnd, which blocks new
	 * open or close requests until the chain ends.
	 */
	private void startCloseAnim () 
	{
		close_anim.start ();
		animating = true;
	}

	private void startOpenAnim () 
	{
		// buka, putar animasi
		if (!pivot_set) 
		{
			// Sizes are read on the first open instead of in onCreate, where the views are not
			// laid out yet and would report zero. The pivot is the right edge, raised by tinggi's
			// height from the bottom.
			huplah.setPivotX (huplah.getWidth ());
			huplah.setPivotY (huplah.getHeight () - tinggi.getHeight ());
			pivot_set = true;
		}

		open_anim.start ();
		animating = true;
	}

	@Override
	public void onAnimationCancel (Animator animation) {}

	@Override
	public void onAnimationRepeat (Animator animation) {}

	@Override
	public void onAnimationStart (Animator animation) {}

	@Override
	public void onAnimationEnd (Animator animation) 
	{
		// Each open step starts the next one. The full open takes 400 + 2×200 + 2×100 + 2×50 +
		// 2×25 = 1150 ms. Only the last step, or the close, updates closed and the tutorial.
		if (animation == open_anim)
			open_anim1.start ();
		else if (animation == open_anim1)
			open_anim2.start ();
		else if (animation == open_anim2)
			open_anim3.start ();
		else if (animation == open_anim3)
			open_anim4.start ();
		else if (animation == open_anim4)
			open_anim5.start ();
		else if (animation == open_anim5)
			open_anim6.start ();
		else if (animation == open_anim6)
			open_anim7.start ();
		else if (animation == open_anim7)
			open_anim8.start ();
		else if (animation == open_anim8) 
		{
			// open animation finished
			closed = false;
			// The menu counts as open only after the last bounce, so cam and the back key see it
			// closed until then.
			animating = false;
			
			doTutorial ();
		}
		else if (animation == close_anim) 
		{
			// close animation finished
			closed = true;
			// After closing, doTutorial switches back to the Browse hints.
			animating = false;
			
			doTutorial ();
		}
	}

}
