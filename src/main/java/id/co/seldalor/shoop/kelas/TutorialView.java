/*
 * Shows queued tutorial hints one at a time in an overlay, each queued hint at most once, as
 * recorded by Tutorial. Callers add entries with addTutorialQueue, which drops hints already done,
 * then call doTutorialQueue. createNewQueue resets the list and the index for a new round. The
 * overlay hides when tapped or closed, and the end of its fade-out advances the index and shows
 * the next undone entry.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import id.co.seldalor.shoop.R;

import java.util.ArrayList;

public class TutorialView implements android.view.View.OnClickListener {

	private Context context;
	private View focus, close_tutorial;
	private TextView text_tutorial;
	private ImageView image_tutorial;
	private Animation fade_in, fade_out;
	private ArrayList<TutorialQueue> list_tutorial;
	/**
	 * Position of the entry being shown; doIt moves it past entries already done.
	 */
	private int index_queue = 0;
	private Tutorial tu;

	public class TutorialQueue {
		private String tutorial, text;
		private int image;

		public TutorialQueue(String tutorial, String text, int image) {
			this.tutorial = tutorial;
			this.text = text;
			this.image = image;
		}
	}

	public TutorialView(View v) {
		this.context = v.getContext();
		this.focus = v.findViewById(R.id.focus);
		this.close_tutorial = focus.findViewById(R.id.close_tutorial);
		this.text_tutorial = (TextView) focus.findViewById(R.id.text_tutorial);
		this.image_tutorial = (ImageView) focus.findViewById(R.id.image_tutorial);
		this.fade_in = AnimationUtils.loadAnimation(context, R.anim.fade_in);
		this.fade_out = AnimationUtils.loadAnimation(context, R.anim.fade_out);

		this.close_tutorial.setOnClickListener(this);
		this.focus.setOnClickListener(this);

		this.list_tutorial = new ArrayList<TutorialView.TutorialQueue>();
		this.tu = new Tutorial(this.context);
	}

	private void show() {
		// View.isShown also requires every ancestor to be visible, unlike the isShown method
		// below, which checks only this view.
		if (!this.focus.isShown()) {
			this.focus.setVisibility(View.VISIBLE);
			this.focus.startAnimation(this.fade_in);
		}
	}

	public void hide() {
		if (this.focus.isShown()) {
			this.focus.setVisibility(View.GONE);
			this.focus.startAnimation(this.fade_out);
		}
	}

	public boolean isShown() {
		return (this.focus.getVisibility() == View.VISIBLE);
	}

	public void showTutorial(String text, int image) {
		this.text_tutorial.setText(text);
		if (image != 0) {
			this.image_tutorial.setImageResource(image);
			this.image_tutorial.setVisibility(View.VISIBLE);
			// Gesture images and the app icon get a transparent background; every other image sits
			// on white.
			if (image == R.drawable.drag_up || image == R.drawable.swipe_up
					|| image == R.drawable.swipe_left
					|| image == R.drawable.swipe_down
					|| image == R.drawable.swipe_right
					|| image == Res.getInstance(this.context).getIconShoop()) {
				this.image_tutorial.setBackgroundColor(Color.TRANSPARENT);
			} else {
				this.image_tutorial.setBackgroundColor(Color.WHITE);
			}
		} else {
			this.image_tutorial.setVisibility(View.GONE);
		}
		show();
	}

	@Override
	public void onClick(View v) {
		if (v == this.focus || v == this.close_tutorial) {
			hide();
		}
	}

	public void doTutorialQueue() {
		if (this.list_tutorial != null && !this.list_tutorial.isEmpty()) {
			// The listener stays on fade_out after the queue ends, so later hides call doIt with
			// the index past the end, which then does nothing.
			fade_out.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					index_queue++;
					doIt();
				}
			});
			doIt();
		}
	}

	public void createNewQueue() {
		this.list_tutorial = new ArrayList<TutorialQueue>();
		tu = new Tutorial(this.context);
		this.index_queue = 0;
	}

	private void doIt() {
		try {
			while (this.index_queue < this.list_tutorial.size()) {
				TutorialQueue tq = this.list_tutorial.get(this.index_queue);
				// Checked again because the flag can change after queueing: a key added twice
				// shows once, since the first display marks it done and the second copy is
				// skipped.
				if (!this.tu.isDone(tq.tutorial)) {
					// Marked before showing, so a hint counts as seen even if it is dismissed at
					// once.
					this.tu.done(tq.tutorial);
					showTutorial(tq.text, tq.image);
					break;
				} else {
					this.index_queue++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addTutorialQueue(String tutorial, String text, int image) {
		if (!this.tu.isDone(tutorial)) {
			this.list_tutorial.add(new TutorialQueue(tutorial, text, image));
		}
	}

}
