package misc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a drawable and scales it to a given height, keeping its proportions.
 */
public class BitmapLoader {

	public Bitmap load(Context context, int drawable_id, short size) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawable_id);
		int width = Math.max(1, bitmap.getWidth() * size / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, width, size, true);
	}
}
