/*
 * Serves pages straight from the caller's list, which is kept rather than copied, so the page
 * count and indexes follow that list.
 */
package id.co.seldalor.shoop.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter over a fixed list of fragments. The list order is the page order, and each page
 * title is the fragment's getTitle(), which PagerSlidingTabStrip shows on its tabs.
 */
public class FragmentAdapter extends FragmentPagerAdapter {
	private ArrayList<FragmentParent> fragments;

	public FragmentAdapter(FragmentManager fm, ArrayList<FragmentParent> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls getItem only when its FragmentManager has no fragment for
		// that position yet. Otherwise it reuses the existing one.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return fragments.get(position).getTitle();
	}
}
