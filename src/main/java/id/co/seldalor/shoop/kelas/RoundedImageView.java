/*
 * Clips drawing to a rounded rectangle by building a path in clip and applying it to the canvas
 * inside a save and restore pair. onDraw clips only the image to the padded area and then strokes
 * an optional border around it. When roundBackground is set, draw also clips the whole view,
 * background included. The setters store a value and call invalidate so the next draw uses it.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView yang gambarnya dipotong berbentuk kotak bersudut bulat, dengan garis pinggir
 * (border) pilihan. Bila roundBackground true, background view ikut dipotong.
 */
public class RoundedImageView extends ImageView {
	private float cornerRadius = 0;
	private float borderWidth = 0;
	private boolean roundBackground = false;
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path path = new Path();
	/**
	 * Shared by clip and the border step; the border relies on it still holding the padded bounds
	 * set by the clip in onDraw.
	 */
	private RectF rect = new RectF();

	public RoundedImageView(Context context) {
		super(context);
		init();
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.BLACK);
	}

	public void setCornerRadius(float radius) {
		cornerRadius = radius;
		invalidate();
	}

	public void setBorderWidth(float width) {
		borderWidth = width;
		borderPaint.setStrokeWidth(width);
		invalidate();
	}

	public void setBorderColor(int color) {
		borderPaint.setColor(color);
		invalidate();
	}

	public void setRoundBackground(boolean roundBackground) {
		this.roundBackground = roundBackground;
		invalidate();
	}

	private void clip(Canvas canvas, float l, float t, float r, float b) {
		rect.set(l, t, r, b);
		path.reset();
		// A radius of 0 gives plain square corners.
		path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
		canvas.clipPath(path);
	}

	@Override
	public void draw(Canvas canvas) {
		if (!roundBackground) {
			super.draw(canvas);
			return;
		}
		int save = canvas.save();
		clip(canvas, 0, 0, getWidth(), getHeight());
		super.draw(canvas);
		// restoreToCount removes the clip so it does not affect drawing done after this view.
		canvas.restoreToCount(save);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int save = canvas.save();
		clip(canvas, getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		super.onDraw(canvas);
		// The border is drawn after the restore so that the rounded clip does not cut off the
		// outer half of its stroke.
		canvas.restoreToCount(save);

		if (borderWidth > 0) {
			// The stroke is centred on the edge, so insetting by half its width keeps it inside
			// the padded area: a 4 px border on a 100 x 100 area is stroked on bounds from 2 to
			// 98.
			rect.inset(borderWidth / 2, borderWidth / 2);
			canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
		}
	}
}
