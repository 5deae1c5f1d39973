/*
 * Draws a white four-pixel outline of an oval over the camera preview, sized from the view's
 * current width and height, as a guide for framing a face.
 */
package ixbevan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Drawn over the camera preview: an oval the face is framed in
 */
public class DrawView extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public DrawView(Context context) {
		super(context);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth();
		float h = getHeight();
		// The oval spans 60% of the width and 55% of the height; on a 1000 by 2000 view its bounds
		// are (200, 300) to (800, 1400).
		canvas.drawOval(new RectF(w * 0.2f, h * 0.15f, w * 0.8f, h * 0.7f), paint);
	}
}
