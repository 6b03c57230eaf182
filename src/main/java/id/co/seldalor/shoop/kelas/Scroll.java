/*
 * Wraps a ScrollView and scrolls it smoothly, posting each scroll to the view's queue so it runs
 * after pending layout.
 */
package id.co.seldalor.shoop.kelas;

import android.widget.ScrollView;

public class Scroll {

	private ScrollView sc;

	public Scroll(ScrollView sc) {
		this.sc = sc;
	}

	public ScrollView getScrollView() {
		return this.sc;
	}

	public void scrollToBottom() {
		this.sc.post(new Runnable() {

			@Override
			public void run() {
				// The target is the bottom edge of the last child.
				sc.smoothScrollTo(0, sc.getChildAt(sc.getChildCount() - 1)
						.getBottom());
			}
		});
	}

	public void scrollToPos(final int pos) {
		this.sc.post(new Runnable() {

			@Override
			public void run() {
				sc.smoothScrollTo(0, pos);
			}
		});
	}

}
