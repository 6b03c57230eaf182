/*
 * Clips the normal ImageView drawing to the largest circle that fits inside the padded area.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/** ImageView yang gambarnya dipotong berbentuk lingkaran (untuk avatar) */
public class CircleImageView extends ImageView {
	private Path path = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float l = getPaddingLeft(), t = getPaddingTop();
		float w = getWidth() - getPaddingRight() - l, h = getHeight() - getPaddingBottom() - t;
		// The path is reused across draws and reset each time, so circles from earlier draws do
		// not pile up.
		path.reset();
		// For example, a 100×60 content area with no padding gives a circle of radius 30 centred
		// at (50, 30).
		path.addCircle(l + w / 2, t + h / 2, Math.min(w, h) / 2, Path.Direction.CW);

		int save = canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		// Restoring to the saved count removes the clip before anything else is drawn.
		canvas.restoreToCount(save);
	}
}
