/*
 * Adds only the pager field to ParentActivity. It stays null until a subclass assigns it.
 */
package id.co.seldalor.shoop;

import android.support.v4.view.ViewPager;

/**
 * ParentActivity for screens that hold support fragments, plus the pager that subclasses assign
 * from their own layout.
 */
public class FragmentParentActivity extends ParentActivity {
    protected ViewPager pager;
}
