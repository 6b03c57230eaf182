/*
 * Shows a product's details inside a sliding-up panel that opens itself right after layout.
 * Collapsing the panel, by dragging or by the back key, leads to `aa.finishThisToTop()`, as does
 * the left button. The detail view depends on whether the product's owner id matches
 * `User.id_user`.
 */
package id.co.seldalor.shoop;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import id.co.seldalor.shoop.kelas.DetailProduk;
import id.co.seldalor.shoop.kelas.DetailProdukMine;
import id.co.seldalor.shoop.kelas.DetailProdukUser;
import id.co.seldalor.shoop.kelas.User;

public class ProductDetails extends ParentActivity implements View.OnClickListener{

	private SlidingUpPanelLayout sliding;
	private RelativeLayout product_details;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swipeable_produk);
		
		setJudul("Product Details");
		hideRightButton();
		
		left.setOnClickListener(this);

		sliding		=	(SlidingUpPanelLayout)	findViewById(R.id.sliding_layout);
		product_details			=	(RelativeLayout)	sliding.findViewById(R.id.product_details);
		
		sliding.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
			
			@Override
			public void onPanelSlide(View panel, float slideOffset) {
			}
			
			@Override
			public void onPanelExpanded(View panel) {
				
			}
			
			// Any collapse ends the screen, including the one started by the back key.
			@Override
			public void onPanelCollapsed(View panel) {
				aa.finishThisToTop();
			}
			
			@Override
			public void onPanelAnchored(View panel) {

			}
		});

		String id_product	=	getIntent().getStringExtra("id_product");
		String id_user		=	getIntent().getStringExtra("id_user");
		DetailProduk detail; 
		
		// Ids are compared ignoring case. The owner gets `DetailProdukMine` and everyone else gets
		// `DetailProdukUser`.
		if(id_user.equalsIgnoreCase(User.id_user))
			detail	=	new DetailProdukMine(c, id_product);
		else
			detail	=	new DetailProdukUser(c, id_product);
			
		product_details.addView(detail.getDetails());
		
		// Posted so the panel expands after the first layout pass, which makes it slide open on
		// entry.
		sliding.post(new Runnable() {
			
			@Override
			public void run() {
				sliding.expandPane();
			}
		});
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			// Back first collapses an open panel, and `onPanelCollapsed` then finishes. Back goes
			// straight to `finishThisToTop` only when the panel is already collapsed.
			if(sliding.isExpanded())
			{
				sliding.collapsePane();
			}
			else
			{
				aa.finishThisToTop();
			}
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onClick(View v) {
		
		if(v==left)
		{
			aa.finishThisToTop();
		}
	}
}
