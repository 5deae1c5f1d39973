/*
 * Small view and image helpers: trimmed field text, a view's on-screen bounds, and a photo cut to
 * the shape of a mask drawable.
 */
package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;

public class Utils {

	/* The field's text, trimmed */
	public String GetValue(EditText editText) {
		
		// Trimming drops leading and trailing spaces, so a field holding only spaces gives an
		// empty string.
		return editText.getText().toString().trim();
	}
	
	/* The view's rectangle on the screen */
	public Rect locateView(View view) {
		
		// Filled with the view's left and top position in screen coordinates.
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		
		// A view at (30, 100) that is 200 wide and 50 high gives the rectangle (30, 100, 230,
		// 150).
		return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
	}
	
	/* The image file scaled to the mask drawable and cut to its shape */
	public Bitmap maskBitmap(String filePath, int maskResId, Context context) {
		
		Bitmap mask = BitmapFactory.decodeResource(context.getResources(), maskResId);
		// The photo is stretched to the mask's size, so both bitmaps line up pixel for pixel from
		// the origin.
		Bitmap image = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(filePath), mask.getWidth(), mask.getHeight(), true);
		Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The photo is drawn first as the destination, because the mask below is combined with
		// what is already there.
		canvas.drawBitmap(image, 0, 0, null);
		// DST_IN keeps the photo's pixels and multiplies their alpha by the mask's alpha, so the
		// photo survives only where the mask is opaque and becomes transparent where the mask is
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(mask, 0, 0, paint);
		
		return result;
	}
}
