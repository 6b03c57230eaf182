/*
 * Draws a string centred over the normal progress bar; the setters store the text or size and ask
 * for a redraw through postInvalidate. The setters and onDraw are synchronized on the same view,
 * so an update from a background thread never changes the text or paint in the middle of a draw.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** ProgressBar dengan tulisan di tengahnya */
public class TextProgressBar extends ProgressBar {
	private String text = "";
	/**
	 * Starts black with the Paint's default size until setTextSize is called.
	 */
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Rect bounds = new Rect();

	public TextProgressBar(Context context) {
		super(context);
		textPaint.setColor(Color.BLACK);
	}

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setColor(Color.BLACK);
	}

	public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textPaint.setColor(Color.BLACK);
	}

	// setText dan setTextSize juga dipanggil dari thread background (LoadingAksesData), jadi
	// digambar ulang lewat postInvalidate.
	public synchronized void setText(String text) {
		this.text = text;
		postInvalidate();
	}

	/** ukuran dalam pixel */
	public synchronized void setTextSize(int px) {
		textPaint.setTextSize(px);
		postInvalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		// Centring uses the measured text bounds, not the baseline: in a 200 x 40 view, with
		// bounds centred at (30, -7), the text is drawn at x 70 with its baseline at y 27.
		canvas.drawText(text, getWidth() / 2 - bounds.centerX(), getHeight() / 2 - bounds.centerY(), textPaint);
	}
}
