package misc;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

/**
 * Key-colour transparency and rotation; each call returns a new bitmap.
 */
public class ImageManipulate {

	/**
	 * Every pixel of exactly that colour turns transparent.
	 */
	public Bitmap createTransparentAll(Bitmap bitmap, int color) {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			if (pixels[i] == color) pixels[i] = Color.TRANSPARENT;
		}
		return create(pixels, width, height);
	}

	/**
	 * Only the pixels of that colour that reach the edges through other pixels of that colour
	 * turn transparent, so the same colour inside the picture stays.
	 */
	public Bitmap createTransparentBorders(Bitmap bitmap, int color) {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// each key pixel is cleared when it is pushed, so the stack never holds one twice
		int[] stack = new int[width * height];
		int top = 0;
		for (int x = 0; x < width; x++) {
			top = clear(pixels, color, stack, top, x);
			top = clear(pixels, color, stack, top, (height - 1) * width + x);
		}
		for (int y = 0; y < height; y++) {
			top = clear(pixels, color, stack, top, y * width);
			top = clear(pixels, color, stack, top, y * width + width - 1);
		}
		while (top > 0) {
			int i = stack[--top];
			if (i % width > 0) top = clear(pixels, color, stack, top, i - 1);
			if (i % width < width - 1) top = clear(pixels, color, stack, top, i + 1);
			if (i >= width) top = clear(pixels, color, stack, top, i - width);
			if (i < (height - 1) * width) top = clear(pixels, color, stack, top, i + width);
		}
		return create(pixels, width, height);
	}

	public Bitmap rotate(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	private int clear(int[] pixels, int color, int[] stack, int top, int i) {
		if (pixels[i] != color) return top;
		pixels[i] = Color.TRANSPARENT;
		stack[top] = i;
		return top + 1;
	}

	private Bitmap create(int[] pixels, int width, int height) {
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}
}
