package misc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.solvanor.app.facetrick.MainActivity;

import java.io.File;

import memory.DownloadImage;
import memory.LoadOneMemoryImage;
import memory.NoParallelDownloadImage;
import memory.NoParallelLoadOneMemoryImage;

/**
 * One thumbnail of a photo picker, from a local file or a remote address (the other is null),
 * placed in the strip's own coordinates. Its picture loads once and is dropped while out of sight.
 */
public class MemoryImage {

	private File file;
	private String address;
	private int x;
	private short y, width, height;
	private Bitmap tumb;
	private boolean loading;
	private boolean pressed;
	private Paint empty_color, pressed_color, selected_color;

	public MemoryImage(File file, String address, int x, short y, short width, short height) {
		this.file = file;
		this.address = address;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		FormatPaint format = new FormatPaint();
		empty_color = format.baseMenuColor();
		pressed_color = format.whiteTransparentColor();
		selected_color = format.whiteColor();
		selected_color.setStyle(Paint.Style.STROKE);
		selected_color.setStrokeWidth(height / 20 + 1);
	}

	/**
	 * Starts loading the thumbnail unless it is there or on its way.
	 */
	public void update(final MainActivity ma, final boolean remote) {
		if (tumb != null | loading) return;
		loading = true;
		final MemoryImage image = this;
		ma.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (remote) {
					try {
						new DownloadImage(image).execute(address);
					} catch (NoClassDefFoundError er) {
						new NoParallelDownloadImage(image).execute(address);
					}
				} else {
					try {
						new LoadOneMemoryImage(image, ma, width, height).execute(file);
					} catch (NoClassDefFoundError er) {
						new NoParallelLoadOneMemoryImage(image, ma, width, height).execute(file);
					}
				}
			}
		});
	}

	/**
	 * A null bitmap (a failed load) leaves it empty until it is scrolled out of sight and back.
	 */
	public void setTumb(Bitmap bitmap) {
		tumb = bitmap;
	}

	public void setNull() {
		tumb = null;
		loading = false;
	}

	/**
	 * The picture keeps its proportions, centred in the thumbnail's place.
	 */
	public void renderTumb(Canvas canvas, long offset_x, boolean selected) {
		int left = (int) (x + offset_x);
		Rect place = new Rect(left, y, left + width, y + height);
		canvas.drawRect(place, empty_color);
		Bitmap bitmap = tumb;
		if (bitmap != null) {
			float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
			int w = (int) (bitmap.getWidth() * scale), h = (int) (bitmap.getHeight() * scale);
			canvas.drawBitmap(bitmap, null, new Rect(place.centerX() - w / 2, place.centerY() - h / 2,
					place.centerX() - w / 2 + w, place.centerY() - h / 2 + h), null);
		}
		if (pressed) canvas.drawRect(place, pressed_color);
		if (selected) canvas.drawRect(place, selected_color);
	}

	public int posXLeft() {
		return x;
	}

	public int posXRight() {
		return x + width;
	}

	public void touchSelect(short click_x, short click_y, long offset_x) {
		pressed = inside(click_x, click_y, offset_x);
	}

	public boolean touchEnter(short click_x, short click_y, long offset_x) {
		boolean entered = pressed & inside(click_x, click_y, offset_x);
		pressed = false;
		return entered;
	}

	private boolean inside(short click_x, short click_y, long offset_x) {
		return click_x >= x + offset_x & click_x <= x + width + offset_x & click_y >= y & click_y <= y + height;
	}
}
