/*
 * Order screen with two swipeable tabs, Buying and Selling. Both are FragmentOrder instances, told
 * apart only by a selling flag in the second one's arguments. The tab strip takes its tab
 * background, indicator and underline colours from Res. A yellow offline banner appears in the ad
 * area when there is no connection. The left header button closes the screen and the right one is
 * hidden.
 */
package id.co.seldalor.shoop;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.astuetz.PagerSlidingTabStrip;

import id.co.seldalor.shoop.fragment.FragmentAdapter;
import id.co.seldalor.shoop.fragment.FragmentOrder;
import id.co.seldalor.shoop.fragment.FragmentParent;
import id.co.seldalor.shoop.kelas.FontSize;
import id.co.seldalor.shoop.kelas.Res;

import java.util.ArrayList;

public class Order extends FragmentParentActivity implements View.OnClickListener {

    FragmentOrder tr_buy;
    FragmentOrder tr_sell;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order);
        setJudul("Order");
        hideRightButton();
        left.setOnClickListener(this);
        ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        pager = (ViewPager) findViewById(R.id.pager);

        tr_buy = new FragmentOrder();
        tr_sell = new FragmentOrder();

        tr_buy.setTitle("Buying");
        tr_sell.setTitle("Selling");

        FragmentManager fm = getSupportFragmentManager();
        ArrayList<FragmentParent> fragmentList = new ArrayList<>();
        // Only the selling fragment gets this bundle; the buying fragment is given no arguments at
        // all.
        Bundle bb = new Bundle();
        bb.putBoolean("selling",true);
        tr_sell.setArguments(bb);
        // List order sets tab order: Buying at index 0 and Selling at index 1.
        fragmentList.add(tr_buy);
        fragmentList.add(tr_sell);

        FragmentAdapter adapter = new FragmentAdapter(fm, fragmentList);
        pager.setAdapter(adapter);

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        tabs.setTabBackground(Res.getInstance(c).getTabInIndicatorDrawable());
        tabs.setIndicatorColor(Res.getInstance(c).getWarnaPressed());
        tabs.setUnderlineColor(Res.getInstance(c).getWarnaAgakTransparan());
        tabs.setTextColor(c.getResources().getColor(R.color.agak_hitam));
        tabs.setTextSize((int) new FontSize(c).getIsiSize());


        // setViewPager comes after pager.setAdapter, since the strip builds its tabs from the
        // adapter the pager already holds.
        tabs.setViewPager(pager);

        cekInternet();

    }

    private void cekInternet() {
        RelativeLayout layout_ads = (RelativeLayout) findViewById(R.id.layout_ads);

        if (!ci.isOnLine()) {
            layout_ads.setVisibility(View.VISIBLE);
            layout_ads.setGravity(Gravity.CENTER_HORIZONTAL);
            layout_ads.setBackgroundColor(getResources().getColor(R.color.kuning));
            // The offline text is added only when the layout is empty, so a repeat call does not
            // stack a second copy.
            if (layout_ads.getChildCount() == 0) {
                layout_ads.addView(tof.getTulisan());
            }
        } else {
            // When online, the whole ad area is hidden.
            layout_ads.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == left) {
            aa.finishThis();
        }
    }
}
