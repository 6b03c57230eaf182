/*
 * Builds the settings pager from three fragments in a fixed order and styles the tab strip with
 * Res colours and FontSize. It also routes activity results. Facebook login results go to the
 * active Session and then to the Sharing tab. Store setup and edit results go to the Store tab.
 * The fragment fields keep the instances given to the adapter, so onActivityResult can reach those
 * tabs.
 */
package id.co.seldalor.shoop;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.facebook.Session;

import id.co.seldalor.shoop.fragment.FragmentAdapter;
import id.co.seldalor.shoop.fragment.FragmentApp;
import id.co.seldalor.shoop.fragment.FragmentParent;
import id.co.seldalor.shoop.fragment.FragmentSharing;
import id.co.seldalor.shoop.fragment.FragmentStore;
import id.co.seldalor.shoop.kelas.FontSize;
import id.co.seldalor.shoop.kelas.Res;

import java.util.ArrayList;

/**
 * Settings screen with three tabs: App (0), Sharing (1) and Store (2). With the extra
 * "connect_social" set it opens on the Sharing tab. A logout from the App tab finishes it with
 * RESULT_OK (set by ExitApp), which Home answers by going back to AwalActivity.
 */
public class Setting extends FragmentParentActivity implements View.OnClickListener {

    /**
     * These are held so that results can be handed to the tab instances the adapter was built
     * with.
     */
    FragmentApp app;
    FragmentSharing sharing;
    FragmentStore store;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        setJudul("Setting");
        hideRightButton();
        left.setOnClickListener(this);
        // Standard mode turns off any action-bar list or tab navigation, because the tab strip
        // below supplies the tabs.
        ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        pager = (ViewPager) findViewById(R.id.pager);

        app = new FragmentApp();
        sharing = new FragmentSharing();
        store = new FragmentStore();

        app.setTitle("App");
        sharing.setTitle("Sharing");
        store.setTitle("Store");

        FragmentManager fm = getSupportFragmentManager();
        // The order of the adds is the page order: App 0, Sharing 1, Store 2. The connect_social
        // extra depends on Sharing being index 1.
        ArrayList<FragmentParent> fragmentList = new ArrayList<>();
        fragmentList.add(app);
        fragmentList.add(sharing);
        fragmentList.add(store);

        FragmentAdapter adapter = new FragmentAdapter(fm, fragmentList);
        pager.setAdapter(adapter);

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        tabs.setTabBackground(Res.getInstance(c).getTabInIndicatorDrawable());
        tabs.setIndicatorColor(Res.getInstance(c).getWarnaPressed());
        tabs.setUnderlineColor(Res.getInstance(c).getWarnaAgakTransparan());
        tabs.setTextColor(c.getResources().getColor(R.color.agak_hitam));
        // The cast drops any fraction, so a size of 14.7 becomes 14.
        tabs.setTextSize((int) new FontSize(c).getIsiSize());

        // This must follow pager.setAdapter, as in Order.
        tabs.setViewPager(pager);

        // Sent by the share buttons when no social account is connected yet.
        if (getIntent().getBooleanExtra("connect_social", false)) {
            // This is called after setViewPager, so the strip already follows the pager when it
            // moves to Sharing.
            pager.setCurrentItem(1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of requests a fragment started itself (Twitter login, request 5) are passed
        // to that fragment by FragmentActivity.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 18) {
            // Facebook login started by FacebookAct.doLogin from the Sharing tab comes back to the
            // activity. The session finishes its login first, then the tab sends the token.
            if (resultCode == RESULT_OK) {
                // Only RESULT_OK gets here. A cancelled or failed login reaches neither the
                // session nor the Sharing tab.
                Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
                sharing.updateDataFB();
            }
        } else if (requestCode == 13 || requestCode == 14) {
            // FragmentStore starts Setup_Store (13) and Edit_Store_Activity (14) through the
            // activity (AnimasiActivity), so their results arrive here and are handed to the Store
            // tab, which reloads on RESULT_OK.
            store.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == left) {
            aa.finishThis();
        }
    }
}
