package button;

import android.graphics.Bitmap;

/**
 * An ImageButton that also holds a face: its cut-out picture, its angle, and its place as
 * percentages of the frame (setPercentageX/Y/Width/Height).
 */
public class ImageButtonPlus extends ImageButton {

	private Bitmap crop_bitmap;
	private short rotation_angle;

	public ImageButtonPlus(Bitmap bitmap, short x, short y, short width, short height) {
		super(bitmap, x, y, width, height);
	}

	public ImageButtonPlus(Bitmap bitmap, short x, short y, short width, short height,
			byte pct_x, byte pct_y, byte pct_width, byte pct_height) {
		super(bitmap, x, y, width, height, pct_x, pct_y, pct_width, pct_height);
	}

	public void setCropBitmap(Bitmap bitmap) {
		crop_bitmap = bitmap;
	}

	public Bitmap getCropBitmap() {
		return crop_bitmap;
	}

	public boolean hasCropImage() {
		return crop_bitmap != null;
	}

	public void clearCropImage() {
		crop_bitmap = null;
	}

	public void setRotationAngle(short angle) {
		rotation_angle = angle;
	}

	public short getRotationAngle() {
		return rotation_angle;
	}
}
